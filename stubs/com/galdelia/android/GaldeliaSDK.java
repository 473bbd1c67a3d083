// Stand-in for the Galdelia attribution SDK, which no registry here serves: it keeps, and logs,
// the connects and events it is given, one instance per app key.
package com.galdelia.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GaldeliaSDK {
    private static final String TAG = "GaldeliaSDK";
    private static final Map<String, GaldeliaSDK> instances = new HashMap<>();

    private final String appKey;
    private int connects;
    private final List<String> events = new ArrayList<>();

    private GaldeliaSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized GaldeliaSDK getInstance(Context context, String appKey) {
        GaldeliaSDK sdk = instances.get(appKey);
        if (sdk == null) {
            sdk = new GaldeliaSDK(appKey);
            instances.put(appKey, sdk);
        }
        return sdk;
    }

    public boolean connect() {
        connects++;
        Log.d(TAG, "connect " + appKey + " #" + connects);
        return true;
    }

    public void eventWithName(String name) {
        keep(name);
    }

    public void eventWithNameAndValue(String name, String value) {
        keep(name + "=" + value);
    }

    private void keep(String event) {
        events.add(event);
        Log.d(TAG, "event " + event);
    }

    public int getConnects() {
        return connects;
    }

    public List<String> getEvents() {
        return events;
    }
}
