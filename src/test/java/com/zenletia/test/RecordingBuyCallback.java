/*
 * Turns each purchase callback into one text line appended to a CopyOnWriteArrayList, so tests can
 * read events and last while the SDK adds to it from other threads.
 */
package com.zenletia.test;

import com.zenletia.sdk.pay.BuyCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the purchase outcomes in order, e.g. "success rm_ads", "failed rm_ads cancel login". */
public class RecordingBuyCallback implements BuyCallback {
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Returns null rather than throwing when nothing is recorded yet, so a wait can poll it before
     * the first event.
     */
    public String last() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Override
    public void onBuySuccess(String productId) {
        events.add("success " + productId);
    }

    @Override
    public void onBuyDelay(String productId) {
        events.add("delay " + productId);
    }

    @Override
    public void onBuyFailed(String productId, Throwable throwable, String message) {
        events.add("failed " + productId + " " + message);
    }

    @Override
    public void onBuyCanceled(String productId) {
        events.add("canceled " + productId);
    }
}
