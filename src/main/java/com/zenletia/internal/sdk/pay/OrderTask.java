/*
 * Drives one stored pay order, found by its local id, through server-side steps until none is
 * left. start() loads the order, and startTask() picks the next step from its fields: create a
 * server order, sync the pay state, or report delivery. Each successful request saves the changed
 * field to the database and the in-memory order, then re-enters startTask(), so the steps run in a
 * chain. A failed request schedules a fresh start() a minute later. Every callback runs on the
 * handler made in the constructor, and cancel() ends the task and posts the finished callback.
 */
package com.zenletia.internal.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.pay.bean.PayOrder;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.Logger;

class OrderTask {
    /**
     * Delay in milliseconds before a failed step reloads the order and starts again.
     */
    private static final long DELAY_START_TIME = 60000;
    /**
     * Cap on the failure count of this task alone. Each counted failure adds 5, so the third one
     * brings it to 15, and the next step check cancels.
     */
    private static final int MAX_ONCE_API_REQUEST_COUNT = 10;
    /**
     * Cap on the failure count stored with the order across tasks. It is passed only when 21
     * counted failures bring it to 105.
     */
    private static final int MAX_API_REQUEST_COUNT = 100;
    private static final int DEF_API_REQUEST_COUNT = 5;

    private final Context context;
    private final long payOrderId;

    /**
     * Created on the constructing thread, so that thread must have a Looper. Retries, delayed
     * restarts and the finished callback are all posted here.
     */
    private Handler handler;

    /**
     * The order being worked on. It is null before loading and during a delayed restart, and
     * callbacks compare against it to drop results for a replaced order.
     */
    private PayOrder payOrder;

    /**
     * Counted failures in this task only. It is never saved, so it starts at zero for each new
     * OrderTask.
     */
    private int apiRequestCount;

    /**
     * Set when start() is called while an order is in progress, so the next cancel() reloads and
     * runs again instead of finishing.
     */
    private boolean again = false;

    private boolean canceled;

    private Runnable finishedRunnable;

    private Logger logger = new Logger("OrderTask");

    OrderTask(Context context, long payOrderId) {
        this.context = context;
        this.payOrderId = payOrderId;
        handler = new Handler();
    }

    /**
     * Loads the order only when none is in progress; otherwise it just marks a rerun for when the
     * current run ends. A missing row cancels at once.
     */
    void start() {
        if (canceled) {
            return;
        }
        if (payOrder == null) {
            again = false;
            payOrder = PayDatabasePlugin.getInstance().getPayOrder(payOrderId);
            if (payOrder == null) {
                cancel();
                return;
            }
            startTask(payOrder);
        } else {
            again = true;
        }
    }

    /**
     * Checks in a fixed order. A missing server order id creates one; bad states or a local state
     * other than FINISHED cancel; differing server state syncs; LOCAL delivery reports it;
     * anything else cancels. For example, a local FINISHED with a different server state leads to
     * notifyServiceSync, whose success makes the states equal and comes back here for the delivery
     * check.
     */
    private void startTask(final PayOrder payOrder) {
        if (canceled) {
            return;
        }
        // Drops calls for an order object that is no longer current, such as callbacks arriving
        // after a delayed restart cleared or replaced it.
        if (payOrder != this.payOrder) {
            return;
        }
        if (TextUtils.isEmpty(payOrder.serviceOrderId)) {
            createOrder(payOrder);
            return;
        }
        final PayState payState = PayState.parse(payOrder.payState);
        final PayState payStateService = PayState.parse(payOrder.servicePayState);
        if (payState == null || payStateService == null) {
            logger.e(String.format("[%s] startTask: invalid pay state " +
                            "[id=%s,%s,(service)%s]",
                    payOrderId, payOrder.id, payOrder.payState, payOrder.servicePayState));
            cancel();
            return;
        }
        if (payState != PayState.FINISHED) {
            logger.w(String.format("[%s] startTask: need finished pay state|%s",
                    payOrderId, payState));
            cancel();
            return;
        }
        if (payState != payStateService) {
            notifyServiceSync(payOrder);
            return;
        }
        final DeliveryState deliveryState = DeliveryState
                .parse(payOrder.deliveryState);
        if (deliveryState == DeliveryState.LOCAL) {
            notifyServiceDelivery(payOrder);
            return;
        }
        logger.w(String.format("[%s] startTask: ignore pay order %s",
                payOrderId, payOrder.id));
        cancel();
    }

