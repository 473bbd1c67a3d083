/*
 * Base for one channel's video ad; subclasses set the protected reward flag, which VideoAdToken
 * reads once the ad is dismissed.
 */
package com.zenletia.sdk.ads.videoad;

import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.ChannelAd;

/**
 * 视频广告
 */
public abstract class VideoChannelAd extends ChannelAd {

    protected boolean reward = false;

    public VideoChannelAd(AdPosition position) {
        super(position);
        VideoAdPool pool = (VideoAdPool) position.getPool();
    }

    public boolean giveReward() {
        return reward;
    }
}
