// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a rewarded video on the ad screen; a
// user who watches it to the end completes it, one who closes it first does not.
package com.facebook.ads;

import android.content.Context;

import com.google.android.gms.ads.AdScreen;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    String screenLabel() {
        return "Test rewarded video " + placementId;
    }

    @Override
    AdScreen.Listener screenListener() {
        // Opening reports only an impression; onRewardedVideoCompleted hangs on the screen's
        // played event and onRewardedVideoClosed on its close.
        return new AdScreen.Listener() {
            @Override
            public void onOpened() {
                listener.onLoggingImpression(RewardedVideoAd.this);
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(RewardedVideoAd.this);
            }

            @Override
            public void onPlayed() {
                listener.onRewardedVideoCompleted();
            }

            @Override
            public void onClosed() {
                listener.onRewardedVideoClosed();
            }
        };
    }

    public class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
