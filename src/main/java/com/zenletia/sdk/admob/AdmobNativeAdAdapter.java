/*
 * Base for native-ad adapters of this channel. Subclasses must build the view in createView and
 * may fill it in configView. getChannelKey reports the AdMob channel key.
 */
package com.zenletia.sdk.admob;

import android.view.View;

import com.zenletia.sdk.ads.nativead.NativeAdAdapter;

public abstract class AdmobNativeAdAdapter implements NativeAdAdapter {

    /**
     * Does nothing by default, so adapters that bind everything in createView need not override
     * it.
     */
    public void configView(AdmobNativeAd nativeAd) {
    }

    public abstract View createView(AdmobNativeAd nativeAd);

    @Override
    public String getChannelKey() {
        return AdmobChannel.CHANNEL_KEY;
    }
}
