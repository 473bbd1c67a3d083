package com.zenletia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import com.zenletia.sdk.login.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuyLoginFirstTest extends PayTestBase {

    @Test
    public void aCancelledLoginFailsThePurchase() throws Exception {
        start();
        ZenletiaPay.getInstance().buy(activity, ZenletiaPay.PRODUCT_ID_REMOVE_ADS);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login.findViewById(R.id.zenletia_signIn));
        login.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed rm_ads cancel login", callback.last());
    }
}
