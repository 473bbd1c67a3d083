package com.zenletia.sdk.pay;

/**
 * 购买结果回调接口，通过 ZenletiaPay#addCallback() 添加后接收购买结果
 */
public interface BuyCallback {
    /**
     * 购买成功
     *
     * @param id 购买成功的商品 PID
     */
    void onBuySuccess(String id);

    /**
     * 购买失败
     *
     * @param id    购买的商品 PID
     * @param cause 异常
     * @param msg   购买失败相關信息
     */
    void onBuyFailed(String id, Throwable cause, String msg);

    /**
     * 内购延迟到账
     *
     * @param id 购买的商品 PID
     */
    void onBuyDelay(String id);

    /**
     * 购买被取消
     *
     * @param id 购买的商品 PID
     */
    void onBuyCanceled(String id);
}
