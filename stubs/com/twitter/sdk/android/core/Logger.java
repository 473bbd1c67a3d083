// Stand-in for Twitter Kit (a sign-in service, not rebuilt here): where the kit logs.
package com.twitter.sdk.android.core;

public interface Logger {
}
