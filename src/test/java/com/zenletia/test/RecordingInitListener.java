/*
 * Stores init's outcome as one volatile string, so a wait on another thread sees it; null means
 * init has not answered yet.
 */
package com.zenletia.test;

import com.zenletia.sdk.base.InitListener;

/** Keeps what ZenletiaSdk.init answered: "success local=…" or "failed …". */
public class RecordingInitListener implements InitListener {
    public volatile String result;

    @Override
    public void onInitSuccess(boolean local) {
        result = "success local=" + local;
    }

    @Override
    public void onInitFailed(Throwable e, String msg) {
        result = "failed " + msg;
    }
}
