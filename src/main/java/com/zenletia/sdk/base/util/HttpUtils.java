/*
 * Prepares HTTP request parameters: it adds device and app fields to a map, signs the whole map
 * into an "access_token" entry, and URL-encodes the map into a query string appended to a path.
 * makeParams adds the system fields before signing so the token covers them. Entries added after
 * putTokenParam are not covered by the token.
 */
package com.zenletia.sdk.base.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.SdkData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    /**
     * Pairs follow the map's iteration order and are encoded as UTF-8; each value must be
     * non-null, because URLEncoder.encode throws on null.
     */
    public static String paramsText(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (first) {
                first = false;
            } else {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException exception) {
                // ignore
            }
        }
        return sb.toString();
    }

    /**
     * Overwrites any caller values for the device fields, but keeps a caller-supplied time or
     * gaid; time is in seconds.
     */
    public static void putSystemParams(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        // 设备号
        params.put("device_id", SystemUtils.getDeviceId(context));
        // 设备类型
        params.put("device", Build.MANUFACTURER + Build.MODEL);
        params.put("g_version", SdkData.getInstance().getVersionName());
        // 包名
        params.put("package", context.getPackageName());
        // 操作系统类型
        params.put("os", "android");
        // 操作系统版本
        params.put("os_ver", Build.VERSION.RELEASE);
        // ip地址
        params.put("ip", NetworkManager.getInstance().getIpAddress());
        // API 版本
        params.put("sdk_ver", SdkData.getInstance().getApiVersion());
        // IDFA
        params.put("idfa", "");
        if (params.get("time") == null) {
            params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        // android上报gaid
        String gaid = params.get("gaid");
        // Falls back from the caller's gaid to the stored one and then to an empty string, so the
        // key is always present.
        if (null == gaid) {
            gaid = SdkData.getInstance().getGaid();
        }
        if (null == gaid) {
            gaid = "";
        }
        params.put("gaid", gaid);
    }

    public static void makeParams(Context context, boolean needsSystemParams, Map<String, String> params) {
        if (needsSystemParams) {
            putSystemParams(context, params);
        }
        putTokenParam(params);
    }

    /**
     * The token is the MD5 of entries sorted by key, each written as key=>value&, followed by the
     * SDK key; {b=2, a=1} with key K hashes "a=>1&b=>2&K". An access_token already in the map is
     * part of the hashed text, and a null key makes the sort throw.
     */
    public static void putTokenParam(Map<String, String> params) {
        if (params == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (params.size() > 0) {
            List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());

            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                    return lhs.getKey().compareTo(rhs.getKey());
                }
            });
            for (Map.Entry<String, String> entry : list) {
                sb.append(entry.getKey());
                sb.append("=>");
                sb.append(entry.getValue());
                sb.append('&');
            }
        }
        sb.append(SdkData.getInstance().getSdkKey());

        params.put("access_token", StringUtils.md5(sb.toString()));
    }

    /**
     * A path that already has a '?' gets the parameters after '&', unless it already ends in '&';
     * "a?x=1" with {y=2} gives "a?x=1&y=2", and "a" gives "a?y=2". An empty path returns an empty
     * string, and an empty map leaves a trailing '?' or '&'.
     */
    public static String makeUrl(String path, Map<String, String> shareParameterMap) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf('?');
        if (index >= 0) {
            String text = paramsText(shareParameterMap);
            char c = path.charAt(path.length() - 1);
            if (c == '&') {
                return path + text;
            }
            return String.format("%s&%s", path, text);
        }
        return String.format("%s?%s", path, paramsText(shareParameterMap));
    }
}
