/*
 * Draws a row of numStars star drawables, filling each index below the current rating, and turns a
 * finger lift into a whole-star rating. Measuring sizes each star as a square from a 32 dp height.
 * Drawing and touch instead split the laid-out width evenly through getStarWidth. Every rating
 * change, from code or touch, redraws and reaches the listener with a flag saying whether the user
 * made it.
 */
package com.zenletia.internal.sdk.base.view.titratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenletia.sdk.base.R;

/**
 * 星级评分条：一排空心/实心的星，点第 k 颗星评 k 分
 */
public class TitRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(TitRatingBar bar, float rating, boolean fromUser);
    }

    private final Drawable emptyStar;
    private final Drawable fullStar;
    private int numStars = 5;
    private float rating;
    private boolean clearRatingEnabled = true;
    private OnRatingChangeListener onRatingChangeListener;

    public TitRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyStar = context.getResources().getDrawable(R.drawable.zenletia_ic_star0, null);
        fullStar = context.getResources().getDrawable(R.drawable.zenletia_ic_star1, null);
    }

    public void setNumStars(int numStars) {
        this.numStars = numStars;
        requestLayout();
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public void setClearRatingEnabled(boolean clearRatingEnabled) {
        this.clearRatingEnabled = clearRatingEnabled;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    private void setRating(float rating, boolean fromUser) {
        this.rating = rating;
        invalidate();
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2 a star is 64 px, so with no padding and five stars the view asks
        // for 320 by 64, which the parent's specs may still override.
        int starSize = (int) (32 * getResources().getDisplayMetrics().density);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int size = height - getPaddingTop() - getPaddingBottom();
        int width = resolveSize(size * numStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getStarWidth();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int inset = Math.min(size, bottom - top) / 10;
        for (int i = 0; i < numStars; i++) {
            // The index is compared with a float, so rating 2.5 fills indices 0, 1 and 2.
            Drawable star = i < rating ? fullStar : emptyStar;
            int left = getPaddingLeft() + i * size;
            star.setBounds(left + inset, top + inset, left + size - inset, bottom - inset);
            star.draw(canvas);
        }
    }

    private int getStarWidth() {
        return Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / Math.max(1, numStars));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: with 60 px stars and no padding, a lift at x = 130 truncates 130/60 to 2,
            // plus one gives star 3. The clamp puts touches in the padding or past the end on
            // stars 1 to numStars.
            int star = (int) ((event.getX() - getPaddingLeft()) / getStarWidth()) + 1;
            star = Math.max(1, Math.min(numStars, star));
            // Tapping the star already selected clears the rating to 0 when clearing is enabled.
            // Otherwise the same value is set again and the listener is still notified.
            if (star == rating && clearRatingEnabled) {
                setRating(0, true);
            } else {
                setRating(star, true);
            }
            performClick();
        }
        return true;
    }
}
