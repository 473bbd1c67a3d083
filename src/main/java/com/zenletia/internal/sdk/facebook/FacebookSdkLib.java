/*
 * Connects the Audience Network library to the SDK's module system. The constructor declares
 * dependencies on the ads and base modules. Pre-init starts the library, registers an ad channel,
 * and registers the native adapter under the key p_y_p_2. The class itself is the init listener
 * and logs a failed startup.
 */
package com.zenletia.internal.sdk.facebook;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.zenletia.internal.sdk.ads.AdContext;
import com.zenletia.internal.sdk.ads.WelAdManager;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.facebook.FacebookChannel;

public class FacebookSdkLib extends SdkLib implements AudienceNetworkAds.InitListener {
    private Logger logger = new Logger("FBLib");

    public FacebookSdkLib() {
        super("1.0.1.dev7");
        dependsOn("ads");
        dependsOn("base");
    }

    @Override
    public void onPreInit(Context context) {
        // The result of initialization is reported through onInitialized on this object, and the
        // code does not wait for it before registering the channel and adapter.
        AudienceNetworkAds.buildInitSettings(context).withInitListener(this).initialize();

        // register ad channel
        AdContext.getInstance().registerChannel(new FacebookChannel());

        // pyp type 2
        WelAdManager.getInstance().registerNativeAdAdapter("p_y_p_2", new FacebookNativeAdapter_pyp2());
    }


    /**
     * Called when Audience Network has been initialized; logs the failure message if any.
     */
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        if (!result.isSuccess()) {
            logger.e("onInitialized: " + result.getMessage());
        }
    }


    @Override
    public String getName() {
        return "facebook";
    }
}
