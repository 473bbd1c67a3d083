package com.zenletia.test;

import com.zenletia.backend.BackendServer;

import org.junit.rules.ExternalResource;

/** Runs the backend stand-in around each test. */
public class BackendRule extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer().start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
