/*
 * Loads a MoPub banner for a banner position and wraps it for the shared banner ad base. The ad
 * size comes from the pool's pixel height converted to dp, the view starts loading, and one
 * listener tracks whether loading is pending and which wrapper was created. Failures during load
 * go to the LoadCallback, and failures after load go to the wrapper only while it is showing. The
 * wrapper places the MoPubView in a FrameLayout that becomes its view and destroys the MoPubView
 * on destroy.
 */
package com.zenletia.sdk.mopub;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.bannerad.BannerAdPool;
import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.base.util.SystemUtils;

public class MopubBannerAd extends BannerChannelAd {

    static void loadAd(AdPosition position, LoadCallback<ChannelAd> callback) {
        BannerAdPool pool = (BannerAdPool) position.getPool();
        Activity activity = pool.getEnv().getActivity();
        AdUnit adUnit = position.getUnit();
        MoPubView.MoPubAdSize moPubAdSize;
        // The dp value is truncated, then banded: 100 dp gives HEIGHT_90, 260 gives HEIGHT_250,
        // 300 gives HEIGHT_280, and 320 or more gives MATCH_VIEW; anything under 90 (even 89.9,
        // truncated to 89) gives HEIGHT_50, and a non-positive pool height gives MATCH_VIEW.
        if (pool.getHeight() > 0) {
            int height = (int) SystemUtils.px2dp(activity, pool.getHeight());
            moPubAdSize = height < 90 ? MoPubView.MoPubAdSize.HEIGHT_50
                    : (height < 250 ? MoPubView.MoPubAdSize.HEIGHT_90
                    : (height < 280 ? MoPubView.MoPubAdSize.HEIGHT_250
                    : (height < 320 ? MoPubView.MoPubAdSize.HEIGHT_280
                    : MoPubView.MoPubAdSize.MATCH_VIEW)));
        } else {
            moPubAdSize = MoPubView.MoPubAdSize.MATCH_VIEW;
        }
        MoPubView moPubView = new MoPubView(activity);
        moPubView.setAdUnitId(adUnit.getValue());
        moPubView.setAdSize(moPubAdSize);
        moPubView.loadAd();
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            MopubBannerAd bannerAd;
            // True until the first load outcome; routes a failure either to the load callback or
            // to the showing wrapper.
            boolean loading = true;
            Logger logger = new Logger("MopubBannerAd");
            @Override
            public void onBannerLoaded(MoPubView banner) {
                logger.d("onBannerLoaded: " + adUnit);
                loading = false;
                // The wrapper takes over moPubView, including destroying it later.
                bannerAd = new MopubBannerAd(position, moPubView);
                callback.onLoadSuccess(bannerAd);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                String message = String.format("onError: [%s] %s,%s", adUnit, errorCode.getIntCode(), errorCode.toString());
                logger.e(message);
                if (loading) {
                    // Detaching the listener stops any further callbacks from this view reaching
                    // the callback or the wrapper.
                    moPubView.setBannerAdListener(null);
                    loading = false;
                    AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                    exception.setExt(errorCode.getIntCode());
                    callback.onLoadFailed(exception, message);
                } else if (bannerAd != null && bannerAd.showing) {
                    moPubView.setBannerAdListener(null);
                    bannerAd.showing = false;
                    AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, message);
                    exception.setExt(errorCode.getIntCode());
                    bannerAd.onShowFailed(exception, message);
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                logger.d("onBannerClicked: " + adUnit);
                if (bannerAd != null) bannerAd.onClicked();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
    }

    private MoPubView adView;
    private boolean showing;

    private MopubBannerAd(AdPosition position, MoPubView adView) {
        super(position);
        this.adView = adView;
        FrameLayout frameLayout = new FrameLayout(adView.getContext());
        // The banner is stretched to fill the wrapper, so the FrameLayout's size sets the banner's
        // size.
        frameLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view = frameLayout;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Set after the base class handles showing; from then on a banner failure is reported as a
        // show failure.
        showing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling adView makes a repeated destroy a no-op.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
