/*
 * Plugs AdMob into the ads framework as the library named "admob", which depends on the "ads" and
 * "base" libraries. In the pre-init step it registers the AdMob channel and the "p_y_p_2" native
 * adapter, then starts the Mobile Ads SDK. The SDK reports the status of each mediation adapter
 * when its startup completes, and the callback only logs it. genException turns AdMob numeric
 * error codes into the framework's AdException.
 */
package com.zenletia.internal.sdk.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenletia.internal.sdk.ads.AdContext;
import com.zenletia.internal.sdk.ads.WelAdManager;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.admob.AdmobChannel;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.base.util.Logger;

import java.util.Map;

public class AdmobSdkLib extends SdkLib {
    private Logger logger = new Logger("AdmobSdkLib");

    /**
     * Wraps an AdMob error code as CODE_CHANNEL_ERROR and keeps the raw code in ext; errorCode 3
     * gives "Admob.errorCode=3".
     */
    public static AdException genException(int errorCode) {
        AdException e = new AdException(AdException.CODE_CHANNEL_ERROR, "Admob.errorCode=" + errorCode);
        e.setExt(errorCode);
        return e;
    }

    public AdmobSdkLib() {
        // The version string goes to the base SdkLib; the dependencies name the libraries by their
        // getName values, "ads" and "base".
        super("1.0.1.dev7");
        dependsOn("ads");
        dependsOn("base");
    }

    @Override
    public void onPreInit(Context context) {
        // The channel must be registered before AdsSdkLib.onSdkInit runs, because that step only
        // loads units for channels already present. registerChannel also needs AdContext.init to
        // have run first, because channelMap is created there.
        AdContext.getInstance().registerChannel(new AdmobChannel());
        // "p_y_p_2" is the key the ad manager uses to find this adapter for native ads of that
        // style.
        WelAdManager.getInstance().registerNativeAdAdapter("p_y_p_2", new AdmobNativeAdapter_pyp2());

        logger.d("onPreInit: MobileAds.initialize... ");
        // Initialization is asynchronous, so pre-init returns before AdMob is ready; the listener
        // only logs each adapter's state and description.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                logger.d("onPreInit: onInitializationComplete ");
                Map<String, AdapterStatus> map = initializationStatus.getAdapterStatusMap();
                // A null or empty status map skips logging instead of failing.
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, AdapterStatus> entry : map.entrySet()) {
                        logger.d(String.format("onPreInit: AdapterStatus[%s,%s,%s]",
                                entry.getKey(),
                                entry.getValue().getInitializationState(),
                                entry.getValue().getDescription()));
                    }
                }
            }
        });
    }

    @Override
    public String getName() {
        return "admob";
    }
}
