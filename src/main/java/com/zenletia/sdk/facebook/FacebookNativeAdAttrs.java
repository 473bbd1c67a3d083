/*
 * Mutable holder for the views of a native ad layout; a FacebookNativeAdAdapter2 subclass fills
 * it, createView requires root, adLayout and icon, and every other field may stay null.
 */
package com.zenletia.sdk.facebook;

import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.zenletia.sdk.ads.nativead.NativeAdAttr;

public class FacebookNativeAdAttrs {
    public View root;
    public NativeAdLayout adLayout;
    public ImageView icon;
    public NativeAdAttr<Float> rating;
    public NativeAdAttr<CharSequence> body;
    public NativeAdAttr<CharSequence> headline;
    public MediaView mediaView;
    public NativeAdAttr<CharSequence> action;
    public ImageView cover;
}
