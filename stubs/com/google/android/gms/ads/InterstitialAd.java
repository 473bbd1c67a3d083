// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a full-screen ad; show() opens the ad
// screen over the activity it was made with.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(() -> {
            loaded = AdRequest.isValidUnit(adUnitId);
            if (adListener == null) {
                return;
            }
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // This stub needs the Context given at construction to be an Activity, or the cast fails;
        // the real ad opens its own activity.
        AdScreen.show((Activity) context, "Test interstitial " + adUnitId, new AdScreen.Listener() {
            @Override
            public void onOpened() {
                if (adListener != null) adListener.onAdOpened();
            }

            @Override
            public void onClicked() {
                if (adListener != null) adListener.onAdClicked();
            }

            @Override
            public void onPlayed() {
            }

            @Override
            public void onClosed() {
                if (adListener != null) adListener.onAdClosed();
            }
        });
    }
}
