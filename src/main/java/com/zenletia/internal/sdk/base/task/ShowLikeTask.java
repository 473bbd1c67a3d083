/*
 * Shows a rating dialog once, after the user has left the app idle. start waits five minutes, then
 * registers an activity callback and schedules a show; any touch down or key press cancels the
 * pending show and releasing all input starts it again. When the idle delay runs out, the show is
 * run against a resumed activity through ActivityExt, LikeDialog is shown if it allows, and the
 * task finishes. Finishing comes from cancel, from the show, or from the last tracked activity
 * being destroyed, and it cannot be undone.
 */
package com.zenletia.internal.sdk.base.task;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mosect.activityext.ActivityCallback;
import com.mosect.activityext.ActivityExt;
import com.mosect.activityext.ActivityState;
import com.mosect.activityext.ActivityTask;
import com.mosect.activityext.ExtInfo;
import com.mosect.activityext.SimpleActivityCallback;
import com.zenletia.sdk.base.dialog.LikeDialog;
import com.zenletia.sdk.base.util.Logger;

/**
 * 显示好评对话框任务
 */
public class ShowLikeTask {
    /**
     * 5 × 60 × 1000 = 300,000 ms, five minutes from start before input is watched.
     */
    private static final long DELAY_START_TIME = 5 * 60 * 1000;
    /**
     * 5,000 ms without input before the dialog is attempted.
     */
    private static final long DELAY_SHOW_TIME = 5 * 1000;
    /**
     * Handler() binds to the looper of the constructing thread, so the task must be built on a
     * thread with a looper, and all its timers run there.
     */
    private Handler handler = new Handler();
    private boolean started;
    private boolean finished;
    /**
     * Instead of showing directly, it asks ActivityExt to run the show against an activity in
     * RESUMED state.
     */
    private Runnable delayShowRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityExt.getInstance().run(ActivityState.RESUMED, new ActivityTask() {
                @Override
                public void onRun(ExtInfo info) {
                    ShowLikeTask.this.show(info.getActivity());
                }
            }, true);
        }
    };
    private boolean delayShowing;
    private Logger logger = new Logger("ShowLikeTask");
    private ActivityCallback activityCallback = new SimpleActivityCallback() {

        private int keyDownCount;
        private boolean touchDown;

        // A show is pending only while no finger is down and no key is held: a key down makes the
        // count 1 and cancels, and its key up brings it to 0 and starts a fresh five-second delay.
        void update() {
            if (touchDown || keyDownCount > 0) {
                cancelDelayShow();
            } else {
                delayShow();
            }
        }

        @Override
        public boolean beforeDispatchKeyEvent(ExtInfo info, KeyEvent event) {
            int code = event.getKeyCode();
            if (code != KeyEvent.KEYCODE_CAPS_LOCK && code != KeyEvent.KEYCODE_SCROLL_LOCK
                    && code != KeyEvent.KEYCODE_NUM_LOCK && code != KeyEvent.META_CAPS_LOCK_ON
                    && code != KeyEvent.META_NUM_LOCK_ON && code != KeyEvent.META_SCROLL_LOCK_ON) { // 忽略锁定键
                // Only the first down of a press counts; the repeats of a held key do not.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if (keyDownCount < 0) {
                        keyDownCount = 0;
                    } else {
                        keyDownCount++;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyDownCount > 0) {
                        keyDownCount--;
                    }
                }
                logger.d("onKeyEvent: " + keyDownCount);
                update();
            }
            return false;
        }

        @Override
        public boolean beforeDispatchTouchEvent(ExtInfo info, MotionEvent event) {
            // Other actions, such as moves, leave touchDown as it is and do not restart the delay.
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchDown = false;
                    update();
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    update();
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyed(ExtInfo info) {
            super.onDestroyed(info);
            // When no tracked activity remains, the task ends rather than keep a show pending with
            // no screen.
            if (ActivityExt.getInstance().getInfoSize() == 0) {
                ShowLikeTask.this.finish();
            }
        }
    };

    /**
     * One-shot: a second start, or a start after finish, does nothing.
     */
    public void start() {
        if (started || finished) {
            return;
        }
        started = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                ActivityExt.getInstance().addCallback(activityCallback);
                delayShow();
            }
        }, DELAY_START_TIME);
    }

    public void cancel() {
        finish();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Repeat calls return early. Because handler and delayShowRunnable become null, delayShow must
     * not be reached after this, which removing the activity callback ensures.
     */
    private void finish() {
        if (finished) {
            return;
        }
        logger.d("finish");
        delayShowing = false;
        finished = true;
        // A null token removes every pending runnable on this handler, both the five-minute start
        // timer and any scheduled show.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ActivityExt.getInstance().removeCallback(activityCallback);
        delayShowRunnable = null;
    }

    /**
     * Always restarts the full five seconds, so the idle time counts from the last release.
     */
    private void delayShow() {
        cancelDelayShow();
        delayShowing = true;
        logger.d("delayShow:" + DELAY_SHOW_TIME);
        handler.postDelayed(delayShowRunnable, DELAY_SHOW_TIME);
    }

    private void cancelDelayShow() {
        if (delayShowing) {
            logger.d("cancelDelayShow");
            handler.removeCallbacks(delayShowRunnable);
            delayShowing = false;
        }
    }

    private void show(Activity activity) {
        logger.d("show: activity: " + activity.getClass());
        // A task cancelled while its show waited for a resumed activity shows nothing.
        if (finished) {
            return;
        }
        // If LikeDialog declines, the task still finishes below, so it never retries.
        if (LikeDialog.canShow()) {
            LikeDialog dialog = new LikeDialog(activity);
            dialog.show();
        }
        finish();
    }
}
