/*
 * Opens the rating dialog through the game and sends an event with extra arguments. It then checks
 * that the dialog is showing and that the analytics instance recorded the event.
 */
package com.brivifen.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdelia.android.GaldeliaSDK;
import com.zenletia.sdk.base.dialog.LikeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppLikeAndEventTest extends AppTestBase {

    @Test
    public void theRatingDialogAndGaldeliaEvents() throws Exception {
        host.startGame();
        call("openReteGame");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LikeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        call("uploadEvent level_up 5 hard");
        GaldeliaSDK galdelia = GaldeliaSDK.getInstance(host.game(), BuildConfig.GALDELIA_APP_ID);
        // Only the name and the first value reach the recorded event; the third word, hard, does
        // not appear in it.
        assertEquals(Arrays.asList("level_up=5"), galdelia.getEvents());
        assertTrue(galdelia.getConnects() >= 1);
    }
}
