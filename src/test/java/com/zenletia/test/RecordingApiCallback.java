/*
 * Records the last success or failure of an SDK request in volatile fields, so a test polling
 * answered sees a reply set on another thread.
 */
package com.zenletia.test;

import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;

/** Keeps what an SDK request answered. */
public class RecordingApiCallback implements ApiCallback {
    public volatile ApiResult result;
    public volatile ApiError error;

    public boolean answered() {
        return result != null || error != null;
    }

    @Override
    public void onSuccess(HttpApi api, ApiResult result) {
        this.result = result;
    }

    @Override
    public void onFailed(HttpApi api, ApiError error) {
        this.error = error;
    }
}
