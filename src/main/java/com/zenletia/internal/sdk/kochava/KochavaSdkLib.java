/*
 * Connects the Kochava tracker to the SDK lifecycle. Pre-init registers the library's referral
 * receiver class with the shared SDK data, and SDK init configures the tracker with an app GUID
 * read from the config.
 */
package com.zenletia.internal.sdk.kochava;

import android.content.Context;
import android.text.TextUtils;

import com.kochava.base.ReferralReceiver;
import com.kochava.base.Tracker;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.base.util.Logger;

public class KochavaSdkLib extends SdkLib {
    private Logger logger = new Logger("KochavaSdkLib");

    public KochavaSdkLib() {
        super("1.0.1.dev7");
        dependsOn("base");
    }

    @Override
    public void onPreInit(Context context) {
        // Kochava referral receiver
        SdkData.getInstance().registerReferrerReceiver(ReferralReceiver.class);
    }

    @Override
    public void onSdkInit(Context context) {
        String appGuid = SdkData.getInstance().getConfig().key("kochava").strValue();
        logger.d("onSdkInit: appGuid " + appGuid);
        // TextUtils.isEmpty treats null and an empty value alike, so a missing kochava config
        // entry skips configuration without an error; the application context is passed so that no
        // activity context is handed to the tracker.
        if (!TextUtils.isEmpty(appGuid)) {
            Tracker.configure(new Tracker.Configuration(context.getApplicationContext())
                    .setAppGuid(appGuid)
            );
            logger.d("onSdkInit: Tracker.configured");
        }
    }

    @Override
    public String getName() {
        return "kochava";
    }
}
