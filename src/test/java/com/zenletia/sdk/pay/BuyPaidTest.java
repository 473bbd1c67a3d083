package com.zenletia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.login.ZenletiaLogin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyPaidTest extends PayTestBase {

    @Test
    public void aPaidPurchaseIsDeliveredAndReported() throws Exception {
        start();
        login();
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        assertEquals("success rm_ads", buy(ZenletiaPay.PRODUCT_ID_REMOVE_ADS));
        assertTrue(SdkData.getInstance().getAttr("user.noAds").getBool(false));
        List<JsonObject> orders = deliveredOrders();
        assertEquals(1, orders.size());
        assertTrue(orders.get(0).get("delivered").getAsBoolean());
        Map<String, String> props = backend.server.calls("Props").get(0);
        assertEquals("com.archer.adventure.rm_ads", props.get("product_id"));
        assertEquals(ZenletiaLogin.getInstance().getUserInfo().getPid(), props.get("pid"));
        assertEquals(1, backend.server.players.find(props.get("pid"), "1").get("no_ads").getAsInt());
        // Consumed: the store holds nothing more for it.
        assertTrue(BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP)
                .getPurchasesList().isEmpty());
    }
}
