/*
 * Wraps an AdMob AdView as a banner for the ad pool. The static loadAd checks the pool's width and
 * height, maps them to an AdSize, and starts an asynchronous request. The anonymous AdListener
 * reports the outcome to the LoadCallback: on the first successful load it builds the
 * AdmobBannerAd, and on failure it releases the view. The listener stays attached afterwards and
 * forwards clicks to that wrapper. onDestroy detaches the listener and destroys the view the
 * wrapper owns.
 */
package com.zenletia.sdk.admob;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenletia.internal.sdk.admob.AdmobSdkLib;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.bannerad.BannerAdPool;
import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.base.util.SystemUtils;

public class AdmobBannerAd extends BannerChannelAd {

    private static final Logger LOGGER = new Logger("AdmobBannerAd");

    /**
     * The loaded AdView, hosted inside the FrameLayout that becomes this banner's view; it is null
     * after onDestroy.
     */
    private AdView adView;

    /**
     * Returns at once; the callback fires later from the AdListener, or right away with
     * CODE_INVALID_AD_SIZE when a size check fails.
     */
    static void loadAd(AdPosition position, final LoadCallback<ChannelAd> callback) {
        LOGGER.d("loadAd: " + position.getUnit());
        BannerAdPool pool = (BannerAdPool) position.getPool();

        // Only negative sizes other than -1 are rejected, and they fail with CODE_INVALID_AD_SIZE
        // before any view is made. 0 and -1 are special values mapped below, and positive values
        // are pixels.
        if (pool.getWidth() < 0 && pool.getWidth() != BannerAdPool.SIZE_AUTO
                && pool.getWidth() != BannerAdPool.SIZE_SCREEN) {
            String error = "Invalid width:" + pool.getWidth();
            callback.onLoadFailed(new AdException(AdException.CODE_INVALID_AD_SIZE, error), error);
            return;
        }
        if (pool.getHeight() < 0 && pool.getHeight() != BannerAdPool.SIZE_AUTO
                && pool.getHeight() != BannerAdPool.SIZE_SCREEN) {
            String error = "Invalid height:" + pool.getHeight();
            callback.onLoadFailed(new AdException(AdException.CODE_INVALID_AD_SIZE, error), error);
            return;
        }

        Activity activity = position.getPool().getEnv().getActivity();
        AdUnit adUnit = position.getUnit();

        // Final so the listener can capture it; the listener both frees it on failure and passes
        // it to the wrapper on success.
        final AdView adView = new AdView(activity);
        AdSize adSize = null;
        // When one side is special, a fixed value on the other side may be ignored. For example,
        // SIZE_SCREEN width with a 100 px height gives FULL_WIDTH by (int) px2dp(100). A fixed
        // width with SIZE_SCREEN height gives SMART_BANNER, and the fixed width is dropped.
        if (pool.getWidth() == BannerAdPool.SIZE_SCREEN) {
            if (pool.getHeight() == BannerAdPool.SIZE_SCREEN || pool.getHeight() == BannerAdPool.SIZE_AUTO)
                adSize = AdSize.FLUID;
            else
                adSize = new AdSize(AdSize.FULL_WIDTH, (int) SystemUtils.px2dp(activity, pool.getHeight()));
        } else if (pool.getWidth() == BannerAdPool.SIZE_AUTO) {
            if (pool.getHeight() == BannerAdPool.SIZE_SCREEN || pool.getHeight() == BannerAdPool.SIZE_AUTO)
                adSize = AdSize.SMART_BANNER;
            else
                adSize = new AdSize(AdSize.FULL_WIDTH, (int) SystemUtils.px2dp(activity, pool.getHeight()));
        } else {
            if(pool.getHeight() == BannerAdPool.SIZE_SCREEN) adSize = AdSize.SMART_BANNER;
            else if(pool.getHeight() == BannerAdPool.SIZE_AUTO) adSize = AdSize.FLUID;
            else adSize = new AdSize((int)SystemUtils.px2dp(activity, pool.getWidth()),
                        (int)SystemUtils.px2dp(activity, pool.getHeight()));
        }

        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnit.getValue());
        // Black shows through wherever the returned ad is smaller than the view.
        adView.setBackgroundColor(Color.BLACK);

        // The listener stays after the load, so clicks reach the loaded banner.
        adView.setAdListener(new AdListener() {
            // Null until the first onAdLoaded. It marks the load as answered and is the target for
            // forwarded clicks.
            AdmobBannerAd bannerAd;
            @Override
            public void onAdLoaded() {
                // Only the first load answers callback; a later refresh of the banner doesn't.
                if (bannerAd != null) {
                    return;
                }
                LOGGER.d("onAdLoaded: " + position.getUnit());
                bannerAd = new AdmobBannerAd(position, adView);
                callback.onLoadSuccess(bannerAd);
            }
            @Override
            public void onAdFailedToLoad(int errCode) {
                if (bannerAd != null) {
                    return;
                }
                // No wrapper owns the view on a failed first load, so it is unhooked and destroyed
                // here before failure is reported.
                adView.setAdListener(null);
                adView.destroy();
                LOGGER.e("onAdFailedToLoad: " + errCode + "  " + position.getUnit());
                AdException exception = AdmobSdkLib.genException(errCode);
                callback.onLoadFailed(exception, exception.getMessage());
            }
            @Override
            public void onAdClosed() {
                LOGGER.d("onAdClosed: " + position.getUnit());
            }
            @Override
            public void onAdClicked() {
                LOGGER.d("onAdClicked: " + position.getUnit());
                // A click that arrives before the first load has no wrapper to reach and is only
                // logged.
                if(bannerAd != null) {
                    bannerAd.onClicked();
                }
            }
            @Override
            public void onAdOpened() {
                LOGGER.d("onAdOpened: " + position.getUnit());
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    private AdmobBannerAd(AdPosition position, AdView adView) {
        super(position);
        this.adView = adView;
        // The AdView fills a new FrameLayout, and that layout, not the AdView, is stored in the
        // inherited view field that the base class presents.
        FrameLayout frameLayout = new FrameLayout(adView.getContext());
        frameLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view = frameLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }
}
