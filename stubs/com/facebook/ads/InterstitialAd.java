// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a full-screen ad, shown on the ad
// screen over the activity it was made with.
package com.facebook.ads;

import android.content.Context;

import com.google.android.gms.ads.AdScreen;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    String screenLabel() {
        return "Test interstitial " + placementId;
    }

    @Override
    AdScreen.Listener screenListener() {
        // Opening the ad screen sends displayed and then impression; its played event is dropped,
        // as the interstitial listener has no completion callback.
        return new AdScreen.Listener() {
            @Override
            public void onOpened() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(InterstitialAd.this);
            }

            @Override
            public void onPlayed() {
            }

            @Override
            public void onClosed() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        };
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
