package com.zenletia.sdk.wel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.zenletia.internal.sdk.wel.WelDatabasePlugin;
import com.zenletia.test.AdScreens;
import com.zenletia.test.BackendRule;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Activities handed to the jump listener, one for each time the splash goes to the game.
     */
    private final List<Activity> jumps = new ArrayList<>();

    /**
     * Advances the paused main looper's clock, so posts delayed by up to millis run without real
     * sleeping.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Waits for the page whose view has this id, then for its next button, and presses it. */
    private static void nextFrom(Activity splash, int pageView, long loadMillis) throws Exception {
        Wait.until(() -> splash.findViewById(pageView) != null);
        // The idle lets the page's load time pass; if loadMillis is too short, the next button is
        // still hidden and the assertion below fails.
        idle(loadMillis);
        View next = splash.findViewById(R.id.zenletia_ib_next);
        assertTrue(next.isShown());
        next.performClick();
    }

    @Test
    public void theSplashShowsEachReadyPageInOrderThenTheGame() throws Exception {
        JsonArray pages = new JsonArray();
        pages.add("p_y_2");
        pages.add("p_y_p_1");
        pages.add("p_y_p_2");
        // The page order goes into the server's config before initSdk, so the SDK gets it along
        // with its config.
        backend.server.getConfig().add("w_sort", pages);
        backend.initSdk();
        ZenletiaWel.getInstance().setOnJumpMainListener(jumps::add);

        Activity splash = Robolectric.buildActivity(ZenletiaSplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.zenletia_loading));
        // p_y_2: the interstitial over the logo.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AdScreens.close();
        // p_y_p_1: the loading tasks between two banners.
        Wait.until(() -> splash.findViewById(R.id.zenletia_tv_title) != null);
        ViewGroup content = splash.findViewById(android.R.id.content);
        // Waits for both banners to join the page: three views in all under content.
        Wait.until(() -> content.getChildCount() == 3);
        nextFrom(splash, R.id.zenletia_tv_title, 2500);
        // p_y_p_2: the native ad with the point progress bar, the last page.
        nextFrom(splash, R.id.zenletia_pbp_progress, 3000);
        ViewGroup nativeSlot = splash.findViewById(R.id.zenletia_layout_content);
        // One view in the native slot shows that the native ad was placed before the jump.
        assertEquals(1, nativeSlot.getChildCount());
        assertEquals(1, jumps.size());
        assertTrue(splash.isFinishing());
        assertEquals(1, WelDatabasePlugin.getInstance().getLaunchRecord("p_y_2").showCount);

        // The interstitial page may show once (q_sort): the next start begins with the banners.
        Activity again = Robolectric.buildActivity(ZenletiaSplashActivity.class).setup().get();
        Wait.until(() -> again.findViewById(R.id.zenletia_tv_title) != null);
        // The latest dialog is still the interstitial closed in the first run, so its not showing
        // means no new interstitial opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, WelDatabasePlugin.getInstance().getLaunchRecord("p_y_2").showCount);
        assertEquals(1, WelDatabasePlugin.getInstance().getLaunchRecord("p_y_p_1").showCount);
    }
}
