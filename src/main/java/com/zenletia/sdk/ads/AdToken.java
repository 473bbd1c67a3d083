/*
 * Drives one load-and-show cycle for the business layer. load asks the pool for the group (or the
 * test group from app metadata) and requests an ad with a timeout; show displays it through
 * ChannelAd. Each state change goes to the subclass hook, then the callback, then the pool. A
 * loadAndShow made before READY is kept in wantShow and carried out when READY arrives. An
 * optional loading dialog covers LOADING, and by default DISMISSED destroys the token, which
 * unlocks and destroys its ad and removes the token from the pool.
 */
package com.zenletia.sdk.ads;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.zenletia.internal.sdk.ads.AdContext;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.base.dialog.LoadingDialog;
import com.zenletia.sdk.base.util.SystemUtils;

/**
 * 广告通行证，管理某一次广告的加载与展示，加载好的广告将搜关联当前通行证
 * <p>
 * 业务模块应该在展示处持有该引用，并在acitvity或fragment销毁时执行{@link #destroy()}销毁广告，之后的业务中引用则为空
 *
 * @param <T> 通行证类型
 */
public class AdToken<T extends AdToken> {
    
    /**
     * 通行证状态
     * <p>
     * 状态变更为：{@link State#NONE} -> {@link State#LOADING} -> {@link State#READY} -> {@link State#SHOWING} -> {@link State#SHOWN}
     * 广告展示结束及{@link State#DISMISSED}广告展示异常为最终状态
     */
    public enum State {
        
        /**
         * 初始
         */
        NONE,
        /**
         * 加载中
         */
        LOADING,
        /**
         * 加载失败，广告加载不可用后为该状态，不可在继续加载或展示
         */
        FAILED,
        /**
         * 可用，广告将缓存在状态变更回调中，广告可被手动展示
         */
        READY,
        /**
         * 展示中，该状态表示正在展示，此时应该盖业务层加载层
         */
        SHOWING,
        /**
         * 已展示，该状态表示广告实际上在屏幕上展示出来
         */
        SHOWN,
        /**
         * 展示结束，广告展示异常或结束，此时token应该销毁
         */
        DISMISSED
    }
    
    /**
     * Receives each state change together with the previous state, and each click, before the pool
     * does.
     */
    public interface Callback<T extends AdToken> {
        
        /**
         * 状态变更回调
         *
         * @param token 通行证
         * @param last  上一个状态
         */
        void onStateChanged(T token, State last);
        
        /**
         * 广告点击回调
         *
         * @param token 通行证
         */
        void onAdClicked(T token);
    }
    
    private AdPool pool;
    private String groupKey;
    /**
     * Milliseconds passed to the group's loadAd; 3000 by default.
     */
    private long timeout = 3000;
    private boolean showLoading;
    private boolean destroyed;
    /**
     * When set false, the token and its ad are kept after DISMISSED instead of being destroyed.
     */
    private boolean destroyWhenDismissed = true;
    
    private State state = State.NONE;
    private ChannelAd ad;
    private Callback<T> callback;
    private Dialog loadingDialog;
    private Throwable error;
    private String errorMsg;
    
    /**
     * Read once from the manifest meta-data key com.zenletia.sdk.ads.test_group; when non-empty it
     * overrides groupKey.
     */
    private String testGroupKey;
    /**
     * Set by loadAndShow before READY and cleared in setState, so show runs once when READY
     * arrives.
     */
    private boolean wantShow;
    
    protected AdToken(AdPool pool) {
        this.pool = pool;
        testGroupKey = SystemUtils.getAppMetaData(pool.getEnv().getActivity(), "com.zenletia.sdk.ads.test_group");
    }
    
    /**
     * 获取当前状态
     */
    public State getState() {
        return state;
    }
    
    /**
     * 获取广告
     * <p>
     * 状态为{@link State#READY}时可用，业务层不应该对该对象做任何持有行为。
     */
    public ChannelAd getAd() {
        return ad;
    }
    
    /**
     * 获取广告仓库
     */
    public AdPool getPool() {
        return pool;
    }
    
    /**
     * 设置使用的广告组
     *
     * @param groupKey 组
     * @return this
     */
    public T setGroupKey(String groupKey) {
        this.groupKey = groupKey;
        return (T) this;
    }
    
    /**
     * 设置超时时间
     *
     * @param timeout 时间毫秒
     * @return this
     */
    public T setTimeout(long timeout) {
        this.timeout = timeout;
        return (T) this;
    }
    
    /**
     * 是否展示加载对话框
     *
     * @param isCover 是否遮罩用户操作
     * @return this
     */
    public T setShowLoading(boolean isCover) {
        showLoading = isCover;
        return (T) this;
    }
    
    /**
     * 设置状态回调
     *
     * @param callback 回调
     * @return this
     */
    public T setCallback(Callback<T> callback) {
        this.callback = callback;
        return (T) this;
    }
    
    /**
     * 广告结束时销毁临牌
     *
     * @param destroyWhenDismissed 是否销毁
     * @return this
     */
    public T setDestroyWhenDismissed(boolean destroyWhenDismissed) {
        this.destroyWhenDismissed = destroyWhenDismissed;
        return (T) this;
    }
    
    /**
     * 错误原因
     */
    public String getErrorMsg() {
        return errorMsg;
    }
    
    public Throwable getError() {
        return error;
    }
    
    /**
     * Example: with groupKey set and the test entry missing or empty, groupKey is used; any
     * non-empty test entry takes its place.
     */
    public String getAvailableGroupKey() {
        if (TextUtils.isEmpty(testGroupKey)) {
            return groupKey;
        }
        else {
            return testGroupKey;
        }
    }
    
