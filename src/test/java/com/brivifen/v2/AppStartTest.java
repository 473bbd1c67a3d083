package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenletia.sdk.wel.ZenletiaSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void callsBeforeInitAreReplayedAndTheSplashLeadsToTheGame() throws Exception {
        // The game calls before the SDK has its config: the call waits, then runs.
        UnityPlayerActivity early = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        early.login();
        assertTrue(messages().isEmpty());
        host.settle();
        List<String> replayed = messages();
        assertEquals(1, replayed.size());
        assertTrue(replayed.get(0).startsWith("SdkCallLoginSuccess {\"userid\":"));

        // The launcher is the splash, which hands over to the game.
        Intent launcher = early.getPackageManager().getLaunchIntentForPackage(early.getPackageName());
        assertEquals(ZenletiaSplashActivity.class.getName(), launcher.getComponent().getClassName());
        startGame();
        assertNotNull(host.game());
        // The splash showed its interstitial on the way.
        assertEquals("w", backend.calls("AdLogUpload").get(0).get("ad_purpose"));
    }
}
