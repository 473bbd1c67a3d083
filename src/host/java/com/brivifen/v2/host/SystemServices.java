/*
 * Stands in for the system when the app starts services. Each deliver call drains the intents
 * Robolectric recorded for startService. A service is built and created the first time its class
 * name is seen. Every intent then goes to that instance's onStartCommand with a rising start id.
 */
package com.brivifen.v2.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/** Plays the system's part for services: Robolectric only records startService. */
public class SystemServices {
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    /** Creates each service asked for once, and hands it every start command. */
    @SuppressWarnings("unchecked")
    public void deliver() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
                running.put(name, service);
            }
            // Pre-increment gives start ids 1, 2, 3 and so on, counted across all services and
            // never 0.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }
}
