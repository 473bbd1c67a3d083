/*
 * Token for in-page ads that turns on the show-loading flag when its pool's purpose is IN_PAGE.
 */
package com.zenletia.sdk.ads.inad;

import com.zenletia.sdk.ads.AdPool;
import com.zenletia.sdk.ads.AdPurpose;
import com.zenletia.sdk.ads.AdToken;
import com.zenletia.sdk.ads.ChannelAd;

/**
 * 页内广告相关的广告令牌类
 *
 */
public class InAdToken extends AdToken<InAdToken>{


    InAdToken(AdPool pool){
        super(pool);
        // Other purposes leave the show-loading setting as the base token set it.
        if(getPool().getPurpose() == AdPurpose.IN_PAGE){
            setShowLoading(true);
        }
    }

    @Override
    protected void onShowAd(ChannelAd ad) {
        super.onShowAd(ad);
        InChannelAd channelAd = (InChannelAd) ad;
    }
}
