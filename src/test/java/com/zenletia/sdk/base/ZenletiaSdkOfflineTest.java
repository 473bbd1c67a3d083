package com.zenletia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.zenletia.backend.BackendServer;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.test.RecordingInitListener;
import com.zenletia.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZenletiaSdkOfflineTest {

    @Test
    public void initWithTheBackendDownFailsWithoutAssetAndFallsBackToIt() throws Exception {
        // The proxy points at a port that no longer answers.
        new BackendServer().start().stop();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String asset = metaData.getString("com.zenletia.sdk.api_asset.base");
        metaData.remove("com.zenletia.sdk.api_asset.base");

        RecordingInitListener failed = new RecordingInitListener();
        ZenletiaSdk.getInstance().init(app, failed);
        Wait.until(() -> failed.result != null);
        assertEquals("failed", failed.result.split(" ")[0]);

        // A failed init runs again; now the bundled config answers.
        metaData.putString("com.zenletia.sdk.api_asset.base", asset);
        RecordingInitListener bundled = new RecordingInitListener();
        ZenletiaSdk.getInstance().init(app, bundled);
        Wait.until(() -> bundled.result != null);
        assertEquals("success local=true", bundled.result);
        assertEquals(0, SdkData.getInstance().getConfig().key("version").intValue(-1));
    }
}
