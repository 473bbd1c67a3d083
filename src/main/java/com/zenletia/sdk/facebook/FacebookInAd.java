/*
 * Loads and shows a Facebook interstitial for an ad position. loadAd creates the InterstitialAd
 * and a listener that reports the load result to the callback. Once a FacebookInAd wrapper exists,
 * the listener passes display, dismissal, click and show-failure events on to it. The wrapper's
 * showing flag, set by onShow, lets the listener tell a failed show from other errors.
 */
package com.zenletia.sdk.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.inad.InChannelAd;
import com.zenletia.sdk.base.util.Logger;

public class FacebookInAd extends InChannelAd {
    private static final Logger LOGGER = new Logger("FacebookInAd");

    private InterstitialAd ad;

    /**
     * Set just before ad.show(), so another onShow while it is set does nothing; only onError
     * clears it, when it reports a show failure.
     */
    private boolean showing;

    static void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        Activity activity = position.getPool().getEnv().getActivity();
        AdUnit adUnit = position.getUnit();
        InterstitialAd interstitialAd = new InterstitialAd(activity, adUnit.getValue());
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

            // True until the first onError or onAdLoaded; decides whether an error counts as a
            // load failure.
            boolean loading = true;
            FacebookInAd inAd = null;

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                LOGGER.d("onInterstitialDisplayed: " + adUnit);
                if (inAd != null) {
                    inAd.onShown();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                LOGGER.d("onInterstitialDismissed: " + adUnit);
                if (inAd != null) {
                    inAd.onDismissed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                String message = String.format("onError: [%s] %s,%s", adUnit, adError.getErrorCode(), adError.getErrorMessage());
                LOGGER.e(message);
                if (loading) {
                    // On a load failure no wrapper exists to own the InterstitialAd, so it is
                    // destroyed here before the callback is told.
                    loading = false;
                    interstitialAd.destroy();
                    AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                    exception.setExt(adError.getErrorCode());
                    callback.onLoadFailed(exception, message);
                } else if (inAd != null) {
                    if (inAd.showing) {
                        inAd.showing = false;
                        AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                        exception.setExt(adError.getErrorCode());
                        inAd.onShowFailed(exception, message);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LOGGER.d("onAdLoaded: " + adUnit);
                // Runs without checking loading; each call creates a new wrapper and reports it to
                // the callback.
                loading = false;
                inAd = new FacebookInAd(position, interstitialAd);
                callback.onLoadSuccess(inAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LOGGER.d("onAdClicked: " + adUnit);
                if (inAd != null) {
                    inAd.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LOGGER.d("onLoggingImpression: " + adUnit);
            }
        }).build());
    }

    private FacebookInAd(AdPosition position, InterstitialAd ad) {
        super(position);
        // From here the wrapper owns the InterstitialAd and destroys it in onDestroy.
        this.ad = ad;
    }


    @Override
    protected void onShow() {
        if (showing) {
            return;
        }
        showing = true;
        ad.show();
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling makes repeated onDestroy calls no-ops.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
