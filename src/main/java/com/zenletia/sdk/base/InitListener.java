package com.zenletia.sdk.base;

/**
 * 初始化监听
 */
public interface InitListener {
    /**
     * local tells whether the config came from the cache or the bundled asset rather than from the
     * server.
     */
    void onInitSuccess(boolean local);

    void onInitFailed(Throwable e, String msg);
}
