/*
 * Implements the game API calls as asynchronous HTTP requests through HttpManager. Each caller
 * callback is wrapped in InternalCallback, so results are logged before they are forwarded. init
 * reads reward metadata from the app manifest and user attributes from SdkData, and it must run
 * before the calls that use them: uploadEvent reads pidAttr and platTypeAttr, and getRewardList
 * sends rewardsVersion and the asset cache name. Event uploads first need a GAID and fetch it
 * through SdkData when none is stored. getServerTime turns the time service's reply into formatted
 * server and client times in the device's zone.
 */
package com.zenletia.internal.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.apilib.ZenletiaApi;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.base.util.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class InternalApi extends ZenletiaApi {

    private Logger logger = new Logger("ZenletiaApi");
    private String rewardsVersion;
    private String assetRewards;

    /**
     * Package-private; ApiSdkLib.onSdkInit calls it after the superclass init has run.
     */
    void init(Context context) {
        assetRewards = SystemUtils.getAppMetaData(context, "com.zenletia.sdk.api_asset.game_rewards");
        rewardsVersion = SystemUtils.getAppMetaData(context, "zenletia.sdk.sdk.api.game_rewards.version");
        pidAttr = SdkData.getInstance().getAttrEmpty("user.pid");
        platTypeAttr = SdkData.getInstance().getAttrEmpty("user.type");
    }

    @Override
    public void getRewardList(final ApiCallback callback) {
        // The response is cached under a key built from the name/value pairs reward_version, the
        // current version, func and Reward, so a new rewardsVersion looks up a separate entry;
        // assetRewards names the asset used for the cache.
        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL)
                .post()
                .param("reward_version", rewardsVersion)
                .param("plat_type", "1")
                .param("func", "Reward")
                .callback(new InternalCallback("getRewardList", callback))
                .encryptedDataStyle()
                .cacheEnable(true)
                .assetCacheName(assetRewards)
                .addCacheKey("reward_version")
                .addCacheKey(rewardsVersion)
                .addCacheKey("func")
                .addCacheKey("Reward")
                .asyncRequest();
    }

    @Override
    public void uploadReward(String rewardRowId, ApiCallback callback) {
        // Sent without caching and without the encrypted data style that getRewardList uses.
        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL)
                .post()
                .param("func", "UploadReward")
                .param("plat_type", "1")
                .param("reward_row_id", rewardRowId)
                .callback(new InternalCallback("uploadReward", callback))
                .asyncRequest();
    }

    @Override
    public void uploadEvent(final String eventName, final String eventValue, final String eventType, final ApiCallback callback) {
        String gaid = SdkData.getInstance().getGaid();
        // The timestamp is taken before any GAID lookup, so the uploaded time is when the event
        // was reported, not when the GAID arrived.
        final long time = System.currentTimeMillis();
        // With no stored GAID the upload waits for requestGaid's callback and sends the GAID
        // passed there as it is.
        if (TextUtils.isEmpty(gaid)) {
            SdkData.getInstance().requestGaid(new SdkData.GetGaidCallback() {
                @Override
                public void onGaidResult(String gaid) {
                    uploadEvent(gaid, time, eventName, eventValue, eventType, callback);
                }
            });
        } else {
            uploadEvent(gaid, time, eventName, eventValue, eventType, callback);
        }
    }

    @Override
    public void getServerTime(final ApiCallback callback) {
        // Unlike the other calls here, this is a GET with standardJson and systemParams both
        // turned off.
        HttpManager.getInstance().httpApi()
                .url("http://time.example/time.php")
                .get()
                .standardJson(false)
                .systemParams(false)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        try {
                            TimeZone tz = TimeZone.getDefault();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            sdf.setTimeZone(tz);
                            JsonBean bean = JsonBean.parse(result.bean.toString());
                            // The service's time field is in seconds, so a value of 1700 becomes
                            // 1700000 ms before formatting.
                            long serverMillis = bean.key("time").longValue(0) * 1000;
                            String serverTime = sdf.format(new Date(serverMillis));
                            String clientTime = sdf.format(new Date());
                            // The new result holds both times in the pattern above, plus the
                            // default zone's ID and its short daylight display name; the raw text,
                            // error, code and message are copied from the original result.
                            JsonObject object = new JsonObject();
                            object.addProperty("serverTime", serverTime);
                            object.addProperty("clientTime", clientTime);
                            object.addProperty("id", tz.getID());
                            object.addProperty("displayName", tz.getDisplayName(true, TimeZone.SHORT));
                            ApiResult r = new ApiResult();
                            r.bean = object;
                            r.data = new JsonBean(object);
                            r.raw = result.raw;
                            r.apiError = result.apiError;
                            r.code = result.code;
                            r.msg = result.msg;
                            callback.onSuccess(api, r);
                        } catch (Exception e) {
                            ApiError err = new ApiError();
                            err.exception = e;
                            err.raw = result.raw;
                            err.msg = "Invalid data";
                            callback.onFailed(api, err);
                        }
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError apiError) {
                        callback.onFailed(api, apiError);
                    }
                })
                .asyncRequest();
    }

    /**
     * Set in init from the user.pid attribute and null until then, so uploadEvent depends on init
     * having run.
     */
    private SdkData.Attr pidAttr;




    /**
     * Set in init from the user.type attribute.
     */
    private SdkData.Attr platTypeAttr;


    /**
     * Sends the device country from the default Locale and the time converted from milliseconds to
     * whole seconds, so 1234567 becomes 1234. pid and plat_type come from the attributes, with "0"
     * and 1 passed to the getters.
     */
    private void uploadEvent(String gaid, long time, String eventName, String eventValue, String eventType, ApiCallback callback) {
        String country = Locale.getDefault().getCountry();
        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL)
                .post()
                .param("event_name", eventName)
                .param("event_value", eventValue)
                .param("event_type", eventType)
                .param("func", "GameEvent")
                .param("pid", pidAttr.getString("0"))
                .param("plat_type", platTypeAttr.getInt(1))
                .param("geo", country)
                .param("gaid", gaid)
                .param("time", time / 1000)
                .callback(new InternalCallback("uploadEvent", callback))
                .asyncRequest();
    }






    /**
     * An inner class so it can use the outer logger; name labels the log lines, and a null
     * callback makes it only log.
     */
    class InternalCallback implements ApiCallback {

        private String name;
        private ApiCallback callback;

        InternalCallback(String name, ApiCallback callback) {
            this.name = name;
            this.callback = callback;
        }

        @Override
        public void onSuccess(HttpApi api, ApiResult result) {
            logger.d(String.format("%s.onSuccess: %s", name, result.raw));
            if (callback != null) {
                callback.onSuccess(api, result);
            }
        }

        @Override
        public void onFailed(HttpApi api, ApiError apiError) {
            logger.e(String.format("%s.onFailed: %s", name, apiError.raw), apiError.exception);
            if (callback != null) {
                callback.onFailed(api, apiError);
            }
        }
    }
}