    /**
     * Asks the server to place an order and stores the returned order_id. Its failures are not
     * counted against the request caps.
     */
    private void createOrder(final PayOrder payOrder) {
        logger.d(String.format("[%s] createOrder...", payOrderId));
        new ApiRequest(handler) {
            // Read from the response data in onInitData and kept across retries of this request.
            String orderId;

            @Override
            HttpApi createPostApi() {
                return
                        HttpManager.getInstance().httpApi()
                                .url(SdkConstants.TIT_API_URL).post()
                                .param("func", "PlaceOrderNew")
                                .param("goods_id", payOrder.serviceProductId)
                                .param("pid", payOrder.pid)
                                .param("plat_type", payOrder.pidType);
            }

            @Override
            void onInitData(ApiResult result) {
                super.onInitData(result);
                orderId = bean.key("order_id").strValue();
            }

            @Override
            boolean isSuccess(ApiError e) {
                // Only the failure path calls this, and it never reads the response, so the check
                // passes there only if order_id was read earlier.
                return !TextUtils.isEmpty(orderId) || super.isSuccess(e);
            }

            @Override
            void onSuccess(ApiResult result) {
                logger.d(String.format("[%s] createOrder.success: %s",
                        payOrderId, result.bean));
                PayDatabasePlugin.getInstance().updatePayOrderServiceOrderId(
                        payOrder.id, orderId);
                // Setting it on the in-memory copy lets the re-entry into startTask move on to the
                // state checks without a reload.
                payOrder.serviceOrderId = orderId;

                startTask(payOrder);
            }

            @Override
            void onFailed(ApiError e) {
                logger.e(String.format("[%s] createOrder.failed: %s",
                        payOrderId, e.raw));
                delayStart(payOrder);
            }
        }.start();
    }

    /**
     * Sends the purchase token and order details so the server records the payment. It cancels
     * instead once either failure cap is exceeded.
     */
    private void notifyServiceSync(final PayOrder payOrder) {
        if (overMaxApiRequestCount(payOrder)) {
            cancel();
            return;
        }
        logger.d(String.format("[%s] notifyServiceSync...", payOrderId));
        new ApiRequest(handler) {

            @Override
            HttpApi createPostApi() {
                return
                        HttpManager.getInstance().httpApi()
                                .url(SdkConstants.TIT_API_URL).post()
                                .param("func", "Pay")
                                .param("is_ad", 0L)
                                .param("pay_type", payOrder.productType)
                                .param("product_id", payOrder.serviceProductId)
                                .param("purchase_token", payOrder.payToken)
                                .param("pid", payOrder.pid)
                                .param("plat_type", payOrder.pidType)
                                .param("order_id", payOrder.serviceOrderId);
            }

            @Override
            void onSuccess(ApiResult result) {
                logger.d(String.format(
                        "[%s] notifyServiceSync.success: %s",
                        payOrderId, result.bean));
                PayDatabasePlugin.getInstance()
                        .updatePayOrderServicePayState(payOrder.id, payOrder.payState);
                payOrder.servicePayState = payOrder.payState;

                startTask(payOrder);
            }

            @Override
            void onFailed(ApiError e) {
                logger.e(String.format("[%s] notifyServiceSync.failed: %s",
                        payOrderId, e.raw));
                // Failures that carry an exception retry every minute without adding to the caps.
                if (e.exception == null) {
                    addApiRequestCount(payOrder);
                }
                delayStart(payOrder);
            }

            @Override
            boolean isSuccess(ApiError e) {
                // An error code of 417 is accepted as success, so the server state is saved as
                // with a normal reply.
                return (e.code != null && e.code == 417) || super.isSuccess(e);
            }
        }.start();
    }

    /**
     * Reports delivery to the server. On success the delivery state becomes SERVICE and the task
     * ends, because no step remains.
     */
    private void notifyServiceDelivery(final PayOrder payOrder) {
        if (overMaxApiRequestCount(payOrder)) {
            cancel();
            return;
        }
        logger.d(String.format("[%s] notifyServiceDelivery...", payOrderId));
        new ApiRequest(handler) {
            @Override
            HttpApi createPostApi() {
                return
                        HttpManager.getInstance().httpApi()
                                .url(SdkConstants.TIT_API_URL).post()
                                .param("func", "Props")
                                .param("is_ad", 0L)
                                .param("pay_type", payOrder.productType)
                                .param("pid", payOrder.pid)
                                .param("plat_type", payOrder.pidType)
                                .param("order_id", payOrder.serviceOrderId)
                                .param("product_id", payOrder.serviceProductId)
                                .param("purchase_token", payOrder.payToken);
            }

            @Override
            void onSuccess(ApiResult result) {
                logger.d(String.format("[%s] notifyServiceDelivery.success: %s",
                        payOrderId, result.raw));
                payOrder.deliveryState = DeliveryState.SERVICE.getCode();
                PayDatabasePlugin.getInstance()
                        .updatePayOrderDeliveryState(payOrder.id, payOrder.deliveryState);

                cancel();
            }

            @Override
            void onFailed(ApiError e) {
                logger.e(String.format("[%s] notifyServiceDelivery.failed: %s",
                        payOrderId, e.raw));
                if (e.exception == null) {
                    addApiRequestCount(payOrder);
                }
                delayStart(payOrder);
            }

            @Override
            boolean isSuccess(ApiError e) {
                return (e.code != null && e.code == 417) || super.isSuccess(e);
            }
        }.start();
    }

