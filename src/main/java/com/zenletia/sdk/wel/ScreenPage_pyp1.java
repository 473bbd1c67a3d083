/*
 * Screen page that shows banner ads above a staged multi-step progress list and reveals a next
 * button when the count-down ends. onShowAd reads each task view's text as its label, then a
 * CountDownTimer drives the list. Each tick maps elapsed time to a task index and a percent;
 * finished tasks are shown at 100 and the current one at its percent. The button finishes the
 * page, and its icon shows start when no screen follows.
 */
package com.zenletia.sdk.wel;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.wel.util.AnimatorUtils;

class ScreenPage_pyp1 extends ScreenPage<BannerScreenAd> {

    static final String ID = "p_y_p_1";

    private ImageButton ibNext;
    private CountDownTimer countDownTimer;
    private String[] taskStrings;
    private TextView[] taskViews;
    private int currentTask;

    ScreenPage_pyp1(WelAds welAds, BannerScreenAd screenAd) {
        super(welAds, ID, screenAd);
        this.viewLayoutRes = R.layout.zenletia_wel_pyp1;
    }

    @Override
    void onShowAd() {
        ibNext = activity.findViewById(R.id.zenletia_ib_next);
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinished();
            }
        });

        TextView tvTitle = activity.findViewById(R.id.zenletia_tv_title);
        SpannableString title = new SpannableString(tvTitle.getText());
        // Colors the first and sixth characters of the title. The layout's title text must have at
        // least six characters, or setSpan throws.
        title.setSpan(new ForegroundColorSpan(Color.parseColor("#db7b14")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(Color.parseColor("#db7b14")), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(title);

        int[] taskViewIds = new int[]{R.id.xmw_tv_down_img, R.id.xmw_tv_down_files,
                R.id.xmw_tv_unzip_img, R.id.xmw_tv_unzip_file, R.id.xmw_tv_create_folders};
        taskStrings = new String[taskViewIds.length];
        taskViews = new TextView[taskStrings.length];
        for (int i = 0; i < taskViewIds.length; i++) {
            int taskViewId = taskViewIds[i];
            taskViews[i] = activity.findViewById(taskViewId);
            taskStrings[i] = taskViews[i].getText().toString();
        }
        currentTask = 0;

        // The default is half a second per task, 2.5 s for five tasks; a zero or negative config
        // value falls back to it.
        float defLoadTime = taskViews.length * 0.5f;
        float loadTime = SdkData.getInstance().getConfig().key("pb_load_time").floatValue(defLoadTime);
        loadTime = loadTime <= 0 ? defLoadTime : loadTime;
        final long totalTime = (long) (loadTime * 1000);
        // each task is split into 100 ticks
        final long tickTime = Math.max(1L, totalTime / (taskViews.length * 100));

        // Example: 2500 ms over 5 tasks gives a tickTime of 2500 / 500 = 5 ms. The max keeps the
        // interval at least 1 ms when totalTime is under 500 ms.
        countDownTimer = new CountDownTimer(totalTime, tickTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed ticks are capped at the last tick of the last task so task stays a valid
                // index. For example, 1230 ms elapsed at 5 ms per tick gives 246 ticks, which is
                // task 2 at 46%.
                long elapsed = Math.min((totalTime - millisUntilFinished) / tickTime, taskViews.length * 100L - 1);
                int task = (int) (elapsed / 100);
                int taskProgress = (int) (elapsed % 100);
                // When ticks jump past task boundaries, skipped tasks are filled at 100% and made
                // visible, the new task is shown, and the previous one is set to 100% before
                // currentTask advances.
                if (task > currentTask) {
                    for (int i = currentTask + 1; i < task; i++) {
                        taskViews[i].setText(String.format("%s%s%%", taskStrings[i], 100));
                        taskViews[i].setVisibility(View.VISIBLE);
                    }
                    taskViews[task].setVisibility(View.VISIBLE);
                    taskViews[currentTask].setText(String.format("%s%s%%", taskStrings[currentTask], 100));
                    currentTask = task;
                }
                taskViews[task].setText(String.format("%s%s%%", taskStrings[task], taskProgress));

            }

            @Override
            public void onFinish() {
                // The last onTick may land before the end, so the current task is forced to 100%.
                taskViews[currentTask].setText(String.format("%s%s%%", taskStrings[currentTask], 100));
                if (welAds.nextScreen() == null) {
                    welAds.setNoScreen(true);
                    ibNext.setImageResource(R.drawable.zenletia_wel_ic_start);
                } else {
                    ibNext.setImageResource(R.drawable.zenletia_wel_ic_next);
                }
                ibNext.setVisibility(View.VISIBLE);
                AnimatorUtils.scaleAnimator(ibNext);
            }
        };
        countDownTimer.start();

        super.onShowAd();
    }

    @Override
    void onRemoved() {
        super.onRemoved();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
