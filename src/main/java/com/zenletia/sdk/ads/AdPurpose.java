/*
 * Lists the ad purposes, each with a key string and a flag saying whether its positions reload
 * automatically; only IN_PAGE sets that flag.
 */
package com.zenletia.sdk.ads;

/**
 * 广告用途
 */
public enum AdPurpose {
    
    START_PAGE("w", false),
    IN_PAGE("u", true);
    
    private String key;
    private boolean autoLoad;
    
    AdPurpose(String key, boolean autoLoad) {
        this.key = key;
        this.autoLoad = autoLoad;
    }
    
    public String getKey() {
        return key;
    }
    
    public boolean isAutoLoad() {
        return autoLoad;
    }
}
