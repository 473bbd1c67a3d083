/*
 * Orders dotted version strings item by item, and the first difference decides.
 */
package com.zenletia.internal.sdk.base;

import androidx.annotation.NonNull;

/**
 * 库版本，如 "1.0.1.dev7"：按点分段比较，数字段按数值，其余按文本
 */
public class Version implements Comparable<Version> {

    private final String raw;
    private final String[] items;

    public Version(String raw) {
        this.raw = raw;
        this.items = raw.split("\\.");
    }

    public String getRaw() {
        return raw;
    }

    @Override
    public int compareTo(@NonNull Version o) {
        int count = Math.max(items.length, o.items.length);
        for (int i = 0; i < count; i++) {
            // A missing item is older than any present one: 1.0 < 1.0.1.
            if (i >= items.length) return -1;
            // Only the other version has run out of items, so this one is newer; equal items at
            // equal lengths fall through to 0.
            if (i >= o.items.length) return 1;
            String a = items[i];
            String b = o.items[i];
            int result;
            // The numeric test puts 10 above 9, where text order would put it first. In 1.0.1.dev7
            // against 1.0.1.dev10 the last items are text, so dev10 sorts before dev7.
            if (a.matches("\\d+") && b.matches("\\d+")) {
                result = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } else {
                result = a.compareTo(b);
            }
            if (result != 0) return result;
        }
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return raw;
    }
}
