package com.zenletia.sdk.pay;

import android.app.Activity;

import com.zenletia.internal.sdk.pay.InternalPay;

/**
 * 支付相關接口，实现内购
 */
public abstract class ZenletiaPay implements BuyCallback {
    /**
     * Product PID that removes all ads; pass it to buy().
     */
    public static final String PRODUCT_ID_REMOVE_ADS = "rm_ads"; //移除所有广告 PID

    private static volatile ZenletiaPay sInstance;

    /**
     * Lazily creates the single InternalPay instance. The second null check inside the lock stops
     * two racing threads from each creating one.
     */
    public static ZenletiaPay getInstance() {
        if (sInstance == null) {
            synchronized (ZenletiaPay.class) {
                if (sInstance == null) {
                    sInstance = new InternalPay();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加购买监听者
     *
     * @param callback 购买结果回调接口
     */
    public abstract void addCallback(BuyCallback callback);

    /**
     * 移除购买监听者{@link #addCallback(BuyCallback)}
     *
     * @param callback 曾经添加的回调接口
     */
    public abstract void removeCallback(BuyCallback callback);

    /**
     * 购买相关商品
     *
     * @param context 上下文
     * @param id      商品的 PID
     */
    public abstract void buy(Activity context, String id);
}
