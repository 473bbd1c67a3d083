/*
 * Buys through the game twice with the billing client's default outcome, then once after setting
 * it to purchased. It checks the SDK log, the backend's orders and players, the noAds flag and the
 * store's open purchases.
 */
package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppBuyTest extends AppTestBase {

    /**
     * Matches a whole message exactly among log lines tagged TitGameSdk, so a line with extra text
     * does not count.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TitGameSdk")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUnpaidPurchaseIsOnlyLoggedAPaidOneReachesTheGame() throws Exception {
        host.startGame();
        call("login");
        assertTrue(call("buy rm_ads").isEmpty());
        assertTrue(logged("onBuyCanceled: rm_ads"));
        // No recorded order may be paid after a cancelled purchase.
        for (JsonObject order : backend.orders.all()) {
            assertFalse(order.get("paid").getAsBoolean());
        }
        assertFalse(SdkData.getInstance().getAttr("user.noAds").getBool(false));
        // gold is not a known product, so the SDK logs a failure and sends the game nothing.
        assertTrue(call("buy gold").isEmpty());
        assertTrue(logged("onBuyFailed: gold, Can't found productId:gold"));

        // Makes the next purchase come back as purchased, so this buy of rm_ads succeeds.
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        assertEquals(Collections.singletonList("SdkCallBuySuccess rm_ads"), call("buy rm_ads"));
        assertTrue(SdkData.getInstance().getAttr("user.noAds").getBool(false));
        // Paid and delivered on the server, which marks the player's ads removed, and consumed.
        Wait.until(() -> !backend.calls("Props").isEmpty());
        Map<String, String> props = backend.calls("Props").get(0);
        assertEquals("com.archer.adventure.rm_ads", props.get("product_id"));
        JsonObject order = backend.orders.find(props.get("order_id"), props.get("pid"), "1");
        assertTrue(order.get("paid").getAsBoolean());
        assertTrue(order.get("delivered").getAsBoolean());
        assertEquals(1, backend.players.find(props.get("pid"), "1").get("no_ads").getAsInt());
        // An empty in-app purchase list shows the purchase was consumed after delivery, leaving
        // nothing pending.
        assertTrue(BillingClient.newBuilder(host.game()).build().queryPurchases(BillingClient.SkuType.INAPP)
                .getPurchasesList().isEmpty());
    }
}
