/*
 * Receives the result of an asynchronous ad load and reports whether the request was canceled.
 */
package com.zenletia.internal.sdk.ads;

public interface LoadCallback<T> {
    void onLoadSuccess(T value);

    void onLoadFailed(Throwable e, String message);

    boolean isCanceled();
}
