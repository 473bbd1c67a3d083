/*
 * Ad channel for MoPub that dispatches loads by ad type to the MoPub banner, native, video and
 * interstitial loaders, but only after MoPub initialization for the position's activity succeeds.
 * loadAd rejects a unit with no type first, then waits for initialization and hands off to the
 * base class, which picks the type-specific method. Each of those methods again defers through
 * safeRun, so an initialization failure is reported through onLoadFailed as a channel error.
 */
package com.zenletia.sdk.mopub;

import android.app.Activity;

import com.zenletia.internal.sdk.ads.AdChannel;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.internal.sdk.mopub.MopubActivityManager;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.ChannelAd;

public class MopubChannel extends AdChannel {
    /**
     * Channel identifier handed to the base class constructor.
     */
    static final String CHANNEL_KEY = "s_7";

    public MopubChannel() {
        super(CHANNEL_KEY);
    }

    @Override
    protected void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        // Checked before initialization so a typeless unit fails at once with
        // CODE_INVALID_AD_TYPE.
        if (position.getUnit().getType() == null) {
            callback.onLoadFailed(new AdException(AdException.CODE_INVALID_AD_TYPE, "Unit type is null."),
                    "Unit type is null." );
            return;
        }
        Activity activity = position.getPool().getEnv().getActivity();
        MopubActivityManager.getInstance().runAfterInit(activity, new MopubActivityManager.InitListener() {
            @Override
            public void onInitSuccess() {
                // Qualified super call: a plain super inside the anonymous listener would refer to
                // the listener's own base, not AdChannel.
                MopubChannel.super.loadAd(position, callback);
            }

            @Override
            public void onInitFailed() {
                AdException e = new AdException(AdException.CODE_CHANNEL_ERROR, "Initial mopub failed.");
                callback.onLoadFailed(e, "Initial mopub failed.");
            }
        });
    }

    @Override
    protected void loadBannerAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        safeRun(new Runnable() {
            @Override
            public void run() {
                MopubBannerAd.loadAd(position, callback);
            }
        }, position, callback);
    }

    @Override
    protected void loadNativeAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        safeRun(new Runnable() {
            @Override
            public void run() {
                MopubNativeAd.loadAd(position, callback);
            }
        }, position, callback);
    }

    @Override
    protected void loadVideoAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        safeRun(new Runnable() {
            @Override
            public void run() {
                MopubVideoAd.loadAd(position, callback);
            }
        }, position, callback);
    }

    @Override
    protected void loadInAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        safeRun(new Runnable() {
            @Override
            public void run() {
                MopubInAd.loadAd(position, callback);
            }
        }, position, callback);
    }

    /**
     * Wraps a loader in runAfterInit for the position's activity; on failure the runnable never
     * runs and the callback gets CODE_CHANNEL_ERROR instead.
     */
    private void safeRun(Runnable runnable, AdPosition position, LoadCallback<ChannelAd> callback) {
        Activity activity = position.getPool().getEnv().getActivity();
        MopubActivityManager.getInstance().runAfterInit(activity, new MopubActivityManager.InitListener() {
            @Override
            public void onInitSuccess() {
                runnable.run();
            }

            @Override
            public void onInitFailed() {
                AdException e = new AdException(AdException.CODE_CHANNEL_ERROR, "Initial mopub failed.");
                callback.onLoadFailed(e, "Initial mopub failed.");
            }
        });
    }
}
