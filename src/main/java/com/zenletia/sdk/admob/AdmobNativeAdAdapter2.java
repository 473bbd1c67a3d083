/*
 * Builds a native-ad view from a set of attributes. A subclass fills the AdmobNativeAdAttrs in
 * initAttrs. createView checks the result, then configAttrs registers each present asset view on
 * the UnifiedNativeAdView and sets its value. Only after that is the native ad attached.
 */
package com.zenletia.sdk.admob;

import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class AdmobNativeAdAdapter2 extends AdmobNativeAdAdapter {

    /**
     * root and adView are required, and a missing one throws IllegalArgumentException before any
     * binding. setNativeAd runs last, after every asset view is registered.
     */
    @Override
    public View createView(AdmobNativeAd raw) {
        AdmobNativeAdAttrs attrs = new AdmobNativeAdAttrs();
        initAttrs(raw, attrs);
        if(attrs.root == null) {
            throw new IllegalArgumentException("AdmobNativeAttrs.root is null");
        }
        if(attrs.adView == null) {
            throw new IllegalArgumentException("AdmobNativeAttrs.adView is null");
        }
        configAttrs(raw, attrs);
        attrs.adView.setNativeAd(raw.getRaw());
        return attrs.root;
    }

    protected void configAttrs(AdmobNativeAd rawAd, AdmobNativeAdAttrs attrs) {
        UnifiedNativeAd unifiedAd = rawAd.getRaw();
        if(attrs.mediaView != null) {
            attrs.adView.setMediaView(attrs.mediaView);
            VideoController videoController = unifiedAd.getVideoController();
            // The ratio is set only for video content; for images the AdmobMediaView keeps its
            // existing ratio and measuring.
            if(videoController.hasVideoContent()) {
                attrs.mediaView.setAspectRatio(videoController.getAspectRatio());
            }
        }
        if(attrs.icon != null) {
            attrs.adView.setIconView(attrs.icon.getView());
            NativeAd.Image icon = unifiedAd.getIcon();
            // A missing icon is passed on as null, so the attribute can clear any earlier value.
            if(icon != null)
                attrs.icon.setAttrValue(icon.getDrawable());
            else
                attrs.icon.setAttrValue(null);
        }
        if(attrs.headline != null) {
            attrs.adView.setHeadlineView(attrs.headline.getView());
            attrs.headline.setAttrValue(unifiedAd.getHeadline());
        }
        if(attrs.store != null) {
            attrs.adView.setStoreView(attrs.store.getView());
            attrs.store.setAttrValue(unifiedAd.getStore());
        }
        if(attrs.action != null) {
            attrs.adView.setCallToActionView(attrs.action.getView());
            attrs.action.setAttrValue(unifiedAd.getCallToAction());
        }
        if(attrs.body != null) {
            attrs.adView.setBodyView(attrs.body.getView());
            attrs.body.setAttrValue(unifiedAd.getBody());
        }
        if(attrs.rating != null) {
            attrs.adView.setStarRatingView(attrs.rating.getView());
            Double rating = unifiedAd.getStarRating();
            // A missing star rating is shown as 0.
            if(rating != null)
                attrs.rating.setAttrValue(rating.floatValue());
            else
                attrs.rating.setAttrValue(0f);
        }
    }

    /**
     * Must set at least attrs.root and attrs.adView; the asset fields may stay null, and those
     * assets are then skipped.
     */
    protected abstract void initAttrs(AdmobNativeAd ad, AdmobNativeAdAttrs attrs);

}
