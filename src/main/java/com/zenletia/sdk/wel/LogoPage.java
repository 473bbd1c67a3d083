/*
 * First splash page: it shows a spinning loader, waits for SDK initialization, then hands off to
 * the first ad screen or to the main screen. On success it starts loading the welcome ads and
 * races two paths: the ads-ready callback and a delayed fallback after waitLoadTime. The
 * adsHandled flag lets only the first path to arrive call handleAds. A failed init skips ads and
 * jumps to main.
 */
package com.zenletia.sdk.wel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.zenletia.sdk.base.InitListener;
import com.zenletia.sdk.base.ZenletiaSdk;

class LogoPage extends BasePage {
    private Handler handler;
    private boolean adsHandled;

    LogoPage(ZenletiaSplashActivity activity) {
        super(activity);
        this.viewLayoutRes = R.layout.zenletia_wel_logo;
        handler = new Handler();
    }

    @Override
    void onAdded() {
        super.onAdded();

        // Rotates the loading view to 360 degrees every 800 ms at linear speed with endless
        // restarts, giving a continuous spin.
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.findViewById(R.id.zenletia_loading), "rotation", 360f);
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(Animation.INFINITE);
        animator.start();

        ZenletiaSdk.getInstance().requestInitResult(new InitListener() {
            @Override
            public void onInitSuccess(boolean local) {
                final WelAds welAds = new WelAds(activity);
                welAds.init(new Runnable() {
                    @Override
                    public void run() {
                        if (!adsHandled) {
                            adsHandled = true;
                            handleAds(welAds);
                        }
                    }
                });

                // fall back to whatever is loaded once the wait time is over
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!adsHandled) {
                            adsHandled = true;
                            handleAds(welAds);
                        }
                    }
                }, ZenletiaWel.getInstance().waitLoadTime);
            }

            @Override
            public void onInitFailed(Throwable cause, String msg) {
                ZenletiaWel.getInstance().jumpMain(activity);
            }
        });
    }

    @Override
    void onRemoved() {
        super.onRemoved();

        // Cancels the pending fallback post so handleAds does not run after the page is replaced
        // or the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A null next screen means no ad screen is available, so the splash ends by jumping to main.
     */
    private void handleAds(WelAds welAds) {
        ScreenPage page = welAds.nextScreen();
        if (page == null) {
            ZenletiaWel.getInstance().jumpMain(activity);
        } else {
            activity.setCurrentPage(page);
        }
    }
}
