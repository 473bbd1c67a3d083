package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppBuyTest extends AppTestBase {

    @Test
    public void anUnpaidPurchaseIsOnlyLoggedAPaidOneReachesTheGame() throws Exception {
        host.startGame();
        call("login");
        assertTrue(call("buy rm_ads").isEmpty());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TitGameSdk")) {
            logged |= item.msg.equals("onBuyCanceled: rm_ads");
        }
        assertTrue(logged);

        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        assertEquals(Collections.singletonList("SdkCallBuySuccess rm_ads"), call("buy rm_ads"));
    }
}
