/*
 * Splash page that shows one screen ad when added and dismisses it when removed. On finish it adds
 * one to the screen's stored launch show count when a record exists, then moves to the next screen
 * page or jumps to main.
 */
package com.zenletia.sdk.wel;

import com.zenletia.internal.sdk.wel.WelDatabasePlugin;
import com.zenletia.internal.sdk.wel.bean.LaunchRecord;

class ScreenPage<T extends ScreenAd> extends BasePage {

    private String screen;
    /**
     * Set as soon as the ad show is requested, whether or not an ad group was ready.
     */
    boolean shown;
    T screenAd;
    WelAds welAds;

    ScreenPage(WelAds welAds, String screen, T screenAd) {
        super(welAds.activity);
        this.screen = screen;
        this.screenAd = screenAd;
        this.welAds = welAds;
    }

    @Override
    void onAdded() {
        super.onAdded();

        onShowAd();
    }

    @Override
    void onRemoved() {
        super.onRemoved();

        screenAd.dismiss();
    }

    void onFinished() {
        LaunchRecord record = WelDatabasePlugin.getInstance().getLaunchRecord(screen);
        if (record != null) {
            int showCount = record.showCount + 1;
            WelDatabasePlugin.getInstance().updateLaunchRecordShowCount(screen, showCount);
        }

        ScreenPage page = welAds.nextScreen();
        if (page == null) {
            ZenletiaWel.getInstance().jumpMain(activity);
        } else {
            welAds.activity.setCurrentPage(page);
        }
    }

    void onShowAd() {
        shown = true;
        screenAd.show();
    }
}
