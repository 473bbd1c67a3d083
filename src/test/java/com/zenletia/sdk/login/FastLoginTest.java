/*
 * Runs fastLogin through registration, login, kept state and logout, then once more with the
 * server stopped. A successful run creates a guest player on the server, leaves the client with no
 * password, reports logged plat=1, and stores the user and the last username in SdkData. Logout
 * clears the stored user. With the server down, the listener gets a network failure and then a
 * cancel, and isLogging is false again so another try is not blocked.
 */
package com.zenletia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.login.bean.UserInfo;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingLoginListener;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastLoginTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aGuestIsRegisteredLoggedInKeptAndLoggedOut() throws Exception {
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingLoginListener listener = new RecordingLoginListener();
        ZenletiaLogin.getInstance().addListener(listener);

        ZenletiaLogin.getInstance().fastLogin(activity);
        Wait.until(() -> listener.last() != null);
        assertEquals("logged plat=1", listener.last());
        UserInfo user = ZenletiaLogin.getInstance().getUserInfo();
        assertTrue(user.getUsername().startsWith("guest"));
        // The listener's user and getUserInfo are compared by uid, not as the same object.
        assertEquals(listener.user.getUid(), user.getUid());
        assertNotNull(backend.server.players.find(user.getPid(), "1"));
        assertNull(user.getPassword());
        // The stored copy is read back under the login.userInfo key and must hold the same pid.
        assertEquals(user.getPid(), SdkData.getInstance().getObject("login.userInfo", UserInfo.class).getPid());
        assertEquals(user.getUsername(), SdkData.getInstance().getString("login.lastUsername"));

        ZenletiaLogin.getInstance().logout();
        assertEquals("logout", listener.last());
        assertFalse(ZenletiaLogin.getInstance().isLogged());
        assertNull(SdkData.getInstance().getObject("login.userInfo", UserInfo.class));

        // A failed guest login can be tried again.
        backend.server.stop();
        ZenletiaLogin.getInstance().fastLogin(activity);
        Wait.until(() -> listener.last().equals("canceled"));
        // The failure is second to last, just before the cancel.
        assertEquals("failed Network error.", listener.events.get(listener.events.size() - 2));
        assertFalse(ZenletiaLogin.getInstance().isLogging());
    }
}
