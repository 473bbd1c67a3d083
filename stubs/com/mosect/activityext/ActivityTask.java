// Stand-in for the activityext library (no registry serves it): work run on a tracked activity.
package com.mosect.activityext;

public interface ActivityTask {
    void onRun(ExtInfo info);
}
