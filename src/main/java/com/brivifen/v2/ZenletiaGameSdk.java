/*
 * Adapts the Zenletia SDK to GameSdk. init registers this object as the pay and login listener and
 * asks the SDK for its startup result. Until that result is a success, runAfterInitial queues each
 * request method's work as a Runnable, and the queue is replayed in order once the ad pools exist.
 * Successful logins, purchases, server calls and rewarded videos become Callback calls, while
 * failures and cancellations are only logged or ignored. destroy removes the two listeners that
 * init added.
 */
package com.brivifen.v2;

import android.content.Intent;
import android.util.Log;

import com.zenletia.sdk.ads.AdPurpose;
import com.zenletia.sdk.ads.AdToken;
import com.zenletia.sdk.ads.inad.InAdPool;
import com.zenletia.sdk.ads.videoad.VideoAdPool;
import com.zenletia.sdk.ads.videoad.VideoAdToken;
import com.zenletia.sdk.apilib.ZenletiaApi;
import com.zenletia.sdk.base.InitListener;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;
import com.zenletia.sdk.pay.BuyCallback;
import com.zenletia.sdk.pay.ZenletiaPay;

import java.util.LinkedList;

class ZenletiaGameSdk implements GameSdk, BuyCallback, LoginListener {
    private static final String TAG = "TitGameSdk";

    private UnityPlayerActivity activity;
    private Callback callback;
    /**
     * Both ad pools stay null until init succeeds, so only code run after that success may touch
     * them.
     */
    private VideoAdPool videoAdPool;
    private InAdPool inAdPool;
    /**
     * Holds requests made before init succeeds and is created on first use. It is set back to null
     * when init fails, which drops everything queued.
     */
    private LinkedList<Runnable> initialRunnableList;
    /**
     * Only a successful init sets this to true. runAfterInitial reads it to choose between running
     * now and queueing.
     */
    private boolean initialed = false;

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void init(final UnityPlayerActivity activity) {
        this.activity = activity;
        // The listeners are added before the init result is known, so purchase and login events
        // can arrive even if SDK startup later fails.
        ZenletiaPay.getInstance().addCallback(this);
        ZenletiaLogin.getInstance().addListener(this);
        // Reset so that a repeated init queues new requests until the SDK reports again.
        initialed = false;
        ZenletiaSdk.getInstance().requestInitResult(new InitListener() {
            @Override
            public void onInitSuccess(boolean local) {
                initialed = true;
                inAdPool = new InAdPool.Builder()
                        .setActivity(activity)
                        .setPurpose(AdPurpose.IN_PAGE)
                        .build();
                videoAdPool = new VideoAdPool.Builder()
                        .setActivity(activity)
                        .setPurpose(AdPurpose.IN_PAGE)
                        .build();
                // Queued requests replay in the order they were made, and only after both pools
                // exist, because the ad runnables dereference them. For example, login then buy
                // made before startup run as login, then buy.
                if (initialRunnableList != null) {
                    while (initialRunnableList.size() > 0) {
                        initialRunnableList.removeFirst().run();
                    }
                }
            }

            @Override
            public void onInitFailed(Throwable throwable, String error) {
                // On failure the queue is discarded. Later requests keep queueing into a new list
                // because initialed stays false, and nothing here retries init.
                initialed = false;
                initialRunnableList = null;
            }
        });
    }

    @Override
    public void showRewardVideoAd(final String group) {
        runAfterInitial(new Runnable() {
            @Override
            public void run() {
                videoAdPool.newToken()
                        .setGroupKey(group)
                        .setCallback(new AdToken.Callback<VideoAdToken>() {
                            @Override
                            public void onStateChanged(VideoAdToken token, AdToken.State state) {
                                // The token's own state is checked rather than the state argument.
                                // Only DISMISSED settles the reward, and every other change is
                                // ignored.
                                if (token.getState() == AdToken.State.DISMISSED) {
                                    // VideoAdPool.giveReward judges the dismissed token, and its
                                    // true or false answer goes to Unity through
                                    // onVideoAdRewardResult.
                                    boolean giveReward = VideoAdPool.giveReward(token);
                                    callback.onVideoAdRewardResult(giveReward);
                                }
                            }

                            @Override
                            public void onAdClicked(VideoAdToken token) {

                            }
                        })
                        .loadAndShow();
            }
        });
    }

    @Override
    public void showInAd(final String group) {
        runAfterInitial(new Runnable() {
            @Override
            public void run() {
                inAdPool.newToken()
                        .setGroupKey(group)
                        .loadAndShow();
            }
        });
    }

