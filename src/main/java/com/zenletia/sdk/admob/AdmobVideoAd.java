/*
 * Loads an AdMob RewardedAd and wraps it as a rewarded video for the pool. loadAd reports success
 * with a new wrapper, or failure, through the LoadCallback. onShow displays the ad on the pool's
 * activity. Its callback sets the inherited reward flag when the user earns the reward, and maps
 * opened, closed and failed-to-show to onShown, onDismissed and onShowFailed. onDestroy only drops
 * the reference.
 */
package com.zenletia.sdk.admob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zenletia.internal.sdk.admob.AdmobSdkLib;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.videoad.VideoChannelAd;
import com.zenletia.sdk.base.util.Logger;

public class AdmobVideoAd extends VideoChannelAd {

    private static final Logger LOGGER = new Logger("AdmobVideoAd");

    /**
     * Set once by the constructor after a successful load; it is null after onDestroy.
     */
    private RewardedAd ad;

    static void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        Activity activity = position.getPool().getEnv().getActivity();
        AdUnit adUnit = position.getUnit();

        RewardedAd rewardedAd = new RewardedAd(activity, adUnit.getValue());
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                LOGGER.d("onRewardedAdLoaded: " + position.getUnit());
                AdmobVideoAd videoAd = new AdmobVideoAd(position, rewardedAd);
                callback.onLoadSuccess(videoAd);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errCode) {
                LOGGER.e("onRewardedAdFailedToLoad: " + errCode + "  " + position.getUnit());
                // Unlike the other loaders, this failure passes a null AdException and only the
                // raw code as text.
                callback.onLoadFailed(null, "errorCode=" + errCode);
            }
        });
    }

    private AdmobVideoAd(AdPosition position, RewardedAd ad) {
        super(position);
        this.ad = ad;
    }

    @Override
    protected void onShow() {
        // The pool's activity is read at show time, not load time, since RewardedAd.show needs an
        // activity.
        Activity activity = getPosition().getPool().getEnv().getActivity();
        ad.show(activity, new RewardedAdCallback() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                LOGGER.d("onUserEarnedReward: " + getPosition().getUnit());
                // Only the flag is set here; the reward item's type and amount are not kept.
                reward = true;
            }

            @Override
            public void onRewardedAdFailedToShow(int errCode) {
                LOGGER.e("onRewardedAdFailedToShow: " + errCode + "  " + getPosition().getUnit());
                AdException exception = AdmobSdkLib.genException(errCode);
                // Failures while showing are mapped through AdmobSdkLib.genException, as load
                // failures are in the other formats.
                onShowFailed(exception, exception.getMessage());
            }

            @Override
            public void onRewardedAdClosed() {
                onDismissed();
            }

            @Override
            public void onRewardedAdOpened() {
                onShown();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad = null;
        }
    }

    @Override
    protected void onDismiss() {
    }

}
