/*
 * Buys while logged out, using start, activity, callback, backend and buy from PayTestBase. A buy
 * with no login opens the login dialog, and cancelling that dialog fails the purchase with cancel
 * login. A second buy comes from an activity that is destroyed before the login completes. After
 * that login, the callback's events hold only the first failure and the result of the next
 * purchase.
 */
package com.zenletia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenletia.sdk.login.R;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuyLoginFirstTest extends PayTestBase {

    @Test
    public void aCancelledLoginFailsThePurchaseAndADestroyedActivityBuysNothing() throws Exception {
        start();
        ZenletiaPay.getInstance().buy(activity, ZenletiaPay.PRODUCT_ID_REMOVE_ADS);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = ShadowDialog.getLatestDialog();
        // The sign-in button shows that the dialog opened is the login dialog.
        assertNotNull(login.findViewById(R.id.zenletia_signIn));
        login.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed rm_ads cancel login", callback.last());

        // Asked for again on an activity that is then destroyed: a later login buys nothing for it.
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        ZenletiaPay.getInstance().buy(gone.get(), ZenletiaPay.PRODUCT_ID_REMOVE_ADS);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // Destroyed while its login dialog is still open and before the account exists.
        gone.pause().stop().destroy();
        JsonObject guest = backend.server.players.register();
        ((EditText) again.findViewById(R.id.zenletia_username)).setText(guest.get("username").getAsString());
        ((EditText) again.findViewById(R.id.zenletia_password)).setText(guest.get("password").getAsString());
        again.findViewById(R.id.zenletia_signIn).performClick();
        Wait.until(() -> ZenletiaLogin.getInstance().isLogged());
        assertEquals("canceled gems_100", buy("gems_100"));
        // No event for the destroyed activity's rm_ads request appears between the two.
        assertEquals(Arrays.asList("failed rm_ads cancel login", "canceled gems_100"), callback.events);
    }
}
