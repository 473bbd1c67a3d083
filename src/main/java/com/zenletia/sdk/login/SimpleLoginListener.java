/*
 * LoginListener whose four callbacks all do nothing, so a subclass overrides only the outcomes it
 * needs.
 */
package com.zenletia.sdk.login;

import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public abstract class SimpleLoginListener implements LoginListener {
    @Override
    public void onLogged(UserInfo userInfo) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onFailed(ErrorInfo errorInfo) {
    }

    @Override
    public void onCanceled() {
    }
}
