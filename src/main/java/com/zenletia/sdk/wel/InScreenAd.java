/*
 * Shows an ad from an in-ad pool and runs a caller-supplied action once its token reports the
 * DISMISSED state, so the page can move on when the ad closes.
 */
package com.zenletia.sdk.wel;

import com.zenletia.sdk.ads.AdToken;
import com.zenletia.sdk.ads.inad.InAdPool;
import com.zenletia.sdk.ads.inad.InAdToken;

class InScreenAd extends AbsScreenAd {
    private Runnable dismissedRunnable;

    InScreenAd(InAdPool pool) {
        super(pool);
    }

    @Override
    void configAdToken(AdToken token) {
        ((InAdToken) token).setCallback(new AdToken.Callback<InAdToken>() {
            @Override
            public void onStateChanged(InAdToken token, AdToken.State state) {
                // The runnable field is read when the state changes, not when the callback is
                // built, so it can be set after show.
                if (token.getState() == AdToken.State.DISMISSED) {
                    if (dismissedRunnable != null) {
                        dismissedRunnable.run();
                    }
                }
            }

            @Override
            public void onAdClicked(InAdToken token) {

            }
        });
    }

    void setDismissedRunnable(Runnable dismissedRunnable) {
        this.dismissedRunnable = dismissedRunnable;
    }
}
