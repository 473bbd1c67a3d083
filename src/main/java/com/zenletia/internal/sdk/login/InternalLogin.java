/*
 * Holds the SDK's login state: the current user, the registered listeners and a logging flag, plus
 * one PlatformLogin handler per third-party platform. init must run first, or the public actions
 * throw. It restores the saved user, creates and initializes the Facebook, Google and Twitter
 * handlers, and refreshes player info from the server if a user is still logged in. Flows such as
 * Login2Dialog and the guest fastLogin finish through onSuccess, onFailed or onCanceled. These
 * methods check the logging flag, so only an active attempt reaches the listeners. The user is
 * saved in SdkData under login.userInfo.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.zenletia.internal.sdk.base.InternalSdk;
import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.base.dialog.LoadingDialog;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiInfo;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.base.util.LogManager;
import com.zenletia.sdk.login.LoginConstants;
import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.R;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class InternalLogin extends ZenletiaLogin {
    /**
     * Restored from SdkData in init. getUserInfo hands out copies, while getUserInfoWithoutCopy
     * exposes this very instance.
     */
    private UserInfo userInfo;
    /**
     * Copy-on-write list, so a listener may add or remove listeners while a notify loop is
     * iterating.
     */
    private List<LoginListener> listeners;
    /**
     * Set by login or fastLogin and cleared by onSuccess or onCanceled. While it is true, new
     * attempts are refused and onFailed reaches listeners.
     */
    private boolean logging;
    private boolean initialed = false;
    /**
     * Used only while no user is stored; once a user exists, getCurrentPlatType reports that
     * user's platform instead.
     */
    private int currentPlatType = LoginConstants.PLAT_ZENLETIA;
    /**
     * Handlers keyed by their platType, filled once in init.
     */
    private SparseArray<PlatformLogin> thirdParts;

    public InternalLogin() {
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Used by platform logins such as GoogleLogin. It posts a FastLogin request, then overwrites
     * the parsed user's email and nickname with the email, picture and display name that the
     * platform supplied.
     */
    static void fastLogin(final int platType, final String name, final String idToken, final String id, final String email, final String picture, final LoginListener listener) {
        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL).post()
                .param("plat_type", platType)
                .param("func", "FastLogin")
                .param("g_token", idToken)
                .param("g_id", id)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        UserInfo userInfo = parse(result);
                        userInfo.setPlat(platType);
                        userInfo.setEmail(email);
                        userInfo.setPicture(picture);
                        userInfo.setNickname(name);
                        listener.onLogged(userInfo);
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError error) {
                        ApiInfo apiInfo = InternalSdk.getApiInfo(api);
                        if(apiInfo == null)
                            return ;
                        LogManager.getInstance().logAsync(502, LogManager.CODE_500, apiInfo, error);
                        ErrorInfo info = parse(error);
                        listener.onFailed(info);
                    }
                })
                .asyncRequest();
    }

    /**
     * Maps the server's data object to a UserInfo field by field. no_ads counts as true only when
     * it equals 1; when it is missing, it defaults to 0, meaning false.
     */
    static UserInfo parse(ApiResult result) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(result.data.key("username").strValue());
        userInfo.setPid(result.data.key("pid").strValue());
        userInfo.setUid(result.data.key("uid").strValue());
        userInfo.setNickname(result.data.key("nickname").strValue());
        userInfo.setPlat(result.data.key("plat").intValue());
        userInfo.setEmail(result.data.key("email").strValue());
        userInfo.setToken(result.data.key("token").strValue());
        userInfo.setNoAds(result.data.key("no_ads").intValue(0) == 1);
        return userInfo;
    }

    /**
     * Classifies a failed call. An IOException gives code 1, a server error code gives code 2, and
     * anything else gives code 0. For example, server code 17 yields code 2 and "Server error
     * code: 17". A null or empty message becomes "Unknown error."
     */
    static ErrorInfo parse(ApiError error) {
        ErrorInfo info = new ErrorInfo();
        if(error.exception != null) {
            if(error.exception instanceof IOException) {
                info.setCode(1);
                info.setMsg("Network error.");
            } else {
                info.setCode(0);
                info.setMsg(error.msg);
            }
        } else if(error.code == null) {
            info.setCode(0);
            info.setMsg(error.msg);
        } else {
            info.setCode(2);
            info.setMsg("Server error code: " + error.code);
        }
        if(TextUtils.isEmpty(info.getMsg())) {
            info.setMsg("Unknown error.");
        }
        info.setThrowable(error.exception);
        info.setRaw(error.raw);
        return info;
    }

    static boolean isEmail(String username) {
        if(!TextUtils.isEmpty(username)) {
            Pattern pattern =
                    Pattern.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
            return pattern.matcher(username).matches();
        }
        return false;
    }

    void init(Context context) {
        // Repeat calls return here, so the handlers are created and initialized only once.
        if(initialed)
            return;

        // Null when nothing was saved, which makes isLogged false.
        userInfo = SdkData.getInstance().getObject("login.userInfo", UserInfo.class);
        thirdParts = new SparseArray<>();
        addPlatformLogin(new FacebookLogin());
        addPlatformLogin(new GoogleLogin());
        addPlatformLogin(new TwitterLogin());

        for(int i = 0;i < thirdParts.size();i++) {
            PlatformLogin platformLogin = thirdParts.valueAt(i);
            platformLogin.init(context);
        }

        initialed = true;
        // A restored user triggers a PlayerInfo request that refreshes the stored copy.
        if(isLogged()) {
            HttpManager.getInstance().httpApi()
                    .url(SdkConstants.TIT_API_URL).get()
                    .param("func", "PlayerInfo")
                    .param("pid", userInfo.getPid())
                    .param("plat_type", userInfo.getPlat())
                    .callback(new ApiCallback() {
                        @Override
                        public void onSuccess(HttpApi api, ApiResult result) {
                            final UserInfo info = parse(result);
                            // The reply is applied only if the same pid and platform are still
                            // logged in. A logout or account switch during the request is
                            // therefore not overwritten.
                            if(isLogged(info.getPid(), info.getPlat())) {
                                SdkData.getInstance().putObject("login.userInfo", info);
                                userInfo = info;
                            }
                        }

                        @Override
                        public void onFailed(HttpApi api, ApiError error) {
                            ApiInfo apiInfo = InternalSdk.getApiInfo(api);
                            if(apiInfo == null)
                                return ;

                            LogManager.getInstance().logAsync(502, LogManager.CODE_500,
                                    apiInfo, error);
                        }
                    })
                    .asyncRequest();
        }
    }

    private void addPlatformLogin(PlatformLogin platformLogin) {
        // A second handler with the same platType would replace the first one.
        thirdParts.put(platformLogin.platType, platformLogin);
    }

    // LISTENERS
    public void addListener(LoginListener listener) {
        if(listener == null)
            throw new IllegalArgumentException("listener is null");
        listeners.add(listener);
    }

    public void removeListener(LoginListener listener) {
        if(listener == null)
            throw new IllegalArgumentException("listener is null");
        listeners.remove(listener);
    }

    // ACTIONS
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Sends the result to the handler for the current platform. If no handler is registered
        // for that type, the result is dropped.
        PlatformLogin platformLogin = getThirdPart(getCurrentPlatType());
        if(platformLogin != null) {
            platformLogin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void login(final Activity activity) {
        checkInitialed();
        // Does nothing while an attempt is running or a user is already logged in.
        if(isLogging() || isLogged())
            return ;
        LoginDialog dialog = new LoginDialog(activity);
        dialog.show();
        // Stays true until onSuccess or onCanceled is called.
        logging = true;
    }

    /**
     * Guest login in two requests. FastReg returns a generated username and password, then the
     * private fastLogin logs in with them while the same loading dialog stays on screen.
     */
    public void fastLogin(final Activity activity) {
        checkInitialed();
        if(isLogging() || isLogged())
            return ;
        logging = true;
        setCurrentPlatType(LoginConstants.PLAT_ZENLETIA);
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL).post()
                .param("func", "FastReg")
                .param("plat_type", LoginConstants.PLAT_ZENLETIA)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        final String username = result.data.key("username").strValue();
                        final String password = result.data.key("password").strValue();
                        fastLogin(activity, loadingDialog, username, password);
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError error) {
                        loadingDialog.dismiss();
                        InternalLogin login = (InternalLogin) InternalLogin.getInstance();
                        final ErrorInfo info = parse(error);
                        // onFailed is sent while logging is still true, so listeners hear it
                        // before onCanceled clears the flag.
                        login.onFailed(info);
                        // The guest login has ended, so a later call may try again.
                        login.onCanceled();
                        Toast.makeText(activity, info.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                })
                .asyncRequest();
    }

    /**
     * parse reads no password, so the one returned by FastReg is put back on the user for
     * onSuccess to save.
     */
    private void fastLogin(final Activity activity, final LoadingDialog loadingDialog, final String username, final String password) {
        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL).post()
                .param("func", "Login")
                .param("plat_type", LoginConstants.PLAT_ZENLETIA)
                .param("username", username)
                .param("password", password)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        loadingDialog.dismiss();
                        InternalLogin login = (InternalLogin) InternalLogin.getInstance();
                        UserInfo userInfo = parse(result);
                        userInfo.setPassword(password);
                        login.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError error) {
                        loadingDialog.dismiss();
                        InternalLogin login = (InternalLogin) InternalLogin.getInstance();
                        final ErrorInfo info = parse(error);
                        login.onFailed(info);
                        // The guest login has ended, so a later call may try again.
                        login.onCanceled();
                        Toast.makeText(activity, info.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                })
                .asyncRequest();
    }

    // STATES
    public UserInfo getUserInfo() {
        // Returns a clone with the password set to null; the stored user keeps its password.
        if(userInfo != null) {
            UserInfo info = userInfo.clone();
            info.setPassword(null);
            return info;
        }
        return null;
    }

    public boolean isLogging() {
        return logging;
    }

    public boolean isLogged() {
        // If the user's platform has a handler, the user counts as logged only while that handler
        // also reports a session. A user on any other platform counts as logged whenever one is
        // stored.
        if(userInfo != null) {
            PlatformLogin platformLogin = getThirdPart(userInfo.getPlat());
            if(platformLogin != null) {
                return platformLogin.isLogged();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean isLogged(String pid, int plat) {
        // Also requires a matching pid and platform; TextUtils.equals treats two nulls as equal.
        return isLogged() && TextUtils.equals(userInfo.getPid(), pid) && userInfo.getPlat() == plat;
    }

    public void logout() {
        checkInitialed();
        if(isLogged()) {
            // Looked up before userInfo is cleared, because the lookup needs the user's platform.
            PlatformLogin platformLogin = getThirdPart(userInfo.getPlat());
            setCurrentPlatType(LoginConstants.PLAT_ZENLETIA);
            userInfo = null;
            SdkData.getInstance().putObject("login.userInfo", null);
            if(platformLogin != null)  {
                platformLogin.logout();
            }
            // Listeners hear onLogout only when a user was logged in; otherwise the call does
            // nothing.
            for(LoginListener listener : listeners) {
                listener.onLogout();
            }
        }
    }

    public void forgetPassword(Activity activity) {
        checkInitialed();
        new ForgetPasswordDialog(activity).show();
    }

    public void changePassword(Activity  activity) {
        checkInitialed();
        if(!isLogged()) {
            Toast.makeText(activity, R.string.zenletia_login_toast_notLogin, Toast.LENGTH_SHORT).show();
            return ;
        }

        new ChangePasswordDialog(activity).show();
    }

    public void bindEmail(Activity activity) {
        checkInitialed();
        if(!isLogged()) {
            Toast.makeText(activity, R.string.zenletia_login_toast_notLogin, Toast.LENGTH_SHORT).show();
            return ;
        }

        new BindEmailDialog(activity).show();
    }

    public int getCurrentPlatType() {
        return userInfo == null ? currentPlatType : userInfo.getPlat();
    }

    void setCurrentPlatType(int currentPlatType) {
        this.currentPlatType = currentPlatType;
    }

    PlatformLogin getThirdPart(int platType) {
        return thirdParts.get(platType);
    }

    // CALLBACK
    void onCanceled() {
        // Calls made outside an attempt are ignored, so listeners hear at most one cancel or
        // success per attempt.
        if(!logging)
            return ;

        logging = false;

        for(LoginListener listener : listeners) {
            listener.onCanceled();
        }
    }

    void onSuccess(UserInfo userInfo) {
        if(!logging)
            return ;
        logging = false;
        SdkData.getInstance().putObject("login.userInfo", userInfo);
        // Only users with platform value 1 keep their username and password as the last
        // credentials; any other platform clears both keys.
        if(userInfo.getPlat() == 1) {
            SdkData.getInstance().putString("login.lastUsername", userInfo.getUsername());
            SdkData.getInstance().putString("login.lastPassword", userInfo.getPassword());
        } else {
            SdkData.getInstance().putString("login.lastUsername", null);
            SdkData.getInstance().putString("login.lastPassword", null);
        }
        // A clone is kept in memory, while the saved object and the listeners get the object that
        // was passed in, password included.
        this.userInfo = userInfo.clone();

        for(LoginListener listener : listeners) {
            listener.onLogged(userInfo);
        }
    }

    /**
     * Leaves logging true, so a failure alone does not end the attempt. Callers that want it ended
     * follow with onCanceled, as fastLogin does.
     */
    void onFailed(ErrorInfo errorInfo) {
        if(!logging)
            return ;
        for(LoginListener listener : listeners) {
            listener.onFailed(errorInfo);
        }
    }

    /**
     * Returns the live instance, password included; changes to it alter the stored state.
     */
    UserInfo getUserInfoWithoutCopy() {
        return userInfo;
    }

    private void checkInitialed() {
        if(!initialed) {
            // Thrown by every public action that calls this before init has run.
            throw new IllegalStateException("Zenletia sdk not initial.");
        }
    }
}
