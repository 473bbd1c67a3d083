package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppApiTest extends AppTestBase {

    @Test
    public void serverTimeRewardListAndRewardUpload() throws Exception {
        host.startGame();
        List<String> time = call("GetSdkSeverTime");
        assertTrue(time.get(0).startsWith("SdkCallGetTimeSuccess {\"serverTime\":"));

        List<String> rewards = call("getRewardList");
        assertTrue(rewards.get(0).startsWith("SdkCallGetSevenLoginRewards {\"status\":200"));
        assertTrue(rewards.get(0).contains("\"list\":[{\"id\":1,"));

        assertTrue(call("uploadReward 3").isEmpty());
        assertEquals("3", backend.calls("UploadReward").get(0).get("reward_row_id"));
    }
}
