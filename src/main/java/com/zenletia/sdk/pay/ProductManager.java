/*
 * Gives the product catalogue through a single lazily created instance, always an
 * InternalProducts. Products can be looked up by position, by the game's id and by the store's id.
 */
package com.zenletia.sdk.pay;

import com.zenletia.internal.sdk.pay.InternalProducts;
import com.zenletia.sdk.pay.bean.ProductInfo;

/**
 * 商品列表
 */
public abstract class ProductManager {

    /**
     * Set on the first getInstance call; no other code here writes it.
     */
    private static ProductManager sInstance;

    public static ProductManager getInstance() {
        if (sInstance == null) {
            synchronized (ProductManager.class) {
                if (sInstance == null) {
                    sInstance = new InternalProducts();
                }
            }
        }
        return sInstance;
    }

    public abstract int getProductCount();

    public abstract ProductInfo getProductInfo(int index);

    /**
     * @param payId the game's product id, e.g. {@link ZenletiaPay#PRODUCT_ID_REMOVE_ADS}
     */
    public abstract ProductInfo getProductInfoWithPayId(String payId);

    /**
     * @param id the store's product id
     */
    public abstract ProductInfo getProductInfoWithId(String id);
}
