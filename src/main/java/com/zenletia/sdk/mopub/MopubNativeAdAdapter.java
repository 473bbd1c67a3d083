/*
 * Base adapter for MoPub native ads, looked up by MopubNativeAd under "s_7"; subclasses prepare
 * each MoPubNative before its request.
 */
package com.zenletia.sdk.mopub;

import com.mopub.nativeads.MoPubNative;
import com.zenletia.sdk.ads.nativead.NativeAdAdapter;

public abstract class MopubNativeAdAdapter implements NativeAdAdapter {

    @Override
    public String getChannelKey() {
        return "s_7";
    }

    public abstract void initMoPubNative(MoPubNative moPubNative);
}
