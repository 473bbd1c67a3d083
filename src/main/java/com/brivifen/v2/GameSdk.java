/*
 * Contract between the Unity activity and an ad, login and payment SDK. The caller sets the
 * Callback, then calls init, then makes requests, and results come back later through Callback.
 */
package com.brivifen.v2;

import android.content.Intent;

interface GameSdk {
    void setCallback(Callback callback);

    void init(UnityPlayerActivity activity);

    // ------广告------

    /**
     * 显示激励视频
     */
    void showRewardVideoAd(String group);

    /**
     * 显示插屏
     */
    void showInAd(String group);

    // ------SDK基础接口------

    void login();

    void logout();

    void buy(String productId);

    void getServerTime();

    /**
     * 获取7天登录的奖励列表
     */
    void getRewardList();

    /**
     * 上传完成的7天登录奖励（成就奖励）
     */
    void uploadReward(int id);

    /**
     * 显示好评引导
     */
    void showLike();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();

    /**
     * Only successful results have a method here; failed or cancelled requests have no way to
     * reach the caller.
     */
    interface Callback {
        void onLoginSuccess(String uid, String username);

        void onBuySuccess(String productId);

        void onServerTimeGot(String time);

        void onRewardListGot(String rewardList);

        void onVideoAdRewardResult(boolean givenReward);
    }
}
