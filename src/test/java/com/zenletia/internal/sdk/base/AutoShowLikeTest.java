/*
 * Drives the SDK's auto-shown like dialog on the main looper's virtual clock. Enabling
 * autoShowLike starts a wait, after which a LikeDialog appears unless a key is still held, the
 * feature was turned off, or the activity was not resumed. Before each later case the stored
 * showLikeDate is emptied and the feature is enabled again on the same activity. The last case
 * builds a ShowLikeTask directly, to show that cancel before start leaves it finished.
 */
package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenletia.internal.sdk.base.task.ShowLikeTask;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.base.dialog.LikeDialog;
import com.zenletia.test.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutoShowLikeTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Advances the main looper's clock by the given seconds and runs every task due by then, so
     * delayed posts fire without any real waiting.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void showsAfterItsWaitUnlessAKeyIsHeldOrItIsCancelled() throws Exception {
        backend.initSdk();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ZenletiaSdk.getInstance().autoShowLike(true);
        idle(5 * 60);

        // A key held down, with its auto-repeats, puts the dialog off.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // changeTimeRepeat with a repeat count of 1 turns the press into an auto-repeat of the
        // same key, so the hold covers both a first press and a repeat.
        activity.getWindow().getDecorView().dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, 0, 1));
        idle(10);
        assertNull(ShadowDialog.getLatestDialog());

        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // Once the key is up, five more seconds of clock are enough for the deferred dialog to
        // show.
        idle(5);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LikeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A later enable starts a new task, which shows once more.
        SdkData.getInstance().putString("showLikeDate", "");
        // Clears the recorded dialogs so that getLatestDialog can only return one shown by the new
        // task.
        ShadowDialog.reset();
        ZenletiaSdk.getInstance().autoShowLike(true);
        idle(5 * 60 + 5);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LikeDialog);

        // Disabled before its wait ends, it shows nothing.
        SdkData.getInstance().putString("showLikeDate", "");
        ShadowDialog.reset();
        ZenletiaSdk.getInstance().autoShowLike(true);
        idle(60);
        // Turning the feature off at 60 seconds, inside the wait, and then running ten minutes
        // shows that the pending task never fires later.
        ZenletiaSdk.getInstance().autoShowLike(false);
        idle(10 * 60);
        assertNull(ShadowDialog.getLatestDialog());

        // Disabled while its show waits for a resumed activity, it shows nothing.
        SdkData.getInstance().putString("showLikeDate", "");
        ZenletiaSdk.getInstance().autoShowLike(true);
        // Pausing keeps the show waiting for a resumed activity past the end of the wait. Turning
        // the feature off while paused and then resuming must still show nothing.
        controller.pause();
        idle(5 * 60 + 5);
        ZenletiaSdk.getInstance().autoShowLike(false);
        controller.resume();
        idle(1);
        assertNull(ShadowDialog.getLatestDialog());

        // A task cancelled before it started stays finished when started.
        ShowLikeTask task = new ShowLikeTask();
        // cancel comes before start here; ten minutes of clock then show that start neither
        // reschedules the task nor shows a dialog.
        task.cancel();
        task.start();
        idle(10 * 60);
        assertTrue(task.isFinished());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
