/*
 * Checks the two paths the SDK uploads logs on. A log made right after init with first argument 1
 * reaches the server's urgent list once init answers. One made with 501 stays queued until the
 * main looper is moved on two minutes, and then it reaches the error list. The uploaded error log
 * must carry the address from the public-IP lookup and the Android ID put in settings first, and
 * both log tables must end up empty.
 */
package com.zenletia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.LogDatabasePlugin;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.base.util.LogManager;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingInitListener;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void urgentLogsGoUpAtInitAndErrorLogsTwoMinutesLater() throws Exception {
        // A device's Android ID is hex, letters included.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        RecordingInitListener listener = new RecordingInitListener();
        ZenletiaSdk.getInstance().init(RuntimeEnvironment.getApplication(), listener);
        LogManager.getInstance().logAsync(1, 401, "system_exception", new RuntimeException("crash"));
        // Waiting for the IP as well as the urgent upload means the next log is made with the
        // looked-up address already known.
        Wait.until(() -> listener.result != null && !backend.server.urgentLogs.isEmpty()
                && SdkData.getInstance().getPublicIp() != null);

        assertEquals("system_exception", backend.server.urgentLogs.get(0).getAsJsonObject()
                .get("exception_type").getAsString());
        // Logged once the public-IP lookup has answered: the log carries the address it gave.
        LogManager.getInstance().logAsync(501, 402, "api_exception", new RuntimeException("api"));
        // Checked straight away: the error log is not sent at once but held for the timed upload
        // below.
        assertTrue(backend.server.errorLogs.isEmpty());

        // Robolectric's paused main looper runs delayed work only when its clock is moved forward,
        // here by two minutes.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        Wait.until(() -> !backend.server.errorLogs.isEmpty());
        JsonObject log = backend.server.errorLogs.get(0).getAsJsonObject();
        assertEquals("api_exception", log.get("exception_type").getAsString());
        assertEquals("127.0.0.1", log.get("ip").getAsString());
        // The id field must equal the Android ID put into settings before init.
        assertEquals("9774d56d682e549c", log.get("id").getAsString());
        // Uploaded rows leave the log database (an empty select gives null).
        Wait.until(() -> LogDatabasePlugin.getInstance().getUrgentLogs(50) == null
                && LogDatabasePlugin.getInstance().getErrorLogs(50) == null);
    }
}
