/*
 * Callback run just before the splash activity finishes, to open the main screen.
 */
package com.zenletia.sdk.wel;

public interface OnJumpMainListener {

    void onJumpMain(ZenletiaSplashActivity welActivity);
}
