/*
 * Implements ZenletiaPay on a Google Play PayClient, a PayManager task layer and a local order
 * database. init() must run first. It starts OrderService, wires the client's passive-purchase and
 * disconnect callbacks, hooks activity resume and destroy, and follows login to keep pid and
 * pidType current. Purchases the client reports, or finds after login or after a resume that
 * follows a disconnect, go through handleDelayPays. That method matches each purchase to a local
 * order or asks the server to rebuild it. PayManager outcomes are then passed on to every
 * registered BuyCallback.
 */
package com.zenletia.internal.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mosect.activityext.ActivityExt;
import com.mosect.activityext.ExtInfo;
import com.mosect.activityext.SimpleActivityCallback;
import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.pay.bean.PayOrder;
import com.zenletia.internal.sdk.pay.google.GooglePayClient;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.login.LoginConstants;
import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.SimpleLoginListener;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;
import com.zenletia.sdk.pay.BuyCallback;
import com.zenletia.sdk.pay.ProductManager;
import com.zenletia.sdk.pay.ZenletiaPay;
import com.zenletia.sdk.pay.bean.ProductInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InternalPay extends ZenletiaPay {

    private Context app;
    private boolean initialed = false;
    private Logger logger = new Logger("ZenletiaPay");
    private CopyOnWriteArrayList<BuyCallback> callbacks;

    /**
     * Keeps pid and pidType in step with the login state. Each login rechecks unfinished purchases
     * and PayManager tasks for the new user.
     */
    private LoginListener loginListener = new SimpleLoginListener() {
        @Override
        public void onLogged(UserInfo userInfo) {
            pid = userInfo.getPid();
            pidType = userInfo.getPlat();
            logger.d("login.success: " + userInfo.getPid() + " | " + userInfo.getPlat());
            checkUnfinishedPays();
            PayManager.getInstance().checkUnfinishedTask();
        }

        @Override
        public void onFailed(ErrorInfo info) {
            logger.e("login.failed: " + info.getMsg(), info.getThrowable());
        }

        @Override
        public void onLogout() {
            // On logout the id is cleared, and the platform falls back to PLAT_ZENLETIA.
            pid = null;
            pidType = LoginConstants.PLAT_ZENLETIA;
        }
    };

    /**
     * Key of the ActivityExt tag under which getEnv caches each activity's PayEnv.
     */
    int envTag;
    private PayClient payClient;
    private String pid;
    private int pidType;
    /**
     * Counts PayClient disconnects since the last resume. A non-zero value makes onResume recheck
     * unfinished purchases.
     */
    private int payClientDisconnectedCount = 0;

    /**
     * Casts the ZenletiaPay singleton, so this is only valid when that instance is an InternalPay.
     */
    static String getPid() {
        return ((InternalPay) ZenletiaPay.getInstance()).pid;
    }

    static int getPidType() {
        return ((InternalPay) ZenletiaPay.getInstance()).pidType;
    }

    PayClient getPayClient() {
        return payClient;
    }

    void init(Context context) {
        // The initialed flag makes repeated calls do nothing, and nothing in this class resets it.
        if (!initialed) {
            initialed = true;
            // The application context is kept instead of the caller's, so this long-lived object
            // holds no activity.
            this.app = context.getApplicationContext();

            // 启动支持后台服务
            Intent intent = new Intent(context, OrderService.class);
            context.startService(intent);

            payClientDisconnectedCount = 0;
            payClient = new GooglePayClient();
            // Purchases the client reports on its own, outside a buy flow, take the same path as
            // those found by checkUnfinishedPays.
            payClient.setPassivePaysCallback(new PayClient.PaysCallback() {
                @Override
                public void onPays(List<PayInfo> payInfoList) {
                    if (payInfoList != null && payInfoList.size() > 0) {
                        logger.d("passivePays: count=" + payInfoList.size());
                        handleDelayPays(payInfoList);
                    }
                }
            });
            payClient.setDisconnectedCallback(new Runnable() {
                @Override
                public void run() {
                    payClientDisconnectedCount++;
                }
            });
            // Both callbacks are set before the client is initialized, so they are in place from
            // its start.
            payClient.init(app);
            ActivityExt.getInstance().addCallback(new SimpleActivityCallback() {
                @Override
                public void onResumed(ExtInfo info) {
                    onResume(info.getActivity());
                }

                @Override
                public void onDestroyed(ExtInfo info) {
                    onDestroy(info.getActivity());
                }
            });

            // The current user is read directly because the login listener is only added below.
            if (ZenletiaLogin.getInstance().isLogged()) {
                UserInfo userInfo = ZenletiaLogin.getInstance().getUserInfo();
                pid = userInfo.getPid();
                pidType = userInfo.getPlat();
            }
            ZenletiaLogin.getInstance().addListener(loginListener);

            // 初始化数据层支持
            PayManager.getInstance().init(context, payClient, new PayManager.TaskCallback() {
                @Override
                public void onPaySuccess(String productId) {
                    // Buying rm_ads sets the user.noAds attribute, but only while the stored pid
                    // and pidType still match the logged-in account.
                    if (TextUtils.equals(productId, "rm_ads")) {
                        if (ZenletiaLogin.getInstance().isLogged(pid, pidType)) {
                            SdkData.Attr attr = SdkData.getInstance().getAttr("user.noAds");
                            if (attr != null) attr.setBool(true);
                        }
                    }
                    InternalPay.this.onBuySuccess(productId);
                }

                @Override
                public void onPayDelayed(String productId) {
                    InternalPay.this.onBuyDelay(productId);
                }

                @Override
                public void onPayFailed(String productId, Throwable error, String errorMsg) {
                    InternalPay.this.onBuyFailed(productId, error, errorMsg);
                }

                @Override
                public void onPayCanceled(String productId) {
                    InternalPay.this.onBuyCanceled(productId);
                }
            });

            // 已登陆的情况下，主动检查一次未完成订单
            if (ZenletiaLogin.getInstance().isLogged()) {
                checkUnfinishedPays();
                PayManager.getInstance().checkUnfinishedTask();
            }
        }
    }

    @Override
    public void addCallback(BuyCallback callback) {
        // The list is created on first add. Duplicates are kept, so a callback added twice is
        // called twice per event.
        if (callbacks == null) callbacks = new CopyOnWriteArrayList<>();
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(BuyCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void buy(Activity activity, String productId) {
        // getEnv creates the activity's PayEnv on first use. It returns null only for an activity
        // ActivityExt does not know, and then the purchase is just logged.
        PayEnv env = getEnv(activity);
        if (env == null) logger.e("not initialed");
        else env.buy(activity, productId);
    }

    void onResume(Activity activity) {
        // The counter is reset before the check, so several disconnects lead to a single recheck.
        if (payClientDisconnectedCount > 0) {
            payClientDisconnectedCount = 0;
            checkUnfinishedPays();
        }
    }

    void onDestroy(Activity activity) {
        PayEnv env = getEnv(activity);
        if (env != null) env.destroy();
    }

    @Override
    public void onBuySuccess(String productId) {
        // The loop runs over a snapshot, so a callback may add or remove callbacks.
        if (callbacks != null) {
            for (BuyCallback callback : callbacks) {
                callback.onBuySuccess(productId);
            }
        }
    }

    @Override
    public void onBuyDelay(String productId) {
        if (callbacks != null) {
            for (BuyCallback callback : callbacks) {
                callback.onBuyDelay(productId);
            }
        }
    }

    @Override
    public void onBuyFailed(String productId, Throwable throwable, String message) {
        if (callbacks != null) {
            for (BuyCallback callback : callbacks) {
                callback.onBuyFailed(productId, throwable, message);
            }
        }
    }

    @Override
    public void onBuyCanceled(String productId) {
        if (callbacks != null) {
            for (BuyCallback callback : callbacks) {
                callback.onBuyCanceled(productId);
            }
        }
    }

    /**
     * Asks the client for unfinished purchases. It does nothing before init or while logged out,
     * and an empty result is ignored.
     */
    private void checkUnfinishedPays() {
        if (!initialed) return;
        if (!ZenletiaLogin.getInstance().isLogged()) return;
        payClient.findUnfinishedPays(new PayClient.PaysCallback() {
            @Override
            public void onPays(List<PayInfo> payInfoList) {
                if (payInfoList != null && payInfoList.size() > 0) {
                    handleDelayPays(payInfoList);
                }
            }
        });
    }

    /**
     * Only PAYED purchases are acted on. Their state is written to the local order matched by
     * token and order id, and then that order is looked up for the current user. A known order has
     * its PayManager task updated, and an unknown one is rebuilt from the server.
     */
    private void handleDelayPays(List<PayInfo> payInfoList) {
        if (!initialed) return;
        if (!ZenletiaLogin.getInstance().isLogged()) return;
        for (PayInfo payInfo : payInfoList) {
            logger.d("delayPay: " + payInfo);
            if (payInfo.getState() == PayState.PAYED) {
                PayDatabasePlugin.getInstance().updatePayOrderPayState(payInfo.getToken(),
                        payInfo.getOrderId(), payInfo.getState().getCode());
                Object[] objs = PayDatabasePlugin.getInstance().getPayOrder(getPid(),
                        getPidType(), payInfo.getToken(), payInfo.getOrderId());
                if (objs == null) getServiceOrder(getPid(), getPidType(), payInfo);
                else {
                    // The first element is the order's row id, which keys the PayManager task.
                    Long id = (Long) objs[0];
                    String productId = (String) objs[1];
                    PayManager.getInstance().updateTask(id, null);
                }
            }
        }
    }

    /**
     * Posts a CheckOrder request for the purchase. On success it inserts a local order built from
     * the response, if none exists yet for that token and order id. The handler returns without
     * storing anything when a required value is missing or unknown: the purchase state, server
     * product id, product, pay id or server order id. Request failures are ignored, so the
     * purchase is retried only when it is reported again.
     */
    private void getServiceOrder(final String pid, final int pidType, final PayInfo payInfo) {
        HttpManager.getInstance().httpApi().url(SdkConstants.TIT_API_URL)
                .post().param("func", "CheckOrder").param("pid", getPid()).param("plat_type", getPidType()).param("order_id", "")
                .param("orderId", payInfo.getOrderId()).param("product_id", payInfo.getProductId())
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi httpApi, ApiResult apiResult) {
                        if (!initialed) return;
                        if (PayDatabasePlugin.getInstance().getPayOrder(pid, pidType, payInfo.getToken(),
                                payInfo.getOrderId()) == null) {

                            JsonBean data = apiResult.data;
                            // 404 is the fallback when the field is absent. A state that
                            // parseFromServiceCode cannot map ends the handler below.
                            int payCode = data.key("purchaseState").intValue(404);
                            int deliverCode = data.key("consumptionState").intValue(404);

                            PayState payState = PayState.parseFromServiceCode(payCode);
                            if (payState == null) {
                                return;
                            }
                            // A consumptionState of 1 overrides the purchase state with FINISHED.
                            if (deliverCode == 1) payState = PayState.FINISHED;
                            int isGoods = data.key("is_goods").intValue(0);

                            // A goods order is stored only when the server reports FINISHED for
                            // the client's PAYED purchase. It is then saved with SERVICE delivery.
                            if (isGoods == 1) {
                                if (payState != PayState.FINISHED || payInfo.getState() != PayState.PAYED) {
                                    return;
                                }
                            }

                            PayOrder payOrder = new PayOrder();
                            payOrder.pid = pid;
                            payOrder.pidType = pidType;
                            payOrder.serviceProductId = data.key("product_id").strValue();
                            if (TextUtils.isEmpty(payOrder.serviceProductId)) return;

                            ProductInfo productInfo = ProductManager.getInstance().getProductInfoWithId(payOrder.serviceProductId);
                            if (productInfo == null) return;
                            // productId holds the catalog's pay id for the product, while
                            // serviceProductId keeps the server's goods id.
                            payOrder.productId = productInfo.getPayId();
                            if (TextUtils.isEmpty(payOrder.productId)) return;

                            payOrder.productType = data.key("pay_type").intValue(0);
                            payOrder.payId = payInfo.getId();
                            payOrder.payOrderId = payInfo.getOrderId();
                            payOrder.payToken = payInfo.getToken();
                            payOrder.payState = payInfo.getState().getCode();

                            payOrder.serviceOrderId = data.key("order_id").strValue();
                            if (TextUtils.isEmpty(payOrder.serviceOrderId)) return;

                            payOrder.servicePayState = payState.getCode();
                            // Non-goods orders start with NONE, which is among the delivery states
                            // OrderService selects when it creates tasks at startup.
                            payOrder.deliveryState = isGoods == 1 ? DeliveryState.SERVICE.getCode() : DeliveryState.NONE.getCode();
                            payOrder.apiRequestCount = 0;

                            long id = PayDatabasePlugin.getInstance().insertPayOrder(payOrder);
                            
                            // The request ran asynchronously, so the task starts only if the same
                            // user is still logged in.
                            if (TextUtils.equals(pid, InternalPay.getPid()) && pidType == InternalPay.getPidType()) {
                                PayManager.getInstance().updateTask(id, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(HttpApi httpApi, ApiError apiError) {
                    }
                }).asyncRequest();
    }

    /**
     * Caches one PayEnv per activity in its ActivityExt tag, creating and initializing it on the
     * first request.
     */
    private PayEnv getEnv(Activity activity) {
        ExtInfo info = ActivityExt.getInstance().getInfo(activity);
        if (info == null) return null;
        PayEnv env = (PayEnv) info.getTag(envTag);
        if (env == null) {
            env = new PayEnv();
            env.init(activity);
            info.setTag(envTag, env);
        }

        return env;
    }
}
