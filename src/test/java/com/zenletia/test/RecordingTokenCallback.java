package com.zenletia.test;

import com.zenletia.sdk.ads.AdToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the states an ad token went through, in order. */
@SuppressWarnings("rawtypes")
public class RecordingTokenCallback implements AdToken.Callback {
    public final List<AdToken.State> states = new CopyOnWriteArrayList<>();
    public int clicks;

    /** Loads and shows the token, recording its states, and waits until its ad is on screen. */
    @SuppressWarnings("unchecked")
    public static RecordingTokenCallback showAndWait(AdToken token) throws Exception {
        RecordingTokenCallback callback = new RecordingTokenCallback();
        token.setCallback(callback).loadAndShow();
        Wait.until(() -> callback.last() == AdToken.State.SHOWN);
        return callback;
    }

    public AdToken.State last() {
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    @Override
    public void onStateChanged(AdToken token, AdToken.State last) {
        states.add(token.getState());
    }

    @Override
    public void onAdClicked(AdToken token) {
        clicks++;
    }
}
