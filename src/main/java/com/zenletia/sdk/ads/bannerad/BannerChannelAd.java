/*
 * Base for banner ads from individual channels: a subclass supplies the view, and showing and
 * dismissing are delegated to the AdContainer that BannerAdToken.onShowAd places in the
 * package-level field. The banner type is copied from the position's pool at construction, so that
 * pool must be a BannerAdPool.
 */
package com.zenletia.sdk.ads.bannerad;

import android.view.View;

import com.zenletia.sdk.ads.AdContainer;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.ViewAd;

/**
 * Banner广告
 *
 */
public abstract class BannerChannelAd extends ChannelAd implements ViewAd {

    /*package*/ AdContainer<BannerChannelAd> container;
    private BannerType type;

    /**
     * Set by subclasses and returned as-is by getView.
     */
    protected View view;

    /**
     * 获取展示的View
     * @return 展示的View
     */
    @Override
    public View getView() {
        return view;
    }

    public BannerType getType() {
        return type;
    }

    public BannerChannelAd(AdPosition position) {
        super(position);
        BannerAdPool pool = (BannerAdPool) position.getPool();
        type = pool.getType();
    }

    @Override
    protected void onShow() {
        // With no container handed over by BannerAdToken.onShowAd, the show fails with
        // CODE_NOT_AD_CONTAINER instead of throwing.
        if(container == null){
            onShowFailed(new AdException(AdException.CODE_NOT_AD_CONTAINER, "Ad container not set."),
                    "Ad container not set.");
            return;
        }

        // The container's outcome is relayed to this ad's own onShowFailed, onShown and
        // onDismissed, with message and throwable swapped into this class's argument order.
        container.show(this, new AdContainer.Callback() {
            @Override
            public void onFailed(String message, Throwable t) {
                BannerChannelAd.this.onShowFailed(t,message);
            }

            @Override
            public void onShown() {
                BannerChannelAd.this.onShown();
            }

            @Override
            public void onDismissed() {
                BannerChannelAd.this.onDismissed();
            }
        });
    }

    @Override
    protected void onDismiss() {
        // Without a container, onShow showed nothing, so dismissing does nothing.
        if(container != null){
            container.dismiss();
        }
    }
}
