/*
 * Acts as the process-wide registry for the ads framework: it holds channels by key, the ad units
 * parsed from config, and one AdEnv per activity. init must run before any other use, since it
 * creates the collections and the activity tag. loadAd is the entry point for a load. It stops
 * early if the request was canceled or ads are switched off, then finds the unit's channel and
 * hands the request to it. The activity lifecycle callback forwards resume, pause and destroy to
 * the environment attached to each activity.
 */
package com.zenletia.internal.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mosect.activityext.ActivityExt;
import com.mosect.activityext.ExtInfo;
import com.mosect.activityext.SimpleActivityCallback;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.ads.AdEnv;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdContext {
    private static AdContext instance;

    /**
     * Lazy singleton with double-checked creation; the constructor is private, so this is the only
     * way to get an instance.
     */
    public static AdContext getInstance() {
        if (instance == null) {
            synchronized (AdContext.class) {
                if (instance == null) {
                    instance = new AdContext();
                }
            }
        }
        return instance;
    }

    /**
     * The tag id is the slot under which each activity's InternalAdEnv is stored in its
     * ActivityExt info.
     */
    private int envTagId;
    private Map<String, AdChannel> channelMap;
    /**
     * This list is an index-ordered cache of channelMap's values, rebuilt by getChannel(int) when
     * its size no longer matches the map.
     */
    private List<AdChannel> channels;
    private List<AdUnit> units;

    private AdContext() {
    }

    /**
     * Calling init again replaces the channel map and unit list, dropping earlier registrations.
     */
    void init(Context context) {
        this.channelMap = new HashMap<>();
        this.channels = new ArrayList<>();
        this.units = new ArrayList<>();
        this.envTagId = ActivityExt.getInstance().registerTag();

        //init activity ext callback
        ActivityExt.getInstance().addCallback(new SimpleActivityCallback() {
            @Override
            public void onResumed(ExtInfo info) {
                // Activities that never asked for an environment have no tag, so each callback
                // ignores them.
                InternalAdEnv env = (InternalAdEnv) info.getTag(envTagId);
                if (env != null) {
                    env.onResume();
                }
            }

            @Override
            public void onPaused(ExtInfo info) {
                InternalAdEnv env = (InternalAdEnv) info.getTag(envTagId);
                if (env != null) {
                    env.onPause();
                }
            }

            @Override
            public void onDestroyed(ExtInfo info) {
                InternalAdEnv env = (InternalAdEnv) info.getTag(envTagId);
                if (env != null) {
                    env.onDestroy();
                }
            }
        });
    }

    void addUnit(AdUnit unit) {
        this.units.add(unit);
    }


    /**
     * Throws for an activity that is finishing or destroyed. Otherwise it returns the same
     * environment on every call for that activity, creating and tagging it on the first call.
     */
    public AdEnv getEnv(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            throw new IllegalStateException("Invalid activity state!");
        }
        ExtInfo info = ActivityExt.getInstance().getInfo(activity);
        InternalAdEnv env = (InternalAdEnv) info.getTag(envTagId);
        if (env == null) {
            // not found, create it
            env = new InternalAdEnv(activity);
            info.setTag(envTagId, env);
        }
        return env;
    }

    public void registerChannel(AdChannel channel) {
        if (channel == null) {
            throw new IllegalArgumentException("channel is null!");
        }
        // Clearing the cache forces a rebuild on the next indexed lookup, even when this call
        // replaces a channel under an existing key and the map size stays the same.
        channels.clear();
        channelMap.put(channel.getKey(), channel);
    }

    public AdChannel getChannel(String key) {
        return channelMap.get(key);
    }

    public int getChannelCount() {
        return channelMap.size();
    }

    /**
     * The index order follows HashMap iteration order, so it is only stable while no channel is
     * registered. An index outside 0 to count-1 throws.
     */
    public AdChannel getChannel(int index) {
        if (channels.size() != channelMap.size()) {
            channels.clear();
            channels.addAll(channelMap.values());
        }
        return channels.get(index);
    }

    /**
     * A null filter matches every unit, and groupKeys only matches units whose group key maps to a
     * non-null value. When nothing matches, the result is null rather than an empty list.
     */
    public List<AdUnit> findUnits(String purposeKey, String typeKey, Map<String, ?> groupKeys) {
        List<AdUnit> result = null;
        for (AdUnit unit : units) {
            if (purposeKey != null && !TextUtils.equals(unit.getPurposeKey(), purposeKey)) {
                continue;
            }
            if (typeKey != null && !TextUtils.equals(unit.getTypeKey(), typeKey)) {
                continue;
            }
            if (groupKeys != null && groupKeys.get(unit.getGroupKey()) == null) {
                continue;
            }
            if (result == null) {
                result = new ArrayList<>();
            }
            result.add(unit);
        }
        return result;
    }

    /**
     * When the "user.noAds" flag is true, every ad type except video fails through the callback.
     * It returns true when it has already reported, so the caller must not load.
     */
    public boolean checkNoAds(AdUnit unit, LoadCallback<ChannelAd> callback) {
        if (SdkData.getInstance().getAttrEmpty("user.noAds").getBool(false)) {
            // 不广告
            if (unit.getType() != AdType.VIDEO_AD) {
                // 不是视频广告
                callback.onLoadFailed(new AdException(AdException.CODE_NO_ADS, "No advertising has been opened"),
                        "No advertising has been opened");
                return true;
            }
        }
        return false;
    }

    public void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        // A canceled request is dropped silently, and the callback is never called.
        if (callback.isCanceled()) {
            return;
        }

        AdUnit unit = position.getUnit();
        if (checkNoAds(unit, callback)) {
            return;
        }

        AdChannel channel = getChannel(unit.getChannelKey());
        // A unit whose channel was never registered fails with CODE_CHANNEL_ERROR instead of
        // throwing.
        if (channel == null) {
            String msg = "Can't found channel:" + unit.getChannelKey();
            callback.onLoadFailed(new AdException(AdException.CODE_CHANNEL_ERROR, msg), msg);
            return;
        }
        channel.loadAd(position, callback);
    }

    /**
     * An unknown channel key is ignored, so unlocking is a no-op for units with no channel.
     */
    public void unlockAd(AdPosition position) {
        AdUnit unit = position.getUnit();
        AdChannel channel = getChannel(unit.getChannelKey());
        if (channel != null) {
            channel.unlockAd(position);
        }
    }

    /**
     * Subclassing gives this package access to the protected lifecycle methods of AdEnv, so the
     * activity callback can call them.
     */
    static class InternalAdEnv extends AdEnv {

        InternalAdEnv(Activity activity) {
            super(activity);
        }

        @Override
        protected void onResume() {
            super.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
        }
    }
}
