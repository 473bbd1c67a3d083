// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): how an ad is loaded. A placement id of
// the form <app id>_<placement> is filled, later on the main thread; any other gets no fill.
package com.facebook.ads;

import com.google.android.gms.ads.AdRequest;

final class Placements {
    private Placements() {
    }

    static void load(Ad ad, String placementId, AdListener listener, Runnable onFilled) {
        AdRequest.answer(() -> {
            if (placementId == null || !placementId.matches("\\d+_\\d+")) {
                listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            } else {
                onFilled.run();
                listener.onAdLoaded(ad);
            }
        });
    }
}
