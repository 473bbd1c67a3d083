/*
 * Small static string helpers. decrypt reverses a character substitution, then Base64-decodes the
 * result to UTF-8 text. The others format an int IPv4 address, give a hex MD5 digest and serialize
 * to JSON with Gson. decrypt and toJson each lazily create one shared object, the substitution
 * table and the Gson instance, which later calls reuse.
 */
package com.zenletia.sdk.base.util;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.zenletia.internal.sdk.base.SdkConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /**
     * Pairs each character of the A key with the character at the same index of the B key;
     * characters with no entry pass through decrypt unchanged.
     */
    private static Map<Character, Character> keyCharMap;

    private static Map<Character, Character> getKeyCharMap() {
        if (keyCharMap == null) {
            synchronized (StringUtils.class) {
                if (keyCharMap == null) {
                    String a = SdkConstants.getAKey();
                    String b = SdkConstants.getBKey();
                    keyCharMap = new HashMap<>();
                    // b must be at least as long as a or charAt throws; a character repeated in a
                    // keeps its last pairing because put overwrites.
                    for (int i = 0; i < a.length(); i++) {
                        char a1 = a.charAt(i);
                        char b1 = b.charAt(i);
                        keyCharMap.put(a1, b1);
                    }
                }
            }
        }
        return keyCharMap;
    }

    /**
     * 解密
     *
     * @param b64 Base64编码后的加密字符串
     * @return 解密后的字符串
     */
    public static String decrypt(String b64) {
        if (b64 == null) {
            return null;
        }
        if (b64.length() == 0) {
            return "";
        }
        Map<Character, Character> keyMap = getKeyCharMap();
        char[] chars = new char[b64.length()];
        // Each input char is swapped through the table, or kept as is when it has no entry, so the
        // Base64 text keeps the input's length.
        for (int i = 0; i < chars.length; i++) {
            char ec = b64.charAt(i);
            Character dc = keyMap.get(ec);
            if (dc == null) {
                chars[i] = ec;
            } else {
                chars[i] = dc;
            }
        }
        // The substituted text is decoded with NO_WRAP and the bytes are read as UTF-8.
        byte[] b = Base64.decode(new String(chars), Base64.NO_WRAP);
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * 整型的IP转String的IP
     *
     * @param i 整型IP
     */
    public static String intIP2StringIP(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static String md5(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                MessageDigest digest = MessageDigest.getInstance("md5");
                byte[] md5Bytes = digest.digest(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte md5Byte : md5Bytes) {
                    // Each digest byte becomes two lowercase hex digits, so a result is 32
                    // characters long; null or empty text yields "".
                    sb.append(String.format("%02x", 0xFF & md5Byte));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return "";
        } else {
            return "";
        }
    }

    private static Gson gson;

    public static String toJson(Object object) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(object);
    }
}
