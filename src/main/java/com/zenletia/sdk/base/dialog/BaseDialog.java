/*
 * Dialog whose content always sits inside an inner FrameLayout that sizes itself from the real
 * screen size minus configurable margins, clamped between a minimum and maximum width and height.
 * Each setContentView variant replaces the frame's children rather than the window content. The
 * margin and size setters only store values and request a new layout. When the frame's measured
 * size changes, it copies that size into the window attributes, so the dialog window follows its
 * content. The dialog also copies the host activity's system UI visibility flags, so its window
 * starts with the same status and navigation bar flags as that activity.
 */
package com.zenletia.sdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.util.MeasureUtils;

public class BaseDialog extends Dialog {
    /**
     * Pixels to keep free on each screen edge; left and right reduce the available width, and top
     * and bottom reduce the height.
     */
    private Rect margins = new Rect();
    private int minWidth;
    /**
     * These defaults leave no upper bound; the minimums default to 0.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int minHeight;
    private int maxHeight = Integer.MAX_VALUE;

    private DecorView decorView;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.Zenletia_DialogStyle);
        init();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.horizontalMargin=0F;
        params.verticalMargin=0F;
        window.setAttributes(params);

        decorView = new DecorView(this.getContext());
        // The frame is set as the real content view only once, here; all later content goes inside
        // it.
        super.setContentView(decorView);

        Context context = getContext();
        if (context instanceof Activity) {
            int visibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(visibility);

        }
    }

    @Override
    public void setContentView(@NonNull View view) {
        decorView.removeAllViews();
        decorView.addView(view);

    }

    @Override
    public void setContentView(int layoutResId) {
        decorView.removeAllViews();
        View view = getLayoutInflater().inflate(layoutResId, decorView, false);
        decorView.addView(view);
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        decorView.removeAllViews();
        decorView.addView(view, params);
    }

    /**
     * The setContentView variants clear the frame first, so this is normally the only child.
     */
    public View getContentView() {
        if (decorView.getChildCount() > 0)
            return decorView.getChildAt(decorView.getChildCount() - 1);
        return null;
    }

    public void setMargins(Rect margins) {
        this.margins.set(margins);
        decorView.requestLayout();
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.margins.set(left, top, right, bottom);
        decorView.requestLayout();
    }

    /**
     * Negative values are ignored and the old limit stays.
     */
    public void setMinWidth(int minWidth) {
        if (minWidth < 0) {
            return;
        }
        this.minWidth = minWidth;
        if (decorView != null) {
            decorView.requestLayout();
        }
    }

    public void setMinHeight(int minHeight) {
        if (minHeight < 0) {
            return;
        }
        this.minHeight = minHeight;
        if (decorView != null) {
            decorView.requestLayout();
        }
    }

    public void setMaxWidth(int maxWidth) {
        if (maxWidth < 0) {
            return;
        }
        this.maxWidth = maxWidth;
        if (decorView != null) {
            decorView.requestLayout();
        }
    }

    public void setMaxHeight(int maxHeight) {
        if (maxHeight < 0) {
            return;
        }
        this.maxHeight = maxHeight;
        if (decorView != null) {
            decorView.requestLayout();
        }
    }

    class DecorView extends FrameLayout {

        DecorView(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example from LikeDialog at density 3 on a screen 1080 px wide: 1080 - 150 - 150 =
            // 780, which is raised to the 960 minimum and stays under the 1020 maximum, so the
            // width is 960. Height uses >= against its maximum, which gives the same result as >.
            DisplayMetrics dm = new DisplayMetrics();
            BaseDialog.this.getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int width = Math.max(dm.widthPixels - margins.left - margins.right, minWidth);
            int height = Math.max(dm.heightPixels - margins.top - margins.bottom, minHeight);

            width = width > maxWidth ? maxWidth : width;
            height = height >= maxHeight ? maxHeight : height;

            // AT_MOST lets the frame shrink to its content rather than fill the computed box.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);

            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();

            // specs for the content area, without this view's padding
            int selfWidthMeasureSpec = MeasureUtils.makeSelfMeasureSpec(widthMeasureSpec, horizontalPadding);
            int selfHeightMeasureSpec = MeasureUtils.makeSelfMeasureSpec(heightMeasureSpec, verticalPadding);
            int maxWidth = 0;
            int maxHeight = 0;
            // GONE children take no space; the largest remaining child size is then passed through
            // MeasureUtils against the AT_MOST specs.
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE)
                    continue;
                // The cast holds because FrameLayout converts or generates its children's params
                // as FrameLayout.LayoutParams, which extend MarginLayoutParams.
                MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();
                int childMeasureWidth = MeasureUtils.makeChildMeasureSpec(selfWidthMeasureSpec, margin.width, margin.leftMargin + margin.rightMargin);
                int childMeasureHeight = MeasureUtils.makeChildMeasureSpec(selfHeightMeasureSpec, margin.height, margin.topMargin + margin.bottomMargin);
                child.measure(childMeasureWidth, childMeasureHeight);

                int realWidth = MeasureUtils.getViewWidthSpace(child);
                int realHeight = MeasureUtils.getViewHeightSpace(child);
                if (realWidth > maxWidth)
                    maxWidth = realWidth;
                if (realHeight > maxHeight)
                    maxHeight = realHeight;
            }
            setMeasuredDimension(MeasureUtils.getMeasuredDimension(maxWidth, widthMeasureSpec),
                    MeasureUtils.getMeasuredDimension(maxHeight, heightMeasureSpec));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Without a window there is nothing to resize.
            Window window = BaseDialog.this.getWindow();
            if (window == null)
                return;
            WindowManager.LayoutParams params = window.getAttributes();
            // Setting the window to exactly the measured size makes the window wrap the frame
            // instead of using the theme's size.
            params.width = getMeasuredWidth();
            params.height = getMeasuredHeight();
            window.setAttributes(params);
        }
    }
}
