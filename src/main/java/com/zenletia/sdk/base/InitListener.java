package com.zenletia.sdk.base;

/**
 * 初始化监听
 */
public interface InitListener {
    /**
     * firstInit tells whether this success came from the first initialization.
     */
    void onInitSuccess(boolean firstInit);

    void onInitFailed(Throwable e, String msg);
}
