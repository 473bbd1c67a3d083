// Stand-in for Twitter Kit (a sign-in service, not rebuilt here): it keeps the config it is started with.
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
