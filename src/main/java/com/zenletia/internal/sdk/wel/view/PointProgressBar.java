/*
 * Draws a progress bar from 0 to 100: a dark rounded track, a cyan fill, a point bitmap at each
 * reached tenth with a label bitmap under it, and percent text from 0% to 100%. Both bitmaps are
 * decoded on attach and dropped on detach. onDraw reads their sizes, so it relies on the view
 * being attached. Bar bounds are recomputed from size, padding and progress on every draw.
 */
package com.zenletia.internal.sdk.wel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenletia.sdk.base.util.SystemUtils;
import com.zenletia.sdk.wel.R;

public class PointProgressBar extends View{
    private final Paint mReachedBarPaint;
    private Paint mTrackPaint;
    private Paint textPaint;
    private Paint textPaint2;
    private Paint mReachedBarPaint3;
    /**
     * Upper bound accepted by setProgress.
     */
    private final int MAX_SIZE = 100;
    /**
     * Reused for both rounded rectangles, so onDraw allocates nothing per frame.
     */
    private RectF helpRect = new RectF();
    private Bitmap pointBitmap;
    private Bitmap textBitmap;
    private int mCurrentProgress = 0;
    private float top; // 设置进度条的上端位置 
    private float left; // 设置进度条的左端位置 
    private float bottom; // 设置进度条的底部位置 
    private float right; // 设置进度条的右端位置 
    private Context mContext;
    /**
     * Destination rectangles reused for every bitmap drawn in the loop.
     */
    private Rect pointRect = new Rect(0, 0, 0, 0);
    private Rect textRect = new Rect(0, 0, 0, 0);

    public PointProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedBarPaint3 = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(SystemUtils.dp2px(context, 10));
        textPaint2.setColor(Color.rgb(61, 61, 61));
        textPaint2.setTextSize(SystemUtils.dp2px(context, 10));
        mReachedBarPaint.setColor(Color.rgb(0, 255, 252));
        mReachedBarPaint3.setColor(Color.rgb(0, 255, 252));
        mReachedBarPaint3.setAlpha(55);
        mTrackPaint.setColor(Color.rgb(32, 54, 70));
        
    }
    @Override
	protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zenletia_wel_ic_point);
    	textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zenletia_wel_ic_text);
	}
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Both references are cleared, and onAttachedToWindow decodes fresh bitmaps, so a view can
    	// be detached and attached again.
    	pointBitmap.recycle();
    	pointBitmap = null;
    	textBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        calculateDrawRectF();
        // The track runs from x 0 to the right padding edge and extends 22 px above and below the
        // fill, so it frames the thin bar.
        helpRect.set(0, top-22, getWidth() - getPaddingRight(), bottom+22);
        
        canvas.drawRoundRect(helpRect, 50, 50, mTrackPaint);
        
        helpRect.set(left, top, right, bottom);
        canvas.drawRoundRect(helpRect, 50, 50, mReachedBarPaint);
        
        //画圆点和文字
        int totalWidth = getWidth() - getPaddingLeft() - getPaddingRight()-50;
        // Integer division picks the reached tenths. Progress 47 gives 4, so the loop draws points
        // 0 through 4, five points in all.
        int reachedSteps = mCurrentProgress/10;
        // Ten equal steps across the width less padding and a 50 px margin. A 560 px view without
        // padding gives 51 px per step.
        int stepWidth = (getWidth() - getPaddingLeft() - getPaddingRight()- 50) / 10;
        for(int i=0; i<= reachedSteps; i++){
        	pointRect.left = getPaddingLeft() + stepWidth*i;
        	pointRect.right = getPaddingLeft()+pointBitmap.getWidth()+stepWidth*i;		
        	pointRect.bottom=(getHeight() / 2) + (pointBitmap.getHeight() / 2);
        	pointRect.top=(getHeight() / 2) - (pointBitmap.getHeight() / 2);
            canvas.drawBitmap(pointBitmap, null, pointRect, mReachedBarPaint);
            //文字
            textRect.left = (totalWidth/10)*i - 20;
            textRect.right = (totalWidth/10)*i + (textBitmap.getWidth()) + 5;
            textRect.bottom = getHeight() + 5;
            textRect.top = (int) bottom + 20;
            if(i == 0){
            	textRect.left = 0;
                canvas.drawBitmap(textBitmap, null, textRect, mReachedBarPaint);
            }else{
            	canvas.drawBitmap(textBitmap, null, textRect, mReachedBarPaint);
            } 
        }
        for(int i=0; i< 11; i++){
        	//文字
            if(i==0){
            	// Text goes on the baseline 10 px above the bottom. "0%" is shifted 20 px in, and
            	// the others use float steps, with i+"0%" giving "10%" up to "100%".
            	canvas.drawText("0%", 20, getHeight()-10, textPaint);
            }else{
            	canvas.drawText(i+"0%", (totalWidth/10.0f)*i, getHeight()-10, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measure(widthMeasureSpec, true), measure(heightMeasureSpec, false));
    }

    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the given size. Otherwise the result is the suggested minimum plus
        // padding. Under AT_MOST, width takes the larger of that and the limit, filling the space,
        // while height takes the smaller, so it stays within bounds.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are ignored rather than clamped, and then no redraw is requested.
        if (progress <= MAX_SIZE && progress >= 0){
            mCurrentProgress = progress;
            invalidate();
        }
    }

    private void calculateDrawRectF() {
        // The fill is 1 dp thick, with its bottom on the vertical centre.
        bottom = getHeight()/2.0f;
        top = getHeight()/2.0f - SystemUtils.dp2px(mContext, 1);
        // The fill starts half a point width in, under the centre of the first point.
        left = getPaddingLeft() + (pointBitmap.getWidth()/2.0f);
        // The usable width, less the point width and 10 px, is scaled by progress over 100, and 3
        // dp is added. For example, width 560, no padding and a 20 px point give 530; progress 50
        // puts right at 265 + 3 dp.
        right = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - pointBitmap.getWidth() - 10) /
                100.0f * getProgress() + SystemUtils.dp2px(mContext, 3);
    }

}
