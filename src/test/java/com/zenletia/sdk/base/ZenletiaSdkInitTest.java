/*
 * Starts the SDK once and checks that init loads the server's config. Init must report success
 * both to the listener passed to init and to one queued by requestInitResult while init was
 * running. A listener that asks after init has finished is answered at once, within the call, so
 * its result is checked without waiting.
 */
package com.zenletia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingInitListener;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZenletiaSdkInitTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void initLoadsTheServerConfigAndAnswersEveryListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read before init so the assertion below can tell that init replaced the default
        // uncaught-exception handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        RecordingInitListener listener = new RecordingInitListener();
        RecordingInitListener queued = new RecordingInitListener();

        ZenletiaSdk.getInstance().init(app, listener);
        ZenletiaSdk.getInstance().requestInitResult(queued);
        Wait.until(() -> listener.result != null && queued.result != null);

        assertEquals("success local=false", listener.result);
        assertEquals("success local=false", queued.result);
        // Comparing the printed forms checks that the stored config matches what the server sent,
        // field for field.
        assertEquals(backend.server.getConfig().toString(), SdkData.getInstance().getConfig().toString());
        // BaseSdkLib's pre-init put the crash handler in place.
        assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
        RecordingInitListener late = new RecordingInitListener();
        ZenletiaSdk.getInstance().requestInitResult(late);
        // No wait here: the result must already be set when requestInitResult returns.
        assertEquals("success local=false", late.result);
    }
}
