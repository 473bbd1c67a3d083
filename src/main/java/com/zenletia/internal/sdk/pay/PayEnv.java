/*
 * Routes purchase requests from an activity into the pay manager, and holds a purchase back until
 * login when no user is logged in. init registers a login listener once. buy either starts a pay
 * task right away or stores the product id and opens login. The listener then resumes or fails
 * that stored purchase. destroy unregisters the listener, and init can register it again only
 * after that.
 */
package com.zenletia.internal.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.zenletia.sdk.base.dialog.LoadingDialog;
import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.SimpleLoginListener;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.login.bean.UserInfo;
import com.zenletia.sdk.pay.ZenletiaPay;

class PayEnv {

    private boolean initialed = false;
    /**
     * Product id waiting for login to finish; null or empty when nothing is pending.
     */
    private String wantBuyProductId;
    /**
     * Activity captured by the first init call; purchases resumed after login use it, not the one
     * passed to the original buy.
     */
    private Activity activity;
    private LoginListener loginListener = new SimpleLoginListener() {
        @Override
        public void onLogged(UserInfo user) {
            if (!TextUtils.isEmpty(wantBuyProductId)) {
                // Copied first because buy clears the field before deciding what to do.
                String productId = wantBuyProductId;
                buy(activity, productId);
                wantBuyProductId = null;
            }
        }

        @Override
        public void onCanceled() {
            if (!TextUtils.isEmpty(wantBuyProductId)) {
                // Reports the deferred product as failed, with no throwable, when the user backs
                // out of login.
                ZenletiaPay.getInstance().onBuyFailed(wantBuyProductId,
                        null,
                        "cancel login");
                wantBuyProductId = null;
            }
        }

        @Override
        public void onLogout() {
        }
    };

    void init(Activity activity) {
        if (initialed) return;
        initialed = true;
        this.activity = activity;
        ZenletiaLogin.getInstance().addListener(loginListener);
    }

    void buy(Activity activity, final String wantBuyProductId) {
        // Calls before init, or after destroy, are dropped silently.
        if (!initialed) return;
        this.wantBuyProductId = null;
        if (ZenletiaLogin.getInstance().isLogged()) {
            String pid = InternalPay.getPid();
            int pidType = InternalPay.getPidType();
            PayManager.getInstance().startTask(activity, wantBuyProductId, pid, pidType, new PayManager.TaskCallback() {

                // Created and shown as soon as the callback object is built, so the dialog is
                // visible while the pay task runs; each of the four outcomes dismisses it.
                LoadingDialog loading = new LoadingDialog(activity);

                {
                    loading.show();
                }

                @Override
                public void onPaySuccess(String productId) {
                    // TODO 支付成功
                    dismissLoading();
                }

                @Override
                public void onPayDelayed(String productId) {
                    // TODO 等待确认
                    dismissLoading();
                }

                @Override
                public void onPayFailed(String productId, Throwable e, String error) {
                    // TODO 支付失败
                    dismissLoading();
                }

                @Override
                public void onPayCanceled(String productId) {
                    // TODO 取消支付
                    dismissLoading();
                }

                void dismissLoading() {
                    // The null check stops a second outcome call from dismissing the dialog twice.
                    if (this.loading != null) {
                        this.loading.dismiss();
                        this.loading = null;
                    }
                }
            });
        } else {
            this.wantBuyProductId = wantBuyProductId;
            ZenletiaLogin.getInstance().login(activity);
        }
    }

    void destroy() {
        if (initialed) {
            ZenletiaLogin.getInstance().removeListener(loginListener);
            initialed = false;
        }
    }

}
