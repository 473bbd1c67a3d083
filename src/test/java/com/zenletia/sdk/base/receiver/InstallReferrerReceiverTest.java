package com.zenletia.sdk.base.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.kochava.base.ReferralReceiver;
import com.kochava.base.Tracker;
import com.zenletia.test.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theReferrerReachesKochavaConfiguredFromTheServer() throws Exception {
        backend.initSdk();
        assertEquals(backend.server.getConfig().get("kochava").getAsString(), Tracker.getAppGuid());

        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=store&utm_medium=ad");
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        assertEquals(Collections.singletonList("utm_source=store&utm_medium=ad"), ReferralReceiver.getReferrers());
    }
}
