/*
 * Checks that an install-referrer broadcast sent to the app reaches both referrer receivers. The
 * host settles the app's start first, so the SDK has its config from the shared backend. The
 * broadcast is then delivered on the main looper, and each receiver's recorded list must hold
 * exactly the one referrer string.
 */
package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galdelia.android.GaldeliaReferrerReceiver;
import com.kochava.base.ReferralReceiver;
import com.kochava.base.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppReferrerTest extends AppTestBase {

    @Test
    public void theStoresReferrerReachesTheSdkAndGaldelia() throws Exception {
        // Settling lets the SDK finish reading its config from the backend; the Tracker app GUID
        // compared next comes from that config.
        host.settle();
        // Kochava is configured from the server's config.
        assertEquals(backend.getConfig().get("kochava").getAsString(), Tracker.getAppGuid());
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=store");
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        // Under Robolectric, sendBroadcast only queues delivery, so idling the main looper runs
        // the receivers before their lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("utm_source=store"), ReferralReceiver.getReferrers());
        assertEquals(Collections.singletonList("utm_source=store"), GaldeliaReferrerReceiver.getReferrers());
    }
}
