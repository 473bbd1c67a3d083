/*
 * Read-only payment result: id, state, token, order ids, product id.
 */
package com.zenletia.internal.sdk.pay;

public interface PayInfo {
    String getId();

    PayState getState();

    String getToken();

    String getOrderId();

    String getUnionOrderId();

    String getProductId();
}
