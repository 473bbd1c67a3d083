// Stand-in for Google Play Billing (a billing service, not rebuilt here): the store's side of the account lives
// here for the whole process: the purchases it owns and not yet consumed, and the records of all
// it has issued, which the backend stand-in checks. A purchase flow ends
// without a payment (the user leaves the payment sheet) unless a test has called
// setNextPurchaseState; completePendingPurchases is the test's way to let a pending payment clear,
// and disconnect its way to drop the connection.
// Every answer comes on the main thread, after the call returns, as the real client's does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    private static final List<Purchase> owned = new ArrayList<>();
    /** Every purchase the store has issued in this process, consumed ones too: its own records. */
    private static final List<Purchase> issued = new ArrayList<>();
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    private static int lastOrder = 1000;
    private static BillingClient current;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private BillingClientStateListener stateListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        current = this;
    }

    /** For tests only: the next purchase flow pays (PURCHASED) or leaves the payment PENDING. */
    public static void setNextPurchaseState(int state) {
        nextPurchaseState = state;
    }

    /** For tests only: every pending payment clears, and the app hears of it as an update. */
    public static void completePendingPurchases() {
        List<Purchase> done = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    purchase.purchaseState = Purchase.PurchaseState.PURCHASED;
                    done.add(purchase);
                }
            }
        }
        if (!done.isEmpty() && current != null) {
            current.answer(() -> current.listener.onPurchasesUpdated(ok(), done));
        }
    }

    /** For tests only: the store's service drops its connection, and the client hears of it. */
    public static void disconnect() {
        current.ready = false;
        current.answer(() -> current.stateListener.onBillingServiceDisconnected());
    }

    /** For tests only: the account already owns an unconsumed purchase of sku, made elsewhere. */
    public static Purchase addOwnedPurchase(String sku) {
        Purchase purchase = newPurchase(sku, Purchase.PurchaseState.PURCHASED);
        synchronized (owned) {
            owned.add(purchase);
        }
        return purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static Purchase newPurchase(String sku, int state) {
        Purchase purchase = new Purchase(sku, "GPA.3349-" + (++lastOrder), UUID.randomUUID().toString(), state);
        synchronized (issued) {
            issued.add(purchase);
        }
        return purchase;
    }

    /** The store's record of the purchase with this token or store order id, or null. */
    public static Purchase issuedPurchase(String tokenOrOrderId) {
        synchronized (issued) {
            for (Purchase purchase : issued) {
                if (purchase.getPurchaseToken().equals(tokenOrOrderId) || purchase.getOrderId().equals(tokenOrOrderId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private void answer(Runnable runnable) {
        main.post(runnable);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        this.stateListener = stateListener;
        answer(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku));
        }
        answer(() -> responseListener.onSkuDetailsResponse(ok(), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        int state = nextPurchaseState;
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            answer(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User left the payment sheet"), null));
        } else {
            Purchase purchase = newPurchase(params.skuDetails.getSku(), state);
            synchronized (owned) {
                owned.add(purchase);
            }
            answer(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        }
        return ok();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(ok(), new ArrayList<>(owned));
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)
                        && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    owned.remove(purchase);
                    result = ok();
                    break;
                }
            }
        }
        BillingResult finalResult = result;
        answer(() -> responseListener.onConsumeResponse(finalResult, params.purchaseToken));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
