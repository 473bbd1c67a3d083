/*
 * Says where a paid order's goods are delivered, using integer codes stored with orders. parse
 * returns null for unknown codes.
 */
package com.zenletia.internal.sdk.pay;

public enum DeliveryState {

    NONE(0), SERVICE(1), LOCAL(2);

    public static DeliveryState parse(int code) {
        for (DeliveryState state : values()) {
            if (state.getCode() == code) return state;
        }

        return null;
    }

    private int code;

    private DeliveryState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
