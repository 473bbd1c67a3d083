/*
 * Ties a banner token to the container its ad is shown in. setContainer stores the container and
 * prepares it at once, and when the token shows an ad, onShowAd hands that same container to the
 * BannerChannelAd.
 */
package com.zenletia.sdk.ads.bannerad;

import com.zenletia.sdk.ads.AdContainer;
import com.zenletia.sdk.ads.AdPool;
import com.zenletia.sdk.ads.AdToken;
import com.zenletia.sdk.ads.ChannelAd;

/**
 * Banner广告相关的广告令牌类
 *
 */
public class BannerAdToken extends AdToken<BannerAdToken> {

    BannerAdToken(AdPool pool) {
        super(pool);
    }

    private AdContainer<BannerChannelAd> container;

    /**
     * 设置广告放置容器，初始化容器。
     * @param container 容器对象
     * @return 广告令牌
     */
    public BannerAdToken setContainer(AdContainer<BannerChannelAd> container) {
        this.container = container;
        // Preparing happens when the container is set, before any ad is shown through this token.
        this.container.prepare(this);
        return this;
    }

    @Override
    protected void onShowAd(ChannelAd ad) {
        super.onShowAd(ad);
        // The cast requires every ad shown through this token to be a BannerChannelAd.
        BannerChannelAd channelAd = (BannerChannelAd) ad;
        channelAd.container = this.container;
    }
}
