/*
 * Checks the splash screen's fallbacks. When SDK init fails, or when it succeeds from the bundled
 * config but no welcome ad gets ready, the splash hands off to the game through the jump listener
 * and finishes. The first init fails because the api asset meta-data key is removed and the
 * backend server is started and stopped at once. Putting the key back lets the second init succeed
 * with local=true and config version 0.
 */
package com.zenletia.sdk.wel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.zenletia.backend.BackendServer;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.test.RecordingInitListener;
import com.zenletia.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashFallbackTest {

    @Test
    public void aFailedInitOrNoReadyAdGoesStraightToTheGame() throws Exception {
        List<Activity> jumps = new ArrayList<>();
        ZenletiaWel.getInstance().setOnJumpMainListener(jumps::add);
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data bundle is edited in place through the package manager's shadow, so the
        // removal here and the putString later apply to the init calls that follow.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String asset = metaData.getString("com.zenletia.sdk.api_asset.base");
        metaData.remove("com.zenletia.sdk.api_asset.base");
        new BackendServer().start().stop();
        RecordingInitListener failed = new RecordingInitListener();
        ZenletiaSdk.getInstance().init(app, failed);
        Wait.until(() -> failed.result != null);
        assertEquals("failed", failed.result.split(" ")[0]);

        Activity first = Robolectric.buildActivity(ZenletiaSplashActivity.class).setup().get();
        // With init failed, setting up the splash is enough to jump at once: one jump, and no
        // looper time passes.
        assertEquals(1, jumps.size());
        assertTrue(first.isFinishing());

        // A failed init runs again; still offline, the bundled config answers. With it no welcome
        // ad gets ready.
        metaData.putString("com.zenletia.sdk.api_asset.base", asset);
        RecordingInitListener bundled = new RecordingInitListener();
        ZenletiaSdk.getInstance().init(app, bundled);
        Wait.until(() -> bundled.result != null);
        assertEquals("success local=true", bundled.result);
        assertEquals(0, SdkData.getInstance().getConfig().key("version").intValue(-1));
        Activity second = Robolectric.buildActivity(ZenletiaSplashActivity.class).setup().get();
        // Unlike the failed case, a working config means no jump comes at setup.
        assertEquals(1, jumps.size());
        // The logo waits for a ready ad until its load time ends.
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertEquals(2, jumps.size());
        assertTrue(second.isFinishing());
    }
}
