/*
 * Shows banners through each of the three container kinds and checks where each one lands. The
 * show helper builds a pool for the banner type, binds a default-group token to the given
 * container and waits on it. The test then inspects the activity's content frame, a popup and a
 * slot view. Finally it waits for the backend to have recorded four impressions, each with the
 * expected unit prefix.
 */
package com.zenletia.sdk.ads;

import static com.zenletia.test.RecordingTokenCallback.showAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenletia.sdk.ads.bannerad.BannerAdPool;
import com.zenletia.sdk.ads.bannerad.BannerAdToken;
import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.ads.bannerad.BannerType;
import com.zenletia.sdk.ads.bannerad.DecorBannerContainer;
import com.zenletia.sdk.ads.bannerad.PopupBannerContainer;
import com.zenletia.sdk.ads.bannerad.ViewBannerContainer;
import com.zenletia.test.AdScreens;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingTokenCallback;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private Activity activity;

    /**
     * Builds a new pool on every call, with all groups enabled and the IN_PAGE purpose, so each
     * banner loads from its own pool. The activity field must be set before the first call, since
     * the builder takes it.
     */
    private BannerAdToken show(BannerType type, AdContainer<BannerChannelAd> container)
            throws Exception {
        BannerAdPool pool = new BannerAdPool.Builder().setType(type).setActivity(activity)
                .setPurpose(AdPurpose.IN_PAGE).enableAllGroups().build();
        BannerAdToken token = pool.newToken().setGroupKey("default").setContainer(container);
        showAndWait(token);
        return token;
    }

    @Test
    public void bannersShowInEachKindOfContainer() throws Exception {
        backend.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);

        show(BannerType.TOP, new DecorBannerContainer());
        DecorBannerContainer decor = new DecorBannerContainer();
        // The fourth value is read back below as bottomMargin, so margins go in left, top, right,
        // bottom order.
        decor.setMargins(0, 0, 0, 30);
        BannerAdToken bottom = show(BannerType.BOTTOM, decor);
        // Both decor banners are added straight to the content frame, so the top one is child 0
        // and the bottom one is child 1.
        assertEquals(2, content.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        // Masking off the horizontal gravity bits leaves only the vertical placement to compare.
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(30, params.bottomMargin);
        // Dismissing removes only the bottom banner's view; the top one stays in the frame.
        bottom.dismiss();
        assertEquals(1, content.getChildCount());

        // The popup banner is full width and 150 pixels tall. It is shown here so its impression
        // joins the count checked at the end.
        show(BannerType.BOTTOM, new PopupBannerContainer(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, 150));

        FrameLayout slot = new FrameLayout(activity);
        content.addView(slot);
        BannerAdToken inSlot = show(BannerType.TOP, new ViewBannerContainer(slot));
        assertEquals(1, slot.getChildCount());
        // isAttachedToWindow confirms the banner entered the live view hierarchy through the slot,
        // not just a detached view.
        assertTrue(slot.getChildAt(0).isAttachedToWindow());
        RecordingTokenCallback taps = new RecordingTokenCallback();
        inSlot.setCallback(taps);
        // AdScreens.tap must find something tappable inside the slot, and the callback set just
        // before must count exactly one click.
        assertTrue(AdScreens.tap(slot));
        assertEquals(1, taps.clicks);

        // There are four shows in all: top decor, bottom decor, popup and slot. Impressions upload
        // asynchronously, so the count is polled before each one is checked.
        Wait.until(() -> backend.server.calls("AdLogUpload").size() == 4);
        for (Map<String, String> impression : backend.server.calls("AdLogUpload")) {
            assertTrue(impression.get("ad_id").startsWith("ca-app-pub-0000000000000000/"));
        }
    }
}
