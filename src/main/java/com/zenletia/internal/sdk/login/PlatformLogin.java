/*
 * Base for third-party login platforms; each subclass is bound to one platform code and is
 * initialised, then asked to log in with a listener, log out or report its session state.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenletia.sdk.login.LoginListener;

abstract class PlatformLogin {

    final int platType;

    PlatformLogin(int platType) {
        this.platType = platType;
    }

    abstract void init(Context context);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    abstract void login(Activity activity, LoginListener listener);

    abstract void logout();

    abstract boolean isLogged();

}
