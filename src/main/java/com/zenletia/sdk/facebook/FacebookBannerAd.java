/*
 * Loads a Facebook Audience Network banner for an ad position and wraps it as a BannerChannelAd.
 * loadAd checks the pool's width and height, picks one of three fixed Facebook banner sizes and
 * starts the AdView load. Its anonymous listener reports at most one success or failure to the
 * callback. After a success, the listener forwards clicks to the wrapper. The wrapper owns the
 * AdView and destroys it in onDestroy.
 */
package com.zenletia.sdk.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.bannerad.BannerAdPool;
import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.base.util.Logger;

public class FacebookBannerAd extends BannerChannelAd {

    private static final Logger LOGGER = new Logger("FacebookBannerAd");

    private AdView adView;

    static void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        // The pool of a banner position must be a BannerAdPool, or the cast throws
        // ClassCastException.
        BannerAdPool pool = (BannerAdPool) position.getPool();
        // Any negative size other than -1 is rejected with CODE_INVALID_AD_SIZE. The values 0 and
        // -1 choose the defaults below.
        if (pool.getWidth() < 0 && pool.getWidth() != BannerAdPool.SIZE_AUTO &&
                pool.getWidth() != BannerAdPool.SIZE_SCREEN) {
            String message = "Invalid width:" + pool.getWidth();
            callback.onLoadFailed(new AdException(AdException.CODE_INVALID_AD_SIZE, message), message);
            return;
        }
        if (pool.getHeight() < 0 && pool.getHeight() != BannerAdPool.SIZE_AUTO &&
                pool.getHeight() != BannerAdPool.SIZE_SCREEN) {
            String message = "Invalid height:" + pool.getHeight();
            callback.onLoadFailed(new AdException(AdException.CODE_INVALID_AD_SIZE, message), message);
            return;
        }
        Activity activity = pool.getEnv().getActivity();
        AdUnit adUnit = position.getUnit();

        AdSize adSize;
        // The aspect-ratio match runs only when both sides are positive. Otherwise width is tested
        // before height, so a screen-wide width wins even when height is also SIZE_SCREEN.
        if (pool.getWidth() > 0 && pool.getHeight() > 0) {
            // pick the banner size whose aspect ratio is closest to the requested one
            float ratio = (float) pool.getWidth() / pool.getHeight();
            float[] refs = new float[]{320.0F / 50, 320.0F / 90, 320.0F / 250};
            AdSize[] adSizes = new AdSize[]{AdSize.BANNER_HEIGHT_50, AdSize.BANNER_HEIGHT_90, AdSize.RECTANGLE_HEIGHT_250};
            int idx = 0;
            // Example: 300x250 gives 1.2, nearest 1.28, so RECTANGLE_HEIGHT_250; 320x100 gives
            // 3.2, nearest about 3.56, so BANNER_HEIGHT_90. The strict comparison keeps the
            // earlier size on a tie.
            for (int i = 1; i < refs.length; i++) {
                if (Math.abs(ratio - refs[idx]) > Math.abs(ratio - refs[i])) {
                    idx = i;
                }
            }
            adSize = adSizes[idx];
        } else if (pool.getWidth() == BannerAdPool.SIZE_SCREEN) {
            // Screens denser than 320 dpi get the 90-tall banner, others the 50-tall one.
            if (activity.getResources().getDisplayMetrics().densityDpi > 320) {
                adSize = AdSize.BANNER_HEIGHT_90;
            } else {
                adSize = AdSize.BANNER_HEIGHT_50;
            }
        } else if (pool.getHeight() == BannerAdPool.SIZE_SCREEN) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        } else {
            // Every remaining case, such as SIZE_AUTO, 0, or one positive side paired with a
            // non-screen value, gets the 50-tall banner.
            adSize = AdSize.BANNER_HEIGHT_50;
        }
        AdView adView = new AdView(activity, adUnit.getValue(), adSize);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(
                new AdListener() {

                    // Cleared by whichever of onError or onAdLoaded runs first, so the callback
                    // hears one outcome and any later error is only logged.
                    boolean loading = true;

                    // Set only on a successful load; clicks before then are logged but not
                    // forwarded.
                    FacebookBannerAd bannerAd;

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        String message = String.format("onError: [%s] %s,%s", adUnit, adError.getErrorCode(), adError.getErrorMessage());
                        LOGGER.e(message);
                        if (loading) {
                            loading = false;
                            AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                            exception.setExt(adError.getErrorCode());
                            callback.onLoadFailed(exception, message);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (loading) {
                            LOGGER.d("onAdLoaded: " + adUnit);
                            loading = false;
                            bannerAd = new FacebookBannerAd(position, adView);
                            callback.onLoadSuccess(bannerAd);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        LOGGER.d("onAdClicked: " + adUnit);
                        if (bannerAd != null) {
                            bannerAd.onClicked();
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        LOGGER.d("onLoggingImpression: " + adUnit);
                    }
                }
        ).build());
    }

    private FacebookBannerAd(AdPosition position, AdView adView) {
        super(position);
        // The same AdView serves as the inherited view and as the handle onDestroy destroys.
        this.view = this.adView = adView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after destroy makes a second onDestroy a no-op.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
