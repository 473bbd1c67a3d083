/*
 * Starts MoPub SDK initialization once per activity and passes the outcome to every caller for
 * that activity. The state is an ActivityExt tag whose key comes from init(), so init() must run
 * before runAfterInit. A null tag means not started, 0 means running, -1 means failed and 1 means
 * succeeded. Callers that arrive while the tag is 0 wait in waitingListeners and are answered from
 * MoPub's completion callback. The handler lets other code post work ahead of queued messages.
 */
package com.zenletia.internal.sdk.mopub;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mosect.activityext.ActivityExt;
import com.mosect.activityext.ExtInfo;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.base.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mopub扩展管理器。
 */
public class MopubActivityManager {

    /**
     * Receives the result of runAfterInit, either at once or later from MoPub's completion
     * callback.
     */
    public interface InitListener {

        void onInitSuccess();

        void onInitFailed();

    }

    private static MopubActivityManager instance;

    /**
     * Creates the single instance lazily, taking the class lock only while none exists yet.
     */
    public static MopubActivityManager getInstance() {
        if (instance == null) {
            synchronized (MopubActivityManager.class) {
                if (instance == null) {
                    instance = new MopubActivityManager();
                }
            }
        }

        return instance;
    }

    private Logger logger = new Logger("MopubActivityManager");
    /**
     * Bound to the Looper of the thread that first calls getInstance, because the no-argument
     * Handler constructor uses the current thread's Looper.
     */
    private Handler handler;

    /**
     * Set only by init(), which MopubSdkLib.onPreInit calls, and read by every runAfterInit call.
     */
    private int initFlagTag;
    /**
     * The calls made for an activity while its initialization runs, answered when it finishes.
     */
    private final Map<ExtInfo, List<InitListener>> waitingListeners = new HashMap<>();

    private MopubActivityManager() {
        handler = new Handler();
    }

    void init() {
        initFlagTag = ActivityExt.getInstance().registerTag();
    }

    /**
     * The first call for an activity starts MoPub initialization, and later calls answer from the
     * stored flag. While the flag is still 0, later calls wait for MoPub to finish.
     */
    public void runAfterInit(Activity activity, final InitListener listener) {
        // An activity that ActivityExt does not track fails at once, and no state is stored for
        // it.
        final ExtInfo extInfo = ActivityExt.getInstance().getInfo(activity);
        if (extInfo == null) {
            listener.onInitFailed();
            return;
        }

        Integer flag = (Integer) extInfo.getTag(initFlagTag);
        if (flag == null) {

            // 提前设置标记防止多次调用初始化
            extInfo.setTag(initFlagTag, 0);

            // The key is read from the SDK config at the "as" then "s_7" path. An empty value
            // stores -1, so later calls fail at once instead of retrying.
            String unitId = SdkData.getInstance().getConfig().key("as")
                    .key("s_7").strValue();

            if (TextUtils.isEmpty(unitId)) {
                logger.w("Mopub app key (unit id) not found.", null);
                listener.onInitFailed();
                extInfo.setTag(initFlagTag, -1);
                return;
            }

            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(unitId).build();
            // The list is created before initializeSdk so that calls arriving with flag 0 while it
            // runs have a list to join.
            waitingListeners.put(extInfo, new ArrayList<InitListener>());
            try {
                MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        logger.d("onInitializationFinished");
                        // The flag is set to 1 before notifying, so a runAfterInit made from
                        // inside a listener answers success directly instead of queuing.
                        extInfo.setTag(initFlagTag, 1);
                        listener.onInitSuccess();
                        // remove both returns the queued listeners and drops the entry, so the map
                        // holds nothing for the activity after completion.
                        for (InitListener waiting : waitingListeners.remove(extInfo)) {
                            waiting.onInitSuccess();
                        }
                    }
                });
            } catch (Exception e) {
                // A failure thrown by initializeSdk drops the waiting list and marks the activity
                // -1.
                logger.e("initializeSdk failed.", e);
                waitingListeners.remove(extInfo);
                listener.onInitFailed();
                extInfo.setTag(initFlagTag, -1);
            }
        } else if (flag == 0) {
            waitingListeners.get(extInfo).add(listener);
        } else if (flag < 0) {
            listener.onInitFailed();
        } else {
            listener.onInitSuccess();
        }
    }

    /**
     * Runs the runnable on the handler's thread ahead of messages already queued.
     */
    public void postRun(Runnable runnable) {
        handler.postAtFrontOfQueue(runnable);
    }

}
