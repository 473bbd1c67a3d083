/*
 * Process-wide splash settings: the wait time before LogoPage falls back to the loaded ads, and
 * the listener run when the splash ends. jumpMain calls the listener, if one is set, then always
 * finishes the activity.
 */
package com.zenletia.sdk.wel;

public class ZenletiaWel {
    private static ZenletiaWel sInstance;

    public static ZenletiaWel getInstance() {
        if (sInstance == null) {
            synchronized (ZenletiaWel.class) {
                if (sInstance == null) {
                    sInstance = new ZenletiaWel();
                }
            }
        }
        return sInstance;
    }

    private OnJumpMainListener onJumpMainListener;
    long waitLoadTime = 2_000;

    private ZenletiaWel() {
    }

    void jumpMain(ZenletiaSplashActivity welActivity) {
        if (onJumpMainListener != null) {
            onJumpMainListener.onJumpMain(welActivity);
        }
        welActivity.finish();
    }

    public void setOnJumpMainListener(OnJumpMainListener onJumpMainListener) {
        this.onJumpMainListener = onJumpMainListener;
    }

    public void setWaitLoadTime(long waitLoadTime) {
        // Values under one second are ignored, leaving the previous time, which is 2000 ms by
        // default.
        if (waitLoadTime >= 1000) {
            this.waitLoadTime = waitLoadTime;
        }
    }
}
