/*
 * Holds the SDK's process-wide state in one lazily created instance: app metadata and package
 * version read in init, a private SharedPreferences store for cached values and caller objects,
 * named Attr lookups, and a list of referrer receiver classes. init must run before anything that
 * touches storage or attrMap, because both are created there. The advertising ID is read from
 * storage first; if it is empty, a single-thread executor fetches it off the calling thread,
 * stores it and posts the result to InternalSdk's global handler, which clears the in-flight flag
 * and answers every waiting callback. Lookups are capped at five per process, after which waiters
 * get null.
 */
package com.zenletia.internal.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.base.util.SystemUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SdkData {

    private static SdkData instance;

    private Context context;
    private String apiVersion, sdkKey;
    private String publicIp, gaid;
    private int versionCode;
    private String versionName;
    private String appName;
    private Map<String, Attr> attrMap;
    private EmptyAttr emptyAttr;
    private JsonBean config = new JsonBean(null);
    private SharedPreferences storage;
    private Gson gson;
    private Logger logger = new Logger("SdkData");

    private LinkedList<GetGaidCallback> gaidCallbacks;
    private boolean gaidRequesting = false;
    private int gaidRequestCount = 0;
    private List<Class<? extends BroadcastReceiver>> referrerReceiverClasses;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops a thread that
     * waited on the lock from building a second instance.
     */
    public static SdkData getInstance() {
        if (null == instance) {
            synchronized (SdkData.class) {
                if (null == instance) {
                    instance = new SdkData();
                }
            }
        }
        return instance;
    }

    private SdkData() {
        emptyAttr = new EmptyAttr();
        gson = new Gson();
    }

    /**
     * attrMap is created here, so registerAttr or getAttr before init throws NullPointerException,
     * and a second init drops every attribute registered before it.
     */
    void init(Context context) {
        this.context = context.getApplicationContext();
        attrMap = new HashMap<>();
        // 读取api版本
        apiVersion = SystemUtils.getAppMetaData(context, "com.zenletia.sdk.api_version");
        // 读取版本信息
        PackageManager packageManager = context.getPackageManager();
        // If the package lookup fails, versionCode stays 0 and versionName and appName stay null.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            appName = String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 读取sdkKey
        sdkKey = SystemUtils.getAppMetaData(context, "com.zenletia.sdk.key");
        logger.d("sdkKey: " + sdkKey);
        // 读取公网ip
        storage = context.getSharedPreferences("com_zenletia_storage", Context.MODE_PRIVATE);
        publicIp = storage.getString("publicIp", null);
        gaid = storage.getString("gaid", null);
        // A cached ID skips the lookup entirely, so it is reused for as long as the stored value
        // survives.
        if (TextUtils.isEmpty(gaid)) { // 请求gaid
            requestGaid(context);
        }
    }

    public void registerAttr(String name, Attr attr) {
        attrMap.put(name, attr);
    }

    public Attr getAttr(String name) {
        return attrMap.get(name);
    }

    /**
     * Never returns null: an unknown name gets the shared EmptyAttr, whose getters return the
     * caller's default and whose setters do nothing.
     */
    public Attr getAttrEmpty(String name) {
        Attr attr = attrMap.get(name);
        if (null == attr) {
            attr = emptyAttr;
        }
        return attr;
    }

    /**
     * Duplicates are kept, so a class registered twice is invoked twice per broadcast.
     */
    public void registerReferrerReceiver(Class<? extends BroadcastReceiver> receiverClass) {
        if (referrerReceiverClasses == null) {
            referrerReceiverClasses = new LinkedList<>();
        }
        referrerReceiverClasses.add(receiverClass);
    }

    /**
     * Builds a fresh receiver per class on every call through its no-arg constructor; any
     * exception, including a missing accessible constructor, is printed and the loop moves on to
     * the next class.
     */
    public void handleReferrerReceiver(Context context, Intent intent) {
        if (referrerReceiverClasses != null) {
            for (Class<? extends BroadcastReceiver> receiverClass : referrerReceiverClasses) {
                try {
                    BroadcastReceiver receiver = receiverClass.newInstance();
                    receiver.onReceive(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public JsonBean getConfig() {
        return config;
    }

    void setConfig(JsonBean config) {
        this.config = config;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppName() {
        return appName;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    /**
     * A null address removes the stored key, so after a restart getPublicIp also reads null.
     */
    void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
        putStorage("publicIp", publicIp);
    }

    public String getPublicIp() {
        return publicIp;
    }

    /**
     * Created on the first lookup with one thread and an unbounded queue, so lookups run one at a
     * time.
     */
    private ThreadPoolExecutor threadPoolExecutor;

    /**
     * While a lookup is in flight, new callers only add their callback. The count is never reset:
     * after a fifth lookup fails, the next requestGaid(callback) queues its callback, hits the cap
     * and is answered with null synchronously.
     */
    private void requestGaid(Context context) {
        if (gaidRequesting) {
            return;
        }
        if (gaidRequestCount >= 5) { // 最多请求5次
            onGaidResult(null);
            return;
        }
        if (threadPoolExecutor == null) {
            threadPoolExecutor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        gaidRequesting = true;
        gaidRequestCount++;
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String gaid;
                try {
                    // This is a blocking call, which is why it runs on the executor thread; any
                    // exception is turned into a null result.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    gaid = info.getId();
                    putStorage("gaid", gaid);
                } catch (Exception e) {
                    gaid = null;
                }
                String finalGaid = gaid;
                // Posting moves onGaidResult onto the handler's thread, so gaid, the flag and the
                // callback list are changed there and not on the worker.
                InternalSdk.getGlobalHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onGaidResult(finalGaid);
                    }
                });
            }
        });
    }

    private void onGaidResult(String gaid) {
        this.gaid = gaid;
        gaidRequesting = false;
        // 回调
        // A callback that asks again while being answered waits for the next lookup.
        LinkedList<GetGaidCallback> callbacks = gaidCallbacks;
        // The list is detached before dispatch, so a callback that calls requestGaid starts a new
        // list.
        gaidCallbacks = null;
        if (callbacks != null) {
            while (callbacks.size() > 0) {
                callbacks.removeFirst().onGaidResult(gaid);
            }
        }
    }

    public String getGaid() {
        return gaid;
    }

    /**
     * With a known ID the callback runs at once on the caller's thread; otherwise it is queued and
     * a lookup is started or joined.
     */
    public void requestGaid(GetGaidCallback callback) {
        if (TextUtils.isEmpty(gaid)) {
            if (gaidCallbacks == null) {
                gaidCallbacks = new LinkedList<>();
            }
            gaidCallbacks.add(callback);
            requestGaid(context);
        } else {
            callback.onGaidResult(gaid);
        }
    }

    /**
     * A null value removes the key; anything else is stored as Gson JSON that getObject reads back
     * with the same key.
     */
    public void putObject(String key, Object value) {
        if (null == value) {
            putStorage(key, null);
        } else {
            putStorage(key, gson.toJson(value));
        }
    }

    /**
     * Returns null when the key was never stored or was removed by a null put.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String value = storage.getString(key, null);
        if (null == value) {
            return null;
        }
        return gson.fromJson(value, clazz);
    }

    public void putString(String key, String value) {
        putStorage(key, value);
    }

    public String getString(String key) {
        return storage.getString(key, null);
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return storage.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        storage.edit().putBoolean(key, value).apply();
    }

    /**
     * apply() commits in memory at once and writes to disk in the background; a null value removes
     * the key so later reads return null.
     */
    private void putStorage(String key, String value) {
        if (null == value) {
            storage.edit().remove(key).apply();
        } else {
            storage.edit().putString(key, value).apply();
        }
    }

    /**
     * 属性接口
     */
    public abstract static class Attr {
        /**
         * Getters return the caller's default and setters do nothing, so a subclass overrides only
         * the types it supports.
         */
        public int getInt(int def) {
            return def;
        }

        public void setInt(int value) {

        }

        public String getString(String def) {
            return def;
        }

        public void setString(String value) {

        }

        public boolean getBool(boolean def) {
            return def;
        }

        public void setBool(boolean value) {

        }

        public float getFloat(float def) {
            return def;
        }

        public void setFloat(float value) {

        }
    }

    public static class EmptyAttr extends Attr {
        // 此属性不会存储属性值！
    }

    /**
     * Answered either synchronously from requestGaid or on the global handler's thread after a
     * lookup.
     */
    public interface GetGaidCallback {

        /**
         * gaid返回
         *
         * @param gaid 广告主id，为空表示获取失败（请重试）
         */
        void onGaidResult(String gaid);
    }

}
