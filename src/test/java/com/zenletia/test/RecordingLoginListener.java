/*
 * Records each login callback as a line in a thread-safe list and keeps the last logged-in user,
 * so tests can wait on last and inspect that user.
 */
package com.zenletia.test;

import com.zenletia.sdk.login.LoginListener;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the login events in order, e.g. "logged plat=1", "failed Network error.", "logout". */
public class RecordingLoginListener implements LoginListener {
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set only by onLogged; a later logout or failure leaves the previous user in place.
     */
    public volatile UserInfo user;

    public String last() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Override
    public void onLogged(UserInfo userInfo) {
        user = userInfo;
        events.add("logged plat=" + userInfo.getPlat());
    }

    @Override
    public void onLogout() {
        events.add("logout");
    }

    @Override
    public void onFailed(ErrorInfo errorInfo) {
        events.add("failed " + errorInfo.getMsg());
    }

    @Override
    public void onCanceled() {
        events.add("canceled");
    }
}
