/*
 * Runs one channel's ad group through every ad kind used here: rewarded video twice, an
 * interstitial, a banner and a native ad. It then checks that each of the five uploaded
 * impressions names that channel and the unit its config lists for the group and ad type.
 * Subclasses call showEveryKind with a group key and a channel key. Because it initialises the SDK
 * and builds the activity itself, it runs once per test, and it leaves the activity field set.
 */
package com.zenletia.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenletia.test.RecordingTokenCallback.showAndWait;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.zenletia.internal.sdk.ads.WelAdManager;
import com.zenletia.sdk.ads.bannerad.BannerAdPool;
import com.zenletia.sdk.ads.bannerad.BannerType;
import com.zenletia.sdk.ads.bannerad.ViewBannerContainer;
import com.zenletia.sdk.ads.inad.InAdPool;
import com.zenletia.sdk.ads.nativead.NativeAdContainer;
import com.zenletia.sdk.ads.nativead.NativeAdPool;
import com.zenletia.sdk.ads.nativead.NativeAdToken;
import com.zenletia.sdk.ads.videoad.VideoAdPool;
import com.zenletia.test.AdScreens;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingTokenCallback;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Shows every kind of ad of one channel's group through the framework's pools and containers. */
@SuppressWarnings("unchecked")
abstract class ChannelTestBase {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Set by showEveryKind; null until that method runs.
     */
    Activity activity;

    void showEveryKind(String group, String channelKey) throws Exception {
        backend.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);

        VideoAdPool videos = new VideoAdPool.Builder().setActivity(activity).setPurpose(AdPurpose.IN_PAGE)
                .enableAllGroups().build();
        AdToken watched = videos.newToken().setGroupKey(group);
        showAndWait(watched);
        // Five seconds of main-looper time let the first video run out, so it dismisses on its own
        // and its reward is granted.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(AdToken.State.DISMISSED, watched.getState());
        assertTrue(VideoAdPool.giveReward(watched));
        AdToken closed = videos.newToken().setGroupKey(group);
        showAndWait(closed);
        // Closing straight away, without running the clock, is what sets this token apart from the
        // watched one, so giveReward must return false for it.
        AdScreens.close();
        assertEquals(AdToken.State.DISMISSED, closed.getState());
        assertFalse(VideoAdPool.giveReward(closed));

        InAdPool interstitials = new InAdPool.Builder().setActivity(activity).setPurpose(AdPurpose.IN_PAGE)
                .enableAllGroups().build();
        showAndWait(interstitials.newToken().setGroupKey(group));
        // Closes the interstitial screen before the banner is shown.
        AdScreens.close();

        FrameLayout slot = new FrameLayout(activity);
        content.addView(slot);
        BannerAdPool banners = new BannerAdPool.Builder().setType(BannerType.BOTTOM).setActivity(activity)
                .setPurpose(AdPurpose.IN_PAGE).enableAllGroups().build();
        RecordingTokenCallback banner = showAndWait(banners.newToken().setGroupKey(group)
                .setContainer(new ViewBannerContainer(slot)));
        // The tap must reach the banner inside the slot and be counted once by its recording
        // callback.
        assertTrue(AdScreens.tap(slot));
        assertEquals(1, banner.clicks);

        FrameLayout nativeSlot = new FrameLayout(activity);
        content.addView(nativeSlot);
        NativeAdPool.Builder builder = new NativeAdPool.Builder().setActivity(activity)
                .setPurpose(AdPurpose.IN_PAGE).enableAllGroups();
        // Binds native adapters to the builder, keyed by p_y_p_2, before build() creates the pool
        // from it.
        WelAdManager.getInstance().setNativeAdAdapters(builder, "p_y_p_2");
        NativeAdToken nativeToken = builder.build().newToken().setGroupKey(group);
        showAndWait(nativeToken.setContainer(new NativeAdContainer(nativeSlot)));
        assertEquals(1, nativeSlot.getChildCount());

        // Five impressions, each from this channel's units.
        Wait.until(() -> backend.server.calls("AdLogUpload").size() == 5);
        for (Map<String, String> impression : backend.server.calls("AdLogUpload")) {
            assertEquals(channelKey, impression.get("ad_channel"));
            // The expected unit id is read from the channel's config object under group + _u_ +
            // ad_type + _1. For example, group fb with ad_type 4 gives the key fb_u_4_1.
            assertEquals(backend.server.getConfig().getAsJsonObject(channelKey).get(group + "_u_"
                    + impression.get("ad_type") + "_1").getAsString(), impression.get("ad_id"));
        }
    }
}
