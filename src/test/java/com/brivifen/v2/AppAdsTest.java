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

@RunWith(RobolectricTestRunner.class)
public class AppAdsTest extends AppTestBase {

    @Test
    public void rewardedVideoAndInterstitial() throws Exception {
        host.startGame();
        assertEquals(Collections.singletonList("GetRewardFormVideo {reward={\\n\\t\"userId\": \"d4gs5d5ghs4d54h5\",\\n\\t\"content\": \"once again\"\\n}}"),
                call("showRewardVideo default"));

        // Closed before the reward.
        ShadowDialog.reset();
        host.call("showRewardVideo default");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AdScreens.close();
        host.settle();
        assertEquals("GetRewardFormVideoFail ", messages().get(messages().size() - 1));

        int impressions = backend.calls("AdLogUpload").size();
        ShadowDialog.reset();
        host.call("showInAD default");
        shadowOf(Looper.getMainLooper()).idle();
        Wait.until(() -> backend.calls("AdLogUpload").size() == impressions + 1);
        assertEquals("2", backend.calls("AdLogUpload").get(impressions).get("ad_type"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
