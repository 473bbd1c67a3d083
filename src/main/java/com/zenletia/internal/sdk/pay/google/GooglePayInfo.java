/*
 * Immutable record of one Play purchase as exposed through PayInfo, created by the client in this
 * package. getId and getToken both return the purchase token. unionOrderId is set only on results
 * of a consume, and token, SKU and order id only on results built from a Purchase.
 */
package com.zenletia.internal.sdk.pay.google;

import com.zenletia.internal.sdk.pay.PayInfo;
import com.zenletia.internal.sdk.pay.PayState;

public class GooglePayInfo implements PayInfo {

    private PayState state;
    private String token;
    private String sku;
    private String orderId;
    private String unionOrderId;

    GooglePayInfo(PayState state, String token, String sku, String orderId, String unionOrderId) {
        this.state = state;
        this.token = token;
        this.sku = sku;
        this.orderId = orderId;
        this.unionOrderId = unionOrderId;
    }

    @Override
    public String getId() {
        return this.token;
    }

    @Override
    public PayState getState() {
        return this.state;
    }

    @Override
    public String getToken() {
        return this.token;
    }


    @Override
    public String getProductId() {
        return this.sku;
    }

    @Override
    public String getOrderId() {
        return this.orderId;
    }

    @Override
    public String getUnionOrderId() {
        return this.unionOrderId;
    }

    /**
     * Prints all five values; the token and ids appear in full.
     */
    @Override
    public String toString() {
        return String.format("{state=%s,token=%s,productId=%s,orderId=%s,unionOrderId=%s}",
                getState(), getToken(), getProductId(),
                getOrderId(), getUnionOrderId());
    }
}
