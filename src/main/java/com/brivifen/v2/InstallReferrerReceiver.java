package com.brivifen.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdelia.android.GaldeliaReferrerReceiver;

/**
 * Passes each referrer broadcast to both receivers with the same context and intent, the Zenletia
 * one first.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // TITSDK InstallReferrerReceiver
        new com.zenletia.sdk.base.receiver.InstallReferrerReceiver().onReceive(context, intent);
        // Galdelia InstallReferrerReceiver
        new GaldeliaReferrerReceiver().onReceive(context, intent);
    }
}
