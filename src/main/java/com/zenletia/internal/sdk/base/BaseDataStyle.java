/*
 * Parses JSON responses with the parent's true flag and reads each response's version from its
 * data.version field.
 */
package com.zenletia.internal.sdk.base;

import com.zenletia.sdk.base.http.JsonDataStyle;
import com.zenletia.sdk.base.util.JsonBean;

public class BaseDataStyle extends JsonDataStyle {

    public BaseDataStyle() {
        super(true);
    }

    @Override
    protected long getJsonBeanVersion(JsonBean bean) {
        return bean.key("data").key("version").longValue(0);
    }
}
