// Stand-in for the activityext library (no registry serves it): one tracked activity, its state
// and the tags set on it.
package com.mosect.activityext;

import android.app.Activity;
import android.util.SparseArray;

public class ExtInfo {
    private final Activity activity;
    ActivityState state = ActivityState.CREATED;
    private final SparseArray<Object> tags = new SparseArray<>();

    ExtInfo(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public ActivityState getState() {
        return state;
    }

    public Object getTag(int tag) {
        return tags.get(tag);
    }

    public void setTag(int tag, Object value) {
        tags.put(tag, value);
    }
}
