/*
 * Keeps, for each page key, the native ad adapters registered so far, and copies them into a
 * NativeAdPool builder when that page's pool is built. One lazily created instance owns the map.
 * Adapters are only included if registerNativeAdAdapter runs before setNativeAdAdapters for that
 * page.
 */
package com.zenletia.internal.sdk.ads;

import android.text.TextUtils;

import com.zenletia.sdk.ads.nativead.NativeAdAdapter;
import com.zenletia.sdk.ads.nativead.NativeAdPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelAdManager {

    private static WelAdManager instance;
    /**
     * Maps each page key to its adapters in registration order; a page's list is created on its
     * first registration.
     */
    private Map<String, List<NativeAdAdapter>> adapterMap;

    /**
     * Creates the instance under the class lock at most once; every later call returns the same
     * object.
     */
    public static WelAdManager getInstance(){
        if (instance == null){
            synchronized (WelAdManager.class){
                if (instance == null){
                    instance = new WelAdManager();
                }
            }
        }
        return instance;
    }

    private WelAdManager(){
        adapterMap = new HashMap<>();
    }

    /**
     * 注册原生广告适配器
     * @param page      广告所在页面的唯一标识
     * @param adapter   适配器
     */
    public void registerNativeAdAdapter(String page, NativeAdAdapter adapter){
        if (TextUtils.isEmpty(page)){
            throw new IllegalArgumentException("page is empty");
        }
        if (adapter == null){
            throw new IllegalArgumentException("adapter is null");
        }
        List<NativeAdAdapter> adapters = adapterMap.get(page);
        if (adapters == null){
            adapters = new ArrayList<>();
            adapterMap.put(page,adapters);
        }
        // Duplicates are not filtered, so registering the same adapter twice adds it to the
        // builder twice.
        adapters.add(adapter);
    }

    /**
     * 设置广告适配器
     */
    public void setNativeAdAdapters(NativeAdPool.Builder builder,String page){
        if (builder == null){
            throw new IllegalArgumentException("builder is null");
        }
        if (TextUtils.isEmpty(page)){
            throw new IllegalArgumentException("page is null");
        }
        List<NativeAdAdapter> adapters = adapterMap.get(page);
        // A page with no registrations leaves the builder untouched instead of failing.
        if (adapters != null){
            for (NativeAdAdapter adapter:adapters){
                builder.addAdapter(adapter);
            }
        }
    }
}
