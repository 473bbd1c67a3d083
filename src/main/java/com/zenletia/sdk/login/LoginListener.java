/*
 * Callbacks for login outcomes: success with user data, logout, failure with error details, or
 * cancellation.
 */
package com.zenletia.sdk.login;

import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

public interface LoginListener {
    void onLogged(UserInfo userInfo);
    void onLogout();
    void onFailed(ErrorInfo errorInfo);
    void onCanceled();
}
