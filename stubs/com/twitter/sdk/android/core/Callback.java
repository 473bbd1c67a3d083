// Stand-in for Twitter Kit (a sign-in service, not rebuilt here): how an authorisation ends.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
