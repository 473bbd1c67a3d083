/*
 * Supplies the layouts and view ids that MoPub native ads are bound into, for static ads and for
 * video ads. WelAdManager holds one instance under the "p_y_p_2" key. Both kinds share the title,
 * text, icon, call-to-action, privacy icon and sponsored-text ids. Static ads add a main image
 * view, and video ads add a media layout.
 */
package com.zenletia.internal.sdk.mopub;

import com.mopub.nativeads.MoPubNative;
import com.zenletia.sdk.mopub.MopubNativeAdAdapter2;
import com.zenletia.sdk.mopub.MopubNativeAdStaticAttrs;
import com.zenletia.sdk.mopub.MopubNativeAdVideoAttrs;
import com.zenletia.sdk.mopub.R;

/**
 * Registered under "p_y_p_2" in MopubSdkLib. It maps MoPub native ad views to the zenletia layouts
 * and ids.
 */
class MopubNativeAdapter_pyp2 extends MopubNativeAdAdapter2 {

    /**
     * Static ads use the list-item layout, whose main image view shows the ad picture.
     */
    @Override
    protected void initStaticAttrs(MoPubNative moPubNative, MopubNativeAdStaticAttrs staticAttrs) {
        staticAttrs.layoutRes = R.layout.zenletia_mopub_native_ad_list_item;
        staticAttrs.titleId = R.id.zenletia_native_title;
        staticAttrs.textId = R.id.zenletia_native_text;
        staticAttrs.mainImageId = R.id.zenletia_native_main_image;
        staticAttrs.iconImageId = R.id.zenletia_native_icon_image;
        staticAttrs.actionId = R.id.zenletia_native_cta;
        staticAttrs.privacyInformationIconImageId = R.id.zenletia_native_privacy_information_icon_image;
        staticAttrs.sponsoredTextId = R.id.zenletia_native_sponsored_text_view;
    }

    /**
     * Video ads use their own layout, where mediaLayoutId takes the place of the main image. The
     * other ids match the static layout, so one set of view ids serves both kinds.
     */
    @Override
    protected void initVideoAttrs(MoPubNative moPubNative, MopubNativeAdVideoAttrs videoAttrs) {
        videoAttrs.layoutRes = R.layout.zenletia_mopub_video_ad_list_item;
        videoAttrs.titleId = R.id.zenletia_native_title;
        videoAttrs.textId = R.id.zenletia_native_text;
        videoAttrs.mediaLayoutId = R.id.zenletia_native_media_layout;
        videoAttrs.iconImageId = R.id.zenletia_native_icon_image;
        videoAttrs.actionId = R.id.zenletia_native_cta;
        videoAttrs.privacyInformationIconImageId = R.id.zenletia_native_privacy_information_icon_image;
        videoAttrs.sponsoredTextId = R.id.zenletia_native_sponsored_text_view;
    }

}
