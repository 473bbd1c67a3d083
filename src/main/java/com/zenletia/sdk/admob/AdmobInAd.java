/*
 * Loads an AdMob InterstitialAd and wraps it as an interstitial for the pool. loadAd builds the
 * ad, attaches a listener, and requests it. The listener creates the AdmobInAd on load and then
 * turns opened, closed and clicked events into onShown, onDismissed and onClicked on that wrapper.
 * onShow displays the stored interstitial, and onDestroy detaches the listener.
 */
package com.zenletia.sdk.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenletia.internal.sdk.admob.AdmobSdkLib;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.inad.InChannelAd;
import com.zenletia.sdk.base.util.Logger;

public class AdmobInAd extends InChannelAd {

    private static final Logger LOGGER = new Logger("AdmobInAd");

    private InterstitialAd ad;

    static void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        LOGGER.d("loadAd: " + position.getUnit());
        Activity activity = position.getPool().getEnv().getActivity();
        AdUnit adUnit = position.getUnit();

        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnit.getValue());
        interstitialAd.setAdListener(new AdListener() {
            // Holds the wrapper made on load so later lifecycle events reach it; it stays null if
            // the load fails, and those events are then only logged.
            AdmobInAd inAd = null;

            @Override
            public void onAdFailedToLoad(int errCode) {
                LOGGER.e("onAdFailedToLoad: " + errCode + "  " + position.getUnit());
                AdException exception = AdmobSdkLib.genException(errCode);
                callback.onLoadFailed(exception, exception.getMessage());
            }
            @Override
            public void onAdLoaded() {
                LOGGER.d("onAdLoaded: " + position.getUnit());
                // There is no guard here, so each onAdLoaded builds a new wrapper and calls
                // onLoadSuccess again.
                inAd = new AdmobInAd(position, interstitialAd);
                callback.onLoadSuccess(inAd);
            }
            @Override
            public void onAdClosed() {
                LOGGER.d("onAdClosed: " + position.getUnit());
                if(inAd != null) inAd.onDismissed();
            }
            @Override
            public void onAdOpened() {
                LOGGER.d("onAdOpened: " + position.getUnit());
                if(inAd != null) inAd.onShown();
            }
            @Override
            public void onAdClicked() {
                LOGGER.d("onAdClicked: " + position.getUnit());
                if(inAd != null) inAd.onClicked();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private AdmobInAd(AdPosition position, InterstitialAd ad) {
        super(position);
        this.ad = ad;
    }

    /**
     * ad is set only by the constructor, which runs only after a successful load, and it becomes
     * null after onDestroy.
     */
    @Override
    protected void onShow() {
        ad.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ad != null) {
            // Removing the listener stops later events from calling back into this wrapper; the
            // InterstitialAd itself is only released by dropping the reference.
            ad.setAdListener(null);
            ad = null;
        }
    }

    @Override
    protected void onDismiss() {
    }
}
