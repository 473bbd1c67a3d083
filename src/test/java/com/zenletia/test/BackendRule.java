package com.zenletia.test;

import static org.junit.Assert.assertEquals;

import com.zenletia.backend.BackendServer;
import com.zenletia.sdk.base.ZenletiaSdk;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Runs the backend stand-in around each test. */
public class BackendRule extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer().start();
    }

    /** Starts the SDK as the app does and waits for its config from this backend. */
    public void initSdk() throws Exception {
        RecordingInitListener listener = new RecordingInitListener();
        ZenletiaSdk.getInstance().init(RuntimeEnvironment.getApplication(), listener);
        Wait.until(() -> listener.result != null);
        assertEquals("success local=false", listener.result);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
