package com.zenletia.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.zenletia.internal.sdk.base.InternalSdk;
import com.zenletia.sdk.base.dialog.LikeDialog;

/**
 * 服务sdk
 */
public abstract class ZenletiaSdk {

    private static volatile ZenletiaSdk instance;

    /**
     * Initialization timeout in milliseconds. It is 2000 unless setInitTimeout changes it.
     */
    protected int initTimeout = 2000;  //默认超时2000ms

    public static ZenletiaSdk getInstance() {
        // Lazily created under the class lock, so every caller gets the same InternalSdk instance.
        if (instance == null) {
            synchronized (ZenletiaSdk.class) {
                if (instance == null) {
                    instance = new InternalSdk();
                }
            }
        }
        return instance;
    }

    /**
     * SDK初始化，必须调用
     *
     * @param application Application
     * @param listener    监听器
     */
    public abstract void init(Context application, InitListener listener);

    /**
     * 设置初始化超时时间
     *
     * @param time ms
     */
    public void setInitTimeout(int time) {
        // No range check: zero or negative values are stored as given.
        initTimeout = time;
    }

    /**
     * 主动请求初始化结果
     *
     * @param listener 监听
     */
    public abstract void requestInitResult(InitListener listener);

    /**
     * 显示点赞提示框
     *
     * @param activity Activity
     * @return 点赞提示框
     */
    public abstract LikeDialog showLike(Activity activity);

    /**
     * 复制内容到剪切板
     *
     * @param text 内容
     */
    public abstract void copy(CharSequence text);

    /**
     * 显示系统分享
     *
     * @param context Context
     */
    public abstract void showShare(Context context);

    /**
     * 自动显示点赞提示框
     */
    public abstract void autoShowLike(boolean autoShow);
}
