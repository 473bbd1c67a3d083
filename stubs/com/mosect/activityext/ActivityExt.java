// Stand-in for the activityext library (no registry serves it): tracks the application's
// activities from init on, in creation order, and lets callbacks see their states and their key
// and touch events before the activities handle them.
package com.mosect.activityext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ActivityExt {

    private static ActivityExt instance;

    public static ActivityExt getInstance() {
        if (instance == null) {
            instance = new ActivityExt();
        }
        return instance;
    }

    private final List<ExtInfo> infos = new ArrayList<>();
    private final List<ActivityCallback> callbacks = new ArrayList<>();
    private final List<Object[]> pendingTasks = new ArrayList<>();
    /** The activity whose callbacks are being told that it is destroyed. */
    private ExtInfo destroying;
    private int lastTag;
    private boolean initialized;

    public void init(Context context) {
        if (initialized) return;
        initialized = true;
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ExtInfo info = new ExtInfo(activity);
                infos.add(info);
                hookWindow(info);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                changeState(activity, ActivityState.STARTED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                changeState(activity, ActivityState.RESUMED);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                changeState(activity, ActivityState.PAUSED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                changeState(activity, ActivityState.STOPPED);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ExtInfo info = getInfo(activity);
                if (info == null) return;
                // Removed first, so a callback counting the activities no longer sees it, while
                // getInfo(activity) still finds it until the callbacks are done.
                infos.remove(info);
                destroying = info;
                changeState(info, ActivityState.DESTROYED);
                destroying = null;
            }
        });
    }

    private void hookWindow(final ExtInfo info) {
        Window window = info.getActivity().getWindow();
        final Window.Callback target = window.getCallback();
        if (target == null) return;
        window.setCallback((Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(), new Class[]{Window.Callback.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    for (ActivityCallback callback : new ArrayList<>(callbacks)) {
                        if (name.equals("dispatchKeyEvent")
                                && callback.beforeDispatchKeyEvent(info, (KeyEvent) args[0])) {
                            return true;
                        }
                        if (name.equals("dispatchTouchEvent")
                                && callback.beforeDispatchTouchEvent(info, (MotionEvent) args[0])) {
                            return true;
                        }
                    }
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    private void changeState(Activity activity, ActivityState state) {
        ExtInfo info = getInfo(activity);
        if (info != null) changeState(info, state);
    }

    private void changeState(ExtInfo info, ActivityState state) {
        info.state = state;
        for (ActivityCallback callback : new ArrayList<>(callbacks)) {
            switch (state) {
                case RESUMED:
                    callback.onResumed(info);
                    break;
                case PAUSED:
                    callback.onPaused(info);
                    break;
                case DESTROYED:
                    callback.onDestroyed(info);
                    break;
            }
        }
        for (Object[] pending : new ArrayList<>(pendingTasks)) {
            if (pending[0] == state && pendingTasks.remove(pending)) {
                ((ActivityTask) pending[1]).onRun(info);
            }
        }
    }

    /**
     * Runs the task now on the top activity when it is in that state; otherwise, when wait is
     * true, once an activity next gets there. Returns whether it ran now.
     */
    public boolean run(ActivityState state, ActivityTask task, boolean wait) {
        ExtInfo top = topInfo();
        if (top != null && top.state == state) {
            task.onRun(top);
            return true;
        }
        if (wait) {
            pendingTasks.add(new Object[]{state, task});
        }
        return false;
    }

    public ExtInfo topInfo() {
        return infos.isEmpty() ? null : infos.get(infos.size() - 1);
    }

    public int getInfoSize() {
        return infos.size();
    }

    public ExtInfo getInfo(int index) {
        return infos.get(index);
    }

    public ExtInfo getInfo(Activity activity) {
        for (ExtInfo info : infos) {
            if (info.getActivity() == activity) return info;
        }
        return destroying != null && destroying.getActivity() == activity ? destroying : null;
    }

    public int registerTag() {
        return ++lastTag;
    }

    public void addCallback(ActivityCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ActivityCallback callback) {
        callbacks.remove(callback);
    }
}
