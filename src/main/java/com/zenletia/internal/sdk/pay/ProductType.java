package com.zenletia.internal.sdk.pay;

/**
 * Kind of product; the code goes to the server as pay_type and comes back from it.
 */
public enum ProductType {

    NO_AD(1), IN_BUY(2), SUBS(3);

    private int code;

    private ProductType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
