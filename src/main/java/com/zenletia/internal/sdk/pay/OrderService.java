/*
 * Runs OrderTask objects for pay orders inside a started Android service. On creation it starts a
 * task for each stored order the database query returns for FINISHED with NONE or LOCAL delivery.
 * Later start commands that carry a "payOrderId" extra start the task for that id, reusing one
 * already in the map. Tasks are kept in orderTaskMap by order id, and onDestroy cancels them all.
 */
package com.zenletia.internal.sdk.pay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenletia.sdk.base.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单后台服务。
 */
public class OrderService extends Service {

    private Logger logger = new Logger("OrderService");
    private Map<Long, OrderTask> orderTaskMap;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        orderTaskMap = new HashMap<>();
        long[] ids = PayDatabasePlugin.getInstance().getPayOrderIds(null, 0,
                new Object[]{PayState.FINISHED.getCode()}, new Object[]{DeliveryState.NONE.getCode(),
                        DeliveryState.LOCAL.getCode()});
        if (ids != null) {
            for (long id : ids) {
                logger.d("createTask:" + id);
                OrderTask task = new OrderTask(OrderService.this, id);
                orderTaskMap.put(id, task);
                task.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderTaskMap != null) {
            Map<Long, OrderTask> taskMap = orderTaskMap;
            // The field is set to null before cancelling, so finished-runnables and start commands
            // arriving later see null and leave the map alone.
            orderTaskMap = null;
            for (OrderTask task : taskMap.values()) {
                task.cancel();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && orderTaskMap != null) {
            // Long.MIN_VALUE marks a missing extra, so that value can never name an order.
            final long id = intent.getLongExtra("payOrderId", Long.MIN_VALUE);
            if (id != Long.MIN_VALUE) {
                logger.d("handleTask:" + id);

                OrderTask task = orderTaskMap.get(id);
                if (task == null) {
                    task = new OrderTask(OrderService.this, id);
                    // Only tasks created here remove themselves when finished. Tasks created at
                    // startup stay in the map until onDestroy.
                    task.setFinishedRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (orderTaskMap != null) {
                                logger.d("removeTask:" + id);
                                orderTaskMap.remove(id);
                            }
                        }
                    });
                    orderTaskMap.put(id, task);
                }
                task.start();
                logger.d("startTask:" + id);
            }
        }

        // START_NOT_STICKY means the system does not recreate the service after the process is
        // killed until it is started again.
        return START_NOT_STICKY;
    }
}
