/*
 * Pay states, each with a local code kept in the database and a separate service code. parse and
 * parseFromServiceCode map either code back and return null when nothing matches; for example,
 * parseFromServiceCode(-1) gives FINISHED.
 */
package com.zenletia.internal.sdk.pay;

/**
 * 支付状态枚举值
 */
public enum PayState {
    NONE(0, 404),             // 未支付
    PENDING(1, 2),            // 待确认
    PAYED(2, 0),              // 已经支付
    FINISHED(3, -1),          // 已经确认过订单了
    FAILED(4, 1);             // 支付失败
    private int code;
    private int serviceCode;

    PayState(int code, int serviceCode) {
        this.code = code;
        this.serviceCode = serviceCode;
    }

    public int getCode() {
        return code;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    /**
     * For example, parse(2) returns PAYED and parse(7) returns null.
     */
    public static PayState parse(int code) {
        for (PayState value : values()) {
            if (value.getCode() == code) return value;
        }
        return null;
    }

    public static PayState parseFromServiceCode(int serviceCode) {
        for (PayState value : values()) {
            if (value.getServiceCode() == serviceCode) return value;
        }
        return null;
    }
}