    @Override
    public void login() {
        runAfterInitial(new Runnable() {
            @Override
            public void run() {
                // A user who is already signed in is reported at once from the cached UserInfo.
                // Otherwise fastLogin starts a login, and success is reported by onLogged below.
                if (ZenletiaLogin.getInstance().isLogged()) {
                    UserInfo userInfo = ZenletiaLogin.getInstance().getUserInfo();
                    callback.onLoginSuccess(userInfo.getUid(), userInfo.getUsername());
                } else {
                    ZenletiaLogin.getInstance().fastLogin(activity);
                }
            }
        });
    }

    @Override
    public void logout() {
        runAfterInitial(new Runnable() {
            @Override
            public void run() {
                ZenletiaLogin.getInstance().logout();
            }
        });
    }

    @Override
    public void buy(final String productId) {
        runAfterInitial(new Runnable() {
            @Override
            public void run() {
                ZenletiaPay.getInstance().buy(activity, productId);
            }
        });
    }

    @Override
    public void getServerTime() {
        runAfterInitial(new Runnable() {
            @Override
            public void run() {
                // Only success is forwarded, as the toString of apiResult.data. A failure is
                // dropped, so the caller gets no callback at all.
                ZenletiaApi.getInstance().getServerTime(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult apiResult) {
                        callback.onServerTimeGot(apiResult.data.toString());
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError apiError) {

                    }
                });
            }
        });
    }

    @Override
    public void getRewardList() {
        runAfterInitial(new Runnable() {
            @Override
            public void run() {
                ZenletiaApi.getInstance().getRewardList(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult apiResult) {
                        // The reward list is read from apiResult.bean rather than data, again
                        // passed on as its toString.
                        callback.onRewardListGot(apiResult.bean.toString());
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError apiError) {

                    }
                });
            }
        });
    }

    @Override
    public void uploadReward(final int id) {
        runAfterInitial(new Runnable() {
            @Override
            public void run() {
                // The int id is sent as its decimal string, so 7 becomes "7". Both outcomes are
                // ignored.
                ZenletiaApi.getInstance().uploadReward(String.valueOf(id), new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult apiResult) {

                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError apiError) {

                    }
                });
            }
        });
    }

    @Override
    public void showLike() {
        runAfterInitial(new Runnable() {
            @Override
            public void run() {
                ZenletiaSdk.getInstance().showLike(activity);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is not queued, so results are passed on even before init succeeds. init must still
        // have run, because activity is set there.
        ZenletiaLogin.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        // Only the two listeners added in init are removed. The ad pools and any queued runnables
        // are left as they are.
        ZenletiaPay.getInstance().removeCallback(this);
        ZenletiaLogin.getInstance().removeListener(this);
    }

    // ------Login------
    @Override
    public void onLogged(UserInfo userInfo) {
        Log.d(TAG, "login.onLogged: " + userInfo.getPid());
        // pid is logged, but uid and username are reported, the same pair login() sends for an
        // existing session.
        callback.onLoginSuccess(userInfo.getUid(), userInfo.getUsername());
    }

    @Override
    public void onLogout() {
        Log.d(TAG, "login.onLogout");
    }

    @Override
    public void onCanceled() {
        Log.d(TAG, "login.onCanceled");
    }

    @Override
    public void onFailed(ErrorInfo errorInfo) {
        Log.e(TAG, "login.onFailed: " + errorInfo.getMsg(), errorInfo.getThrowable());
    }

    // ------Buy------
    @Override
    public void onBuySuccess(String productId) {
        Log.d(TAG, "onBuySuccess: " + productId);
        callback.onBuySuccess(productId);
    }

    @Override
    public void onBuyDelay(String productId) {
        Log.w(TAG, "onBuyDelay: " + productId);
    }

    @Override
    public void onBuyFailed(String productId, Throwable throwable, String msg) {
        Log.e(TAG, String.format("onBuyFailed: %s, %s", productId, msg), throwable);
    }

    @Override
    public void onBuyCanceled(String productId) {
        Log.d(TAG, "onBuyCanceled: " + productId);
    }

    // Runs now if the SDK is initialised, otherwise queues until init succeeds
    private void runAfterInitial(Runnable runnable) {
        // initialed and the queue are plain fields with no locking, so requests and the init
        // listener are expected on one thread. UnityPlayerActivity posts its requests to the UI
        // thread.
        if (initialed) {
            runnable.run();
        } else {
            // The list is null before the first early request and again after a failed init, so it
            // is created here on demand.
            if (initialRunnableList == null) {
                initialRunnableList = new LinkedList<>();
            }
            initialRunnableList.addLast(runnable);
        }
    }
}
