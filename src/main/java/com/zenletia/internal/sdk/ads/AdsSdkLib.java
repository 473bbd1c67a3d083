/*
 * Acts as the "ads" library: pre-init sets up AdContext, and SDK init builds the list of ad units
 * from config. For each registered channel it reads the config object named by the channel key.
 * Each field name in that object has the form of at least four underscore-separated parts, and the
 * field value is the unit id. The first three parts and the numeric fourth part become an AdUnit.
 * Fields that are malformed in any way are skipped silently, and statistics are set up once all
 * units are in place.
 */
package com.zenletia.internal.sdk.ads;

import android.content.Context;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.base.util.JsonBean;

import java.util.List;

public class AdsSdkLib extends SdkLib {

    public AdsSdkLib() {
        super("1.0.1.dev7");
        dependsOn("base");
    }

    @Override
    public String getName() {
        return "ads";
    }

    @Override
    public void onPreInit(Context context) {
        // AdContext must be set up here, before channel libraries register their channels in their
        // own pre-init.
        AdContext.getInstance().init(context);
    }

    @Override
    public void onSdkInit(Context context) {
        JsonBean config = SdkData.getInstance().getConfig();
        int channelCount = AdContext.getInstance().getChannelCount();
        // Only channels registered by now get units; channels registered later have none.
        for (int i = 0; i < channelCount; i++) {
            // 遍历渠道，加载渠道的广告单元
            String channelKey = AdContext.getInstance().getChannel(i).getKey();
            JsonBean channelCfg = config.key(channelKey);
            if (!channelCfg.exists()) {
                continue;
            }
            List<JsonBean.JsonField> fields = channelCfg.fields();
            if (fields == null || fields.size() == 0) {
                continue;
            }
            // 注册广告单元
            for (JsonBean.JsonField field : fields) {
                String key = field.getName();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String unitId = field.getValue().strValue();
                if (TextUtils.isEmpty(unitId)) {
                    continue;
                }
                // For example, the key "a_b_c_2" gives the parts a, b, c and sort 2. Parts after
                // the fourth are ignored, and fewer than four parts skips the field.
                String[] tokens = key.split("_");
                if (tokens.length < 4) {
                    continue;
                }
                // check token
                boolean tokenEmpty = false;
                // An empty part, as in "a__c_2", skips the field; split drops only trailing empty
                // strings, so inner gaps must be checked here.
                for (int tokenIndex = 0; tokenIndex < 4; tokenIndex++) {
                    if (TextUtils.isEmpty(tokens[tokenIndex])) {
                        tokenEmpty = true;
                        break;
                    }
                }
                if (tokenEmpty) {
                    continue;
                }
                // parse sort
                int sort;
                try {
                    // A fourth part that is not an integer, as in "a_b_c_x", skips the field.
                    sort = Integer.parseInt(tokens[3]);
                } catch (Exception e) {
                    continue;
                }
                AdUnit unit = new AdUnit(channelKey, tokens[0], tokens[1], tokens[2], sort, unitId);
                // 注册广告单元
                AdContext.getInstance().addUnit(unit);
            }
        }
        // Statistics read user attributes from SdkData, so they are set up last, after config is
        // available.
        AdStatistics.getInstance().init();
    }
}
