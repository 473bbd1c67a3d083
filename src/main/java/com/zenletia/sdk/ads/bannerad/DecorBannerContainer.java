/*
 * Shows a banner in an overlay FrameLayout added to the activity's content root. prepare builds
 * that overlay from the stored size, margins, gravity and background, and adds TOP or BOTTOM
 * gravity from the pool's banner type. onShow then places the ad inside the overlay through a
 * ViewBannerContainer whose callbacks are forwarded to this container. onDismiss removes the ad
 * view and the overlay, so prepare must run again before another show.
 */
package com.zenletia.sdk.ads.bannerad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenletia.sdk.ads.AdContainer;
import com.zenletia.sdk.ads.AdToken;

public class DecorBannerContainer extends AdContainer<BannerChannelAd> {
    /**
     * Inner container that adds the ad view to parent; it is created on the first show.
     */
    private ViewBannerContainer target;

    /**
     * Copied into the overlay's layout params in prepare; setMargins(null) empties it.
     */
    private Rect margins = new Rect();
    private Drawable background;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER_HORIZONTAL;

    /**
     * Overlay attached under android.R.id.content; non-null means prepare has already run.
     */
    private FrameLayout parent;

    public DecorBannerContainer(){
        // Black is the background until setBackground or setBackgroundColor replaces it.
        setBackgroundColor(Color.BLACK);
    }

    /**
     * To initialize the ad container.
     *
     * @param token ad token
     */
    @Override
    public void prepare(AdToken token) {
        // A second prepare while the overlay is attached keeps the existing one.
        if(parent != null){
            return;
        }

        BannerAdPool pool = (BannerAdPool) token.getPool();
        Activity activity = pool.getEnv().getActivity();

        FrameLayout root = activity.findViewById(android.R.id.content);

        parent = new FrameLayout(activity);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
        layoutParams.gravity = gravity;
        layoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom);
        //根据类型来设置
        BannerType type = pool.getType();
        // The base gravity keeps its horizontal part; for example, the default CENTER_HORIZONTAL
        // with BOTTOM becomes CENTER_HORIZONTAL | BOTTOM.
        switch (type){
            case TOP:
                layoutParams.gravity |= Gravity.TOP;
                break;
            case BOTTOM:
                layoutParams.gravity |= Gravity.BOTTOM;
                break;
        }

        parent.setBackground(background);
        root.addView(parent,layoutParams);
    }

    /**
     * 设置对齐方式，继承Gravity的属性
     */
    public void setGravity(int gravity){
        // Size, gravity, margins and background are read only in prepare. Changes made after it
        // apply only after the next dismiss and prepare.
        this.gravity = gravity;
    }

    /**
     * 设置大小
     */
    public void setSize(int width,int height){
        this.width = width;
        this.height = height;
    }

    /**
     * 设置边距
     */
    public void setMargins(Rect margins){
        if(margins == null){
            this.margins.setEmpty();
        }else{
            this.margins.set(margins);
        }
    }

    /**
     * 设置边距
     */
    public void setMargins(int left,int top,int right,int bottom){
        this.margins.set(left,top,right,bottom);
    }

    /**
     * 设置背景
     */
    public void setBackground(Drawable drawable){
        background = drawable;
    }

    /**
     * 设置背景颜色
     * @param color 颜色
     */
    public void setBackgroundColor(int color){
        background = new ColorDrawable(color);
    }

    @Override
    protected void onShow() {
        if(target != null){
            return;
        }
        target = new ViewBannerContainer(parent){
            @Override
            protected ViewGroup.LayoutParams genLayoutParams(ViewGroup.LayoutParams adViewLayoutParams) {
                // The pool's size codes become the ad view's size inside the overlay, centered
                // both ways.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adViewLayoutParams);
                layoutParams.gravity = Gravity.CENTER;
                return layoutParams;
            }
        };
        target.show(getAd(), new Callback() {
            @Override
            public void onFailed(String msg, Throwable error) {
                DecorBannerContainer.this.onFailed(msg,error);
            }

            @Override
            public void onShown() {
                DecorBannerContainer.this.onShown();
            }

            @Override
            public void onDismissed() {
                DecorBannerContainer.this.onDismissed();
            }
        });
    }

    @Override
    protected void onDismiss() {
        if(target != null){
            target.dismiss();
        }
        if(parent != null){
            ((ViewGroup) parent.getParent()).removeView(parent);
            parent = null;
        }
    }
}
