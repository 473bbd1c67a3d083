/*
 * Walks ZenletiaLogin's account dialogs through a single session. Before login, bindEmail and
 * changePassword only toast the not-logged-in text and open no dialog. After a guest fast login,
 * each dialog is driven through submit, which fills its fields, presses OK and returns the toast
 * it shows. Each dialog first rejects bad input on the client. The server's player record then
 * shows the result: the bound email, the mailed password that replaces the old one, and a changed
 * password that also logs the user out.
 */
package com.zenletia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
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
public class AccountDialogsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private Activity activity;

    /** Fills the latest dialog's fields, presses OK and waits for the toast it answers with. */
    private static String submit(Dialog dialog, int[] fields, String... values) throws Exception {
        // Values pair with fields by index, so there must be at least as many values as fields;
        // extra values are ignored.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        }
        // Cleared first, so the wait below sees only the toast this press causes and not one left
        // by an earlier submit.
        ShadowToast.reset();
        dialog.findViewById(R.id.zenletia_ok).performClick();
        // A rejection on the client toasts right away and a server answer may toast later; this
        // wait covers both.
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void forgetChangeAndBindEachCheckTheirInputAndAskTheServer() throws Exception {
        backend.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] email = {R.id.zenletia_email};
        int[] passwords = {R.id.zenletia_password, R.id.zenletia_password2};

        ZenletiaLogin.getInstance().bindEmail(activity);
        assertEquals(string(R.string.zenletia_login_toast_notLogin), ShadowToast.getTextOfLatestToast());
        ZenletiaLogin.getInstance().changePassword(activity);
        assertEquals(string(R.string.zenletia_login_toast_notLogin), ShadowToast.getTextOfLatestToast());
        // No dialog has been made yet in this test, so null shows that neither call opened one.
        assertNull(ShadowDialog.getLatestDialog());

        RecordingLoginListener listener = new RecordingLoginListener();
        ZenletiaLogin.getInstance().addListener(listener);
        ZenletiaLogin.getInstance().fastLogin(activity);
        Wait.until(() -> listener.last() != null);
        UserInfo user = ZenletiaLogin.getInstance().getUserInfo();

        ZenletiaLogin.getInstance().bindEmail(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bind = ShadowDialog.getLatestDialog();
        // A name with no @ part fails the email check before any request.
        assertEquals(string(R.string.zenletia_login_toast_invalidEmail), submit(bind, email, "archer"));
        assertEquals("Email bound.", submit(bind, email, "archer@example.com"));
        assertEquals("archer@example.com", backend.server.players.find(user.getPid(), "1").get("email").getAsString());

        ZenletiaLogin.getInstance().forgetPassword(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog forget = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.zenletia_login_toast_invalidEmail), submit(forget, email, "nobody"));
        // A well-formed address that no player has bound gets the server's 404, shown as its error
        // text.
        assertEquals("Server error code: 404", submit(forget, email, "nobody@example.com"));
        // Kept so the check below can show that the reset stops the old password from working.
        String oldPassword = backend.server.players.find(user.getPid(), "1").get("password").getAsString();
        // The spaces around the address still match the bound email, so the input is trimmed
        // before use.
        assertEquals("A new password was sent to archer@example.com.", submit(forget, email, " archer@example.com "));
        JsonObject mail = backend.server.mails.get(0);
        assertEquals("archer@example.com", mail.get("email").getAsString());
        // The password in the recorded mail now logs in, and the stored old one no longer does.
        assertNotNull(backend.server.players.login(user.getUsername(), mail.get("password").getAsString()));
        assertNull(backend.server.players.login(user.getUsername(), oldPassword));

        ZenletiaLogin.getInstance().changePassword(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog change = ShadowDialog.getLatestDialog();
        // Mismatched passwords are caught before any request, and the dialog stays open for the
        // next submit.
        assertEquals(string(R.string.zenletia_login_toast_confirmPassword), submit(change, passwords, "newpass1", "newpass2"));
        assertEquals(string(R.string.zenletia_login_toast_resetPassword), submit(change, passwords, "newpass1", "newpass1"));
        // A successful change closes the dialog and logs the user out, which the listener records
        // as logout.
        assertFalse(change.isShowing());
        assertEquals("logout", listener.last());
        assertNotNull(backend.server.players.login(user.getUsername(), "newpass1"));
    }
}
