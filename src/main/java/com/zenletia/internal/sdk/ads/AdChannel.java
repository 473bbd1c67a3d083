/*
 * Routes an ad load for one channel to a load manager chosen by the unit's ad type, and each ad
 * type has its own locking policy. Interstitial ("IN_AD") loads are never blocked. Video loads
 * wait in a queue while their unit is busy, and banner and native loads are rejected while their
 * unit is busy. Subclasses supply the four loadXxxAd methods, which do the network work, and the
 * managers lock the unit around each call. unlockAd releases that lock through the same
 * type-to-manager mapping.
 */
package com.zenletia.internal.sdk.ads;

import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;

public abstract class AdChannel {
    private String key;

    /**
     * In-ads use NO_LIMIT, so several loads of the same unit can run at once.
     */
    protected LoadManager inAdLoadManager = new LoadManager(LoadManager.Type.NO_LIMIT, false) {
        @Override
        protected void onLoadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
            loadInAd(position, callback);
        }
    };
    /**
     * For video, a request for a busy unit is queued and started when the current load finishes.
     */
    protected LoadManager videoAdLoadManager = new LoadManager(LoadManager.Type.WAIT, true) {
        @Override
        protected void onLoadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
            loadVideoAd(position, callback);
        }
    };
    /**
     * A banner load for a busy unit fails at once with CODE_POSITION_USING.
     */
    protected LoadManager bannerAdLoadManager = new LoadManager(LoadManager.Type.ABORT, true) {
        @Override
        protected void onLoadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
            loadBannerAd(position, callback);
        }
    };
    /**
     * For native ads, a second request for a unit that is still loading fails at once, as with
     * banners.
     */
    protected LoadManager nativeAdLoadManager = new LoadManager(LoadManager.Type.ABORT, false) {
        @Override
        protected void onLoadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
            loadNativeAd(position, callback);
        }
    };

    /**
     * The key is the name AdContext maps this channel under, and the config section AdsSdkLib
     * reads this channel's unit ids from.
     */
    public String getKey() {
        return key;
    }

    public AdChannel(String key) {
        this.key = key;
    }

    protected void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        AdUnit unit = position.getUnit();
        // The null check must come before the switch, because switching on a null enum throws
        // NullPointerException.
        if (unit.getType() == null) {
            callback.onLoadFailed(new AdException(AdException.CODE_INVALID_AD_TYPE, "Unit type is null."),
                    "Unit type is null.");
            return;
        }
        switch (unit.getType()) {
            case IN_AD:
                inAdLoadManager.load(position, callback);
                break;
            case VIDEO_AD:
                videoAdLoadManager.load(position, callback);
                break;
            case BANNER_AD:
                bannerAdLoadManager.load(position, callback);
                break;
            case NATIVE_AD:

                nativeAdLoadManager.load(position, callback);
                break;
            // Any type not listed above fails through the callback rather than throwing.
            default:
                String msg = "Unsupported unit type: " + unit.getType();
                callback.onLoadFailed(new AdException(AdException.CODE_INVALID_AD_TYPE, msg), msg);
        }
    }

    /**
     * Releases the lock on this position's unit in its type's manager; for video this also starts
     * the next queued load, if any.
     */
    protected void unlockAd(AdPosition position) {
        AdUnit unit = position.getUnit();
        switch (unit.getType()) {
            case IN_AD:
                inAdLoadManager.unlock(position);
                break;
            case VIDEO_AD:
                videoAdLoadManager.unlock(position);
                break;
            case BANNER_AD:
                bannerAdLoadManager.unlock(position);
                break;
            case NATIVE_AD:
                nativeAdLoadManager.unlock(position);
                break;
            default:
                break;
        }
    }

    /**
     * Implementations must call the callback exactly once, with success or failure, because the
     * manager unlocks the unit only from that callback; a load that never reports keeps its unit
     * locked.
     */
    protected abstract void loadInAd(AdPosition position, LoadCallback<ChannelAd> callback);

    protected abstract void loadBannerAd(AdPosition position, LoadCallback<ChannelAd> callback);

    protected abstract void loadVideoAd(AdPosition position, LoadCallback<ChannelAd> callback);

    protected abstract void loadNativeAd(AdPosition position, LoadCallback<ChannelAd> callback);
}
