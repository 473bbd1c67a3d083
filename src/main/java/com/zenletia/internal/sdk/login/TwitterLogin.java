/*
 * Implements Twitter login. init builds the Twitter client from the twitter_key and twitter_token
 * config values. login reuses an active Twitter session or starts authorization, and the session
 * is exchanged for an SDK UserInfo through InternalLogin.fastLogin. The activity and listener of
 * the pending login are kept in fields and cleared once an outcome is delivered, so later
 * callbacks are ignored. Activity results must be forwarded through onActivityResult so the auth
 * client can finish authorization.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.base.util.LogManager;
import com.zenletia.sdk.login.LoginConstants;
import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.SimpleLoginListener;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

class TwitterLogin extends PlatformLogin {

    private TwitterAuthClient client;
    private Activity activity;
    private LoginListener listener;

    TwitterLogin() {
        super(LoginConstants.PLAT_TWITTER);
    }

    @Override
    void init(Context context) {
        // Both values must be non-empty; otherwise client stays null and every login call reports
        // a failure.
        String key = SdkData.getInstance().getConfig().key("twitter_key").strValue();
        String secret = SdkData.getInstance().getConfig().key("twitter_token").strValue();
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
            TwitterConfig config = new TwitterConfig.Builder(context)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(key, secret))
                    .debug(true)
                    .build();
            Twitter.initialize(config);
            client = new TwitterAuthClient();
        }
    }

    @Override
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // The listener is set only when a client exists, so client is non-null here. Results from
        // any other activity, or with no login pending, are ignored.
        if (activity == this.activity && null != listener) {
            client.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    void login(Activity activity, LoginListener listener) {
        if (null == client) {
            ErrorInfo info = new ErrorInfo();
            info.setCode(0);
            info.setMsg("Twitter not config.");
            // Failure is followed by onCanceled, which LoginDialog uses to hide its loading dialog
            // and re-enable the button.
            listener.onFailed(info);
            listener.onCanceled();
        } else {
            this.activity = activity;
            this.listener = listener;
            // An active session from an earlier authorization skips the Twitter screen and goes
            // straight to the server login.
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (session == null) {
                client.authorize(activity, callback);
            } else {
                getInfo(session);
            }
        }
    }

    @Override
    void logout() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    @Override
    boolean isLogged() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        return session != null;
    }

    private void getInfo(TwitterSession session) {
        String username = session.getUserName();
        String token = session.getAuthToken().token;
        // The numeric Twitter user id is sent as text, so id 12345 becomes "12345".
        String userId = String.valueOf(session.getUserId());
        String avatar = "";
        InternalLogin.fastLogin(platType, username, token, userId, "", avatar, new SimpleLoginListener() {
            @Override
            public void onLogged(UserInfo userInfo) {
                // Delivers only while a login is pending, then clears the pair so the finished
                // listener is not notified again.
                if (activity != null && listener != null) {
                    listener.onLogged(userInfo);
                    activity = null;
                    listener = null;
                }
            }

            @Override
            public void onFailed(ErrorInfo info) {
                if (activity != null && listener != null) {
                    listener.onFailed(info);
                    listener.onCanceled();
                    activity = null;
                    listener = null;
                }
            }
        });
    }

    // 回调处理
    private Callback<TwitterSession> callback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            if (activity != null && listener != null) {
                getInfo(result.data);
            }
        }

        @Override
        public void failure(TwitterException e) {
            // The failure is logged even when no login is pending.
            LogManager.getInstance().logAsync(501, LogManager.CODE_406, LogManager.TYPE_SDK, e);
            if (activity != null && listener != null) {
                ErrorInfo info = new ErrorInfo();
                info.setMsg(e.getMessage());
                info.setThrowable(e);
                info.setCode(0);
                listener.onFailed(info);
                listener.onCanceled();
                activity = null;
                listener = null;
            }
        }
    };
}
