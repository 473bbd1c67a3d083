/*
 * Adapts three common Android widgets to NativeAdAttr, so ad code can read, write and find a text,
 * image or rating slot through one generic interface. Each factory returns an anonymous wrapper
 * that keeps the passed widget and forwards get and set calls to it, and getView returns that same
 * widget.
 */
package com.zenletia.sdk.ads.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 常用控件封装
 */
public class CommonAttrs {

    /**
     * The wrapper keeps no value of its own; the TextView is the only store, so a read returns
     * whatever the view currently holds.
     */
    public static NativeAdAttr<CharSequence> text(final TextView textView) {
        return new NativeAdAttr<CharSequence>() {
            @Override
            public CharSequence getAttrValue() {
                return textView.getText();
            }

            @Override
            public void setAttrValue(CharSequence value) {
                textView.setText(value);
            }

            @Override
            public View getView() {
                return textView;
            }
        };
    }


    public static NativeAdAttr<Drawable> image(final ImageView imageView) {
        return new NativeAdAttr<Drawable>() {
            @Override
            public Drawable getAttrValue() {
                return imageView.getDrawable();
            }

            @Override
            public void setAttrValue(Drawable value) {
                imageView.setImageDrawable(value);
            }

            @Override
            public View getView() {
                return imageView;
            }
        };
    }


    public static NativeAdAttr<Float> rating(final RatingBar ratingBar) {
        return new NativeAdAttr<Float>() {
            @Override
            public Float getAttrValue() {
                return ratingBar.getRating();
            }

            @Override
            public void setAttrValue(Float value) {
                // A null rating is written as 0 rather than unboxed, which would throw a
                // NullPointerException; a later getAttrValue then returns 0, not null.
                if (value == null) {
                    ratingBar.setRating(0f);
                } else {
                    ratingBar.setRating(value);
                }
            }

            @Override
            public View getView() {
                return ratingBar;
            }
        };
    }
}
