/*
 * Runs every ad kind through the fb group and expects all five impressions to name channel key
 * s_2.
 */
package com.zenletia.sdk.ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookChannelTest extends ChannelTestBase {

    @Test
    public void everyKindOfAdShowsThroughFacebook() throws Exception {
        showEveryKind("fb", "s_2");
    }
}
