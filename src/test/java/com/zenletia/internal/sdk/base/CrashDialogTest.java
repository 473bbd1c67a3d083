/*
 * Checks the SDK's handler for uncaught exceptions. A throw on a fresh thread brings up a
 * TipsDialog offering a restart. Cancel finishes the activity and kills the process with no alarm
 * set. Confirm does the same, and also leaves an alarm whose saved intent targets the launcher
 * activity. The test first registers Activity as the launcher through the shadow package manager,
 * since the restart intent is checked against that component.
 */
package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.widget.TextView;

import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.dialog.TipsDialog;
import com.zenletia.test.BackendRule;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashDialogTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Throws on a background thread so the exception goes uncaught, then polls until a dialog
     * appears. ShadowDialog.reset beforehand keeps a dialog from an earlier crash from ending the
     * wait early.
     */
    private static TipsDialog crash(Activity activity) throws Exception {
        ShadowDialog.reset();
        new Thread(() -> {
            throw new IllegalStateException("game crashed");
        }).start();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        TipsDialog dialog = (TipsDialog) ShadowDialog.getLatestDialog();
        // The title is the literal Tips, while the message must match the zenletia_restart string
        // resource.
        assertEquals("Tips", ((TextView) dialog.findViewById(R.id.zenletia_title)).getText().toString());
        assertEquals(activity.getString(R.string.zenletia_restart),
                ((TextView) dialog.findViewById(R.id.zenletia_msg)).getText().toString());
        return dialog;
    }

    @Test
    public void anUncaughtExceptionOffersARestart() throws Exception {
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers Activity as a MAIN/LAUNCHER component; the restart alarm's intent is later
        // compared with this ComponentName.
        ComponentName launcher = new ComponentName(activity, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // Cancel ends the app.
        crash(activity).findViewById(R.id.zenletia_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Cancel must leave no alarm scheduled, which is what sets it apart from confirm.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // Confirm starts it again a second later, then ends it.
        ShadowProcess.clearKilledProcesses();
        // A new activity is built because the first one is already finishing.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        crash(next).findViewById(R.id.zenletia_confirm).performClick();
        assertTrue(next.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Reads the PendingIntent of the next scheduled alarm and then the intent saved in it. If
        // confirm scheduled no alarm, this line fails.
        Intent restart = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertNotNull(restart);
        assertEquals(launcher, restart.getComponent());
    }
}
