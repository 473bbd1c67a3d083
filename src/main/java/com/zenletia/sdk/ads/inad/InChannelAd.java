/*
 * Base for in-page channel ads; it only passes the position to ChannelAd.
 */
package com.zenletia.sdk.ads.inad;

import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.ChannelAd;

/**
 * 页内广告
 *
 */
public abstract class InChannelAd extends ChannelAd {
    public InChannelAd(AdPosition position) {
        super(position);
    }
}
