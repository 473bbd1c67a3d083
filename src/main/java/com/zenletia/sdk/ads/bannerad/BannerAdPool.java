/*
 * Holds banner settings (size codes and top or bottom placement) on top of the shared ad pool, and
 * hands out banner tokens bound to itself. A Builder collects width, height and type, and
 * createPool copies them into a new pool, so the values are fixed once the pool exists. After the
 * base init, auto-load is switched off on every position of every group. Containers read the size
 * back through genAdViewLayoutParams to size the ad view.
 */
package com.zenletia.sdk.ads.bannerad;

import android.view.ViewGroup;

import com.zenletia.sdk.ads.AdGroup;
import com.zenletia.sdk.ads.AdPool;
import com.zenletia.sdk.ads.AdPosition;

/**
 * Banner广告缓存池
 *
 */
public class BannerAdPool extends AdPool {

    /**
     * 占满屏幕宽度
     */
    public static final int SIZE_SCREEN = 0;

    /**
     * 自动适配大小
     */
    public static final int SIZE_AUTO = -1;

    /**
     * Size codes as given to Builder.setSize: SIZE_SCREEN, SIZE_AUTO, or any other value, which is
     * used as-is as a pixel size.
     */
    private int width;
    private int height;

    private BannerType type;

    private BannerAdPool(){}
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public BannerType getType() {
        return type;
    }


    @Override
    public BannerAdToken newToken() {
        return new BannerAdToken(this);
    }

    @Override
    public String getTypeKey() {
        return type.getKey();
    }

    @Override
    protected String getCacheTimeKey() {
        BannerType type = BannerType.TOP;
        return getPurpose().getKey() + "_" + type.getKey();
    }

    @Override
    protected void init() {
        // Runs after the base init; every position of every group then has auto-load set to false.
        super.init();
        //关闭所有广告位的自动加载
        for(int i=0;i<getGroupCount();i++){
            AdGroup group = getGroup(i);
            for(int j=0;j<group.getPositionCount();j++){
                AdPosition position = group.getPosition(j);
                position.setAutoLoad(false);
            }
        }
    }

    /**
     * 根据配置内容，生成对应的adView的布局参数
     * @return adView的布局参数
     */
    public ViewGroup.LayoutParams genAdViewLayoutParams(){
        // Each axis maps on its own: SIZE_AUTO gives WRAP_CONTENT, SIZE_SCREEN gives MATCH_PARENT,
        // and anything else passes through as pixels. For example, setSize(SIZE_SCREEN, 150)
        // yields MATCH_PARENT by 150, and the builder defaults yield MATCH_PARENT by WRAP_CONTENT.
        int adViewLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int adViewLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if(getWidth() == SIZE_AUTO){
            adViewLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else if(getWidth() == SIZE_SCREEN){
            adViewLayoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            adViewLayoutWidth = getWidth();
        }

        if(getHeight() == SIZE_AUTO){
            adViewLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else if(getHeight() == SIZE_SCREEN){
            adViewLayoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            adViewLayoutHeight = getHeight();
        }
        return new ViewGroup.LayoutParams(adViewLayoutWidth,adViewLayoutHeight);
    }

    public static class Builder extends BaseBuilder<Builder, BannerAdPool>{
        /**
         * Defaults are full width, height fitted to content, and top placement.
         */
        private int width = SIZE_SCREEN;
        private int height = SIZE_AUTO;
        private BannerType type = BannerType.TOP;

        /**
         * 设置广告大小，
         *
         * @param width SIZE_SCREEN：占满父布局。SIZE_AUTO：适配。大于0：指定的宽度值。
         * @param height SIZE_SCREEN：占满父布局。SIZE_AUTO：适配。大于0：指定的高度值。
         */
        public Builder setSize(int width,int height){
            // No check is made here; values other than the two codes are treated as pixel sizes by
            // genAdViewLayoutParams.
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * 设置类型，最后展示时，跟放置的位置有关
         */
        public Builder setType(BannerType type){
            if(type == null){
                throw new IllegalArgumentException("type is null.");
            }
            this.type = type;
            return this;
        }

        @Override
        protected BannerAdPool createPool() {
            // The pool's fields are written only here, through the private constructor, so a built
            // pool keeps these values.
            BannerAdPool pool=  new BannerAdPool();
            pool.width = this.width;
            pool.height = this.height;
            pool.type = this.type;
            return pool;

        }

    }
}
