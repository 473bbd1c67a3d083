/*
 * Rating prompt that shows the app icon and a five-star bar; canShow allows it at most once per
 * day, and never after the user has rated. A rating from 1 to 3 shows a toast, while any other
 * value opens the app's store page. Both paths record that the user rated and close the dialog
 * after a short delay. The close button appears only after three seconds, and the dialog cannot be
 * dismissed by back or outside touches.
 */
package com.zenletia.sdk.base.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenletia.internal.sdk.base.InternalSdk;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.view.titratingbar.TitRatingBar;
import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.util.SystemUtils;

public class LikeDialog extends BaseDialog {
    private FinishRunnable finishRunnable;

    /**
     * Example: if the dialog was shown earlier today, or giveLike is already true, this gives
     * false; only a different stored day with giveLike false gives true.
     */
    public static boolean canShow() {
        boolean liked = SdkData.getInstance().getBoolean("giveLike");
        String lastTime = SdkData.getInstance().getString("showLikeDate");
        String today = SystemUtils.today();

        return !liked && !TextUtils.equals(lastTime, today);

    }

    public LikeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        String today = SystemUtils.today();
        // The date is recorded on creation, not on rating, so canShow stays false for the rest of
        // the day even if the user closes the dialog without rating.
        SdkData.getInstance().putString("showLikeDate", today);
        int margin = (int) SystemUtils.dp2px(getContext(), 50);
        setMargins(margin, 0, margin, 0);
        int minWidth = (int) SystemUtils.dp2px(getContext(), 320);
        int maxWidth = (int) SystemUtils.dp2px(getContext(), 340);
        setMinWidth(minWidth);
        setMaxWidth(maxWidth);
        setContentView(R.layout.zenletia_dialog_like);
        final TextView cancel = findViewById(R.id.zenletia_cancel);
        cancel.setVisibility(View.INVISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // This is posted on a shared handler, so it may run after the dialog closes; it only
        // changes a view's visibility.
        InternalSdk.getGlobalHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel.setVisibility(View.VISIBLE);
            }
        }, 3000);
        TitRatingBar bar = findViewById(R.id.zenletia_stars);
        bar.setNumStars(5);
        bar.setRating(0);
        bar.setClearRatingEnabled(false);
        bar.setOnRatingChangeListener(new TitRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(TitRatingBar titRatingBar, float rating, boolean fromUser) {
                // Only ratings strictly between 0 and 4 take this branch; 0, 4 and 5 fall through
                // to the store branch.
                if (rating < 4 && rating > 0) {
                    finish(1100, new FinishRunnable() {
                        @Override
                        protected void onRun() {
                            Toast toast = Toast.makeText(getContext(), R.string.zenletia_rate3, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            SdkData.getInstance().putBoolean("giveLike", true);
                            cancel();
                        }
                    });
                } else {
                    finish(600, new FinishRunnable() {
                        @Override
                        protected void onRun() {
                            jumpGoogle();
                            cancel();
                        }
                    });
                }

            }
        });
        ImageView imageView = findViewById(R.id.zenletia_icon);
        imageView.setImageResource(getContext().getApplicationInfo().icon);
    }

    /**
     * Each new rating flags the pending runnable as canceled before posting its own, so if the
     * user changes the rating during the delay only the last choice acts; the old runnable still
     * runs but does nothing.
     */
    private void finish(long delay, FinishRunnable runnable) {
        if (finishRunnable != null)
            finishRunnable.canceled = true;
        finishRunnable = runnable;
        InternalSdk.getGlobalHandler().postDelayed(finishRunnable, delay);
    }

    private void jumpGoogle() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        getContext().startActivity(intent);
        // This is set after startActivity, so it is stored only when launching the view intent
        // returned normally.
        SdkData.getInstance().putBoolean("giveLike", true);
    }

    abstract static class FinishRunnable implements Runnable {
        boolean canceled = false;

        @Override
        public void run() {
            if (!canceled)
                onRun();
        }

        protected abstract void onRun();
    }
}
