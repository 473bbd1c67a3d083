package com.zenletia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenletia.sdk.login.bean.UserInfo;
import com.zenletia.test.BackendRule;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginRestoreTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theKeptUserIsRefreshedFromTheServerAtStart() throws Exception {
        JsonObject guest = backend.server.players.register();
        JsonObject player = backend.server.players.login(guest.get("username").getAsString(),
                guest.get("password").getAsString());
        // Kept from the last run, before the player bought remove-ads elsewhere.
        UserInfo kept = new UserInfo();
        kept.setPid(player.get("pid").getAsString());
        kept.setPlat(1);
        kept.setUsername(player.get("username").getAsString());
        RuntimeEnvironment.getApplication().getSharedPreferences("com_zenletia_storage", Context.MODE_PRIVATE)
                .edit().putString("login.userInfo", new Gson().toJson(kept)).commit();
        player.addProperty("no_ads", 1);

        backend.initSdk();
        assertTrue(ZenletiaLogin.getInstance().isLogged());
        Wait.until(() -> ZenletiaLogin.getInstance().getUserInfo().isNoAds());
        assertEquals(player.get("uid").getAsString(), ZenletiaLogin.getInstance().getUserInfo().getUid());
    }
}
