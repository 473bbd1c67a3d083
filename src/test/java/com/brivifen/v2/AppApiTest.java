/*
 * Checks three server calls made through the game. The first is the server time along with the
 * client's time and zone. Then come the seven-day login reward list and a reward upload that
 * produces no message but reaches the backend with its row id.
 */
package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppApiTest extends AppTestBase {

    @Test
    public void serverTimeRewardListAndRewardUpload() throws Exception {
        host.startGame();
        List<String> time = call("GetSdkSeverTime");
        assertTrue(time.get(0).startsWith("SdkCallGetTimeSuccess {\"serverTime\":"));
        // The server's time comes with the client's time and time zone.
        JsonObject data = JsonParser.parseString(time.get(0).substring("SdkCallGetTimeSuccess ".length())).getAsJsonObject();
        // The pattern carries no zone, so both times parse in the default zone, and a five-second
        // window allows for the time the call took.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long server = format.parse(data.get("serverTime").getAsString()).getTime();
        assertTrue(Math.abs(server - System.currentTimeMillis()) < 5000);
        assertTrue(Math.abs(format.parse(data.get("clientTime").getAsString()).getTime() - server) < 5000);
        assertEquals(TimeZone.getDefault().getID(), data.get("id").getAsString());
        assertEquals(TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT), data.get("displayName").getAsString());

        List<String> rewards = call("getRewardList");
        assertTrue(rewards.get(0).startsWith("SdkCallGetSevenLoginRewards {\"status\":200"));
        assertTrue(rewards.get(0).contains("\"list\":[{\"id\":1,"));

        // An empty message list means the upload sends nothing back to the game; the backend
        // record shows the argument arrived as text.
        assertTrue(call("uploadReward 3").isEmpty());
        assertEquals("3", backend.calls("UploadReward").get(0).get("reward_row_id"));
    }
}
