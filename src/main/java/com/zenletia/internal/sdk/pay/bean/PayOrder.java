package com.zenletia.internal.sdk.pay.bean;

import java.io.Serializable;

/**
 * One purchase as the SDK tracks it: the store's view (pay*), the server's (service*) and the
 * delivery to the player.
 */
public class PayOrder implements Serializable {
    private static final long serialVersionUID = 4412875620935581207L;

    public long id;
    public String pid;
    public int pidType;
    public String productId;
    public String serviceProductId;
    public int productType;
    public String payId;
    public String payOrderId;
    public String payToken;
    public int payState;
    public String serviceOrderId;
    public int servicePayState;
    public int deliveryState;
    public int apiRequestCount;
    public long creTime;
    public long modTime;
}
