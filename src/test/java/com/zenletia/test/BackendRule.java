package com.zenletia.test;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenletia.backend.BackendServer;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.login.bean.UserInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Runs the backend stand-in around each test. */
public class BackendRule extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer().start();
    }

    /** Starts the SDK as the app does and waits for its config from this backend. */
    public void initSdk() throws Exception {
        RecordingInitListener listener = new RecordingInitListener();
        ZenletiaSdk.getInstance().init(RuntimeEnvironment.getApplication(), listener);
        Wait.until(() -> listener.result != null);
        assertEquals("success local=false", listener.result);
    }

    /**
     * A guest the server knows, kept by the app as its logged-in user from the last run (plat 1,
     * pid and username only). Returns the server's record of the player.
     */
    public JsonObject keptGuest() {
        JsonObject guest = server.players.register();
        JsonObject player = server.players.login(guest.get("username").getAsString(),
                guest.get("password").getAsString());
        UserInfo kept = new UserInfo();
        kept.setPid(player.get("pid").getAsString());
        kept.setPlat(1);
        kept.setUsername(player.get("username").getAsString());
        RuntimeEnvironment.getApplication().getSharedPreferences("com_zenletia_storage", Context.MODE_PRIVATE)
                .edit().putString("login.userInfo", new Gson().toJson(kept)).commit();
        return player;
    }

    @Override
    protected void after() {
        server.stop();
    }
}
