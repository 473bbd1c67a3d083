// Stand-in for Kochava's attribution tracker, which can't be had here: it keeps the app GUID it
// is configured with.
package com.kochava.base;

import android.content.Context;

public class Tracker {

    private static String appGuid;

    public static void configure(Configuration configuration) {
        appGuid = configuration.appGuid;
    }

    public static String getAppGuid() {
        return appGuid;
    }

    public static class Configuration {
        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }
}
