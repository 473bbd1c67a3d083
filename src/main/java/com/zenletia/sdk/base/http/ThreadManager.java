/*
 * Runs tasks either on the Android main thread, through a Handler bound to the main looper, or on
 * a pool of background threads named "HTTP-Request-N". Callers choose the thread by calling
 * runOnMain or runOnRequest, and both only enqueue the runnable and return at once.
 */
package com.zenletia.sdk.base.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private ThreadPoolExecutor threadPoolExecutor;
    private Handler handler;

    public ThreadManager() {
        // The LinkedBlockingDeque has no capacity bound, so once all 10 core threads are busy new
        // tasks wait in the queue and the pool does not grow toward 20; the 10-second keep-alive
        // only affects threads above the core count.
        this.threadPoolExecutor = new ThreadPoolExecutor(10, 20, 10, TimeUnit.SECONDS, new LinkedBlockingDeque(), new MyThreadFactory());
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void runOnMain(Runnable runnable) {
        this.handler.post(runnable);
    }

    public void runOnRequest(Runnable runnable) {
        this.threadPoolExecutor.execute(runnable);
    }

    private static class MyThreadFactory implements ThreadFactory {
        int offset;

        private MyThreadFactory() {
            this.offset = 0;
        }

        /**
         * Numbers threads in creation order starting at 1, so the first thread is
         * "HTTP-Request-1".
         */
        public Thread newThread(Runnable runnable) {
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP-Request-");
            int i = this.offset + 1;
            this.offset = i;
            sb.append(String.valueOf(i));
            return new Thread(runnable, sb.toString());
        }
    }
}
