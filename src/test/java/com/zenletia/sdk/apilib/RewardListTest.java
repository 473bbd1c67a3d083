/*
 * Checks that the reward list fetched while the server is up is answered again, in full, after the
 * server stops. A first getRewardList call gets a seven-entry list. A second call, made with the
 * server stopped, must carry an apiError and still return a bean that prints the same as the live
 * one.
 */
package com.zenletia.sdk.apilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingApiCallback;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardListTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theRewardListIsCachedForWhenTheServerIsDown() throws Exception {
        backend.initSdk();
        RecordingApiCallback live = new RecordingApiCallback();
        ZenletiaApi.getInstance().getRewardList(live);
        Wait.until(live::answered);
        assertEquals(7, live.result.data.key("list").size());
        assertEquals(3, live.result.data.key("list").index(2).key("id").intValue(0));

        backend.server.stop();
        RecordingApiCallback cached = new RecordingApiCallback();
        ZenletiaApi.getInstance().getRewardList(cached);
        Wait.until(cached::answered);
        // The stale answer still carries the error of the failed request.
        assertNotNull(cached.result.apiError);
        // The game reads the whole answer, as it does a live one.
        assertEquals(live.result.bean.toString(), cached.result.bean.toString());
        // Re-parsing the printed bean checks that the list sits under data in the full answer, not
        // only in the parsed result.
        assertEquals(7, JsonBean.parse(cached.result.bean.toString()).key("data").key("list").size());
    }
}
