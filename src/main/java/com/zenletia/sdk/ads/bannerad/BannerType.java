/*
 * Lists where a banner is placed, each with the string key that BannerAdPool reports as its type
 * key.
 */
package com.zenletia.sdk.ads.bannerad;

/**
 * 横幅广告类型
 *
 */
public enum  BannerType {
    /**
     * 顶部
     */
    TOP("1"),
    /**
     * 底部
     */
    BOTTOM("5");
    private String key;
    BannerType(String key){
        this.key = key;

    }

    public String getKey() {
        return key;
    }
}
