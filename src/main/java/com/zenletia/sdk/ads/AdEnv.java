/*
 * Holds the per-activity context that ad pools share: the activity, its lifecycle info and a
 * Handler. Registered pools receive pause, resume and destroy in registration order, and destroy
 * also drops all pending Handler work.
 */
package com.zenletia.sdk.ads;

import android.app.Activity;
import android.os.Handler;

import com.mosect.activityext.ActivityExt;
import com.mosect.activityext.ActivityState;
import com.mosect.activityext.ExtInfo;

import java.util.LinkedList;
import java.util.List;

public abstract class AdEnv {

    private Activity activity;
    private ExtInfo extInfo;
    private Handler handler;

    private List<AdPool> pools;

    public AdEnv(Activity activity) {
        extInfo = ActivityExt.getInstance().getInfo(activity);
        if (extInfo == null) {
            // The activity must already be tracked by ActivityExt, or no lifecycle state could be
            // read for isResumed.
            throw new IllegalStateException("Can't found activity ExtInfo.");
        }
        this.activity = activity;
        // The no-argument Handler binds to the looper of the constructing thread, so work posted
        // by pools runs there.
        handler = new Handler();
    }

    public Activity getActivity() {
        return activity;
    }

    void addPool(AdPool pool) {
        if (pools == null) {
            pools = new LinkedList<>();
        }
        pools.add(pool);
    }

    void removePool(AdPool pool) {
        if (pools != null) {
            pools.remove(pool);
        }
    }

    protected void onPause() {
        if (pools != null) {
            for (AdPool pool : pools) {
                pool.onPause();
            }
        }
    }

    protected void onResume() {
        if (pools != null) {
            for (AdPool pool : pools) {
                pool.onResume();
            }
        }
    }

    protected void onDestroy() {
        if (pools != null) {
            for (AdPool pool : pools) {
                pool.onDestroy();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // A null handler marks destruction: AdGroup and LoadTask check getHandler for null and
            // then post nothing.
            handler = null;
        }
    }

    boolean isResumed() {
        return extInfo.getState() == ActivityState.RESUMED;
    }

    Handler getHandler() {
        return handler;
    }
}
