package com.zenletia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.SdkData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyUnpaidTest extends PayTestBase {

    @Test
    public void anUnpaidPurchaseDeliversNothing() throws Exception {
        start();
        login();
        assertEquals("canceled rm_ads", buy(ZenletiaPay.PRODUCT_ID_REMOVE_ADS));
        for (JsonObject order : backend.server.orders.all()) {
            assertFalse(order.get("paid").getAsBoolean());
        }
        assertFalse(SdkData.getInstance().getAttr("user.noAds").getBool(false));
        assertEquals("failed gold Can't found productId:gold", buy("gold"));
    }
}
