/*
 * Facebook ad channel registered under CHANNEL_KEY. Each ad type's load request goes straight to
 * the static loadAd of the matching class: banner, native, video or interstitial (FacebookInAd).
 */
package com.zenletia.sdk.facebook;

import com.zenletia.internal.sdk.ads.AdChannel;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.ChannelAd;

public class FacebookChannel extends AdChannel {

    /**
     * FacebookNativeAdAdapter.getChannelKey also returns this value, so its adapters and this
     * channel share one key.
     */
    static final String CHANNEL_KEY = "s_2";


    public FacebookChannel() {
        super(CHANNEL_KEY);
    }

    @Override
    protected void loadBannerAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        FacebookBannerAd.loadAd(position, callback);
    }

    @Override
    protected void loadNativeAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        FacebookNativeAd.loadAd(position, callback);
    }

    @Override
    protected void loadVideoAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        FacebookVideoAd.loadAd(position, callback);
    }

    @Override
    protected void loadInAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        FacebookInAd.loadAd(position, callback);
    }
}
