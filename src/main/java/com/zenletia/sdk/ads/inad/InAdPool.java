/*
 * Pool for in-page ads that reports type key "2" and hands out InAdToken instances; its Builder
 * adds no options of its own.
 */
package com.zenletia.sdk.ads.inad;

import com.zenletia.sdk.ads.AdPool;

/**
 * 页内广告缓存池
 *
 */
public class InAdPool extends AdPool {

    private InAdPool(){}

    @Override
    public InAdToken newToken() {
        return new InAdToken(this);
    }

    @Override
    public String getTypeKey() {
        return "2";
    }

    public static class Builder extends BaseBuilder<Builder, InAdPool>{

        @Override
        protected InAdPool createPool() {
            return new InAdPool();
        }
    }
}
