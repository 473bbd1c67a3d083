/*
 * Holds the views a native-ad adapter supplies to AdmobNativeAdAdapter2: optional asset
 * attributes, a media view, the UnifiedNativeAdView, and the root view to return.
 */
package com.zenletia.sdk.admob;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zenletia.sdk.ads.nativead.NativeAdAttr;

public class AdmobNativeAdAttrs {

    public NativeAdAttr<Drawable> icon;

    public NativeAdAttr<CharSequence> headline;

    public NativeAdAttr<CharSequence> body;

    public NativeAdAttr<Float> rating;

    public NativeAdAttr<CharSequence> action;

    public NativeAdAttr<CharSequence> store;

    public AdmobMediaView mediaView;

    ///////////////
    //  非附加属性 //
    ///////////////

    public UnifiedNativeAdView adView;

    /**
     * The view createView returns; initAttrs must set it and adView, or createView throws.
     */
    public View root;
}
