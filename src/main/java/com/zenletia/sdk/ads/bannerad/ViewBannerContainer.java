/*
 * Shows a banner by adding the ad view to a given ViewGroup and removing it on dismiss. The view's
 * layout params come from the pool's size codes, passed through genLayoutParams, which subclasses
 * override to produce params for their parent type.
 */
package com.zenletia.sdk.ads.bannerad;

import android.view.ViewGroup;

import com.zenletia.sdk.ads.AdContainer;

/**
 * Banner广告以View添加的方式来显示
 *
 */
public class ViewBannerContainer extends AdContainer<BannerChannelAd> {
    /**
     * With this constructor, setParent must be called before show or dismiss.
     */
    public ViewBannerContainer(){}
    public ViewBannerContainer(ViewGroup parent){
        if(parent == null){
            throw new IllegalArgumentException("parent is null.");
        }
        this.parent = parent;
    }

    private ViewGroup parent;

    public ViewGroup getParent() {
        return parent;
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    protected void onShow() {
        BannerAdPool pool = (BannerAdPool) getAd().getPosition().getPool();
        ViewGroup.LayoutParams adViewLayoutParams = pool.genAdViewLayoutParams();
        adViewLayoutParams = genLayoutParams(adViewLayoutParams);
        // Params are set on the view before it is added, so the parent lays it out at the pool's
        // size.
        getAdView().setLayoutParams(adViewLayoutParams);
        parent.addView(getAdView());

    }

    @Override
    protected void onDismiss() {
        parent.removeView(getAdView());
    }

    /**
     * 生成adView的布局参数
     * @param adViewLayoutParams 通过pool生成的布局参数
     * @return 重新生成的布局参数
     */
    protected ViewGroup.LayoutParams genLayoutParams(ViewGroup.LayoutParams adViewLayoutParams){
        return new ViewGroup.LayoutParams(adViewLayoutParams);
    }
}
