// Stand-in for Facebook Login (a sign-in service, not rebuilt here): the real SDK initialises itself
// when the app starts, so it is always initialised here.
package com.facebook;

public class FacebookSdk {
    public static boolean isInitialized() {
        return true;
    }
}
