/*
 * Wraps a Gson JsonElement in a null-tolerant view for reading nested JSON without a check at each
 * step. Lookups through key and index return a shared empty bean instead of null when the path
 * does not exist, so calls can be chained as in config.key("a").intValue(0). The typed accessors
 * then fall back to a default or to null whenever the element is missing, is not a primitive, or
 * cannot be converted.
 */
package com.zenletia.sdk.base.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonBean {

    /**
     * Shared sentinel wrapping null. exists() is false on it, and every accessor returns its
     * fallback.
     */
    private static JsonBean noValue;

    /**
     * Empty input, or text Gson cannot parse, yields the shared empty bean, never null.
     */
    public static JsonBean parse(String jsonString) {
        JsonBean bean = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JsonElement jsonElement = new Gson().fromJson(jsonString, JsonElement.class);
                bean = new JsonBean(jsonElement);
            } catch (Exception ignored) {}
        }
        if (bean == null) {
            bean = getNoValue();
        }
        return bean;
    }

    /**
     * Lazily creates the sentinel with double-checked locking so that one instance is shared.
     */
    private static JsonBean getNoValue() {
        if (noValue == null) {
            synchronized (JsonBean.class) {
                if (noValue == null) {
                    noValue = new JsonBean(null);
                }
            }
        }
        return noValue;
    }

    private JsonElement jsonElement;

    public JsonBean(JsonElement jsonElement) {
        this.jsonElement = jsonElement;
    }

    public boolean exists() {
        return jsonElement != null;
    }

    /**
     * Counts array elements or object members. Primitives and a missing element give 0.
     */
    public int size() {
        if (jsonElement != null) {
            if (jsonElement.isJsonArray()) {
                return jsonElement.getAsJsonArray().size();
            } else if (jsonElement.isJsonObject()) {
                return jsonElement.getAsJsonObject().size();
            }
        }
        return 0;
    }

    /**
     * Conversion failures are swallowed. A string primitive "12" gives 12, while "abc" or a
     * boolean makes getAsInt throw, and the default is returned.
     */
    public int intValue(int defaultValue) {
        int value = defaultValue;
        try {
            if (jsonElement != null) {
                if (jsonElement.isJsonPrimitive()) {
                    value = jsonElement.getAsJsonPrimitive().getAsInt();
                }
            }
        } catch (Exception ignored) {}
        return value;
    }

    /**
     * Same conversion as intValue(int), but this signals absence or failure with null instead of a
     * default.
     */
    public Integer intValue() {
        Integer value = null;
        try {
            if (jsonElement != null) {
                if (jsonElement.isJsonPrimitive()) {
                    value = jsonElement.getAsJsonPrimitive().getAsInt();
                }
            }
        } catch (Exception ignored) {}
        return value;
    }

    /**
     * A string or number primitive goes through boolean text parsing, so only text equal to true
     * (ignoring case) gives true. A number 1 gives false, not the default.
     */
    public boolean boolValue(boolean defaultValue) {
        boolean value = defaultValue;
        try {
            if (jsonElement != null) {
                if (jsonElement.isJsonPrimitive()) {
                    value = jsonElement.getAsJsonPrimitive().getAsBoolean();
                }
            }
        } catch (Exception ignored) {}
        return value;
    }

    public long longValue(long defaultValue) {
        long value = defaultValue;
        try {
            if (jsonElement != null) {
                if (jsonElement.isJsonPrimitive()) {
                    value = jsonElement.getAsJsonPrimitive().getAsLong();
                }
            }
        } catch (Exception ignored) {}
        return value;
    }

    /**
     * Numbers and booleans come back in their string form. Objects, arrays and missing elements
     * give null.
     */
    public String strValue() {
        String strValue = null;
        try {
            if (jsonElement != null) {
                if (jsonElement.isJsonPrimitive()) {
                    strValue = jsonElement.getAsJsonPrimitive().getAsString();
                }
            }
        } catch (Exception ignored) {}
        return strValue;
    }

    /**
     * Returns null when the value is missing or empty. Empty pieces are dropped, so "a,,b" split
     * on "," gives [a, b].
     */
    public List<String> splitStr(String regex) {
        List<String> list = null;
        String str = strValue();
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(regex);
            list = new ArrayList<>(split.length);
            for(String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /**
     * Returns null when size() is 0. Otherwise it holds one strValue per position, with null for
     * elements that are not primitives.
     */
    public List<String> strList() {
        List<String> list = null;
        int size = size();
        if (size > 0) {
            list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(index(i).strValue());
            }
        }
        return list;
    }

    public float floatValue(float defaultValue) {
        float value = defaultValue;
        try {
            if (jsonElement != null) {
                if (jsonElement.isJsonPrimitive()) {
                    value = jsonElement.getAsJsonPrimitive().getAsFloat();
                }
            }
        } catch (Exception ignored) {}
        return value;
    }

    /**
     * Returns the sentinel when this is not an object or has no member with that name, which keeps
     * chained lookups free of null checks.
     */
    public JsonBean key(String name) {
        if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonElement element = jsonElement.getAsJsonObject().get(name);
            if (element != null) {
                return new JsonBean(element);
            }
        }
        return getNoValue();
    }

    /**
     * Negative or out-of-range indexes and non-array elements give the sentinel instead of
     * throwing.
     */
    public JsonBean index(int index) {
        if (jsonElement != null && jsonElement.isJsonArray()
                && index >= 0 && index < jsonElement.getAsJsonArray().size()) {
            JsonElement element = jsonElement.getAsJsonArray().get(index);
            if (element != null) {
                return new JsonBean(element);
            }
        }
        return getNoValue();
    }

    /**
     * Returns null, not an empty list, for non-objects and for objects with no members. Each
     * member value is wrapped in a new bean.
     */
    public List<JsonField> fields() {
        if (jsonElement != null && jsonElement.isJsonObject()) {
            Set<Map.Entry<String, JsonElement>> entries = jsonElement.getAsJsonObject().entrySet();
            if (entries != null && entries.size() > 0) {
                List<JsonField> fields = new ArrayList<>(entries.size());
                for (Map.Entry<String, JsonElement> entry : entries) {
                    String name = entry.getKey();
                    JsonBean value = new JsonBean(entry.getValue());
                    JsonField field = new JsonField(name, value);
                    fields.add(field);
                }
                return fields;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // The sentinel prints as null, the same text Gson uses for JSON null.
        return jsonElement != null ? jsonElement.toString() : JsonNull.INSTANCE.toString();
    }

    /**
     * Json域
     */
    public static class JsonField {

        /**
         * 域名
         */
        private String name;
        /**
         * 域值
         */
        private JsonBean value;

        public JsonField(String name, JsonBean value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public JsonBean getValue() {
            return value;
        }
    }
}
