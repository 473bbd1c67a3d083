// Stand-in for Twitter Kit (a sign-in service, not rebuilt here): the log level it was given.
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {
    public DefaultLogger(int logLevel) {
    }
}
