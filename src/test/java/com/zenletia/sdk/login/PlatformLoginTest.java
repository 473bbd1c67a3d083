/*
 * Signs in through each of the three platform buttons of the login dialog in turn. signIn opens
 * the dialog, clicks a button and answers the screen it started with RESULT_OK and the given
 * intent. It then checks the logged-in plat, the closed dialog and the FastLogin request the
 * server recorded. It logs out and clears the recorded calls at the end, so each round reads its
 * own request at index 0.
 */
package com.zenletia.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingLoginListener;
import com.zenletia.test.Wait;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Clicks a platform button; the sign-in screen answers the result it was opened for. */
    private void signIn(Activity activity, RecordingLoginListener listener, int button, Intent answer, int plat,
            String platformId)
            throws Exception {
        ZenletiaLogin.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // The request code is taken from the started screen, so the result matches what that
        // button asked for.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Called directly, as the host activity would when it gets the result.
        ZenletiaLogin.getInstance().onActivityResult(activity, screen.requestCode, Activity.RESULT_OK, answer);
        Wait.until(() -> listener.last() != null && listener.last().startsWith("logged"));
        assertEquals("logged plat=" + plat, listener.last());
        assertEquals(plat, ZenletiaLogin.getInstance().getUserInfo().getPlat());
        assertFalse(dialog.isShowing());
        Map<String, String> call = backend.server.calls("FastLogin").get(0);
        // The request sends plat as plat_type and the platform's user id as g_id.
        assertEquals(String.valueOf(plat), call.get("plat_type"));
        assertEquals(platformId, call.get("g_id"));
        ZenletiaLogin.getInstance().logout();
        backend.server.calls.clear();
    }

    @Test
    public void googleFacebookAndTwitterSignInThroughTheDialog() throws Exception {
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingLoginListener listener = new RecordingLoginListener();
        ZenletiaLogin.getInstance().addListener(listener);

        // Plats 2, 3 and 4 go with these three buttons in this order, and the id in each answer
        // must reach the server.
        signIn(activity, listener, R.id.zenletia_google, new Intent().putExtra("id", "g-1001")
                .putExtra("idToken", "google-id-token").putExtra("email", "archer@example.com"), 2, "g-1001");
        signIn(activity, listener, R.id.zenletia_facebook, new Intent().putExtra("access_token", "fb-token")
                .putExtra("user_id", "fb-2002").putExtra("name", "Archer"), 3, "fb-2002");
        // This user id is a long extra and is sent as its decimal text, 3003.
        signIn(activity, listener, R.id.zenletia_twitter, new Intent().putExtra("tk", "tw-token")
                .putExtra("ts", "tw-secret").putExtra("user_id", 3003L).putExtra("screen_name", "archer"), 4, "3003");
    }
}
