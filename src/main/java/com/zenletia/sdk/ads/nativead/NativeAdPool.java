/*
 * Native-ad pool that keeps one NativeAdAdapter per channel key, filled through its Builder. On
 * init it checks that every channel listed in AdContext has an adapter and stops with an exception
 * otherwise, so NativeChannelAd can later look up its adapter by the unit's channel key. Tokens it
 * creates are NativeAdToken instances bound to this pool.
 */
package com.zenletia.sdk.ads.nativead;

import com.zenletia.internal.sdk.ads.AdChannel;
import com.zenletia.internal.sdk.ads.AdContext;
import com.zenletia.sdk.ads.AdPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生广告池
 */
public class NativeAdPool extends AdPool {

    private Map<String, NativeAdAdapter> adapterMap;

    public static class Builder extends BaseBuilder<Builder, NativeAdPool> {
        private Map<String, NativeAdAdapter> adapterMap = new HashMap<>();

        /**
         * Adapters are keyed by getChannelKey, so adding two with the same key keeps only the last
         * one.
         */
        public Builder addAdapter(NativeAdAdapter adapter) {
            adapterMap.put(adapter.getChannelKey(), adapter);
            return this;
        }

        @Override
        protected NativeAdPool createPool() {
            NativeAdPool pool = new NativeAdPool();
            pool.adapterMap = adapterMap;
            return pool;
        }
    }


    public NativeAdToken newToken() {
        return new NativeAdToken(this);
    }

    @Override
    protected void init() {
        super.init();
        int channelCount = AdContext.getInstance().getChannelCount();
        for (int i = 0; i < channelCount; i++) {
            AdChannel channel = AdContext.getInstance().getChannel(i);
            NativeAdAdapter adapter = adapterMap.get(channel.getKey());
            // A missing adapter throws IllegalArgumentException during init instead of failing
            // later when an ad is shown.
            if (adapter == null) {
                throw new IllegalArgumentException(String.format("Channel[%s] native ad adapter not found." +
                                "Must use Builder.addAdapter add a channel adapter",
                        channel.getKey()));
            }
        }
    }

    public <T extends NativeAdAdapter> T getAdapter(String channelKey) {
        return (T) adapterMap.get(channelKey);
    }

    @Override
    public String getTypeKey() {
        return "4";
    }
}
