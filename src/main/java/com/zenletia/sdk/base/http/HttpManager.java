/*
 * Process-wide holder that creates the shared ThreadManager and CacheData and hands out new
 * HttpApi instances wired to them. init must run before httpApi, because these fields stay null
 * until then.
 */
package com.zenletia.sdk.base.http;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenletia.internal.sdk.base.InternalHttpApi;

public class HttpManager {

    @SuppressLint("StaticFieldLeak")
    private static HttpManager instance;

    /**
     * Created on first use; the second null check inside the lock stops two threads from each
     * creating an instance.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    private ThreadManager threadManager;
    private CacheData cacheData;
    private Context context;

    private HttpManager() {

    }

    /**
     * CacheData gets the context as passed, while the stored context is the application context,
     * which outlives activities.
     */
    public void init(Context context) {
        threadManager = new ThreadManager();
        cacheData = new CacheData(context);
        this.context = context.getApplicationContext();
    }

    public ThreadManager getThreadManager() {
        return threadManager;
    }

    public CacheData getCacheData() {
        return cacheData;
    }

    public HttpApi httpApi() {
        return new InternalHttpApi(context, threadManager, cacheData);
    }

}
