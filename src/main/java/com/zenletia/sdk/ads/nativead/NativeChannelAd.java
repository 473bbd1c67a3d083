/*
 * Base for one channel's native ad: it looks up its channel adapter from the pool when
 * constructed, then on show builds and configures its view and hands it to the container the token
 * assigned. Subclasses supply createView and configView; a failure at each step is reported
 * through onShowFailed, and the container's callback passes shown and dismissed events back to the
 * ad.
 */
package com.zenletia.sdk.ads.nativead;

import android.view.View;

import com.zenletia.sdk.ads.AdContainer;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.ViewAd;

/**
 * 信息流广告
 */
public abstract class NativeChannelAd<T extends NativeAdAdapter> extends ChannelAd implements ViewAd {

    /**
     * Package-private so NativeAdToken.onShowAd can set it before onShow runs.
     */
    AdContainer<NativeChannelAd> container;
    protected T adapter;   //广告渠道适配器

    private View view;


    public NativeChannelAd(AdPosition position) {
        super(position);
        NativeAdPool pool = (NativeAdPool) position.getPool();
        adapter = pool.getAdapter(position.getUnit().getChannelKey());
    }

    /**
     * 创建广告View
     *
     * @return {@link View}
     */
    protected abstract View createView();

    /**
     * 配置广告view
     */
    protected abstract void configView();

    @Override
    public View getView() {
        return view;
    }

    @Override
    protected void onShow() {
        if (adapter == null) {
            onShowFailed(new AdException(AdException.CODE_NOT_AD_ADAPTER, "Adapter not found."),
                    "Adapter not found.");
            return;
        }

        if (container == null) {
            onShowFailed(new AdException(AdException.CODE_NOT_AD_CONTAINER, "Container not found."),
                    "Container not found.");
            return;
        }

        // The view is created once and reused on later shows, while configView runs on every show.
        if (view == null) {
            view = createView();
        }
        configView();

        // Checked after configView, so configView is still called when createView returned null,
        // before the failure is reported.
        if (view == null) {
            onShowFailed(new AdException(AdException.CODE_CREATE_AD_VIEW_FAILED, "Create ad view failed."),
                    "Create ad view failed.");
            return;
        }

        container.show(this, new AdContainer.Callback() {
            @Override
            public void onFailed(String msg, Throwable e) {
                onShowFailed(e, msg);
            }

            @Override
            public void onShown() {
                NativeChannelAd.this.onShown();
            }

            @Override
            public void onDismissed() {
                NativeChannelAd.this.onDismissed();
            }
        });
    }

    @Override
    protected void onDismiss() {
        if (container != null) {
            container.dismiss();
        }
    }
}
