/*
 * Base for app-supplied Facebook native ad layouts: reports the Facebook channel key, requires
 * createView and leaves configView an optional no-op.
 */
package com.zenletia.sdk.facebook;

import android.view.View;

import com.zenletia.sdk.ads.nativead.NativeAdAdapter;

public abstract class FacebookNativeAdAdapter implements NativeAdAdapter {

    @Override
    public String getChannelKey() {
        return FacebookChannel.CHANNEL_KEY;
    }

    public abstract View createView(FacebookNativeAd ad);

    public void configView(FacebookNativeAd ad) {

    }
}
