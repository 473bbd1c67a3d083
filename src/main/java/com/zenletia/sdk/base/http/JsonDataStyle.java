/*
 * Parses response text into a JsonBean, first passing it through StringUtils.decrypt in encrypted
 * mode, and keeps the text as received in raw so the cache stores it unchanged.
 */
package com.zenletia.sdk.base.http;

import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.StringUtils;

public class JsonDataStyle implements DataStyle {

    private boolean encrypted;

    public JsonDataStyle(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public DataContent convertData(String raw) {
        String content = encrypted ? StringUtils.decrypt(raw) : raw;
        DataContent apiDataContent = new DataContent();
        apiDataContent.bean = JsonBean.parse(content);
        apiDataContent.raw = raw;
        apiDataContent.version = getJsonBeanVersion((JsonBean)apiDataContent.bean);
        return apiDataContent;
    }

    /**
     * Version attached to parsed content; 0 here, and subclasses can override it.
     */
    protected long getJsonBeanVersion(JsonBean jsonBean) {
        return 0;
    }

}
