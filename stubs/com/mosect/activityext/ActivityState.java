// Stand-in for the activityext library (no registry serves it): the life-cycle states it tracks.
package com.mosect.activityext;

public enum ActivityState {
    CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
}
