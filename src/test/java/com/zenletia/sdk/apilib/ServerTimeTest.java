package com.zenletia.sdk.apilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingApiCallback;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void serverTimeComesWithTheClientTimeAndTimeZone() throws Exception {
        backend.initSdk();
        RecordingApiCallback callback = new RecordingApiCallback();
        ZenletiaApi.getInstance().getServerTime(callback);
        Wait.until(callback::answered);

        JsonBean data = callback.result.data;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long server = format.parse(data.key("serverTime").strValue()).getTime();
        assertTrue(Math.abs(server - System.currentTimeMillis()) < 5000);
        assertTrue(Math.abs(format.parse(data.key("clientTime").strValue()).getTime() - server) < 5000);
        assertEquals(TimeZone.getDefault().getID(), data.key("id").strValue());
        assertEquals(TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT), data.key("displayName").strValue());
    }
}
