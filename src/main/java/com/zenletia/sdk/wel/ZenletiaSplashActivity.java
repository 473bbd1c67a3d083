/*
 * Splash activity that holds one page at a time and swaps pages through setCurrentPage. It removes
 * the old page before adding the new one, so the old page's ad and timers stop first.
 */
package com.zenletia.sdk.wel;

import android.app.Activity;
import android.os.Bundle;

/**
 * 欢迎页 activity，依次显示各个页面，结束后跳转到主页面
 */
public class ZenletiaSplashActivity extends Activity {

    private BasePage currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // always start with LogoPage
        setCurrentPage(new LogoPage(this));
    }

    /**
     * The empty override ignores the back key, so the splash can only end through the page flow.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentPage != null) {
            currentPage.onRemoved();
            currentPage = null;
        }
    }

    void setCurrentPage(BasePage page) {
        if (currentPage != null) {
            currentPage.onRemoved();
        }

        currentPage = page;
        if (currentPage != null) {
            currentPage.onAdded();
        }
    }
}
