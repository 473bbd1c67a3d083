// Stand-in for MoPub (an ad service, not rebuilt here): what a native ad is requested with.
package com.mopub.nativeads;

public class RequestParameters {
    private RequestParameters() {
    }

    public enum NativeAdAsset {
        TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, SPONSORED
    }

    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
