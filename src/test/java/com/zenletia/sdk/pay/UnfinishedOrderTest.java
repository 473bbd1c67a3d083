package com.zenletia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.test.RecordingBuyCallback;
import com.zenletia.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UnfinishedOrderTest extends PayTestBase {

    private void awaitSuccess(int count) throws Exception {
        Wait.until(() -> {
            services.deliver();
            return callback.events.size() == count && backend.server.calls("Props").size() == count;
        });
        assertEquals("success gems_100", callback.last());
    }

    @Test
    public void aPurchaseLeftUnfinishedIsDeliveredAtTheNextStartAndLogin() throws Exception {
        // Paid in the store before the app could finish it, by the player kept from the last run.
        JsonObject player = backend.keptGuest();
        BillingClient.addOwnedPurchase("com.archer.adventure.gems_100");
        // A one-shot listener, ahead of the others, leaves as it hears the delivery.
        RecordingBuyCallback once = new RecordingBuyCallback() {
            @Override
            public void onBuySuccess(String productId) {
                super.onBuySuccess(productId);
                ZenletiaPay.getInstance().removeCallback(this);
            }
        };
        ZenletiaPay.getInstance().addCallback(once);

        start();
        awaitSuccess(1);
        assertEquals(1, once.events.size());
        JsonObject order = deliveredOrders().get(0);
        assertEquals(player.get("pid").getAsString(), order.get("pid").getAsString());
        assertTrue(order.get("paid").getAsBoolean());

        // Another player logs in while a purchase waits: it is theirs now.
        ZenletiaLogin.getInstance().logout();
        BillingClient.addOwnedPurchase("com.archer.adventure.gems_100");
        login();
        awaitSuccess(2);
        assertEquals(ZenletiaLogin.getInstance().getUserInfo().getPid(),
                backend.server.calls("Props").get(1).get("pid"));

        // They buy the same goods, then the store holds one more purchase of them, found at the
        // next resume after a disconnect: each is delivered once, to an order of its own.
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        assertEquals("success gems_100", buy("gems_100"));
        awaitSuccess(3);
        BillingClient.addOwnedPurchase("com.archer.adventure.gems_100");
        BillingClient.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(Activity.class).setup();
        awaitSuccess(4);
        Set<String> orderIds = new HashSet<>();
        for (Map<String, String> props : backend.server.calls("Props")) {
            orderIds.add(props.get("order_id"));
        }
        assertEquals(4, orderIds.size());
        assertEquals(4, backend.server.orders.all().size());
    }
}