    /**
     * Ends the task unless a rerun was requested; in that case it restarts from the database once.
     * The next cancel in that rerun finishes normally, because again was cleared.
     */
    void cancel() {
        if (canceled) {
            return;
        }
        if (again) {
            again = false;
            // Cleared so that start() runs again from what the database holds.
            payOrder = null;
            start();
            return;
        }
        canceled = true;
        if (finishedRunnable != null) {
            // Posted at the front of the handler queue, so it runs ahead of messages already
            // waiting there.
            handler.postAtFrontOfQueue(finishedRunnable);
        }
    }

    void setFinishedRunnable(Runnable callback) {
        this.finishedRunnable = callback;
    }

    /**
     * Schedules a full reload after DELAY_START_TIME. Clearing payOrder makes the later start()
     * read the row again and makes calls for the old object return early, so a second failure
     * cannot schedule a second restart.
     */
    private void delayStart(final PayOrder payOrder) {
        if (canceled) {
            return;
        }
        if (this.payOrder == null) {
            return;
        }
        if (payOrder != this.payOrder) {
            return;
        }
        this.payOrder = null;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderTask.this.start();
            }
        }, DELAY_START_TIME);
    }

    /**
     * Adds 5 to both counts and saves the stored one, so it carries over to later tasks for the
     * same order.
     */
    private void addApiRequestCount(PayOrder payOrder) {
        payOrder.apiRequestCount += DEF_API_REQUEST_COUNT;
        apiRequestCount += DEF_API_REQUEST_COUNT;
        PayDatabasePlugin.getInstance()
                .updatePayOrderApiRequestCount(payOrder.id, payOrder.apiRequestCount);
    }

    /**
     * The comparisons are strictly greater than, so a count equal to a cap still allows one more
     * request.
     */
    private boolean overMaxApiRequestCount(PayOrder payOrder) {
        return apiRequestCount > MAX_ONCE_API_REQUEST_COUNT ||
                payOrder.apiRequestCount > MAX_API_REQUEST_COUNT;
    }

    /**
     * Runs one POST built by createPostApi with up to six attempts 800 ms apart, ending in exactly
     * one onSuccess or onFailed call. Subclasses may read bean after onInitData and may widen
     * success through isSuccess.
     */
    static abstract class ApiRequest {
        JsonBean bean;

        /**
         * Stops a second attempt from starting while one is in flight. Both callbacks clear it
         * before any handling.
         */
        private boolean started = false;
        /**
         * Counts attempts and is never reset. Attempts 1 to 5 retry on failure, and the failure of
         * attempt 6 goes to onFailed.
         */
        private int operateIndex = 0;
        private Handler handler;

        ApiRequest(Handler handler) {
            this.handler = handler;
        }

        void start() {
            if (started) {
                return;
            }
            started = true;
            operateIndex++;

            HttpApi api = createPostApi();
            api.callback(new ApiCallback() {
                @Override
                public void onSuccess(HttpApi api, ApiResult result) {
                    started = false;

                    onInitData(result);

                    ApiRequest.this.onSuccess(result);
                }

                @Override
                public void onFailed(HttpApi api, ApiError e) {
                    started = false;
                    // A failure that the request takes as done (such as 417) ends it as a success.
                    if (isSuccess(e)) {
                        // Wraps the error so subclasses get the same onSuccess call. Data stays
                        // unset and onInitData is not run.
                        ApiResult result = new ApiResult();
                        result.raw = e.raw;
                        result.msg = e.msg;
                        result.apiError = e;
                        ApiRequest.this.onSuccess(result);
                        return;
                    }
                    if (operateIndex > 5) {
                        ApiRequest.this.onFailed(e);
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApiRequest.this.start();
                        }
                    }, 800);
                }
            });
            api.asyncRequest();
        }

        void onInitData(ApiResult result) {
            // Called only for real replies. The error path that counts as success skips it, so
            // bean stays as it was.
            this.bean = result.data;
        }

        abstract HttpApi createPostApi();

        abstract void onSuccess(ApiResult result);

        abstract void onFailed(ApiError e);

        boolean isSuccess(ApiError e) {
            return false;
        }
    }
}
