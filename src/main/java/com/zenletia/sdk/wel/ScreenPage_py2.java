/*
 * Screen page whose in-ad, once dismissed, finishes the page, recording the show and moving to the
 * next screen.
 */
package com.zenletia.sdk.wel;

class ScreenPage_py2 extends ScreenPage<InScreenAd> {
    static final String ID = "p_y_2";

    ScreenPage_py2(WelAds welAds, InScreenAd screenAd) {
        super(welAds, ID, screenAd);

        screenAd.setDismissedRunnable(new Runnable() {
            @Override
            public void run() {
                onFinished();
            }
        });
    }
}
