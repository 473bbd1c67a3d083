/*
 * Loads a MoPub interstitial and wraps it for the shared interstitial ad base. loadAd builds the
 * interstitial, attaches one listener whose fields remember whether loading is pending and which
 * wrapper was created, then starts loading. Before a load outcome, a failure reaches the
 * LoadCallback; after it, events go to the wrapper, and a failure counts as a show failure only
 * while showing.
 */
package com.zenletia.sdk.mopub;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.inad.InChannelAd;
import com.zenletia.sdk.base.util.Logger;

public class MopubInAd extends InChannelAd {

    static void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        Activity activity = position.getPool().getEnv().getActivity();
        AdUnit adUnit = position.getUnit();
        Logger logger = new Logger("MopubInAd");
        MoPubInterstitial interstitial = new MoPubInterstitial(activity, adUnit.getValue());
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            // Null until onInterstitialLoaded, so shown, clicked and dismissed events before that
            // are ignored.
            MopubInAd inAd;
            boolean loading = true;

            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                // From here on, failures are no longer treated as load results.
                loading = false;
                logger.d("onInterstitialLoaded: " + adUnit);
                inAd = new MopubInAd(position, interstitial);
                callback.onLoadSuccess(inAd);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                String message = String.format("onError: [%s] %s,%s", adUnit, errorCode.getIntCode(), errorCode.toString());
                logger.e(message);
                if (loading) {
                    loading = false;
                    AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                    exception.setExt(errorCode.getIntCode());
                    callback.onLoadFailed(exception, message);
                } else if (inAd != null && inAd.showing) {
                    inAd.showing = false;
                    AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                    exception.setExt(errorCode.getIntCode());
                    inAd.onShowFailed(exception, message);
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                logger.d("onInterstitialShown: " + adUnit);
                if (inAd != null) inAd.onShown();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                logger.d("onInterstitialClicked: " + adUnit);
                if (inAd != null) inAd.onClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                logger.d("onInterstitialDismissed: " + adUnit);
                if (inAd != null) inAd.onDismissed();
            }
        });
        // Started only after the listener is attached, so the listener is in place for the load
        // result.
        interstitial.load();
    }

    private MoPubInterstitial ad;
    private boolean showing = false;

    private MopubInAd(AdPosition position, MoPubInterstitial ad) {
        super(position);
        this.ad = ad;
    }

    @Override
    protected void onShow() {
        // Guards against showing twice; showing is cleared only by a show-time failure.
        if (showing) return;
        showing = true;
        ad.show();
    }

    @Override
    protected void onDismiss() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling ad makes a repeated destroy call a no-op.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
