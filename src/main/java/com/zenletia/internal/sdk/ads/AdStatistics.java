/*
 * Reports ad impressions to the SDK's API as asynchronous HTTP POSTs. uploadShown records the time
 * of the show, then makes sure a GAID is available, asking SdkData for one if needed, before the
 * event is sent. Each event carries the unit's channel, group, type, sort and id, the pool's
 * purpose, and user fields read from SdkData attributes cached by init. init must run before any
 * upload, because the attribute fields are null until then.
 */
package com.zenletia.internal.sdk.ads;

import android.text.TextUtils;

import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.ads.AdPurpose;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.base.util.Logger;

public class AdStatistics {
    private static AdStatistics instance;

    public static AdStatistics getInstance() {
        if (instance == null) {
            synchronized (AdStatistics.class) {
                if (instance == null) {
                    instance = new AdStatistics();
                }
            }
        }
        return instance;
    }

    private Logger logger = new Logger("AdStatistics");
    private SdkData.Attr pidAttr;
    private SdkData.Attr platTypeAttr;

    private AdStatistics() {
    }

    /**
     * The attributes are fetched once and kept; the values themselves are read again at upload
     * time.
     */
    void init() {
        pidAttr = SdkData.getInstance().getAttrEmpty("user.pid");
        platTypeAttr = SdkData.getInstance().getAttrEmpty("user.type");
    }

    public void uploadShown(ChannelAd ad) {
        final String gaid = SdkData.getInstance().getGaid();
        // The timestamp is taken before any GAID request, so a delayed GAID lookup does not shift
        // the reported impression time.
        final long time = System.currentTimeMillis();
        // A null or empty GAID triggers an asynchronous request, and the upload happens in that
        // callback with whatever GAID it returns.
        if (TextUtils.isEmpty(gaid)) {
            // ensure gaid
            SdkData.getInstance().requestGaid(new SdkData.GetGaidCallback() {
                @Override
                public void onGaidResult(String gaid) {
                    uploadShownEvent(gaid, time, ad);
                }
            });
        } else {
            uploadShownEvent(gaid, time, ad);
        }
    }

    /**
     * The time is sent in whole seconds: 1234567 ms becomes 1234. A missing pid is sent as "0" and
     * a missing plat_type as 1; success and failure are only logged.
     */
    private void uploadShownEvent(String gaid, long timeMillis, ChannelAd ad) {
        AdUnit unit = ad.getPosition().getUnit();
        AdPurpose purpose = ad.getPosition().getPool().getPurpose();
        HttpManager.getInstance()
                .httpApi()
                .url(SdkConstants.TIT_API_URL)
                .post()
                .param("ad_action", "impression")
                .param("ad_channel", unit.getChannelKey())
                .param("ad_group", unit.getGroupKey())
                .param("ad_purpose", purpose.getKey())
                .param("ad_type", unit.getTypeKey())
                .param("ad_sort", unit.getSort())
                .param("ad_id", unit.getValue())
                .param("func", "AdLogUpload")
                .param("pid", pidAttr.getString("0"))
                .param("plat_type", platTypeAttr.getInt(1))
                .param("gaid", gaid)
                .param("time", timeMillis / 1000)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        logger.d("uploadShownEvent.success: " + result.raw);
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError e) {
                        logger.e("uploadShownEvent.failed: " + e.raw);
                    }
                }).asyncRequest();
    }
}
