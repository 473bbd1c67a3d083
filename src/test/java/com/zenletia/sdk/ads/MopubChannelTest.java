/*
 * Runs every ad kind through the mp group and expects all five impressions to name channel key
 * s_7.
 */
package com.zenletia.sdk.ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MopubChannelTest extends ChannelTestBase {

    @Test
    public void everyKindOfAdShowsThroughMopub() throws Exception {
        showEveryKind("mp", "s_7");
    }
}
