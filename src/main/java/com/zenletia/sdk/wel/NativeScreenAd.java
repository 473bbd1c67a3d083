/*
 * Shows a native ad inside a view group supplied by the page. Each token gets a container that
 * adds the ad view to that group on show and removes it on dismiss.
 */
package com.zenletia.sdk.wel;

import android.view.ViewGroup;

import com.zenletia.sdk.ads.AdContainer;
import com.zenletia.sdk.ads.AdToken;
import com.zenletia.sdk.ads.nativead.NativeAdPool;
import com.zenletia.sdk.ads.nativead.NativeAdToken;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;

class NativeScreenAd extends AbsScreenAd {
    private ViewGroup container;
    private String screen;

    NativeScreenAd(NativeAdPool pool, String screen) {
        super(pool);
        this.screen = screen;
    }

    @Override
    void configAdToken(AdToken token) {
        ((NativeAdToken) token).setContainer(new AdContainer<NativeChannelAd>() {
            @Override
            protected void onShow() {
                container.addView(getAdView());
            }

            @Override
            protected void onDismiss() {
                container.removeView(getAdView());
            }
        });
    }

    /**
     * Must be set before the ad shows, because onShow adds the view to this group.
     */
    void setContainer(ViewGroup container) {
        this.container = container;
    }
}
