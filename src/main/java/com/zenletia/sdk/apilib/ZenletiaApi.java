package com.zenletia.sdk.apilib;

import android.annotation.SuppressLint;

import com.zenletia.internal.sdk.api.InternalApi;
import com.zenletia.sdk.base.http.ApiCallback;

/**
 * 接口访问代理入口
 */
public abstract class ZenletiaApi {

    /**
     * Silences the lint warning about a static field holding a context-bound object.
     */
    @SuppressLint("StaticFieldLeak")
    private static ZenletiaApi instance;

    /**
     * 获取TitdomApi的唯一实例入口
     *
     * @return 入口
     */
    public static ZenletiaApi getInstance() {
        // Double-checked creation. Only the first caller under the class lock builds the
        // InternalApi, and later calls return that same object.
        if (instance == null) {
            synchronized (ZenletiaApi.class) {
                if (instance == null) {
                    instance = new InternalApi();
                }
            }
        }
        return instance;
    }

    /**
     * 异步请求服务器时间
     *
     * @param callback 服务器时间
     */
    public abstract void getServerTime(ApiCallback callback);

    /**
     * 自定义事件上传
     *
     * @param category 事件分类（比如"登陆模块"等）
     * @param action   事件目标（比如游戏中的"小兵"等）
     * @param label    描述信息
     * @param callback 结果
     */
    public abstract void uploadEvent(String category, String action, String label, ApiCallback callback);

    /**
     * 获取奖励列表
     *
     * @param callback 奖励列表
     */
    public abstract void getRewardList(ApiCallback callback);

    /**
     * 上传领取的奖励ID
     *
     * @param rewardId 奖励ID
     * @param callback 结果
     */
    public abstract void uploadReward(String rewardId, ApiCallback callback);


}
