// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the full-screen ad a user sees: its
// unit named over a dark screen, a tap on which is a click, and a Close button. It plays for
// PLAY_MILLIS, then closes by itself.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdScreen {
    public static final long PLAY_MILLIS = 5000;

    public interface Listener {
        void onOpened();

        void onClicked();

        void onPlayed();

        void onClosed();
    }

    public static void show(Activity activity, String label, Listener listener) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(33, 33, 33));
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setOnClickListener(v -> listener.onClicked());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable played = () -> {
            listener.onPlayed();
            dialog.dismiss();
        };
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(played);
            listener.onClosed();
        });
        dialog.show();
        listener.onOpened();
        handler.postDelayed(played, PLAY_MILLIS);
    }
}
