/*
 * Shows an ad from a pool by picking the first group in the READY state and creating a token for
 * it with the loading indicator off. Subclasses adjust the token through configAdToken, and then
 * the token is loaded and shown.
 */
package com.zenletia.sdk.wel;

import com.zenletia.sdk.ads.AdGroup;
import com.zenletia.sdk.ads.AdPool;
import com.zenletia.sdk.ads.AdToken;

class AbsScreenAd implements ScreenAd {

    private AdPool pool;

    AbsScreenAd(AdPool pool) {
        this.pool = pool;
    }

    @Override
    public void show() {
        AdGroup group = findReadyGroup();
        // With no ready group, show does nothing, and callers get no signal of it.
        if (group != null) {
            AdToken token = pool.newToken().setGroupKey(group.getKey()).setShowLoading(false);
            configAdToken(token);
            token.loadAndShow();
        }
    }

    @Override
    public void dismiss() {
        pool.dismissAll();
    }

    @Override
    public boolean isReady() {
        return findReadyGroup() != null;
    }

    private AdGroup findReadyGroup() {
        // returns the first ready group in pool order
        int count = pool.getGroupCount();
        for (int i = 0; i < count; i++) {
            AdGroup group = pool.getGroup(i);
            if (group.getState() == AdGroup.State.READY) {
                return group;
            }
        }
        return null;
    }

    /**
     * Called after the group key is set and before loadAndShow. It is empty here, and subclasses
     * cast the token to their pool's token type.
     */
    void configAdToken(AdToken token) {
    }
}
