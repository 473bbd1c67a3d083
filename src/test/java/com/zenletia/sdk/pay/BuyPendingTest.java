/*
 * Checks that a pending store payment is first reported as a delay and, once the store clears it,
 * is delivered and reported as a success.
 */
package com.zenletia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zenletia.test.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyPendingTest extends PayTestBase {

    @Test
    public void aPendingPurchaseIsDeliveredWhenItCompletes() throws Exception {
        start();
        login();
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        assertEquals("delay gems_100", buy("gems_100"));
        BillingClient.completePendingPurchases();
        // Clearing the payment only posts an update to the main looper, so the wait keeps calling
        // services.deliver along with the looper until the last event is the success.
        Wait.until(() -> {
            services.deliver();
            return "success gems_100".equals(callback.last());
        });
        assertTrue(deliveredOrders().get(0).get("delivered").getAsBoolean());
    }
}
