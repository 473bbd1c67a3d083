package com.zenletia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.login.bean.UserInfo;
import com.zenletia.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        JsonObject guest = backend.server.players.register();
        JsonObject player = backend.server.players.login(guest.get("username").getAsString(),
                guest.get("password").getAsString());
        UserInfo kept = new UserInfo();
        kept.setPid(player.get("pid").getAsString());
        kept.setPlat(1);
        RuntimeEnvironment.getApplication().getSharedPreferences("com_zenletia_storage", Context.MODE_PRIVATE)
                .edit().putString("login.userInfo", new Gson().toJson(kept)).commit();
        BillingClient.addOwnedPurchase("com.archer.adventure.gems_100");

        start();
        awaitSuccess(1);
        JsonObject order = deliveredOrders().get(0);
        assertEquals(kept.getPid(), order.get("pid").getAsString());
        assertTrue(order.get("paid").getAsBoolean());

        // Another player logs in while a purchase waits: it is theirs now.
        ZenletiaLogin.getInstance().logout();
        BillingClient.addOwnedPurchase("com.archer.adventure.gems_100");
        login();
        awaitSuccess(2);
        assertEquals(ZenletiaLogin.getInstance().getUserInfo().getPid(),
                backend.server.calls("Props").get(1).get("pid"));
    }
}
