// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): what happens while a rewarded ad shows.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }
}
