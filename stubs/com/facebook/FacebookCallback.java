// Stand-in for Facebook Login (a sign-in service, not rebuilt here): how a login ends.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
