/*
 * Shows a banner inside a PopupWindow placed over the activity's content. prepare creates the
 * window and a black FrameLayout as its content, sized by the constructor's width and height. It
 * then shows the window at the x/y offset, with gravity taken from the pool's banner type. onShow
 * adds the ad view centered in that frame, and the frame resizes the window whenever its own size
 * changes.
 */
package com.zenletia.sdk.ads.bannerad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.zenletia.sdk.ads.AdContainer;
import com.zenletia.sdk.ads.AdToken;

/**
 * Banner广告以PopupWindow的方式来显示
 *
 */
public class PopupBannerContainer extends AdContainer<BannerChannelAd> {
    private PopupWindow window;
    private FrameLayout parent;

    /**
     * x and y are offsets passed to showAtLocation; width and height become the frame's layout
     * params.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    public PopupBannerContainer(int x,int y,int width,int height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }




    /**
     * To initialize the ad container.
     *
     * @param token ad token
     */
    @Override
    public void prepare(AdToken token) {
        super.prepare(token);
        // An existing window is reused; onDismiss clears it, so the next prepare makes a new one.
        if(window != null){
            return;
        }
        BannerAdPool pool = (BannerAdPool) token.getPool();

        Activity activity = pool.getEnv().getActivity();
        window = new PopupWindow(activity);

        parent = new FrameLayout(activity) {
            // The window is captured when the frame is built, so size changes always go to the
            // window this frame belongs to.
            PopupWindow bindWindow = PopupBannerContainer.this.window;
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                bindWindow.setWidth(w);
                bindWindow.setHeight(h);
            }
        };
        parent.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams parentLayoutParams =
                new ViewGroup.LayoutParams(width,height);
        parent.setLayoutParams(parentLayoutParams);
        window.setContentView(parent);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Left-top is only the fallback; both banner types replace it with centered top or
        // centered bottom.
        int gravity = Gravity.LEFT | Gravity.TOP;
        switch (pool.getType()){
            case BOTTOM:
                gravity = Gravity.CENTER | Gravity.BOTTOM;
                break;
            case TOP:
                gravity = Gravity.CENTER | Gravity.TOP;
                break;
        }
        window.showAtLocation(content, gravity,x,y);
    }

    @Override
    protected void onShow() {
        BannerAdPool pool = (BannerAdPool) getAd().getPosition().getPool();
        // The pool's size codes become layout params, wrapped so the ad view centers in the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pool.genAdViewLayoutParams());
        layoutParams.gravity = Gravity.CENTER;
        parent.addView(getAdView(),layoutParams);
    }

    @Override
    protected void onDismiss() {
        if(window != null){
            window.dismiss();
            window = null;
        }

    }
}
