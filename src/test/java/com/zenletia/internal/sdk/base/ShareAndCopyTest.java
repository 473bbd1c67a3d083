/*
 * Checks the SDK's copy and share calls. copy puts text on the system clipboard. showShare starts
 * nothing while no app answers a plain-text ACTION_SEND, and opens a chooser once some do. The
 * install helper fakes apps through the shadow package manager. The chooser's main intent and its
 * single initial intent show that, of three installed apps, only two are offered.
 */
package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.test.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAndCopyTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Fakes an installed app by adding a ResolveInfo that answers a text/plain ACTION_SEND. The
     * activity name is built from the package name; only the package is checked below.
     */
    private static void install(Activity activity, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
    }

    @Test
    public void copyPutsTextOnTheClipboardAndShareOpensAChooserOfTheListedApps() throws Exception {
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ZenletiaSdk.getInstance().copy("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // No share app installed: nothing opens.
        ZenletiaSdk.getInstance().showShare(activity);
        // getNextStartedActivity gives null when nothing was started, so this proves showShare
        // started nothing without an app to share to.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // com.example.notes answers the send intent too, yet it appears nowhere in the chooser
        // built below.
        install(activity, "com.example.notes");
        install(activity, "com.twitter.android");
        install(activity, "com.facebook.katana");
        ZenletiaSdk.getInstance().showShare(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.zenletia_title_share),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The main target is the second installed package. Its shared text is the store page link
        // built from the app's own package name.
        assertEquals("com.twitter.android", target.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                target.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Only the third installed package is offered besides the main target, so the first one is
        // left out.
        assertEquals(1, others.length);
        assertEquals("com.facebook.katana", ((Intent) others[0]).getPackage());
    }
}
