package com.zenletia.test;

import com.zenletia.sdk.ads.AdToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the states an ad token went through, in order. */
@SuppressWarnings("rawtypes")
public class RecordingTokenCallback implements AdToken.Callback {
    public final List<AdToken.State> states = new CopyOnWriteArrayList<>();
    public int clicks;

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
