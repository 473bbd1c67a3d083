/*
 * Opens the rating dialog three times on one activity and checks each way it closes. The cancel
 * button starts invisible and turns visible after three seconds, and after a cancel canShow is
 * false for the day. Tapping two stars shows the zenletia_rate3 text as a toast and closes the
 * dialog. Tapping five stars starts a view intent for this package's store page and closes the
 * dialog.
 */
package com.zenletia.sdk.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenletia.internal.sdk.base.view.titratingbar.TitRatingBar;
import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.test.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LikeDialogTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Taps the middle of a star. The bar is split into five equal parts, so on a bar 500 pixels
     * wide star 2 is tapped at x = 500 × 1.5 / 5 = 150. Down and up share one time and the same
     * point, so they make a single tap.
     */
    private static void tapStar(LikeDialog dialog, int star) {
        TitRatingBar bar = dialog.findViewById(R.id.zenletia_stars);
        float x = bar.getWidth() * (star - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void ratingDialogCancelsThanksOrOpensTheStore() throws Exception {
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LikeDialog.canShow());

        LikeDialog dialog = ZenletiaSdk.getInstance().showLike(activity);
        // Lets the work posted on the paused main looper run, so the dialog is shown and laid out
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.zenletia_icon)).getDrawable());
        // A width above zero means layout has run, and tapStar depends on that to place its taps.
        assertTrue(dialog.findViewById(R.id.zenletia_stars).getWidth() > 0);
        View cancel = dialog.findViewById(R.id.zenletia_cancel);
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        // Shown today: not again.
        assertFalse(LikeDialog.canShow());

        LikeDialog low = ZenletiaSdk.getInstance().showLike(activity);
        shadowOf(Looper.getMainLooper()).idle();
        tapStar(low, 2);
        // 1.1 seconds of looper time is enough here for the low rating's toast and close to run.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.zenletia_rate3), ShadowToast.getTextOfLatestToast());
        assertFalse(low.isShowing());

        LikeDialog high = ZenletiaSdk.getInstance().showLike(activity);
        shadowOf(Looper.getMainLooper()).idle();
        tapStar(high, 5);
        // 600 ms of looper time is enough here for the high rating to start the store activity.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The page is built from the activity's package name, so it follows whatever package the
        // test runs as.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());
        assertFalse(high.isShowing());
    }
}
