// Stand-in for the activityext library (no registry serves it): a callback that does nothing.
package com.mosect.activityext;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class SimpleActivityCallback implements ActivityCallback {
    @Override
    public void onResumed(ExtInfo info) {
    }

    @Override
    public void onPaused(ExtInfo info) {
    }

    @Override
    public void onDestroyed(ExtInfo info) {
    }

    @Override
    public boolean beforeDispatchKeyEvent(ExtInfo info, KeyEvent event) {
        return false;
    }

    @Override
    public boolean beforeDispatchTouchEvent(ExtInfo info, MotionEvent event) {
        return false;
    }
}
