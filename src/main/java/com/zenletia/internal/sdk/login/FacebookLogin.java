/*
 * Runs a Facebook sign-in and turns it into an SDK account. login either reuses an existing access
 * token or starts the SDK login flow. That flow's result comes back through onActivityResult into
 * the callback manager, then to onSuccess, onCancel or onError. A token is passed to getInfo,
 * which fetches the profile and hands it to InternalLogin.fastLogin. The pending listener,
 * activity and paused flag are shared by every path. clearCurrentLogin resets them once a result
 * is delivered, so later callbacks find no listener and do nothing.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mosect.activityext.ActivityExt;
import com.mosect.activityext.ExtInfo;
import com.mosect.activityext.SimpleActivityCallback;
import com.zenletia.internal.sdk.base.InternalSdk;
import com.zenletia.sdk.base.util.LogManager;
import com.zenletia.sdk.login.LoginConstants;
import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.SimpleLoginListener;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import java.util.Arrays;

import org.json.JSONObject;

class FacebookLogin extends PlatformLogin implements FacebookCallback<LoginResult> {

    /**
     * listener, activity and paused hold the state of the login in progress; a null listener means
     * no login is pending.
     */
    private LoginListener listener;
    private CallbackManager callbackManager;
    private Activity activity;
    private boolean paused;

    FacebookLogin() {
        super(LoginConstants.PLAT_FACEBOOK);
    }

    @Override
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // init must have run first, because callbackManager is created there and would otherwise
        // be null here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    void init(Context context) {
        callbackManager = CallbackManager.Factory.create();
        // The login callback is registered only here, and only when the Facebook SDK is already
        // initialized at the moment init runs.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().registerCallback(callbackManager, this);
        }

        // handle canceled
        ActivityExt.getInstance().addCallback(new SimpleActivityCallback() {
            // Detects a login screen that returns with no result. When the login activity resumes
            // and is not paused again within 2200 ms while a listener is still pending, the
            // attempt is reported as canceled.
            @Override
            public void onResumed(ExtInfo info) {
                if (info.getActivity() == activity) {
                    paused = false;
                    InternalSdk.getGlobalHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The listener check makes the delayed run do nothing once the attempt
                            // has finished and been cleared. A pause within the window sets
                            // paused, which also stops it.
                            if (!paused && activity != null && listener != null) {
                                onCancel();
                            }
                        }
                    }, 2200L);
                }
            }

            @Override
            public void onPaused(ExtInfo info) {
                if (info.getActivity() == activity) {
                    paused = true;
                }
            }
        });
    }

    @Override
    void login(Activity activity, LoginListener listener) {
        // If the Facebook SDK is not initialized, login fails at once with code 0, and onCanceled
        // follows onFailed. Every failure path here delivers that same pair.
        if (!FacebookSdk.isInitialized()) {
            ErrorInfo info = new ErrorInfo();
            info.setCode(0);
            info.setMsg("Facebook sdk is not initial.");
            listener.onFailed(info);
            listener.onCanceled();
            return;
        }
        this.activity = activity;
        this.listener = listener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no current token, the SDK login screen opens with the email, user_friends and
        // public_profile read permissions; an existing token skips straight to fetching the
        // profile.
        if (accessToken == null) {
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Arrays.asList("email", "user_friends", "public_profile"));
        } else {
            getInfo(accessToken);
        }
    }

    @Override
    void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    boolean isLogged() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        getInfo(accessToken);
    }

    @Override
    public void onCancel() {
        // Acts only while a login is pending, then clears it, so a later delayed cancel or SDK
        // callback finds nothing to report to.
        LoginListener listener = this.listener;
        if (listener != null) {
            listener.onCanceled();
            clearCurrentLogin();
        }
    }

    @Override
    public void onError(FacebookException error) {
        // The error is logged before any listener check, so it is recorded even when no login is
        // pending.
        LogManager.getInstance().logAsync(501, LogManager.CODE_406,
                LogManager.TYPE_SDK, error);
        if (listener != null) {
            ErrorInfo info = new ErrorInfo();
            info.setMsg(error.getMessage());
            info.setCode(0);
            info.setThrowable(error);
            listener.onFailed(info);
            listener.onCanceled();
            clearCurrentLogin();
        }
    }

    /**
     * Resets the state of the current attempt. It is called after every delivered result, so stale
     * callbacks and the resume timer see no pending login.
     */
    private void clearCurrentLogin() {
        listener = null;
        activity = null;
        paused = false;
    }

    private void getInfo(final AccessToken accessToken) {
        // get user info
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (listener != null) {
                            if (response.getError() == null) {
                                try {
                                    // optString does not throw for a missing field, so an absent
                                    // name, id or email arrives as an empty string rather than as
                                    // an error.
                                    String name = object.optString("name");
                                    String fbid = object.optString("id");
                                    String eml = object.optString("email");
                                    String picture = null;
                                    try {
                                        // optJSONObject returns null when a level is missing, so
                                        // the chained call throws NullPointerException. This inner
                                        // catch swallows it and leaves picture null.
                                        picture = object.optJSONObject(
                                                "picture")
                                                .optJSONObject(
                                                        "data")
                                                .optString(
                                                        "url");
                                    } catch (Exception ignore) {
                                    }

                                    // The access token and Facebook id are passed to fastLogin.
                                    // Its result is forwarded only if a listener is still pending.
                                    InternalLogin.fastLogin(platType, name, accessToken.getToken(),
                                            fbid, eml, picture,
                                            new SimpleLoginListener() {
                                                @Override
                                                public void onLogged(UserInfo user) {
                                                    if (listener != null) {
                                                        listener.onLogged(user);
                                                        clearCurrentLogin();
                                                    }
                                                }

                                                @Override
                                                public void onFailed(ErrorInfo error) {
                                                    if (listener != null) {
                                                        listener.onFailed(error);
                                                        listener.onCanceled();
                                                        clearCurrentLogin();
                                                    }
                                                }
                                            });
                                } catch (Exception e) {
                                    ErrorInfo info = new ErrorInfo();
                                    info.setMsg("Invalid facebook user info.");
                                    // Code 2 marks a profile that could not be processed, distinct
                                    // from the code 0 used for SDK and request errors.
                                    info.setCode(2);
                                    info.setThrowable(e);
                                    listener.onFailed(info);
                                    listener.onCanceled();
                                    clearCurrentLogin();
                                }
                            } else {
                                // failed
                                FacebookRequestError requestError = response.getError();
                                ErrorInfo info = new ErrorInfo();
                                info.setThrowable(requestError.getException());
                                info.setCode(0);
                                info.setMsg(requestError.getErrorMessage());
                                listener.onFailed(info);
                                listener.onCanceled();
                                clearCurrentLogin();
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Only these fields are requested; the callback above reads picture.data.url from the
        // picture field.
        parameters.putString("fields", "id,name,email,picture");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }
}
