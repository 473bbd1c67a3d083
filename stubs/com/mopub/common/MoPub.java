// Stand-in for MoPub (an ad service, not rebuilt here): initialisation with the app's ad unit,
// which must be a MoPub unit id (32 hex digits), finishes later on the main thread.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class MoPub {
    private static Activity activity;

    /** The activity MoPub was last started with, where its full-screen ads show. */
    public static Activity getActivity() {
        return activity;
    }

    public static boolean isValidUnit(String adUnitId) {
        return adUnitId != null && adUnitId.matches("[0-9a-f]{32}");
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        if (!isValidUnit(configuration.adUnitId)) {
            throw new IllegalArgumentException("Invalid ad unit: " + configuration.adUnitId);
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        AdRequest.answer(listener::onInitializationFinished);
    }
}
