// Stand-in for Kochava's install-referrer receiver, which can't be had here: it keeps the
// referrers it receives.
package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ReferralReceiver extends BroadcastReceiver {

    private static final List<String> referrers = new ArrayList<>();

    public static List<String> getReferrers() {
        return referrers;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        referrers.add(intent.getStringExtra("referrer"));
    }
}
