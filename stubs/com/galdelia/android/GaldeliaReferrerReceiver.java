// Stand-in for the Galdelia attribution SDK's install-referrer receiver: it keeps, and logs, the
// referrers it receives.
package com.galdelia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GaldeliaReferrerReceiver extends BroadcastReceiver {
    private static final List<String> referrers = new ArrayList<>();

    public static List<String> getReferrers() {
        return referrers;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        referrers.add(referrer);
        Log.d("GaldeliaSDK", "referrer " + referrer);
    }
}
