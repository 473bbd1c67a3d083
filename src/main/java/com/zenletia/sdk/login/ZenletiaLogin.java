/*
 * Public login entry point: callers get one shared instance and use it to start login flows, query
 * login state and user data, manage email and passwords, and subscribe listeners.
 */
package com.zenletia.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.zenletia.internal.sdk.login.InternalLogin;
import com.zenletia.sdk.login.bean.UserInfo;

public abstract class ZenletiaLogin {

    /**
     * Double-checked locking: the volatile field lets the first check skip the lock once the
     * instance exists, and the second check inside the lock stops two threads each creating an
     * InternalLogin.
     */
    public static ZenletiaLogin getInstance() {
        if (instance == null) {
            synchronized (ZenletiaLogin.class) {
                if (instance == null)
                    instance = new InternalLogin();
            }
        }
        return instance;
    }

    private static volatile ZenletiaLogin instance;

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract boolean isLogging();

    public abstract boolean isLogged();

    public abstract boolean isLogged(String thirdId, int thirdType);

    public abstract void login(Activity activity);

    public abstract void fastLogin(Activity activity);

    public abstract int getCurrentPlatType();

    public abstract UserInfo getUserInfo();

    public abstract void bindEmail(Activity activity);

    public abstract void forgetPassword(Activity activity);

    public abstract void changePassword(Activity activity);

    public abstract void logout();

    public abstract void addListener(LoginListener listener);

    public abstract void removeListener(LoginListener listener);

}
