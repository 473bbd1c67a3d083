// Stand-in for the activityext library (no registry serves it): what a listener of the tracked
// activities hears. The before* hooks run before the activity handles the event; true consumes it.
package com.mosect.activityext;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ActivityCallback {
    void onResumed(ExtInfo info);

    void onPaused(ExtInfo info);

    void onDestroyed(ExtInfo info);

    boolean beforeDispatchKeyEvent(ExtInfo info, KeyEvent event);

    boolean beforeDispatchTouchEvent(ExtInfo info, MotionEvent event);
}
