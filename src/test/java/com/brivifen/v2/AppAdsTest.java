/*
 * Drives the game through the host in three steps: a rewarded video played to its reward, one
 * closed early, and an interstitial. It checks both the game's messages and the AdLogUpload
 * records the backend received.
 */
package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenletia.test.AdScreens;
import com.zenletia.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppAdsTest extends AppTestBase {

    @Test
    public void rewardedVideoAndInterstitial() throws Exception {
        host.startGame();
        // Counting uploads before the call lets the test pick out the new impression by index,
        // whatever earlier ad activity already logged.
        int impressions = backend.calls("AdLogUpload").size();
        assertEquals(Collections.singletonList("GetRewardFormVideo {reward={\\n\\t\"userId\": \"d4gs5d5ghs4d54h5\",\\n\\t\"content\": \"once again\"\\n}}"),
                call("showRewardVideo default"));
        // Its impression reached the backend.
        Wait.until(() -> backend.calls("AdLogUpload").size() > impressions);
        Map<String, String> impression = backend.calls("AdLogUpload").get(impressions);
        assertEquals("impression", impression.get("ad_action"));
        assertEquals("s_1", impression.get("ad_channel"));
        assertEquals("default", impression.get("ad_group"));
        assertEquals("3", impression.get("ad_type"));
        assertEquals("ca-app-pub-0000000000000000/3000000001", impression.get("ad_id"));

        // Closed before the reward.
        ShadowDialog.reset();
        host.call("showRewardVideo default");
        // The reset just before makes this wait pass only on the dialog opened by this call, so
        // the close lands on a showing video.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AdScreens.close();
        host.settle();
        assertEquals("GetRewardFormVideoFail ", messages().get(messages().size() - 1));

        int shown = backend.calls("AdLogUpload").size();
        ShadowDialog.reset();
        host.call("showInAD default");
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one more upload, with ad_type 2 rather than the rewarded video's 3, shows that
        // the interstitial logged a single impression.
        Wait.until(() -> backend.calls("AdLogUpload").size() == shown + 1);
        assertEquals("2", backend.calls("AdLogUpload").get(shown).get("ad_type"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
