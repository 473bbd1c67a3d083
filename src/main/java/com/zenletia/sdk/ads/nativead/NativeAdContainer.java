/*
 * Shows a native ad by adding its view to the given parent and removes it from that parent on
 * dismiss.
 */
package com.zenletia.sdk.ads.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.zenletia.sdk.ads.AdContainer;

/**
 * 信息流单独容器，将广告自身view加入到parent的view中
 */
public class NativeAdContainer extends AdContainer<NativeChannelAd> {

    private ViewGroup parent;

    /**
     * @param parent 父容器
     */
    public NativeAdContainer(ViewGroup parent) {
        this.parent = parent;
    }


    @Override
    protected void onShow() {
        View adView = getAdView();
        // The ad view fills the parent's width and takes only the height it needs; Android's
        // addView throws if the view already has a parent, so the view must be removed before it
        // is added again.
        parent.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDismiss() {
        parent.removeView(getAdView());
    }
}
