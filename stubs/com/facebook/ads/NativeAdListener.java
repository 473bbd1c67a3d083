// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): what happens to a native ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
