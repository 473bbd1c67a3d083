/*
 * Video-ad pool built only through its Builder; it creates VideoAdToken instances and offers a
 * static reward check.
 */
package com.zenletia.sdk.ads.videoad;

import com.zenletia.sdk.ads.AdPool;
import com.zenletia.sdk.ads.AdToken;

/**
 * 视频广告池
 */
public class VideoAdPool extends AdPool {

    private VideoAdPool() {
    }

    public static class Builder extends BaseBuilder<Builder, VideoAdPool> {

        @Override
        protected VideoAdPool createPool() {
            return new VideoAdPool();
        }
    }

    /**
     * Returns false for null or any token that is not a video token, since instanceof fails for
     * both; otherwise it returns the token's stored reward.
     */
    public static boolean giveReward(AdToken token) {
        if (token instanceof VideoAdToken) {
            return ((VideoAdToken) token).giveReward();
        }
        return false;
    }

    @Override
    public VideoAdToken newToken() {
        return new VideoAdToken(this);
    }

    @Override
    public String getTypeKey() {
        return "3";
    }
}
