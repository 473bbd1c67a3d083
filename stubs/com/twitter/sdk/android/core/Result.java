// Stand-in for Twitter Kit (a sign-in service, not rebuilt here): a callback's answer.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
