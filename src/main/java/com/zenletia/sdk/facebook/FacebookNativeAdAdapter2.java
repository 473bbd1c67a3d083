/*
 * Builds the view for a Facebook native ad in three steps. A subclass fills an attribute holder
 * with its views in initAttrs. configAttrs tags each present view with its Facebook component role
 * and fills text and rating from the loaded ad. createView then registers the root with the ad so
 * the SDK can track interaction. Subclasses only supply views, and root, adLayout and icon are
 * required.
 */
package com.zenletia.sdk.facebook;

import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

import java.util.ArrayList;
import java.util.List;

public abstract class FacebookNativeAdAdapter2 extends FacebookNativeAdAdapter {

    @Override
    public View createView(FacebookNativeAd ad) {
        // A fresh holder is made on every call; initAttrs must assign at least root, adLayout and
        // icon or the checks below throw IllegalArgumentException.
        FacebookNativeAdAttrs attrs = new FacebookNativeAdAttrs();
        initAttrs(ad, attrs);
        if (attrs.root == null)
            throw new IllegalArgumentException("FacebookNativeAttrs.root is null");
        if (attrs.adLayout == null)
            throw new IllegalArgumentException("FacebookNativeAttrs.adLayout is null");
        if (attrs.icon == null)
            throw new IllegalArgumentException("FacebookNativeAttrs.icon is null");
        // Runs only after the required views are verified, so tagging and value filling always see
        // root, adLayout and icon set.
        configAttrs(ad, attrs);
        NativeAd raw = ad.getRaw();
        List<View> clickList = new ArrayList<>();
        // Only the call-to-action view is registered as clickable; if the subclass gives no
        // action, the list stays empty.
        if (attrs.action != null) clickList.add(attrs.action.getView());
        raw.registerViewForInteraction(attrs.root, attrs.mediaView, attrs.icon, clickList);
        return attrs.root;
    }

    protected void configAttrs(FacebookNativeAd ad, FacebookNativeAdAttrs attrs) {
        NativeAd raw = ad.getRaw();
        if (attrs.icon != null) {
            NativeAdBase.NativeComponentTag.tagView(attrs.icon, NativeAdBase.NativeComponentTag.AD_ICON);
        }
        if (attrs.body != null) {
            NativeAdBase.NativeComponentTag.tagView(attrs.body.getView(), NativeAdBase.NativeComponentTag.AD_BODY);
            attrs.body.setAttrValue(raw.getAdBodyText());
        }
        if (attrs.headline != null) {
            NativeAdBase.NativeComponentTag.tagView(attrs.headline.getView(), NativeAdBase.NativeComponentTag.AD_TITLE);
            attrs.headline.setAttrValue(raw.getAdHeadline());
        }
        if (attrs.mediaView != null) NativeAdBase.NativeComponentTag.tagView(attrs.mediaView, NativeAdBase.NativeComponentTag.AD_MEDIA);
        if (attrs.action != null) {
            NativeAdBase.NativeComponentTag.tagView(attrs.action.getView(), NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
            attrs.action.setAttrValue(raw.getAdCallToAction());
        }
        if (attrs.cover != null) NativeAdBase.NativeComponentTag.tagView(attrs.cover, NativeAdBase.NativeComponentTag.AD_COVER_IMAGE);
        if (attrs.rating != null) {
            // A missing star rating becomes 0f, so a present rating attribute always receives a
            // value.
            NativeAdBase.Rating starRating = raw.getAdStarRating();
            if (starRating == null) {
                attrs.rating.setAttrValue(0f);
            } else {
                attrs.rating.setAttrValue((float) starRating.getValue());
            }
        }
    }

    protected abstract void initAttrs(FacebookNativeAd ad, FacebookNativeAdAttrs attrs);
}
