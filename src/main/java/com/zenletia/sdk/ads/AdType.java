/*
 * Maps ad types to the type keys used by ad units; a type may own several keys.
 */
package com.zenletia.sdk.ads;

import android.text.TextUtils;

/**
 * 广告类型
 */
public enum AdType {
    
    BANNER_AD("1", "5"),
    IN_AD("2"),
    VIDEO_AD("3"),
    NATIVE_AD("4", "7", "8");
    
    private String[] keys;
    
    AdType(String... keys) {
        this.keys = keys;
    }
    
    public String keyAt(int which) {
        return keys[which];
    }
    
    public int keyCount() {
        return keys.length;
    }
    
    /**
     * Searches every key of every type in order; an unknown key gives null. Example: parse("7")
     * returns NATIVE_AD.
     */
    public static AdType parse(String key) {
        for (AdType type: values()) {
            int count = type.keyCount();
            for (int i = 0; i < count; i++) {
                if (TextUtils.equals(type.keyAt(i), key)) {
                    return type;
                }
            }
        }
        return null;
    }
}
