/*
 * Drives purchases and their follow-up confirmation and delivery, keeping each order as a row in
 * the pay database. startTask builds a PayTask that writes a new order row and runs the pay client
 * flow; on a paid result it hands the row id to updateTask. updateTask keeps one PayOrderTask per
 * order id in payTaskMap and steps it through confirmation (finishPay) and delivery according to
 * the stored pay and delivery states. Outcomes go to the per-call callback and then to the shared
 * totalCallback. init must run first, since it creates the handler and the task map, and it starts
 * the periodic rescan for paid orders not yet delivered.
 */
package com.zenletia.internal.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zenletia.internal.sdk.pay.bean.PayOrder;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.pay.ProductManager;
import com.zenletia.sdk.pay.bean.ProductInfo;

class PayManager {

    private static PayManager instance;

    /**
     * Lazily creates the one shared instance under a class lock.
     */
    static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private PayManager() {
    }

    private Context context;
    private PayClient payClient;
    private Handler handler;
    /**
     * Receives each outcome after the per-task callback; may be null.
     */
    private TaskCallback totalCallback;
    /**
     * Active order tasks keyed by pay order row id; an entry is removed once its task finishes
     * with no rerun pending.
     */
    private LongSparseArray<PayOrderTask> payTaskMap;

    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the current
     * thread's looper.
     */
    void init(Context context, PayClient payClient, TaskCallback totalCallback) {
        this.context = context;
        this.payClient = payClient;
        this.totalCallback = totalCallback;
        this.handler = new Handler();
        this.payTaskMap = new LongSparseArray<>();
        checkUnfinishedTask();
    }

    void startTask(Activity activity, String productId, String pid, int pidType, TaskCallback callback) {
        PayTask task = new PayTask(activity, productId, pid, pidType, callback);
        task.start();
    }

    /**
     * Reuses the task already held for this order, so one order is handled by only one task
     * object. A non-null callback replaces the stored one, while null keeps it. If the task is
     * already running, start only marks it to run again.
     */
    void updateTask(long payOrderId, TaskCallback callback) {
        PayOrderTask task = payTaskMap.get(payOrderId);
        if (task == null) {
            task = new PayOrderTask(payOrderId, callback);
            payTaskMap.put(payOrderId, task);
        } else {
            if (callback != null && callback != task.callback) {
                task.callback = callback;
            }
        }
        task.start();
    }

    /**
     * Starts OrderService with the order row id in the payOrderId extra after each change to a
     * stored order.
     */
    private void notifyOrderService(long payOrderId) {
        Intent intent = new Intent(context, OrderService.class);
        intent.putExtra("payOrderId", payOrderId);
        context.startService(intent);
    }

