/*
 * Checks that a user kept from an earlier run counts as logged in as soon as init ends and is then
 * refreshed from the server. The server's copy gets no_ads after the kept copy was made, so
 * isNoAds turning true shows the refresh reached the client.
 */
package com.zenletia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenletia.test.BackendRule;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRestoreTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theKeptUserIsRefreshedFromTheServerAtStart() throws Exception {
        // Kept from the last run, before the player bought remove-ads elsewhere.
        JsonObject player = backend.keptGuest();
        player.addProperty("no_ads", 1);

        backend.initSdk();
        // Checked straight away: the kept user counts as logged in before the refresh answers.
        assertTrue(ZenletiaLogin.getInstance().isLogged());
        Wait.until(() -> ZenletiaLogin.getInstance().getUserInfo().isNoAds());
        assertEquals(player.get("uid").getAsString(), ZenletiaLogin.getInstance().getUserInfo().getUid());
    }
}
