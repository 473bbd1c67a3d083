/*
 * Sends one game event and checks the request the server recorded for it. The three strings given
 * to uploadEvent arrive as event_name, event_value and event_type, and the request also carries
 * pid, gaid and a time stamp.
 */
package com.zenletia.sdk.apilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingApiCallback;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void eventsReachTheServer() throws Exception {
        backend.initSdk();
        // The sent time is in seconds, so the lower bound is taken the same way before the call;
        // the last check then only needs the sent time to be no earlier than this.
        long before = System.currentTimeMillis() / 1000;
        RecordingApiCallback event = new RecordingApiCallback();
        ZenletiaApi.getInstance().uploadEvent("level", "5", "clear", event);
        Wait.until(event::answered);
        assertEquals(200, event.result.code);
        Map<String, String> call = backend.server.calls("GameEvent").get(0);
        assertEquals("level", call.get("event_name"));
        assertEquals("5", call.get("event_value"));
        assertEquals("clear", call.get("event_type"));
        assertEquals("0", call.get("pid"));
        assertNotNull(SdkData.getInstance().getGaid());
        // The gaid sent must be the one SdkData holds, which the line above requires to be set.
        assertEquals(SdkData.getInstance().getGaid(), call.get("gaid"));
        assertTrue(Long.parseLong(call.get("time")) >= before);
    }
}
