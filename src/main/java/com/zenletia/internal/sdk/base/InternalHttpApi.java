/*
 * HttpApi subclass that only forwards its constructor arguments and lets this package read the
 * inherited apiInfo field.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;

import com.zenletia.sdk.base.http.ApiInfo;
import com.zenletia.sdk.base.http.CacheData;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.ThreadManager;

public class InternalHttpApi extends HttpApi {

    public InternalHttpApi(Context context, ThreadManager tm, CacheData cacheData) {
        super(context, tm, cacheData);
    }

    ApiInfo getApiInfo() {

        return apiInfo;
    }
}
