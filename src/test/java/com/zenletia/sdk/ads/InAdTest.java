/*
 * Checks the interstitial pool's failure and teardown rules after a fast login. A group the pool
 * lacks fails at load. A token destroyed during load never receives an ad. A dismissed token
 * ignores a later show. The stored noAds flag fails interstitials while rewarded video still
 * shows. All cases share one pool and wait on its default group's state between steps.
 */
package com.zenletia.sdk.ads;

import static com.zenletia.test.RecordingTokenCallback.showAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.ads.inad.InAdPool;
import com.zenletia.sdk.ads.inad.InAdToken;
import com.zenletia.sdk.ads.videoad.VideoAdPool;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.test.AdScreens;
import com.zenletia.test.BackendRule;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAdTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Casts the token's error to AdException to read its code; an error of any other type fails
     * the test here with a ClassCastException.
     */
    private static int errorCode(InAdToken token) {
        return ((AdException) token.getError()).getCode();
    }

    @Test
    public void theInterstitialFailsWithoutItsGroupOrAdsAndADestroyedTokenKeepsNoAd() throws Exception {
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenletiaLogin.getInstance().fastLogin(activity);
        Wait.until(() -> ZenletiaLogin.getInstance().isLogged());
        InAdPool pool = new InAdPool.Builder().setActivity(activity).setPurpose(AdPurpose.IN_PAGE)
                .enableAllGroups().build();

        // The failure comes back from load itself, with no wait, and carries CODE_NOT_AD_GROUP.
        InAdToken missing = pool.newToken().setGroupKey("bonus").load();
        assertEquals(AdToken.State.FAILED, missing.getState());
        assertEquals(AdException.CODE_NOT_AD_GROUP, errorCode(missing));

        // The page closes while its interstitial loads.
        InAdToken closed = pool.newToken().setGroupKey("default").load();
        assertEquals(AdToken.State.LOADING, closed.getState());
        closed.destroy();
        // Waits until either the group finishes loading or the destroyed token gets an ad; the
        // next assertion rules out the second case.
        Wait.until(() -> pool.getGroup("default").getState() == AdGroup.State.READY || closed.getAd() != null);
        assertNull(closed.getAd());

        // A dismissed token is destroyed with its ad, and a later show does nothing.
        InAdToken shown = pool.newToken().setGroupKey("default");
        showAndWait(shown);
        AdScreens.close();
        assertEquals(AdToken.State.DISMISSED, shown.getState());
        // Calling show on a dismissed token leaves its state unchanged.
        shown.show();
        assertEquals(AdToken.State.DISMISSED, shown.getState());

        // The player removed ads while an interstitial was ready.
        Wait.until(() -> pool.getGroup("default").getState() == AdGroup.State.READY);
        SdkData.getInstance().getAttr("user.noAds").setBool(true);
        // Even with an ad ready, load fails at once with CODE_NO_ADS once the user's noAds
        // attribute is true.
        InAdToken removed = pool.newToken().setGroupKey("default").load();
        assertEquals(AdToken.State.FAILED, removed.getState());
        assertEquals(AdException.CODE_NO_ADS, errorCode(removed));

        // Rewarded video stays.
        VideoAdPool videos = new VideoAdPool.Builder().setActivity(activity).setPurpose(AdPurpose.IN_PAGE)
                .enableAllGroups().build();
        // The noAds attribute is still true here, yet the video's last recorded state is SHOWN and
        // an impression is uploaded.
        assertEquals(AdToken.State.SHOWN, showAndWait(videos.newToken().setGroupKey("default")).last());
        assertTrue(backend.server.calls("AdLogUpload").size() >= 1);
    }
}
