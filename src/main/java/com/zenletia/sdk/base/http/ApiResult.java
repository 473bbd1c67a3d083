/*
 * Successful or cache-served response: status code, message, data, raw text and parsed bean, plus
 * apiError holding the live failure when the result was served from cache.
 */
package com.zenletia.sdk.base.http;

import com.zenletia.sdk.base.util.JsonBean;

@SuppressWarnings("unused")
public class ApiResult {

    public String raw;
    public int code;
    public String msg;
    public JsonBean data;
    public Object bean;
    public ApiError apiError;

}
