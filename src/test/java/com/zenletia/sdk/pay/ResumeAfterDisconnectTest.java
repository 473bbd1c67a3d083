/*
 * Checks that resuming the game looks for purchases the store already owns only after the billing
 * connection has dropped. After a plain pause and resume, no buy event comes within two seconds.
 * After a disconnect and a resume, the owned purchase is delivered as a success.
 */
package com.zenletia.sdk.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.zenletia.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResumeAfterDisconnectTest extends PayTestBase {

    @Test
    public void onlyAResumeAfterADisconnectChecksUnfinishedPaysAgain() throws Exception {
        start();
        login();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Paid elsewhere after the login's check: a resume alone does not look for it.
        BillingClient.addOwnedPurchase("com.archer.adventure.gems_100");
        game.pause().resume();
        // Wait.until can only end when something happens, so showing that nothing happens means
        // running the looper and services for a fixed two seconds and then checking for no events.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            services.deliver();
            Thread.sleep(10);
        }
        assertTrue(callback.events.isEmpty());

        BillingClient.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().resume();
        Wait.until(() -> {
            services.deliver();
            return "success gems_100".equals(callback.last());
        });
    }
}
