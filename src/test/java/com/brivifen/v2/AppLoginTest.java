/*
 * Logs in as a guest and checks that a second login returns the same player unchanged. It then
 * logs out and expects the next login to make a new guest with another user id.
 */
package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLoginTest extends AppTestBase {

    /**
     * Fails unless the call produced exactly one message, a login success, and returns its JSON
     * payload.
     */
    private static JsonObject loginMessage(List<String> messages) {
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("SdkCallLoginSuccess "));
        return JsonParser.parseString(messages.get(0).substring("SdkCallLoginSuccess ".length())).getAsJsonObject();
    }

    @Test
    public void loginLogoutAndANewGuest() throws Exception {
        host.startGame();
        JsonObject first = loginMessage(call("login"));
        assertTrue(first.get("username").getAsString().startsWith("guest"));
        // Comparing whole-object strings means every field must repeat on the second login.
        assertEquals(first.toString(), loginMessage(call("login")).toString());

        assertTrue(call("Loginout").isEmpty());
        JsonObject second = loginMessage(call("login"));
        assertNotEquals(first.get("userid").getAsString(), second.get("userid").getAsString());
    }
}
