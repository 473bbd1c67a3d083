/*
 * Holds the SDK's fixed strings: the plain API address, three endpoint strings kept in encoded
 * form and two 64-character keys, all returned unchanged by static getters.
 */
package com.zenletia.internal.sdk.base;

/**
 * SDK 常量。后台接口地址以 StringUtils.decrypt 的形式保存
 */
public class SdkConstants {

    /**
     * 后台的统一接口，按 func 参数区分调用
     */
    public static final String TIT_API_URL = "http://api.zenletia.example/index.php";

    private static final String A_KEY = "E50r2X6zpLs1AFZM4tHOV3B9SlYiRGP+/7WI8vbCUakTgdxqmDQnKefuyohjwNcJ";
    private static final String B_KEY = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Returns encoded text, not a usable address, so callers must decode it before use.
     */
    public static String getBaseUrl() {
        return "YztKRrUq1uF8YQohlBogl9taSHovP6XdR6Dv1m==";
    }

    public static String getUploadLogUrl() {
        return "YztKRrUq1fDqlQohlBogl9taSHovP6XdR6Dv1u3mi6N7lXNgifR=";
    }

    public static String getUploadUrgentUrl() {
        return "YztKRrUq1fDqlQohlBogl9taSHovP6XdR6Dv1u3mi6N7lXNeRbGviC4=";
    }

    public static String getAKey() {
        return A_KEY;
    }

    public static String getBKey() {
        return B_KEY;
    }
}
