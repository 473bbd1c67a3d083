/*
 * Helpers for custom layouts: shrink a measure spec by padding, derive a child's spec, add a
 * child's margins to its measured size, and resolve a wanted size against a spec.
 */
package com.zenletia.sdk.base.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 测量辅助方法
 */
public class MeasureUtils {

    /**
     * The same mode with the padding taken from the size, never below 0.
     */
    public static int makeSelfMeasureSpec(int measureSpec, int padding) {
        int size = Math.max(0, View.MeasureSpec.getSize(measureSpec) - padding);
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.getMode(measureSpec));
    }

    public static int makeChildMeasureSpec(int parentMeasureSpec, int childDimension, int margins) {
        // The argument order differs from the framework call: margins go in as its padding
        // argument, so the child's available size is the parent size minus margins.
        return ViewGroup.getChildMeasureSpec(parentMeasureSpec, margins, childDimension);
    }

    public static int getViewWidthSpace(View view) {
        int space = view.getMeasuredWidth();
        // Layout params without margins add nothing, so the result is just the measured width.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            space += lp.leftMargin + lp.rightMargin;
        }
        return space;
    }

    public static int getViewHeightSpace(View view) {
        int space = view.getMeasuredHeight();
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            space += lp.topMargin + lp.bottomMargin;
        }
        return space;
    }

    public static int getMeasuredDimension(int contentSize, int measureSpec) {
        return View.resolveSize(contentSize, measureSpec);
    }
}