    void checkUnfinishedTask() {
        // Without a logged-in user it returns before rescheduling, so the periodic scan stops
        // until checkUnfinishedTask is called again.
        if (!ZenletiaLogin.getInstance().isLogged()) {
            // 没有登录，不支付任务数据可供查询
            return;
        }
        PayDatabasePlugin plugin = PayDatabasePlugin.getInstance();
        String pid = InternalPay.getPid();
        int pidType = InternalPay.getPidType();
        // Selects orders for the current pid and pidType whose pay state is PAYED or FINISHED and
        // whose delivery state is still NONE.
        long[] payOrderIds = plugin.getPayOrderIds(pid, pidType,
                new Object[]{
                        // 已支付
                        PayState.PAYED.getCode(),
                        PayState.FINISHED.getCode()
                },
                new Object[]{
                        // 未完成发货
                        DeliveryState.NONE.getCode()
                }
        );
        if (payOrderIds != null) {
            for (long payOrderId : payOrderIds) {
                // A null callback keeps whatever callback an existing task already has; results
                // still reach totalCallback.
                updateTask(payOrderId, null);
            }
        }
        // delay two minutes
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Repeats the scan 120000 ms (1000 * 60 * 2) after each pass, as long as a user
                // stays logged in.
                checkUnfinishedTask();
            }
        }, 1000 * 60 * 2);
    }

    interface TaskCallback {
        void onPaySuccess(String productId);

        void onPayDelayed(String productId);

        void onPayFailed(String productId, Throwable e, String error);

        void onPayCanceled(String productId);
    }

    /**
     * Holds the per-call callback and sends each outcome to it and then to totalCallback, skipping
     * whichever is null.
     */
    abstract class BaseTask {
        TaskCallback callback;

        BaseTask(TaskCallback callback) {
            this.callback = callback;
        }

        void success(String productId) {
            if (this.callback != null) {
                this.callback.onPaySuccess(productId);
            }
            if (PayManager.this.totalCallback != null) {
                PayManager.this.totalCallback.onPaySuccess(productId);
            }
        }

        void fail(String productId, Throwable e, String error) {
            if (this.callback != null) {
                this.callback.onPayFailed(productId, e, error);
            }
            if (PayManager.this.totalCallback != null) {
                PayManager.this.totalCallback.onPayFailed(productId, e, error);
            }
        }

        void cancel(String productId) {
            if (this.callback != null) {
                this.callback.onPayCanceled(productId);
            }
            if (PayManager.this.totalCallback != null) {
                PayManager.this.totalCallback.onPayCanceled(productId);
            }
        }

        void delay(String productId) {
            if (this.callback != null) {
                this.callback.onPayDelayed(productId);
            }
            if (PayManager.this.totalCallback != null) {
                PayManager.this.totalCallback.onPayDelayed(productId);
            }
        }

        abstract void start();
    }

    class PayTask extends BaseTask {

        private Activity activity;
        private String productId;
        private String googleProductId;
        private String pid;
        private int pidType;
        /**
         * Always IN_BUY here; its code is stored in the order row.
         */
        private ProductType productType = ProductType.IN_BUY;

        private PayTask(Activity activity, String productId, String pid, int pidType, TaskCallback callback) {
            super(callback);
            this.activity = activity;
            this.productId = productId;
            this.pid = pid;
            this.pidType = pidType;
            // Maps the SDK product id to the store product id; an unknown product leaves
            // googleProductId null, and start then fails at once.
            ProductInfo info = ProductManager.getInstance().getProductInfoWithPayId(productId);
            this.googleProductId = info == null ? null : info.getId();
        }

        @Override
        void start() {
            // Fails before any order row is written, so unknown products leave nothing in the
            // database.
            if (TextUtils.isEmpty(googleProductId)) {
                fail(productId, null, "Can't found productId:" + productId);
                return;
            }
            // create pay order
            long id = createPayOrder();
            // start pay
            payClient.pay(activity, productType, googleProductId, new PayClient.Callback() {
                @Override
                public void onPaySuccess(PayInfo info) {
                    // A PAYED or FINISHED result is stored and handed to updateTask with the same
                    // callback, which confirms and delivers it. PENDING is stored and reported as
                    // delayed. Any other state is reported as a failure, even though the client
                    // called onPaySuccess.
                    switch (info.getState()) {
                        case PAYED:
                        case FINISHED:
                            PayDatabasePlugin.getInstance().updatePayOrderPayInfo(id, info);
                            updateTask(id, callback);
                            break;
                        case PENDING:
                            // 等待支付
                            PayDatabasePlugin.getInstance().updatePayOrderPayInfo(id, info);
                            delay(productId);
                            break;
                        case FAILED:
                        case NONE:
                        default:
                            fail(productId, null, "Invalid success pay state:" + info.getState());
                            break;
                    }
                }

                @Override
                public void onPayFailed(Throwable e, String error) {
                    fail(productId, e, error);
                }

                @Override
                public void onPayCanceled() {
                    cancel(productId);
                }
            });
        }

        /**
         * Inserts a fresh row with every pay, service and delivery field at its empty value and
         * zero API requests, then notifies OrderService; the returned row id links later updates
         * to this purchase.
         */
        private long createPayOrder() {
            PayOrder payOrder = new PayOrder();
            payOrder.pid = pid;
            payOrder.pidType = pidType;
            payOrder.productId = productId;
            payOrder.serviceProductId = googleProductId;
            payOrder.productType = productType.getCode();
            payOrder.payId = null;
            payOrder.payOrderId = null;
            payOrder.payToken = null;
            payOrder.payState = PayState.NONE.getCode();
            payOrder.serviceOrderId = null;
            payOrder.servicePayState = PayState.NONE.getCode();
            payOrder.deliveryState = DeliveryState.NONE.getCode();
            payOrder.apiRequestCount = 0;
            long id = PayDatabasePlugin.getInstance().insertPayOrder(payOrder);
            notifyOrderService(id);
            return id;
        }
    }

    class PayOrderTask extends BaseTask {

        private long payOrderId;

        /**
         * running blocks a second concurrent pass; again records that start was called during a
         * pass, so finishTask queues another one.
         */
        private boolean running = false;
        private boolean again;

        PayOrderTask(long payOrderId, TaskCallback callback) {
            super(callback);
            this.payOrderId = payOrderId;
        }

        @Override
        void start() {
            if (!running) {
                running = true;
                // The row is read again on each pass, so each pass acts on the latest stored
                // states.
                PayOrder payOrder = PayDatabasePlugin.getInstance().getPayOrder(payOrderId);
                if (payOrder == null) {
                    // 订单不存在
                    fail(null, null, "Can't find pay order: " + payOrderId);
                } else {
                    PayState payState = PayState.parse(payOrder.payState);
                    if (payState == null) {
                        fail(payOrder.productId, null, "Invalid pay state code: " + payOrder.payState);
                    } else {
                        DeliveryState deliveryState = DeliveryState.parse(payOrder.deliveryState);
                        if (deliveryState == null) {
                            fail(payOrder.productId, null, "Invalid pay state code: " + payOrder.deliveryState);
                        } else {
                            // PAYED means paid but not yet confirmed, so it is confirmed first.
                            // FINISHED with delivery NONE goes straight to delivery. FINISHED and
                            // already delivered, or any unpaid state, ends the task without
                            // notifying anyone.
                            switch (payState) {
                                case PAYED:
                                    finishPay(payOrder);
                                    break;
                                case FINISHED:
                                    if (deliveryState == DeliveryState.NONE) {
                                        delivery(payOrder);
                                    } else {
                                        finishTask();
                                    }
                                    break;
                                case NONE:
                                case PENDING:
                                case FAILED:
                                default:
                                    finishTask();
                                    break;
                            }
                        }
                    }
                }
            } else {
                // 记录下次还需要调
                again = true;
            }
        }

        /**
         * Asks the pay client to confirm the purchase by its payId. Success stores the returned
         * state and moves on to delivery. Failure stores FAILED and reports it. Cancel reports a
         * delay and runs updateTask for the order again 10000 ms later.
         */
        private void finishPay(PayOrder payOrder) {
            // 完成支付
            payClient.finishPay(payOrder.payId, null, new PayClient.Callback() {
                @Override
                public void onPaySuccess(PayInfo info) {
                    // Stores whatever state the client returned, then continues to delivery
                    // whatever that value is.
                    PayDatabasePlugin.getInstance().updatePayOrderPayState(payOrder.id, info.getState().getCode());
                    notifyOrderService(payOrder.id);
                    // 支付确认完毕
                    delivery(payOrder);
                }

                @Override
                public void onPayFailed(Throwable e, String error) {
                    PayDatabasePlugin.getInstance().updatePayOrderPayState(payOrder.id, PayState.FAILED.getCode());
                    fail(payOrder.productId, e, error);
                    notifyOrderService(payOrder.id);
                }

                @Override
                public void onPayCanceled() {
                    // TODO 确认过程中被取消了
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateTask(payOrder.id, callback);
                        }
                    }, 1000 * 10); // 10s 之后再确认
                    delay(payOrder.productId);
                }
            });
        }

        private void delivery(PayOrder payOrder) {
            // Delivers only while the logged-in pid and pidType still match those that placed the
            // order; otherwise it reports a failure and leaves the delivery state unchanged.
            if (TextUtils.equals(payOrder.pid, InternalPay.getPid())
                    && InternalPay.getPidType() == payOrder.pidType) {
                // 执行发货逻辑
                // TODO 执行发货
                PayDatabasePlugin.getInstance().updatePayOrderDeliveryState(payOrder.id, DeliveryState.LOCAL.getCode());
                success(payOrder.productId);
                notifyOrderService(payOrder.id);
            } else {
                fail(payOrder.productId, null, "Login info changed.");
            }
        }

        /**
         * Each outcome override reports first and then calls finishTask, so each reported outcome
         * releases running.
         */
        @Override
        void success(String productId) {
            super.success(productId);
            finishTask();
        }

        @Override
        void fail(String productId, Throwable e, String error) {
            super.fail(productId, e, error);
            finishTask();
        }

        @Override
        void delay(String productId) {
            super.delay(productId);
            finishTask();
        }

        @Override
        void cancel(String productId) {
            super.cancel(productId);
            finishTask();
        }

        private void finishTask() {
            running = false;
            // Cleared so that a later pass for the same order, such as one from the rescan, does
            // not notify the previous caller unless updateTask supplies a new callback.
            this.callback = null;
            // With a rerun pending, the task stays in the map and updateTask is queued at the
            // front of the handler queue; otherwise the task is removed from the map.
            if (again) {
                // 再次尝试
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        updateTask(payOrderId, callback);
                    }
                });
            } else {
                // 已经处理完毕移除Task
                payTaskMap.remove(payOrderId);
            }
        }
    }

}
