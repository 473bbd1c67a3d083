/*
 * Loads and shows a Facebook rewarded video and reports its lifecycle to the shared video ad base.
 * loadAd creates the SDK ad and one listener whose fields carry state across callbacks: a loading
 * flag and the wrapper created on success. Callbacks before the load outcome go to the
 * LoadCallback, and later ones go to the wrapper, which the base class drives through onShow and
 * onDestroy.
 */
package com.zenletia.sdk.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.videoad.VideoChannelAd;
import com.zenletia.sdk.base.util.Logger;

public class FacebookVideoAd extends VideoChannelAd {
    private static final Logger LOGGER = new Logger("FacebookVideoAd");

    static void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        Activity activity = position.getPool().getEnv().getActivity();
        AdUnit adUnit = position.getUnit();
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, adUnit.getValue());
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            // Stays null until onAdLoaded, so impression, click, completion and close events
            // arriving earlier are dropped by the null checks.
            FacebookVideoAd videoAd = null;
            // True until the first load outcome; decides whether an error belongs to loading or to
            // showing.
            boolean loading = true;

            @Override
            public void onRewardedVideoCompleted() {
                LOGGER.d("onRewardedVideoCompleted: " + adUnit);
                // Sets the wrapper's inherited reward flag; nothing else is notified here.
                if (videoAd != null) videoAd.reward = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LOGGER.d("onLoggingImpression: " + adUnit);
                if (videoAd != null) videoAd.onShown();
            }

            @Override
            public void onRewardedVideoClosed() {
                LOGGER.d("onRewardedVideoClosed: " + adUnit);
                if (videoAd != null) videoAd.onDismissed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                String message = String.format("onError: [%s] %s,%s", adUnit, adError.getErrorCode(), adError.getErrorMessage());
                LOGGER.d(message);
                // An error during load fails the load once; after load it is reported only while a
                // show is in progress, clearing showing first so a repeated error is not reported
                // twice, and any other error is only logged.
                if (loading) {
                    loading = false;
                    AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                    exception.setExt(adError.getErrorCode());
                    callback.onLoadFailed(exception, message);
                } else if (videoAd != null && videoAd.showing) {
                    videoAd.showing = false;
                    AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                    exception.setExt(adError.getErrorCode());
                    videoAd.onShowFailed(exception, message);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LOGGER.d("onAdLoaded: " + adUnit);
                loading = false;
                // The wrapper keeps the same RewardedVideoAd this listener is attached to, so
                // later callbacks match the ad being shown.
                videoAd = new FacebookVideoAd(position, rewardedVideoAd);
                callback.onLoadSuccess(videoAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LOGGER.d("onAdClicked: " + adUnit);
                if (videoAd != null) videoAd.onClicked();
            }
        };
        rewardedVideoAd.loadAd(rewardedVideoAd
                .buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener)
                .build());
    }

    private RewardedVideoAd ad;
    private boolean showing;

    private FacebookVideoAd(AdPosition position, RewardedVideoAd ad) {
        super(position);
        this.ad = ad;
    }

    @Override
    protected void onShow() {
        // Once set, showing is cleared only by a show-time error, so otherwise a second show
        // request on this wrapper does nothing.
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
        // Nulling the reference makes a second destroy call a no-op.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
