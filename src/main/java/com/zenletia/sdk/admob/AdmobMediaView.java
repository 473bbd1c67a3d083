/*
 * A MediaView that can size itself from an aspect ratio (width divided by height). When one side
 * is measured EXACTLY, onMeasure derives the other side from the ratio; otherwise it defers to
 * MediaView's own measurement.
 */
package com.zenletia.sdk.admob;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.MediaView;

public class AdmobMediaView extends MediaView {

    public AdmobMediaView(Context context) {
        super(context);
    }

    public AdmobMediaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdmobMediaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Width has priority over height. For example, a width of exactly 1080 with ratio 1.78 gives a
     * height of (int) 606.7 = 606. With only the height exact at 600 and ratio 1.5, the width is
     * 900.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(aspectRatio > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if(widthMode == MeasureSpec.EXACTLY) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) (width / aspectRatio);
                setMeasuredDimension(width, height);
            } else if(heightMode == MeasureSpec.EXACTLY) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int width = (int) (height * aspectRatio);
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * requestLayout makes onMeasure run again, so the new ratio takes effect on the next layout
     * pass.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * The default 0, or any value at or below 0, turns the ratio sizing off.
     */
    private float aspectRatio;
}
