/*
 * Passes every broadcast it receives, with its context and intent, straight to the shared SdkData
 * instance's handleReferrerReceiver, with no filtering of its own.
 */
package com.zenletia.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenletia.internal.sdk.base.SdkData;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SdkData.getInstance().handleReferrerReceiver(context, intent);
    }
}
