/*
 * Drives the username-and-password login dialog against a player registered directly on the
 * server. The dialog must show the config's platform buttons and switch the password field to
 * visible text on the eye button. It must reject a blank or malformed username with a toast. On a
 * wrong password it must report the server's 401 to both the listener and a toast and stay open.
 * The right password logs in, closes the dialog and sets the user.
 */
package com.zenletia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenletia.sdk.login.bean.UserInfo;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingLoginListener;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Fills both fields, presses sign in, then runs the paused main looper so any toast or dialog
     * change posted by the click has happened.
     */
    private static void signIn(Dialog dialog, String username, String password) {
        ((EditText) dialog.findViewById(R.id.zenletia_username)).setText(username);
        ((EditText) dialog.findViewById(R.id.zenletia_password)).setText(password);
        dialog.findViewById(R.id.zenletia_signIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDialogChecksInputAndSignsIn() throws Exception {
        backend.initSdk();
        // Registered on the server only, so the client knows the account just through what is
        // typed.
        JsonObject guest = backend.server.players.register();
        String username = guest.get("username").getAsString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingLoginListener listener = new RecordingLoginListener();
        ZenletiaLogin.getInstance().addListener(listener);

        ZenletiaLogin.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The config's platforms are offered.
        assertTrue(dialog.findViewById(R.id.zenletia_google).isShown());
        assertTrue(dialog.findViewById(R.id.zenletia_twitter).isShown());

        EditText password = dialog.findViewById(R.id.zenletia_password);
        dialog.findViewById(R.id.zenletia_eye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());

        // A single space counts as empty, so the username is trimmed before the empty check.
        signIn(dialog, " ", "x");
        assertEquals(activity.getString(R.string.zenletia_login_toast_emptyUsernameOrPassword), ShadowToast.getTextOfLatestToast());
        // This name fails the format check on the client, before any request.
        signIn(dialog, "bad name!", "x");
        assertEquals(activity.getString(R.string.zenletia_login_toast_invalidUsernameOrPassword), ShadowToast.getTextOfLatestToast());

        signIn(dialog, username, "wrongpass");
        Wait.until(() -> listener.last() != null);
        assertEquals("failed Server error code: 401", listener.last());
        assertEquals("Server error code: 401", ShadowToast.getTextOfLatestToast());
        // A server refusal leaves the dialog open for another try.
        assertTrue(dialog.isShowing());

        signIn(dialog, username, guest.get("password").getAsString());
        Wait.until(() -> listener.last().startsWith("logged"));
        assertFalse(dialog.isShowing());
        UserInfo user = ZenletiaLogin.getInstance().getUserInfo();
        assertEquals(username, user.getUsername());
    }
}
