/*
 * Base for a splash page that sets its layout on the activity when added, leaving the content as
 * it is when viewLayoutRes is zero.
 */
package com.zenletia.sdk.wel;

class BasePage {
    int viewLayoutRes;
    ZenletiaSplashActivity activity;

    BasePage(ZenletiaSplashActivity activity) {
        this.activity = activity;
    }

    void onAdded() {
        if (viewLayoutRes != 0) {
            activity.setContentView(viewLayoutRes);
        }
    }

    void onRemoved() {

    }
}
