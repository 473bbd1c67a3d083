/*
 * Receives the outcome of HttpApi.asyncRequest; for each request with a callback set, one of these
 * runs on the main thread.
 */
package com.zenletia.sdk.base.http;

public interface ApiCallback {

    void onSuccess(HttpApi api, ApiResult result);

    void onFailed(HttpApi api, ApiError error);

}
