/*
 * Combines two banner slots, one from a top pool and one from a bottom pool, into a single screen
 * ad. Each slot attaches its banner to a DecorBannerContainer. The wrapper shows every ready slot,
 * dismisses both, and counts as ready when either slot is.
 */
package com.zenletia.sdk.wel;

import com.zenletia.sdk.ads.AdToken;
import com.zenletia.sdk.ads.bannerad.BannerAdPool;
import com.zenletia.sdk.ads.bannerad.BannerAdToken;
import com.zenletia.sdk.ads.bannerad.DecorBannerContainer;

class BannerScreenAd implements ScreenAd {
    private ScreenAdImpl[] screenAds;

    BannerScreenAd(BannerAdPool topPool, BannerAdPool bottomPool) {
        screenAds = new ScreenAdImpl[2];
        screenAds[0] = new ScreenAdImpl(topPool);
        screenAds[1] = new ScreenAdImpl(bottomPool);
    }

    @Override
    public void show() {
        // Slots that are not ready are skipped, so one banner may show without the other.
        for (ScreenAdImpl ad : screenAds) {
            if (ad.isReady()) {
                ad.show();
            }
        }
    }

    @Override
    public void dismiss() {
        for (ScreenAdImpl ad : screenAds) {
            ad.dismiss();
        }
    }

    @Override
    public boolean isReady() {
        for (ScreenAdImpl ad : screenAds) {
            if (ad.isReady()) {
                return true;
            }
        }
        return false;
    }

    static class ScreenAdImpl extends AbsScreenAd {
        ScreenAdImpl(BannerAdPool pool) {
            super(pool);
        }

        @Override
        void configAdToken(AdToken token) {
            ((BannerAdToken) token).setContainer(new DecorBannerContainer());
        }
    }
}
