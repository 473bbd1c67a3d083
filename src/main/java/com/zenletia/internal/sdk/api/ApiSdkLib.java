package com.zenletia.internal.sdk.api;

import android.content.Context;

import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.apilib.ZenletiaApi;

public class ApiSdkLib extends SdkLib {

    public ApiSdkLib() {
        super("1.0.1.dev7");
        dependsOn("base");
    }

    @Override
    public void onSdkInit(Context context) {
        // The superclass init runs first. The cast requires ZenletiaApi's singleton to be an
        // InternalApi.
        super.onSdkInit(context);
        ((InternalApi) ZenletiaApi.getInstance()).init(context);
    }

    @Override
    public String getName() {
        return "api";
    }
}
