package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenletia.sdk.wel.ZenletiaSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void callsBeforeInitAreReplayedTheSplashLeadsToTheGameAndWrongLinesAreToldOf() throws Exception {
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
        host.startGame();
        // The splash has finished: the game is on top, and the splash showed its interstitial on
        // the way.
        assertSame(host.game(), host.onScreen());
        assertEquals("w", backend.calls("AdLogUpload").get(0).get("ad_purpose"));

        // A line that is no call of the game's is told of, and the session goes on.
        PrintStream stderr = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try {
            for (String line : new String[]{"uploadReward abc", "finish", "setTitle hello", "nosuchcall"}) {
                assertTrue(call(line).isEmpty());
            }
        } finally {
            System.setErr(stderr);
        }
        String[] lines = errors.toString(StandardCharsets.UTF_8).split("\n");
        assertEquals(4, lines.length);
        assertEquals("AppHost: uploadReward takes int as argument 1, not abc", lines[0]);
        assertFalse(host.game().isFinishing());
        assertTrue(call("GetSdkSeverTime").get(0).startsWith("SdkCallGetTimeSuccess"));
    }
}
