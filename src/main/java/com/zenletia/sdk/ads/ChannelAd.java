/*
 * Base class for a channel-specific ad. It keeps a show state machine, so subclasses only
 * implement onShow and onDismiss. Subclasses report progress through onShown, onShowFailed,
 * onDismissed and onClicked, which forward to the ShowCallback passed to show. Each report is
 * accepted only from the matching state, so duplicate or late events are dropped.
 */
package com.zenletia.sdk.ads;

/**
 * 广告载体，这是一个状态管理类，实际功能由子类提供
 * <p>
 * 生命周期为show、dismiss、destroy
 */
public abstract class ChannelAd {
    
    public interface ShowCallback {
        
        /**
         * 广告产生异常
         *
         * @param error    异常
         * @param errorMsg 错误信息
         */
        void onShowFailed(Throwable error, String errorMsg);
        
        /**
         * 广告展示
         */
        void onShown();
        
        /**
         * 广告关闭
         */
        void onDismissed();
        
        /**
         * 广告点击
         */
        void onClicked();
    }
    
    /**
     * Negative states are final; show starts only from STATE_NONE, which is never re-entered, so
     * each instance shows at most once.
     */
    private static final int STATE_DESTROYED = -2;
    private static final int STATE_SHOW_FAILED = -1;
    private static final int STATE_NONE = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_DISMISSED = 3;
    
    private int state;
    private AdPosition position;
    protected ShowCallback showCallback;
    
    public ChannelAd(AdPosition position) {
        this.position = position;
    }
    
    /**
     * 获取广告仓库项
     *
     * @return 仓库项
     */
    public AdPosition getPosition() {
        return position;
    }
    
    /**
     * 开始展示流程
     */
    void show(ShowCallback callback) {
        if (state != STATE_NONE) {
            return;
        }
        state = STATE_SHOWING;
        showCallback = callback;
        onShow();
    }
    
    /**
     * 结束广告
     */
    void dismiss() {
        // Only a showing or shown ad is asked to close; the state changes when the subclass calls
        // onDismissed.
        if (state == STATE_SHOWING || state == STATE_SHOWN) {
            onDismiss();
        }
    }
    
    /**
     * 销毁广告
     */
    void destroy() {
        if (state == STATE_DESTROYED) {
            return;
        }
        // An ad destroyed while on screen is asked to dismiss first; the destroyed check makes
        // onDestroy run once.
        dismiss();
        state = STATE_DESTROYED;
        onDestroy();
    }
    
    /**
     * 由子类提供展示流程
     */
    protected abstract void onShow();
    
    /**
     * 由子类提供关闭流程
     */
    protected abstract void onDismiss();
    
    protected void onDestroy() {
    }
    
    protected void onShowFailed(Throwable error, String errorMsg) {
        if (state == STATE_SHOWING) {
            state = STATE_SHOW_FAILED;
            if (showCallback != null) {
                showCallback.onShowFailed(error, errorMsg);
            }
        }
    }
    
    protected void onDismissed() {
        if (state == STATE_SHOWING || state == STATE_SHOWN) {
            state = STATE_DISMISSED;
            if (showCallback != null) {
                showCallback.onDismissed();
            }
        }
    }
    
    protected void onShown() {
        if (state == STATE_SHOWING) {
            state = STATE_SHOWN;
            if (showCallback != null) {
                showCallback.onShown();
            }
        }
    }
    
    /**
     * Clicks are forwarded in any state once show has set a callback.
     */
    protected void onClicked() {
        if (showCallback != null) {
            showCallback.onClicked();
        }
    }
}
