/*
 * Loads a Facebook native ad for an ad position and wraps it as a NativeChannelAd. The wrapper
 * hands view building to a FacebookNativeAdAdapter. The load listener reports the outcome to the
 * callback and forwards clicks once the wrapper exists; media download and impression events are
 * only logged. Adapters reach the underlying NativeAd through getRaw.
 */
package com.zenletia.sdk.facebook;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.zenletia.sdk.base.util.Logger;

public class FacebookNativeAd extends NativeChannelAd<FacebookNativeAdAdapter> {

    private static final Logger LOGGER = new Logger("FacebookNativeAd");

    private NativeAd ad;

    /**
     * Returns the loaded NativeAd for adapters to bind to their views; null after onDestroy.
     */
    public NativeAd getRaw() {
        return ad;
    }

    static void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        Activity activity = position.getPool().getEnv().getActivity();
        AdUnit adUnit = position.getUnit();

        NativeAd nativeAd = new NativeAd(activity, adUnit.getValue());
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {

            // Only an onError that comes while this is true reaches onLoadFailed; onAdLoaded
            // clears it without checking it first.
            boolean loading = true;
            FacebookNativeAd facebookAd;

            @Override
            public void onMediaDownloaded(Ad ad) {
                LOGGER.d("onMediaDownloaded: " + adUnit);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LOGGER.d("onError: " + adUnit);
                String message = String.format("onError: [%s] %s,%s", adUnit, adError.getErrorCode(), adError.getErrorMessage());
                LOGGER.e(message);
                if (loading) {
                    loading = false;
                    AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                    exception.setExt(adError.getErrorCode());
                    callback.onLoadFailed(exception, message);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LOGGER.d("onAdLoaded: " + adUnit);
                loading = false;
                // The wrapper takes ownership of nativeAd and destroys it in onDestroy.
                facebookAd = new FacebookNativeAd(position, nativeAd);
                callback.onLoadSuccess(facebookAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LOGGER.d("onAdClicked: " + adUnit);
                // Clicks before a successful load have no wrapper and are only logged.
                if (facebookAd != null) {
                    facebookAd.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LOGGER.d("onLoggingImpression: " + adUnit);
            }
        }).build());
    }

    private FacebookNativeAd(AdPosition position, NativeAd nativeAd) {
        super(position);
        this.ad = nativeAd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling makes a second onDestroy a no-op and makes getRaw return null.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    @Override
    protected View createView() {
        // adapter is the inherited FacebookNativeAdAdapter: its createView builds the layout, and
        // configView, a no-op unless overridden, fills it.
        return adapter.createView(this);
    }

    @Override
    protected void configView() {
        adapter.configView(this);
    }
}
