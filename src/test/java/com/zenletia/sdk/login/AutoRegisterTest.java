/*
 * Checks the guest account made by the login dialog's auto-register button. register opens the
 * login dialog, presses the button and waits for a new dialog, the account card, that has a login
 * button; the first dialog must be closed by then. The card shows a guest username, saves one file
 * into a zenletia folder under DCIM, and logs in by itself when its countdown runs out. Pressing
 * its button logs in at once instead. A second registration gives a different username.
 */
package com.zenletia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingLoginListener;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutoRegisterTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private static Dialog register(Activity activity) throws Exception {
        ZenletiaLogin.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.zenletia_autoRegister).performClick();
        // The card is told apart from the login dialog by being a different dialog that has a
        // zenletia_login view.
        Wait.until(() -> ShadowDialog.getLatestDialog() != login && ShadowDialog.getLatestDialog().findViewById(R.id.zenletia_login) != null);
        assertFalse(login.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theNewAccountCardIsSavedAndLogsInOnItsCountdownOrButton() throws Exception {
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Storage permission is granted so the file checked below can be written to the shared
        // DCIM folder.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordingLoginListener listener = new RecordingLoginListener();
        ZenletiaLogin.getInstance().addListener(listener);

        Dialog card = register(activity);
        String username = ((TextView) card.findViewById(R.id.zenletia_username)).getText().toString();
        assertTrue(username.startsWith("guest"));
        Button button = card.findViewById(R.id.zenletia_login);
        // The button counts down to the automatic login.
        assertTrue(button.getText().toString().matches(activity.getString(R.string.zenletia_login_btn_login) + "[1-4]"));
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "zenletia");
        // The save may finish after the card appears, so the test waits for exactly one file.
        Wait.until(() -> gallery.list() != null && gallery.list().length == 1);

        // Four seconds of looper time run out the countdown and start the login.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        Wait.until(() -> listener.last() != null);
        assertEquals("logged plat=1", listener.last());
        assertEquals(username, ZenletiaLogin.getInstance().getUserInfo().getUsername());
        assertFalse(card.isShowing());

        ZenletiaLogin.getInstance().logout();
        Dialog second = register(activity);
        // Pressing the button skips the rest of the countdown.
        second.findViewById(R.id.zenletia_login).performClick();
        Wait.until(() -> listener.last().startsWith("logged"));
        assertNotEquals(username, ZenletiaLogin.getInstance().getUserInfo().getUsername());
    }
}
