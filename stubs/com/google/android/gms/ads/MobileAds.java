// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): initialisation reports the stand-in
// network ready.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus ready = new AdapterStatus(AdapterStatus.State.READY, "Stand-in network");
        InitializationStatus status = () -> Collections.singletonMap(MobileAds.class.getName(), ready);
        AdRequest.answer(() -> listener.onInitializationComplete(status));
    }
}
