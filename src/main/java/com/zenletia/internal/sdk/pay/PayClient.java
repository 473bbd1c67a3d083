/*
 * Declares what a payment backend offers the SDK: initialise and destroy with a Context, start a
 * purchase from an Activity, list and finish pending purchases, and register callbacks for
 * disconnection and for purchases reported without a pay call.
 */
package com.zenletia.internal.sdk.pay;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface PayClient {
    void init(Context context);

    /**
     * 进行支付
     *
     * @param productId 商品id
     * @param callback  结果回调
     */
    void pay(Activity activity, ProductType productType,
             String productId, Callback callback);

    void findUnfinishedPays(PaysCallback callback);

    void finishPay(String payToken, String payOrderId, Callback callback);

    void setDisconnectedCallback(Runnable runnable);

    void setPassivePaysCallback(PaysCallback callback);

    void destroy(Context context);

    /**
     * 支付状态回调
     */
    interface Callback {
        /**
         * 支付成功
         *
         * @param payInfo 支付信息
         */
        void onPaySuccess(PayInfo payInfo);

        /**
         * 用户取消支付操作
         */
        void onPayCanceled();

        /**
         * 支付失败
         *
         * @param throwable 支付失败异常
         * @param message   支付失败错误信息
         */
        void onPayFailed(Throwable throwable, String message);
    }

    /**
     * Receives a batch of PayInfo objects at once, both for findUnfinishedPays results and through
     * setPassivePaysCallback.
     */
    interface PaysCallback {
        void onPays(List<PayInfo> payInfos);
    }
}
