// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): what interstitials
// and rewarded videos share; show() opens the ad screen over the activity the ad was made with.
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdScreen;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Context context;
    final String placementId;
    L listener;
    private boolean loaded;

    FullScreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    void load(L listener) {
        this.listener = listener;
        Placements.load(this, placementId, listener, () -> loaded = true);
    }

    public boolean show() {
        if (!loaded || listener == null) {
            return false;
        }
        loaded = false;
        AdScreen.show((Activity) context, screenLabel(), screenListener());
        return true;
    }

    abstract String screenLabel();

    abstract AdScreen.Listener screenListener();

    @Override
    public void destroy() {
        listener = null;
    }
}
