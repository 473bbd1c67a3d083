// Stand-in for MoPub (an ad service, not rebuilt here): what a rewarded video is requested with.
package com.mopub.mobileads;

import android.location.Location;

public class MoPubRewardedVideoManager {
    public static class RequestParameters {
        public RequestParameters(String keywords, String userDataKeywords, Location location, String customerId) {
        }
    }
}
