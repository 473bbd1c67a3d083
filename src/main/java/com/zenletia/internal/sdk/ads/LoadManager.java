/*
 * Serializes ad loads per unit id under a policy chosen at construction: WAIT, ABORT or NO_LIMIT.
 * loadAd locks the unit, calls the subclass's onLoadAd, and wraps the caller's callback so that
 * either outcome unlocks the unit before the result is passed on. Under WAIT, requests arriving
 * while the unit is locked are queued. unlock starts the oldest queued request again through load.
 * Lock state lives in one map shared by every position that uses the same unit id.
 */
package com.zenletia.internal.sdk.ads;

import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.base.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class LoadManager {

    public enum Type {
        NO_LIMIT,
        ABORT,
        WAIT
    }

    /**
     * tasks stores pending requests as alternating position and callback entries, and is created
     * only when the first request is queued.
     */
    private static class PositionInfo {
        boolean locked;
        LinkedList<Object> tasks;
    }

    private Logger logger = new Logger("LoadManager");

    private Type type;
    private boolean longLocked;
    /**
     * Entries are created lazily and never removed, so the map grows by one entry per distinct
     * unit id loaded.
     */
    private Map<Object, PositionInfo> positionMap;

    LoadManager(Type type, boolean longLocked) {
        this.type = type;
        this.longLocked = longLocked;
        this.positionMap = new HashMap<>();
    }

    public LoadManager() {
        this(Type.NO_LIMIT, false);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setLongLocked(boolean longLocked) {
        this.longLocked = longLocked;
    }

    /**
     * Positions are keyed by the unit's value, so two positions with the same unit id share one
     * lock and one queue.
     */
    public Object getKey(AdPosition position) {
        return position.getUnit().getValue();
    }

    /**
     * Unlocking a unit that is not locked does nothing, so a second unlock for the same load
     * cannot dequeue an extra task.
     */
    void unlock(AdPosition position) {
        Object key = getKey(position);
        PositionInfo info = positionMap.get(key);
        if (info == null || !info.locked) {
            return;
        }

        info.locked = false;
        logger.d("unlock: " + position.getUnit());

        if (info.tasks != null && info.tasks.size() > 0) {
            // The position and its callback are removed as a pair, in the order they were queued,
            // so pairing stays intact.
            AdPosition nextPosition = (AdPosition) info.tasks.removeFirst();
            LoadCallback<ChannelAd> nextCallback = (LoadCallback<ChannelAd>) info.tasks.removeFirst();
            // The dequeued request goes back through load, which locks the unit again for it. Only
            // one queued request starts per unlock; the rest wait for the next unlock.
            load(nextPosition, nextCallback);
        }
    }

    private void lock(AdPosition position) {
        PositionInfo info = getPositionInfo(position);
        info.locked = true;
        logger.d("lock: " + position.getUnit());
    }

    /**
     * Gets the entry for the position's unit, creating and storing an empty one on first use.
     */
    private PositionInfo getPositionInfo(AdPosition position) {
        Object key = getKey(position);
        PositionInfo info = positionMap.get(key);
        if (info == null) {
            info = new PositionInfo();
            positionMap.put(key, info);
        }
        return info;
    }

    private boolean isLocked(AdPosition position) {
        Object key = getKey(position);
        PositionInfo info = positionMap.get(key);
        return info != null && info.locked;
    }

    void load(final AdPosition position, final LoadCallback<ChannelAd> callback) {
        logger.d("load: " + position.getUnit());
        // WAIT queues a load for a busy unit, ABORT fails it with CODE_POSITION_USING and NO_LIMIT
        // ignores the lock but still sets it.
        switch (type) {
            case WAIT:
                // A busy unit under WAIT gets the request appended to its queue, and no callback
                // is made until the request is dequeued.
                if (isLocked(position)) {
                    PositionInfo info = getPositionInfo(position);
                    if (info.tasks == null) {
                        info.tasks = new LinkedList<>();
                    }
                    info.tasks.add(position);
                    info.tasks.add(callback);
                } else {
                    loadAd(position, callback);
                }
                break;
            case ABORT:
                if (isLocked(position)) {
                    String message = String.format("Position[%s] is using.", position.getUnit());
                    // ABORT fails synchronously on the calling thread, before this method returns.
                    callback.onLoadFailed(new AdException(AdException.CODE_POSITION_USING, message), message);
                } else {
                    loadAd(position, callback);
                }
                break;
            case NO_LIMIT:
                loadAd(position, callback);
                break;
        }
    }

    /**
     * The lock is set before onLoadAd, so a subclass that reports synchronously still unlocks a
     * lock that already exists.
     */
    private void loadAd(final AdPosition position, final LoadCallback<ChannelAd> callback) {
        lock(position);
        onLoadAd(position, new LoadCallback<ChannelAd>() {
            @Override
            public void onLoadSuccess(ChannelAd ad) {
                // Unlocking before forwarding lets a load started from inside the caller's
                // callback find the unit free. It also means a queued request starts before the
                // caller's callback runs.
                unlock(position);
                callback.onLoadSuccess(ad);
            }

            @Override
            public void onLoadFailed(Throwable e, String message) {
                unlock(position);
                callback.onLoadFailed(e, message);
            }

            @Override
            public boolean isCanceled() {
                return callback.isCanceled();
            }
        });
    }

    protected abstract void onLoadAd(AdPosition position, LoadCallback<ChannelAd> callback);
}
