package com.zenletia.sdk.ads;

import static com.zenletia.test.RecordingTokenCallback.showAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenletia.sdk.ads.videoad.VideoAdPool;
import com.zenletia.sdk.ads.videoad.VideoAdToken;
import com.zenletia.test.AdScreens;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingTokenCallback;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theRewardIsGivenOnlyWhenTheVideoWasWatched() throws Exception {
        backend.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdPool pool = new VideoAdPool.Builder().setActivity(activity).setPurpose(AdPurpose.IN_PAGE)
                .enableAllGroups().build();

        VideoAdToken token = pool.newToken().setGroupKey("default");
        RecordingTokenCallback watched = showAndWait(token);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(AdToken.State.DISMISSED, watched.last());
        assertTrue(VideoAdPool.giveReward(token));
        assertTrue(watched.states.containsAll(Arrays.asList(AdToken.State.LOADING, AdToken.State.READY,
                AdToken.State.SHOWING, AdToken.State.SHOWN)));

        token = pool.newToken().setGroupKey("default");
        RecordingTokenCallback closed = showAndWait(token);
        AdScreens.close();
        assertEquals(AdToken.State.DISMISSED, closed.last());
        assertFalse(VideoAdPool.giveReward(token));

        // Each impression reached the backend.
        Wait.until(() -> backend.server.calls("AdLogUpload").size() == 2);
        Map<String, String> impression = backend.server.calls("AdLogUpload").get(0);
        assertEquals("impression", impression.get("ad_action"));
        assertEquals("s_1", impression.get("ad_channel"));
        assertEquals("default", impression.get("ad_group"));
        assertEquals("3", impression.get("ad_type"));
        assertEquals("ca-app-pub-0000000000000000/3000000001", impression.get("ad_id"));
    }
}
