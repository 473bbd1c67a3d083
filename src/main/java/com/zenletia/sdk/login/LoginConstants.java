/*
 * Integer codes naming the login platforms, with 0 reserved for an unknown platform.
 */
package com.zenletia.sdk.login;

public class LoginConstants {
    public static final int PLAT_UNKNOWN = 0;
    public static final int PLAT_ZENLETIA = 1;
    public static final int PLAT_GOOGLE = 2;
    public static final int PLAT_FACEBOOK = 3;
    public static final int PLAT_TWITTER = 4;
}
