// Stand-in for MoPub (an ad service, not rebuilt here): loads one native ad for a unit with the
// static renderer registered on it.
package com.mopub.nativeads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.mopub.common.MoPub;

public class MoPubNative {
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /**
     * Only the static renderer is kept in this stub; the real SDK keeps every renderer registered.
     */
    public void registerAdRenderer(MoPubAdRenderer adRenderer) {
        if (adRenderer instanceof MoPubStaticNativeAdRenderer) {
            renderer = (MoPubStaticNativeAdRenderer) adRenderer;
        }
    }

    /**
     * The parameters are ignored here.
     */
    public void makeRequest(RequestParameters parameters) {
        AdRequest.answer(() -> {
            if (renderer == null) {
                listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
            } else if (MoPub.isValidUnit(adUnitId)) {
                listener.onNativeLoad(new NativeAd(adUnitId, renderer));
            } else {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd ad);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
