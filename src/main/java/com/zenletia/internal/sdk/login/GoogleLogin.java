/*
 * Signs a user in with Google Sign-In and turns the resulting Google account into an SDK user
 * through InternalLogin.fastLogin. init must run before login, because init builds the sign-in
 * client from an app meta-data client id. login reuses an account that is already cached, or else
 * starts the sign-in activity and waits for onActivityResult with request code 101. The activity
 * and listener fields hold the one pending attempt. Each outcome reports to that listener once and
 * then clears both fields, so late or repeated callbacks are dropped.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.zenletia.sdk.base.util.LogManager;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.base.util.SystemUtils;
import com.zenletia.sdk.login.LoginConstants;
import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.SimpleLoginListener;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

class GoogleLogin extends PlatformLogin {
    /**
     * Request code that login passes to startActivityForResult; onActivityResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_CODE_GOOGLE = 101;

    /**
     * Activity and listener of the attempt in progress; both are null while no attempt is pending.
     */
    private Activity activity;
    private LoginListener listener;
    /**
     * Stays null when init finds no client id. login then fails at once and logout does nothing.
     */
    private GoogleSignInClient client;
    /**
     * Kept from init so isLogged can query Google Sign-In without an activity.
     */
    private Context context;
    private Logger logger = new Logger("GoogleLogin");

    GoogleLogin() {
        super(LoginConstants.PLAT_GOOGLE);
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base class sees every result first, including results that are not meant for this
        // login.
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Handles only its own request code, coming back to the activity that started the attempt,
        // while a listener is still waiting. A result that arrives after the attempt has ended is
        // ignored.
        if(requestCode == REQUEST_CODE_GOOGLE && activity == this.activity && listener != null) {

            logger.d("onActivityResult:resultCode=" + resultCode);

            // The task is read at once without waiting; a failed sign-in shows up as the task's
            // exception rather than being thrown.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                Exception exception = task.getException();
                if(exception != null) {
                    LogManager.getInstance().logAsync(501, LogManager.CODE_406, LogManager.TYPE_SDK,
                            exception);
                    fail(exception);
                } else {
                    // Anything getResult throws falls to the catch block below.
                    GoogleSignInAccount account = task.getResult();
                    if(account == null) {
                        Exception e = new Exception("Can't get google account info.");
                        LogManager.getInstance().logAsync(501, LogManager.CODE_406, LogManager.TYPE_SDK, e);
                        fail(e);
                    } else {
                        getInfo(account);
                    }
                }
            } catch (Exception e) {
                // Reports much as fail does, but without setting an error code, then clears the
                // pending attempt.
                LogManager.getInstance().logAsync(501, LogManager.CODE_406, LogManager.TYPE_SDK, e);
                ErrorInfo info = new ErrorInfo();
                info.setMsg(e.getMessage());
                info.setThrowable(e);
                listener.onFailed(info);
                listener.onCanceled();
                this.activity = null;
                this.listener = null;
            }
        }
    }

    void init(Context context) {
        this.context = context;
        // Without this manifest meta-data value no client is built, and login reports a
        // configuration failure later.
        String clientId = SystemUtils.getAppMetaData(context, "com.zenletia.sdk.login.gwcid");
        if(TextUtils.isEmpty(clientId)) {
            logger.w("meta-data[com.zenletia.sdk.login.gwcid] not found", null);
            return;
        }
        // Requesting an ID token with the client id is what lets getInfo read getIdToken, which
        // fastLogin sends to the server.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(context, googleSignInOptions);
    }

    void login(Activity activity, LoginListener listener) {
        // The listener hears onFailed and then onCanceled. Nothing is stored, so no pending
        // attempt is left behind.
        if(client == null) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setCode(0);
            errorInfo.setMsg("Google sign in client not config.");
            logger.e(errorInfo.getMsg());
            listener.onFailed(errorInfo);
            listener.onCanceled();
            return ;
        }
        // Stored before branching, because both onActivityResult and the callbacks in getInfo
        // check these fields.
        this.activity = activity;
        this.listener = listener;
        // An account already signed in skips the Google screen and goes straight to the server
        // login.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if(account == null) {
            logger.d("Request google login...");
            activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_GOOGLE);
        } else {
            logger.d("Google have been logged, use last login info.");
            getInfo(account);
        }
    }

    void logout() {
        if(client != null)
            client.signOut();
    }

    boolean isLogged() {
        // Reflects only the account cached by Google Sign-In, using the context saved in init.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account != null;
    }

    private void getInfo(GoogleSignInAccount account) {
        String email = account.getEmail();
        String name = account.getDisplayName();
        // getPhotoUrl can be null, and picture is then null too.
        String picture = account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
        String token = account.getIdToken();
        String id = account.getId();
        // The server exchanges the Google ID token and account id for an SDK user, and this
        // listener forwards the outcome to the pending caller.
        InternalLogin.fastLogin(platType, name, token, id, email, picture, new SimpleLoginListener() {
            public void onLogged(UserInfo userInfo) {
                logger.d("login success, pid:" + userInfo.getPid());
                // Drops the result when the attempt has already finished, so the caller hears at
                // most one outcome.
                if(activity == null || listener == null)
                    return ;
                listener.onLogged(userInfo);
                listener = null;
                activity = null;
            }

            public void onFailed(ErrorInfo errorInfo) {
                logger.e("fast login failed.", errorInfo.getThrowable());
                if(activity == null || listener == null)
                    return ;
                listener.onFailed(errorInfo);
                listener.onCanceled();
                activity = null;
                listener = null;
            }
        });
    }

    /**
     * Expects a non-null listener. It is reached only from onActivityResult, after the listener
     * check.
     */
    private void fail(Throwable e) {
        logger.e("login failed", e);
        ErrorInfo info = new ErrorInfo();
        info.setMsg(e.getLocalizedMessage());
        info.setThrowable(e);
        info.setCode(0);
        listener.onFailed(info);
        listener.onCanceled();
        listener = null;
        activity = null;
    }
}
