/*
 * Routes each ad kind the base channel asks for (banner, native, video, interstitial) to the
 * static loadAd of the matching AdMob class, and registers under CHANNEL_KEY.
 */
package com.zenletia.sdk.admob;

import com.zenletia.internal.sdk.ads.AdChannel;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.ChannelAd;

public class AdmobChannel extends AdChannel {

    public AdmobChannel() {
        super(CHANNEL_KEY);
    }

    @Override
    protected void loadBannerAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        AdmobBannerAd.loadAd(position, callback);
    }

    @Override
    protected void loadNativeAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        AdmobNativeAd.loadAd(position, callback);
    }

    @Override
    protected void loadVideoAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        AdmobVideoAd.loadAd(position, callback);
    }

    @Override
    protected void loadInAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        AdmobInAd.loadAd(position, callback);
    }

    /**
     * Also returned by AdmobNativeAdAdapter.getChannelKey, which ties native adapters to this
     * channel.
     */
    static final String CHANNEL_KEY = "s_1";
}
