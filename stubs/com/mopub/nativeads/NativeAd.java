// Stand-in for MoPub (an ad service, not rebuilt here): one loaded native ad.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    final String adUnitId;
    final MoPubStaticNativeAdRenderer renderer;
    MoPubNativeEventListener eventListener;

    NativeAd(String adUnitId, MoPubStaticNativeAdRenderer renderer) {
        this.adUnitId = adUnitId;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void destroy() {
        eventListener = null;
    }

    /**
     * onImpression is never called here, unlike in the real SDK.
     */
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
