// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a rewarded video. It plays on the ad
// screen; a user who watches it to the end earns the reward, one who closes it first does not.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdScreen;

public class RewardedAd {
    public static final int ERROR_CODE_AD_REUSED = 1;

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        AdRequest.answer(() -> {
            loaded = AdRequest.isValidUnit(adUnitId);
            if (loaded) {
                callback.onRewardedAdLoaded();
            } else {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(ERROR_CODE_AD_REUSED);
            return;
        }
        loaded = false;
        AdScreen.show(activity, "Test rewarded video " + adUnitId, new AdScreen.Listener() {
            @Override
            public void onOpened() {
                callback.onRewardedAdOpened();
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onPlayed() {
                callback.onUserEarnedReward(new RewardItem() {
                });
            }

            @Override
            public void onClosed() {
                callback.onRewardedAdClosed();
            }
        });
    }
}