    public String getTestGroupKey() {
        return testGroupKey;
    }
    
    /**
     * 加载广告
     *
     * @return this
     */
    public T load() {
        // Only a fresh token loads; a later call in any other state, including FAILED, does
        // nothing.
        if (state == State.NONE) {
            setState(State.LOADING);
            String key = getAvailableGroupKey();
            AdGroup group = pool.getGroup(key);
            // An unknown group fails synchronously: listeners see LOADING and then FAILED with
            // CODE_NOT_AD_GROUP.
            if (group == null) {
                errorMsg = "Can't found group: " + key;
                error = new AdException(AdException.CODE_NOT_AD_GROUP, errorMsg);
                setState(State.FAILED);
            }
            else {
                group.loadAd(new LoadCallback<ChannelAd>() {
                    @Override
                    public void onLoadSuccess(ChannelAd channelAd) {
                        // An ad delivered after the token left LOADING, or was destroyed, is
                        // destroyed and its position unlocked so it is not held forever.
                        if (state == State.LOADING && !destroyed) {
                            ad = channelAd;
                            setState(State.READY);
                        }
                        else {
                            channelAd.destroy();
                            AdContext.getInstance().unlockAd(channelAd.getPosition());
                        }
                    }
                    
                    @Override
                    public void onLoadFailed(Throwable error, String errorMsg) {
                        AdToken.this.error = error;
                        AdToken.this.errorMsg = errorMsg;
                        setState(State.FAILED);
                    }
                    
                    @Override
                    public boolean isCanceled() {
                        // Once the token is no longer LOADING, or is destroyed, the group is told
                        // the request is cancelled.
                        return state != State.LOADING || destroyed;
                    }
                }, timeout);
            }
        }
        return (T) this;
    }
    
    /**
     * 加载并展示广告
     *
     * @return this
     */
    public T loadAndShow() {
        // In FAILED, SHOWING, SHOWN or DISMISSED nothing happens.
        switch (state) {
            case NONE:
                wantShow = true;
                load();
                break;
            case LOADING:
                wantShow = true;
                break;
            case READY:
                show();
                break;
        }
        return (T) this;
    }
    
    /**
     * 展示广告
     *
     * @return this
     */
    public T show() {
        // onShowAd runs while the state is still READY or DISMISSED, before listeners see SHOWING.
        // A destroyed token has no ad left to show.
        if ((state == State.READY || state == State.DISMISSED) && ad != null) {
            onShowAd(ad);
            setState(State.SHOWING);
            // The ad reports its show events back here; a failed show records the error and ends
            // in DISMISSED, the same as a normal close.
            ad.show(new ChannelAd.ShowCallback() {
                @Override
                public void onShown() {
                    setState(State.SHOWN);
                }
                
                @Override
                public void onShowFailed(Throwable error, String errorMsg) {
                    AdToken.this.error = error;
                    AdToken.this.errorMsg = errorMsg;
                    setState(State.DISMISSED);
                }
                
                @Override
                public void onDismissed() {
                    setState(State.DISMISSED);
                }
                
                @Override
                public void onClicked() {
                    if (callback != null) {
                        callback.onAdClicked((T) AdToken.this);
                    }
                    pool.onAdClicked(AdToken.this);
                }
            });
        }
        return (T) this;
    }
    
    /**
     * 关闭广告
     *
     * @return this
     */
    public T dismiss() {
        // Only asks the ad to close; the state moves to DISMISSED when the ad later reports
        // onDismissed.
        ChannelAd ad = this.ad;
        if (ad != null) {
            ad.dismiss();
        }
        return (T) this;
    }
    
    /**
     * 销毁对象，业务层应在页面销毁时手动执行该方法
     */
    public void destroy() {
        // Repeated calls are ignored; the destroyed flag also makes a late load result be
        // discarded and the load report itself as cancelled.
        if (destroyed) {
            return;
        }
        destroyed = true;
        ChannelAd ad = this.ad;
        if (ad != null) {
            AdContext.getInstance().unlockAd(ad.getPosition());
            ad.destroy();
            this.ad = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        pool.removeToken(this);
    }
    
    /**
     * Listeners see the new state before the automatic show, the dialog update or the self-destroy
     * runs. Example: with wantShow set, LOADING to READY notifies READY first, then show moves the
     * token to SHOWING inside the same call.
     */
    private void setState(State state) {
        State last = this.state;
        if (last != state) {
            this.state = state;
            onStateChanged(last);
            if (callback != null) {
                callback.onStateChanged((T) this, last);
            }
            pool.onTokenStateChanged(this, last);
            if (state == State.READY && wantShow) {
                wantShow = false;
                show();
            }
            // The dialog appears on entering LOADING, replacing any earlier one, and is dismissed
            // on the first transition out of LOADING, whether to READY or FAILED.
            if (showLoading) {
                if (state == State.LOADING) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Activity activity = pool.getEnv().getActivity();
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.show();
                }
                if (last == State.LOADING && loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
            // destroy sets the ad to null, so the dismissed token has nothing left to show.
            if (destroyWhenDismissed && state == State.DISMISSED) {
                destroy();
            }
        }
    }
    
    /**
     * Subclass hook, called first on each state change, before the callback and the pool.
     */
    protected void onStateChanged(State last) {
    }
    
    /**
     * Subclass hook that receives the ad before ChannelAd.show starts its show flow.
     */
    protected void onShowAd(ChannelAd ad) {
    }
}
