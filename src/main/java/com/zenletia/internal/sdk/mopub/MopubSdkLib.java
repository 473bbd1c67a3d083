/*
 * Plugs MoPub into the SDK library lifecycle under the name "mopub", declaring that it depends on
 * the "ads" and "base" libraries.
 */
package com.zenletia.internal.sdk.mopub;

import android.content.Context;

import com.zenletia.internal.sdk.ads.AdContext;
import com.zenletia.internal.sdk.ads.WelAdManager;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.mopub.MopubChannel;

public class MopubSdkLib extends SdkLib {

    private Logger logger = new Logger("MopubSdkLib");

    public MopubSdkLib() {
        super("1.0.1.dev7");
        dependsOn("ads");
        dependsOn("base");
    }

    @Override
    public String getName() {
        return "mopub";
    }

    /**
     * Registration happens in the pre-init phase, so the activity manager's tag exists before any
     * MopubActivityManager.runAfterInit call.
     */
    @Override
    public void onPreInit(Context context) {
        AdContext.getInstance().registerChannel(new MopubChannel());
        WelAdManager.getInstance().registerNativeAdAdapter("p_y_p_2", new MopubNativeAdapter_pyp2());
        MopubActivityManager.getInstance().init();
    }

    /**
     * No work is done in the later init phase.
     */
    @Override
    public void onSdkInit(Context context) {
    }

}
