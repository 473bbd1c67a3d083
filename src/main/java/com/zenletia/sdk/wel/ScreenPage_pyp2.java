/*
 * Screen page that shows a native ad inside the layout's content group while a point progress bar
 * fills from 0 to 100 over a configured time, then reveals an animated next button. The group is
 * handed to the NativeScreenAd before super.onShowAd shows the ad, since the ad container adds its
 * view there. The button finishes the page, and its icon shows start when no screen follows.
 */
package com.zenletia.sdk.wel;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.wel.util.AnimatorUtils;
import com.zenletia.internal.sdk.wel.view.PointProgressBar;

class ScreenPage_pyp2 extends ScreenPage<NativeScreenAd> {

    static final String ID = "p_y_p_2";
    private static final float DEF_LOADING_TIME = 6;

    private ViewGroup content;
    private PointProgressBar pbpProgress;
    private View llNext;
    private ImageButton ibNext;
    private CountDownTimer countDownTimer;

    ScreenPage_pyp2(WelAds welAds, NativeScreenAd nativeScreenAd) {
        super(welAds, ID, nativeScreenAd);
        this.viewLayoutRes = R.layout.zenletia_wel_pyp2;
    }

    @Override
    void onShowAd() {
        content = activity.findViewById(R.id.zenletia_layout_content);
        screenAd.setContainer(content);

        pbpProgress = activity.findViewById(R.id.zenletia_pbp_progress);
        llNext = activity.findViewById(R.id.zenletia_ll_next);
        ibNext = activity.findViewById(R.id.zenletia_ib_next);
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinished();
            }
        });

        // A zero or negative pn_load_time falls back to the six-second default.
        float loadTime = SdkData.getInstance().getConfig().key("pn_load_time").floatValue(DEF_LOADING_TIME);
        loadTime = loadTime <= 0 ? DEF_LOADING_TIME : loadTime;
        final long totalTime = (long) (loadTime * 1000);
        // One tick per percent: the 6 s default gives 6000 ms total and 60 ms ticks, so progress
        // counts up to 100.
        final long tickTime = (long) (loadTime * 1000 / 100);
        countDownTimer = new CountDownTimer(totalTime, tickTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed ticks equal the percent; for example, 1800 ms left of 6000 gives 4200 /
                // 60 = 70.
                int progress = (int) ((totalTime - millisUntilFinished) / tickTime);
                pbpProgress.setProgress(progress);
            }

            @Override
            public void onFinish() {
                pbpProgress.setProgress(100);
                llNext.setVisibility(View.VISIBLE);
                AnimatorUtils.scaleAnimator(llNext);

                if (welAds.nextScreen() == null) {
                    welAds.setNoScreen(true);
                    ibNext.setImageResource(R.drawable.zenletia_wel_ic_start);
                } else {
                    ibNext.setImageResource(R.drawable.zenletia_wel_ic_next);
                }
            }
        };
        countDownTimer.start();

        super.onShowAd();
    }

    @Override
    void onRemoved() {
        super.onRemoved();

        // Cancelling stops ticks from touching views after the page is replaced.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
