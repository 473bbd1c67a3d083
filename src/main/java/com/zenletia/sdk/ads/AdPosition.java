/*
 * Holds one ad slot inside a pool: it loads a ChannelAd for its unit through AdContext, keeps it
 * until takeAd hands it out, and reports each state change to its group and then its pool. Loading
 * runs only while resumed; a load requested while paused is remembered in wantLoad and started by
 * resumeLoad. With autoLoad set, leaving LOADING posts a delayed reload on the pool's handler:
 * after cacheTime or READY_RELOAD_TIME on success, and after FAILED_RELOAD_TIME on failure. When
 * that reload fires, the group decides whether the load may start.
 */
package com.zenletia.sdk.ads;

import android.os.Handler;

import com.zenletia.internal.sdk.ads.AdContext;
import com.zenletia.internal.sdk.ads.LoadCallback;

/**
 * 广告仓库里包含的广告项，不直接参与广告业务
 *
 * @hide for internal
 */
public class AdPosition {
    
    /**
     * NONE has no ad and no request, LOADING has one request in flight, READY holds an ad, and
     * FAILED keeps error and errorMsg from the last load.
     */
    public enum State {
        NONE, LOADING, READY, FAILED
    }
    
    /**
     * 300 * 1000L is 300000 ms; it is used after READY when the pool gives no positive cache time,
     * and again each time the group refuses a delayed load.
     */
    private static final long READY_RELOAD_TIME = 300 * 1000L;
    private static final long FAILED_RELOAD_TIME = 300 * 1000L;
    
    private State state = State.NONE;
    private AdPool pool;
    private AdGroup group;
    private AdUnit unit;
    private ChannelAd ad;
    private Throwable error;
    private String errorMsg;
    private boolean resumed;
    private boolean wantLoad;
    
    /**
     * Only the runnable stored here may act when it fires; replacing it or setting it to null
     * makes every earlier posted runnable return without effect.
     */
    private Runnable delayLoadRunnable;
    
    private boolean autoLoad;
    /**
     * Stays 0 unless the pool's cache time is positive; a positive value replaces
     * READY_RELOAD_TIME as the delay before a READY ad is reloaded.
     */
    private long cacheTime;
    
    AdPosition(AdPool pool, AdGroup group, AdUnit unit) {
        this.pool = pool;
        this.group = group;
        this.unit = unit;
        
        long cacheTime = pool.getAdCacheTime();
        autoLoad = pool.getPurpose().isAutoLoad();
        if (cacheTime > 0) {
            this.cacheTime = cacheTime;
        }
    }
    
    public State getState() {
        return state;
    }
    
    public Throwable getError() {
        return error;
    }
    
    public String getErrorMsg() {
        return errorMsg;
    }
    
    public AdPool getPool() {
        return pool;
    }
    
    public AdGroup getGroup() {
        return group;
    }
    
    public AdUnit getUnit() {
        return unit;
    }
    
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }
    
    public boolean isAutoLoad() {
        return autoLoad;
    }
    
    /**
     * Hands the ready ad to the caller and drops back to NONE; with autoLoad the next load starts
     * at once, or is deferred while paused. Returns null with no change when no ad is held.
     */
    ChannelAd takeAd() {
        ChannelAd ad = this.ad;
        if (ad != null) {
            this.ad = null;
            setState(State.NONE);
            if (autoLoad) {
                load();
            }
        }
        return ad;
    }
    
    void resumeLoad() {
        if (resumed) {
            return;
        }
        resumed = true;
        if (wantLoad) {
            wantLoad = false;
            load();
        }
    }
    
    void pauseLoad() {
        if (!resumed) {
            return;
        }
        resumed = false;
    }
    
    void destroy() {
        if (resumed) {
            pauseLoad();
        }
        // A pending delayed reload stops with the position.
        delayLoadRunnable = null;
        ChannelAd ad = this.ad;
        if (ad != null) {
            ad.destroy();
            this.ad = null;
        }
    }
    
    /**
     * A call while LOADING is ignored, so at most one request is in flight; a call while paused
     * only sets wantLoad.
     */
    void load() {
        if (state == State.LOADING) {
            return;
        }
        if (!resumed) {
            wantLoad = true;
            return;
        }
        // clear cancels any pending delayed reload and destroys an ad still held, so a reload
        // replaces a READY ad instead of keeping two.
        clear();
        setState(State.LOADING);
        AdContext.getInstance().loadAd(this, new LoadCallback<ChannelAd>() {
            @Override
            public void onLoadSuccess(ChannelAd channelAd) {
                // A result arriving after the pool was destroyed is destroyed and unlocked at once
                // and reported as FAILED with CODE_POLL_DESTROYED.
                if (getPool().isDestroyed()) {
                    channelAd.destroy();
                    AdContext.getInstance().unlockAd(channelAd.getPosition());
                    ad = null;
                    errorMsg = "Pool destroyed";
                    error = new AdException(AdException.CODE_POLL_DESTROYED, errorMsg);
                    setState(State.FAILED);
                }
                else {
                    ad = channelAd;
                    setState(State.READY);
                }
            }
            
            @Override
            public void onLoadFailed(Throwable error, String errorMsg) {
                ad = null;
                AdPosition.this.error = error;
                AdPosition.this.errorMsg = errorMsg;
                setState(State.FAILED);
            }
            
            @Override
            public boolean isCanceled() {
                // The position never reports its own request as cancelled.
                return false;
            }
        });
    }
    
    private void clear() {
        delayLoadRunnable = null;
        ChannelAd ad = this.ad;
        if (ad != null) {
            ad.destroy();
            this.ad = null;
            setState(State.NONE);
        }
    }
    
    /**
     * Without a handler nothing is posted, and automatic reloading stops until load is called
     * again.
     */
    private void delayLoad(long delay) {
        final Handler handler = pool.getEnv().getHandler();
        if (handler == null) {
            return;
        }
        delayLoadRunnable = new Runnable() {
            @Override
            public void run() {
                // only the most recently scheduled runnable may act
                if (this != delayLoadRunnable) {
                    return;
                }
                // When the group refuses, the held ad is destroyed and, with autoLoad, the check
                // is retried after READY_RELOAD_TIME.
                if (group.canLoad(AdPosition.this)) {
                    load();
                }
                else {
                    clear();
                    if (autoLoad) {
                        delayLoad(READY_RELOAD_TIME);
                    }
                }
            }
        };
        handler.postDelayed(delayLoadRunnable, delay);
    }
    
    /**
     * Reloads are scheduled only on a transition out of LOADING, so NONE after takeAd schedules
     * nothing. Example: with autoLoad and cacheTime 60000, LOADING to READY posts a reload after
     * 60000 ms, and LOADING to FAILED posts one after 300000 ms. The group is notified before the
     * pool.
     */
    private void setState(State state) {
        State last = this.state;
        if (last != state) {
            this.state = state;
            if (autoLoad && last == State.LOADING) {
                switch (state) {
                    case READY:
                        if (cacheTime > 0) {
                            delayLoad(cacheTime);
                        }
                        else {
                            delayLoad(READY_RELOAD_TIME);
                        }
                        break;
                    case FAILED:
                        delayLoad(FAILED_RELOAD_TIME);
                        break;
                }
            }
            group.onPositionStateChanged(this, last);
            pool.onPositionStateChanged(this, last);
        }
    }
}
