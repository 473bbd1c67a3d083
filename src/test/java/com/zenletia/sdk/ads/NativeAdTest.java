/*
 * Shows one native ad from the default group through the adapters WelAdManager binds, then checks
 * the rendered view. Its title must hold the unit id, and a click on its install view must reach
 * the token's callback. The single impression logged to the backend must have ad_type 4.
 */
package com.zenletia.sdk.ads;

import static com.zenletia.test.RecordingTokenCallback.showAndWait;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zenletia.internal.sdk.ads.WelAdManager;
import com.zenletia.sdk.admob.R;
import com.zenletia.sdk.ads.nativead.NativeAdContainer;
import com.zenletia.sdk.ads.nativead.NativeAdPool;
import com.zenletia.sdk.ads.nativead.NativeAdToken;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingTokenCallback;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    @SuppressWarnings("unchecked")
    public void aNativeAdShowsThroughAdmobsAdapter() throws Exception {
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(slot);
        NativeAdPool.Builder builder = new NativeAdPool.Builder().setActivity(activity)
                .setPurpose(AdPurpose.IN_PAGE).enableAllGroups();
        // The adapters are bound before build(), since the pool is made from this builder.
        WelAdManager.getInstance().setNativeAdAdapters(builder, "p_y_p_2");
        NativeAdPool pool = builder.build();

        NativeAdToken token = pool.newToken().setGroupKey("default");
        RecordingTokenCallback callback = showAndWait(token.setContainer(new NativeAdContainer(slot)));

        // The rendered ad is the slot's first child, a UnifiedNativeAdView; if the adapter
        // rendered anything else, this cast fails.
        UnifiedNativeAdView view = (UnifiedNativeAdView) slot.getChildAt(0);
        assertEquals("Test ad ca-app-pub-0000000000000000/4000000001",
                ((TextView) view.findViewById(R.id.zenletia_title)).getText().toString());
        // A click on the install view counts as an ad click, which the recording callback tallies.
        view.findViewById(R.id.zenletia_install).performClick();
        assertEquals(1, callback.clicks);
        // Impressions upload asynchronously, so the count is polled before the impression's fields
        // are read.
        Wait.until(() -> backend.server.calls("AdLogUpload").size() == 1);
        assertEquals("4", backend.server.calls("AdLogUpload").get(0).get("ad_type"));
    }
}
