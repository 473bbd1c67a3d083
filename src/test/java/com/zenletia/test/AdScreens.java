package com.zenletia.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on the ad network's full-screen ad. */
public final class AdScreens {
    private AdScreens() {
    }

    /** Presses the Close button of the ad screen that shows last. */
    public static void close() {
        Dialog screen = ShadowDialog.getLatestDialog();
        find(screen.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the ad shown in a view: the first view in it that takes clicks. */
    public static boolean tap(View view) {
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static Button find(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = find(((ViewGroup) view).getChildAt(i));
                if (button != null) return button;
            }
        }
        return null;
    }
}
