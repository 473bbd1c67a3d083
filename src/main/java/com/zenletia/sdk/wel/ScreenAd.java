/*
 * Ad shown on one splash screen: show it, dismiss it, or ask whether it can show.
 */
package com.zenletia.sdk.wel;

interface ScreenAd {
    void show();

    void dismiss();

    boolean isReady();
}
