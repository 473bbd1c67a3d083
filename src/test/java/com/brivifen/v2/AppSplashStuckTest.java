/*
 * Checks that startGame fails with an IllegalStateException naming the splash activity when the
 * splash never hands over to the game. The @BeforeClass hook below edits the shared backend config
 * before the test runs, so the splash gets a single page key.
 */
package com.brivifen.v2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.zenletia.sdk.wel.ZenletiaSplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSplashStuckTest extends AppTestBase {

    /** The splash's only page waits for a tap on its next button, which nobody gives. */
    @BeforeClass
    public static void aPageThatWaitsForATap() {
        JsonArray pages = new JsonArray();
        pages.add("p_y_p_1");
        // JUnit runs a superclass @BeforeClass before a subclass one, so the backend from
        // AppTestBase.startBackend is already up when its w_sort entry is replaced here.
        backend.getConfig().add("w_sort", pages);
    }

    @Test
    public void aSplashThatNeverHandsOverFailsTheStart() throws Exception {
        try {
            host.startGame();
            fail("the start went on without the game");
        } catch (IllegalStateException e) {
            // The message must hold the splash class name followed by an @. Passing the message as
            // the assertion text shows what actually was on screen when the check fails.
            assertTrue(e.getMessage(), e.getMessage().contains("on screen last: "
                    + ZenletiaSplashActivity.class.getName() + "@"));
        }
    }
}
