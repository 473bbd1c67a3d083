// Stand-in for MoPub (an ad service, not rebuilt here): a full-screen ad on the ad screen.
package com.mopub.mobileads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdScreen;
import com.mopub.common.MoPub;

public class MoPubInterstitial {
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdRequest.answer(() -> {
            loaded = MoPub.isValidUnit(adUnitId);
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean show() {
        // Without a listener this stub refuses to show, while the real interstitial shows a loaded
        // ad whether a listener is set or not.
        if (!loaded || listener == null) {
            return false;
        }
        loaded = false;
        AdScreen.show(activity, "Test interstitial " + adUnitId, new AdScreen.Listener() {
            @Override
            public void onOpened() {
                if (listener != null) listener.onInterstitialShown(MoPubInterstitial.this);
            }

            @Override
            public void onClicked() {
                if (listener != null) listener.onInterstitialClicked(MoPubInterstitial.this);
            }

            @Override
            public void onPlayed() {
            }

            @Override
            public void onClosed() {
                if (listener != null) listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
