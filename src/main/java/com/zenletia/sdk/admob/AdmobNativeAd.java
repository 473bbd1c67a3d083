/*
 * Loads an AdMob UnifiedNativeAd through an AdLoader and wraps it as a native ad whose view comes
 * from an AdmobNativeAdAdapter. loadAd sets the video options and builds the loader with two
 * listeners. The load listener creates the wrapper and reports success. The AdListener reports
 * failures and forwards clicks and opens to the wrapper through a shared one-slot array.
 * createView and configView pass this wrapper to the adapter, and onDestroy destroys the native
 * ad.
 */
package com.zenletia.sdk.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zenletia.internal.sdk.admob.AdmobSdkLib;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.zenletia.sdk.base.util.Logger;

public class AdmobNativeAd extends NativeChannelAd<AdmobNativeAdAdapter> {
    private static final Logger LOGGER = new Logger("AdmobNativeAd");

    /**
     * The loaded native ad, exposed through getRaw so adapters can read its assets; it is null
     * after onDestroy.
     */
    private UnifiedNativeAd ad;

    static void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        Activity activity = position.getPool().getEnv().getActivity();
        AdUnit adUnit = position.getUnit();

        // Video in the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        // A one-element array lets the AdListener see the wrapper the load listener creates later.
        // It stays empty until a load succeeds, so earlier clicks and opens are only logged.
        final AdmobNativeAd[] result = new AdmobNativeAd[1];
        AdLoader adLoader = new AdLoader.Builder(activity, adUnit.getValue())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        LOGGER.d("onUnifiedNativeAdLoaded: " + position.getUnit());
                        result[0] = new AdmobNativeAd(position, ad);
                        callback.onLoadSuccess(result[0]);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errCode) {
                        LOGGER.e("onAdFailedToLoad: " + errCode + "  " + position.getUnit());
                        AdException exception = AdmobSdkLib.genException(errCode);
                        callback.onLoadFailed(exception, exception.getMessage());
                    }
                    @Override
                    public void onAdClicked() {
                        LOGGER.d("onAdClicked: " + position.getUnit());
                        if(result[0] != null) {
                            result[0].onClicked();
                        }
                    }
                    @Override
                    public void onAdClosed() {
                        LOGGER.d("onAdClosed: " + position.getUnit());
                    }
                    @Override
                    public void onAdOpened() {
                        LOGGER.d("onAdOpened: " + position.getUnit());
                        if(result[0] != null) {
                            result[0].onShown();
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        // Starts the request asynchronously; the callback is answered from one of the two
        // listeners.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private AdmobNativeAd(AdPosition position, UnifiedNativeAd ad) {
        super(position);
        this.ad = ad;
    }

    public UnifiedNativeAd getRaw() {
        return ad;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    /**
     * adapter is the AdmobNativeAdAdapter given by the generic base; the view it builds is bound
     * to this wrapper.
     */
    @Override
    protected View createView() {
        return adapter.createView(this);
    }

    @Override
    protected void configView() {
        adapter.configView(this);
    }
}
