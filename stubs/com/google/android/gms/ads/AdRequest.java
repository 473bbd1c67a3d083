// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a request for one ad. A unit id of
// the form ca-app-pub-<publisher>/<unit> is served; any other is refused as an invalid request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static boolean isValidUnit(String adUnitId) {
        return adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
    }

    /** Answers as the network does: later, on the main thread. */
    public static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
