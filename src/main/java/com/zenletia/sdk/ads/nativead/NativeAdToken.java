/*
 * Native-ad token that holds the container set through setContainer and hands it to the channel ad
 * when that ad is shown.
 */
package com.zenletia.sdk.ads.nativead;

import com.zenletia.sdk.ads.AdContainer;
import com.zenletia.sdk.ads.AdPool;
import com.zenletia.sdk.ads.AdToken;
import com.zenletia.sdk.ads.ChannelAd;

/**
 * 信息流广告Token，显示广告必须先设置广告容器
 */
public class NativeAdToken extends AdToken<NativeAdToken> {

    private AdContainer<NativeChannelAd> container;

    NativeAdToken(AdPool pool) {
        super(pool);
    }

    @Override
    protected void onShowAd(ChannelAd channelAd) {
        super.onShowAd(channelAd);
        NativeChannelAd nativeAd = (NativeChannelAd) channelAd;
        // If setContainer was never called this passes null, and the ad's onShow then reports a
        // missing-container failure.
        nativeAd.container = container;
    }

    /**
     * 设置广告容器（必须）
     *
     * @param container 容器
     * @return {@link NativeAdToken}
     */
    public NativeAdToken setContainer(AdContainer<NativeChannelAd> container) {
        this.container = container;
        container.prepare(this);
        return this;
    }
}
