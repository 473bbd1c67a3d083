/*
 * Checks how a group that mixes three channels picks its ad. Before init, the test writes a mix
 * unit into each channel's config. It then waits until position 0 has failed and positions 1 and 2
 * are ready. The show must take the ready position with the highest sort, whose channel is s_7.
 */
package com.zenletia.sdk.ads;

import static com.zenletia.test.RecordingTokenCallback.showAndWait;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.zenletia.sdk.ads.inad.InAdPool;
import com.zenletia.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MixedGroupTest extends ChannelTestBase {

    @Test
    public void aGroupOfSeveralChannelsShowsTheReadyPositionWithTheHighestSort() throws Exception {
        JsonObject config = backend.server.getConfig();
        // Facebook ranks first but gets no fill; MoPub ranks above AdMob.
        config.getAsJsonObject("s_2").addProperty("mix_u_2_3", "no-such-placement");
        config.getAsJsonObject("s_7").addProperty("mix_u_2_2", "0123456789abcdef0123456789ab2002");
        config.getAsJsonObject("s_1").addProperty("mix_u_2_1", "ca-app-pub-0000000000000000/2000000002");
        // The config edits come before initSdk, so the SDK loads the mix group with them.
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAdPool pool = new InAdPool.Builder().setActivity(activity).setPurpose(AdPurpose.IN_PAGE)
                .enableGroup("mix").build();
        AdGroup group = pool.getGroup("mix");
        assertEquals("s_2", group.getPosition(0).getUnit().getChannelKey());
        // Waits for all three positions to settle, so the show below chooses between the two ready
        // positions rather than racing their loads.
        Wait.until(() -> group.getPosition(0).getState() == AdPosition.State.FAILED
                && group.getPosition(1).getState() == AdPosition.State.READY
                && group.getPosition(2).getState() == AdPosition.State.READY);

        AdToken token = pool.newToken().setGroupKey("mix");
        showAndWait(token);
        // s_7 wins over s_1, the other ready position.
        assertEquals("s_7", token.getAd().getPosition().getUnit().getChannelKey());
    }
}
