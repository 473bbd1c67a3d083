/*
 * Shows one channel ad inside a view and tracks it through the states none, showing, shown,
 * dismissed or failed. show hooks the ad view's window attach and detach events and then calls the
 * subclass's onShow. Attaching reports shown and detaching reports dismissed. Each Callback method
 * fires at most once, because every transition checks the current state first.
 */
package com.zenletia.sdk.ads;

import android.view.View;

public abstract class AdContainer<T extends ChannelAd> {

    public interface Callback {
        /**
         * 显示
         */
        void onShown();

        /**
         * 关闭
         */
        void onDismissed();

        /**
         * 失败
         *
         * @param code  失败码
         * @param error 失败信息
         */
        void onFailed(String code, Throwable error);
    }

    private T ad;
    private Callback callback;
    /**
     * Starts at NONE and never returns to it, so a container shows at most once.
     */
    private int state = STATE_NONE;

    private static final int STATE_NONE = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_DISMISSED = 3;
    private static final int STATE_FAILED = -1;

    public T getAd() {
        return ad;
    }

    public View getAdView() {
        // The ad must implement ViewAd; any other type makes this cast throw ClassCastException.
        return ((ViewAd) ad).getView();
    }

    public void show(T ad, Callback callback) {
        this.ad = ad;
        this.callback = callback;
        if (this.state == STATE_NONE) {
            this.state = STATE_SHOWING;
            // The listener is registered before onShow, so an attach caused by onShow is not
            // missed.
            getAdView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    onShown();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    onDismissed();
                    getAdView().removeOnAttachStateChangeListener(this);
                }
            });
            onShow();
        }
    }

    public void prepare(AdToken token) {
    }

    public void dismiss() {
        // Only asks the subclass to remove the ad; the state becomes DISMISSED later, when
        // onDismissed runs, for example on detach.
        if (this.state == STATE_SHOWING || this.state == STATE_SHOWN) {
            onDismiss();
        }
    }

    protected abstract void onShow();

    protected abstract void onDismiss();

    protected void onShown() {
        if (this.state == STATE_SHOWING) {
            this.state = STATE_SHOWN;
            if (callback != null) {
                callback.onShown();
            }
        }
    }

    protected void onDismissed() {
        if (this.state == STATE_SHOWING || this.state == STATE_SHOWN) {
            this.state = STATE_DISMISSED;
            if (callback != null) {
                callback.onDismissed();
            }
        }
    }

    protected void onFailed(String code, Throwable error) {
        // A failure counts only while showing; once shown, a failure report is ignored.
        if (this.state == STATE_SHOWING) {
            this.state = STATE_FAILED;
            if (callback != null) {
                callback.onFailed(code, error);
            }
        }
    }
}
