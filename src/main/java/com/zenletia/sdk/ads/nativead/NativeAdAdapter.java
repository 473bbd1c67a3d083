package com.zenletia.sdk.ads.nativead;

/**
 * 信息流广告的简单适配器
 */
public interface NativeAdAdapter {

    /**
     * 对应广告渠道的Key值
     *
     * @return Key值
     */
    String getChannelKey();

}
