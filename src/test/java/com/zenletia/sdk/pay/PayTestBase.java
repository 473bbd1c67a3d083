/*
 * Shared setup for the pay tests. start registers the recording callback, starts the SDK against
 * the backend rule's server and builds an activity; login then fast-logs in on that activity.
 * Calls go start, then login, because login and buy both use the activity that start creates. buy
 * and deliveredOrders each run the main looper and services.deliver until the callback or the
 * server shows a result.
 */
package com.zenletia.sdk.pay;


import android.app.Activity;

import com.brivifen.v2.host.SystemServices;
import com.google.gson.JsonObject;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.test.BackendRule;
import com.zenletia.test.RecordingBuyCallback;
import com.zenletia.test.RecordingLoginListener;
import com.zenletia.test.Wait;

import org.junit.Rule;
import org.robolectric.Robolectric;

import java.util.List;

/** A started SDK with an activity, the store stand-in and the services it asks for. */
abstract class PayTestBase {
    @Rule
    public final BackendRule backend = new BackendRule();

    final SystemServices services = new SystemServices();
    final RecordingBuyCallback callback = new RecordingBuyCallback();
    Activity activity;

    void start() throws Exception {
        ZenletiaPay.getInstance().addCallback(callback);
        backend.initSdk();
        services.deliver();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void login() throws Exception {
        RecordingLoginListener listener = new RecordingLoginListener();
        ZenletiaLogin.getInstance().addListener(listener);
        ZenletiaLogin.getInstance().fastLogin(activity);
        Wait.until(() -> listener.last() != null);
    }

    String buy(String id) throws Exception {
        // Counting events before the call lets the wait stop on the first new outcome even when
        // earlier purchases left events: with 2 recorded, it ends at the third.
        int before = callback.events.size();
        ZenletiaPay.getInstance().buy(activity, id);
        Wait.until(() -> {
            services.deliver();
            return callback.events.size() > before;
        });
        return callback.last();
    }

    /** The server's orders, once the delivery of one has reached it. */
    List<JsonObject> deliveredOrders() throws Exception {
        Wait.until(() -> {
            services.deliver();
            return !backend.server.calls("Props").isEmpty();
        });
        return backend.server.orders.all();
    }
}
