/*
 * Wraps the Google Play Billing client behind the PayClient interface: it connects on first init,
 * buys a single SKU, lists owned in-app purchases and consumes a purchase by token. Calls that
 * need a ready client either run at once or are queued as setup listeners; tryConnect starts a
 * connection and onBillingSetupFinished drains that queue. Only one billing flow runs at a time.
 * Further launches wait in a task queue that onPurchasesUpdated drains after routing each update,
 * either to the listener of the flow in progress or to the passive callback. All this shared state
 * is plain fields with no locking, so calls and billing callbacks are assumed to arrive on one
 * thread.
 */
package com.zenletia.internal.sdk.pay.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenletia.internal.sdk.pay.PayClient;
import com.zenletia.internal.sdk.pay.PayInfo;
import com.zenletia.internal.sdk.pay.PayState;
import com.zenletia.internal.sdk.pay.ProductType;
import com.zenletia.sdk.base.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GooglePayClient implements PayClient, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Null before the first init and again after the last destroy. Every public operation checks
     * it first.
     */
    private BillingClient billingClient;

    private boolean initialed = false;
    /**
     * Reference count of init calls. The connection is ended only when destroy brings it back to
     * zero or below.
     */
    private int bindCount = 0;

    private Logger logger = new Logger("GooglePayClient");

    /**
     * Receives purchase updates that arrive while no flow launched by this class is waiting for a
     * result.
     */
    private PaysCallback passivePaysCallback;
    private Runnable disconnectedCallback;
    /**
     * Operations deferred until the current connection attempt reports setup finished, run in
     * arrival order.
     */
    private LinkedList<BillingClientStateListener> billingClientStateListeners;
    /**
     * Launches queued while another billing flow is still open.
     */
    private LinkedList<Runnable> launchClientTasks;
    /**
     * Listener of the flow in progress. It is cleared after it receives one update.
     */
    private PurchasesUpdatedListener launchClientCallback;
    /**
     * Set while a startConnection call has not yet reported setup finished, so repeated tryConnect
     * calls do not start parallel connections.
     */
    private boolean connecting;
    /**
     * True from a successful launchBillingFlow until the next purchase update.
     */
    private boolean clientLaunching;

    @Override
    public void init(Context context) {
        // The builder runs only on the first init. Later calls just raise bindCount, so two inits
        // need two destroys before the client is released.
        if (!initialed) {
            // The application context is used so the client does not hold the caller's Activity or
            // Service.
            this.billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            tryConnect();
            initialed = true;
        }
        this.bindCount++;
    }

    @Override
    public void destroy(Context context) {
        this.bindCount--;
        // Example: after init, init, destroy the count is 1 and the client stays. A second destroy
        // brings it to 0 and ends the connection.
        if (this.bindCount <= 0) {
            if (this.billingClient != null) {
                BillingClient client = this.billingClient;
                // The field is cleared before endConnection, so pay reports "Client destroyed" and
                // onBillingServiceDisconnected skips its reconnect from then on.
                this.billingClient = null;
                client.endConnection();
            }
            initialed = false;
        }
    }

    @Override
    public void setPassivePaysCallback(PaysCallback callback) {
        this.passivePaysCallback = callback;
    }

    @Override
    public void setDisconnectedCallback(Runnable disconnectedCallback) {
        this.disconnectedCallback = disconnectedCallback;
    }

    @Override
    public void pay(final Activity activity, final ProductType productType, final String productId, final Callback callback) {
        if (this.billingClient == null) {
            if (callback != null)
                callback.onPayFailed(null, "Client destroyed");
            return;
        }
        // When the client is not ready, the purchase is queued behind a connection attempt. If a
        // connection is already under way, tryConnect does nothing and the queued listener waits
        // for that attempt's result.
        if (this.billingClient.isReady()) {
            findSku(activity, productType, productId, callback);
        } else {
            tryConnect();
            delayRun(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        findSku(activity, productType, productId, callback);
                    } else {
                        if (callback != null)
                            callback.onPayFailed(null, result.getDebugMessage());
                    }
                }

                // A disconnect does not drain the queue, so this listener stays queued until a
                // later setup finishes.
                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    @Override
    public void findUnfinishedPays(final PaysCallback callback) {
        // Unlike pay, a null client also reaches the deferred branch, where tryConnect returns
        // early and the listener waits in the queue.
        if (this.billingClient != null && this.billingClient.isReady()) {
            findUnfinishedPaysSafe(callback);
        } else {
            tryConnect();
            delayRun(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        findUnfinishedPaysSafe(callback);
                    } else {
                        // A failed setup is reported as a null list, the same value as having no
                        // purchases.
                        callback.onPays(null);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    @Override
    public void finishPay(final String payId, final String unionOrderId, final Callback callback) {
        if (this.billingClient != null && this.billingClient.isReady()) {
            finishPaySafe(payId, unionOrderId, callback);
        } else {
            tryConnect();
            delayRun(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        finishPaySafe(payId, unionOrderId, callback);
                    } else {
                        if (callback != null)
                            callback.onPayFailed(null, result.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /**
     * payId is used as the purchase token. Consuming it lets the same in-app product be bought
     * again.
     */
    private void finishPaySafe(String payId, final String unionOrderId, final Callback callback) {
        logger.d("finishedPay... " + payId);
        ConsumeParams.Builder builder = ConsumeParams.newBuilder()
                .setPurchaseToken(payId);
        this.billingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    logger.d("finishedPay: ok");
                    // The success result carries only the FINISHED state and the caller's
                    // unionOrderId, with no token, SKU or Play order id.
                    GooglePayInfo info = new GooglePayInfo(PayState.FINISHED, null, null, null, unionOrderId);
                    if (callback != null) {
                        callback.onPaySuccess(info);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    logger.d("finishedPay: SERVICE_UNAVAILABLE");
                    if (callback != null) {
                        callback.onPayCanceled();
                    }
                } else {
                    logger.e("finishedPay: failed: " + billingResult.getDebugMessage());
                    if (callback != null)
                        callback.onPayFailed(null, billingResult.getDebugMessage());
                }
            }
        });
    }

    private void findUnfinishedPaysSafe(PaysCallback callback) {
        logger.d("findUnfinishedPays...");
        // queryPurchases answers from the local cache without a callback, so the result is
        // delivered before this method returns. Only in-app items are listed, not subscriptions.
        Purchase.PurchasesResult purchasesResult = this.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // The list stays null when the query fails or returns nothing, so callers see null rather
        // than an empty list in both cases.
        List<PayInfo> list = null;
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            if (purchases != null && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    if (list == null)
                        list = new ArrayList<>();
                    switch (purchase.getPurchaseState()) {
                        case Purchase.PurchaseState.PURCHASED:
                            logger.d("unfinishedPay: " + purchase.getOriginalJson());
                            list.add(genPayInfo(purchase, PayState.PAYED));
                            break;
                        case Purchase.PurchaseState.PENDING:
                            list.add(genPayInfo(purchase, PayState.PENDING));
                            break;
                        // Any other state, such as UNSPECIFIED_STATE, is reported as FAILED so the
                        // caller still sees the token.
                        default:
                            list.add(genPayInfo(purchase, PayState.FAILED));
                            break;
                    }
                }
            }
        }
        callback.onPays(list);
    }

    private void findSku(final Activity activity, final ProductType productType, final String productId, final Callback callback) {
        logger.d("findSku... |" + productType + "|" + productId);
        // Readiness is checked again because the client may have been destroyed or disconnected
        // since the caller's check.
        if (this.billingClient == null || !this.billingClient.isReady()) {
            logger.e("querySku: failed: client not ready");
            if (callback != null)
                callback.onPayFailed(null, "Billing client not ready");
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(getSkuType(productType)).build();
        this.billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, final List<SkuDetails> list) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    logger.d("querySku: count=" + (list == null ? 0 : list.size()));
                    // Only one SKU is requested, so at most the first detail is used.
                    if (list != null && list.size() > 0) {
                        logger.d("querySku: " + list.get(0));

                        // 需要延迟启动支付，否则可能导致丢失回调
                        delayLaunchClientRun(new Runnable() {
                            @Override
                            public void run() {
                                launchClient(activity, list.get(0), callback);
                            }
                        });
                    } else {
                        if (callback != null)
                            callback.onPayFailed(null, "Not sku details");
                    }
                } else {
                    logger.e("querySku: failed: " + result.getDebugMessage());
                    if (callback != null)
                        callback.onPayFailed(null, result.getDebugMessage());
                }
            }
        });
    }

    /**
     * NO_AD, IN_BUY and any unlisted value map to INAPP. The SUBS label still matches SUBS even
     * though the default comes before it.
     */
    private String getSkuType(ProductType productType) {
        switch (productType) {
            case NO_AD:
            case IN_BUY:
            default:
                return BillingClient.SkuType.INAPP;
            case SUBS:
                return BillingClient.SkuType.SUBS;
        }
    }

    private void launchClient(final Activity activity, final SkuDetails skuDetails, final Callback callback) {
        logger.d("launchClient... ");
        if (this.billingClient == null || !this.billingClient.isReady()) {
            logger.e("launchClient: failed: client not ready");
            if (callback != null)
                callback.onPayFailed(null, "Billing client not ready");
            return;
        }
        BillingResult result = launchClient(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build(),
                new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
                        // Only purchases whose SKU matches the launched SKU count. The first one
                        // that is PENDING or PURCHASED is reported and ends the loop.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                list != null && list.size() > 0) {
                            boolean hasPurchase = false;
                            for (Purchase purchase : list) {
                                if (TextUtils.equals(skuDetails.getSku(), purchase.getSku())) {
                                    PayState state = null;
                                    switch (purchase.getPurchaseState()) {
                                        case Purchase.PurchaseState.PENDING:
                                            state = PayState.PENDING;
                                            break;
                                        case Purchase.PurchaseState.PURCHASED:
                                            state = PayState.PAYED;
                                            break;
                                    }
                                    if (state != null) {
                                        hasPurchase = true;
                                        PayInfo info = genPayInfo(purchase, state);
                                        callback.onPaySuccess(info);
                                        break;
                                    }
                                }
                            }
                            // An OK result whose matching purchases all have another state, or
                            // that has no matching SKU at all, is reported as a failure.
                            if (!hasPurchase) {
                                logger.w("launchClient: not purchase",
                                        null);
                                if (callback != null)
                                    callback.onPayFailed(null, "Not purchase");
                            }
                        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            logger.w("launchClient: canceled",
                                    null);
                            if (callback != null)
                                callback.onPayCanceled();
                        } else {
                            logger.e("launchClient: " + result.getDebugMessage());
                            if (callback != null)
                                callback.onPayFailed(null, result.getDebugMessage());
                        }
                    }
                });
        // A non-OK launch is reported at once, and the purchase listener is then not expected to
        // hear from this flow.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logger.e("launchClient: " + result.getDebugMessage());
            if (callback != null)
                callback.onPayFailed(null, result.getDebugMessage());
            return;
        }
    }

    /**
     * unionOrderId is left null because the Play purchase does not carry it. Only finishPaySafe
     * fills it, from the caller's value.
     */
    private PayInfo genPayInfo(Purchase purchase, PayState state) {
        return new GooglePayInfo(state, purchase.getPurchaseToken(), purchase.getSku(),
                purchase.getOrderId(), null);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // With no flow of ours waiting, the update is treated as passive. This covers purchases
        // completed outside the app or pending purchases that settled later.
        if (this.launchClientCallback == null) {
            if (list != null && list.size() > 0) {
                if (this.passivePaysCallback != null) {
                    List<PayInfo> pays = new ArrayList<>(list.size());
                    for (Purchase purchase : list) {
                        // Every purchase starts as FAILED and is upgraded only when the response
                        // is OK. Example: a non-OK response with two purchases yields two FAILED
                        // infos.
                        PayState state = PayState.FAILED;
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            switch (purchase.getPurchaseState()) {
                                case Purchase.PurchaseState.PURCHASED:
                                    state = PayState.PAYED;
                                    break;
                                case Purchase.PurchaseState.PENDING:
                                    state = PayState.PENDING;
                                    break;
                            }
                        }
                        pays.add(genPayInfo(purchase, state));
                    }
                    this.passivePaysCallback.onPays(pays);
                }
            }
        } else {
            this.launchClientCallback.onPurchasesUpdated(result, list);
            // The listener is cleared after one delivery, so later unsolicited updates go to the
            // passive callback.
            this.launchClientCallback = null;
        }
        // The open flow has ended, so queued launches may proceed.
        this.clientLaunching = false;
        if (this.launchClientTasks != null && this.launchClientTasks.size() > 0) {
            // A task that starts a new flow sets clientLaunching to true and stops the drain. The
            // remaining tasks then wait for that flow's update.
            while (this.launchClientTasks.size() > 0 && !this.clientLaunching) {
                this.launchClientTasks.removeFirst().run();
            }
        }
    }

    private void delayLaunchClientRun(Runnable runnable) {
        // While a flow is open, the launch is queued so that its update is not routed to the
        // earlier flow's listener.
        if (this.clientLaunching) {
            if (this.launchClientTasks == null)
                this.launchClientTasks = new LinkedList<>();
            this.launchClientTasks.addLast(runnable);
        } else {
            runnable.run();
        }
    }

    private BillingResult launchClient(Activity activity,
                                       BillingFlowParams params, PurchasesUpdatedListener listener) {
        // The listener is stored before the flow starts, so the update from this flow finds it in
        // onPurchasesUpdated.
        this.launchClientCallback = listener;
        BillingResult result = this.billingClient.launchBillingFlow(activity, params);
        // clientLaunching is set only for a successful launch, so a failed launch does not block
        // queued ones.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            this.clientLaunching = true;
        }
        return result;
    }

    private void tryConnect() {
        if (this.billingClient == null)
            return;
        if (this.connecting)
            return;
        this.connecting = true;
        this.billingClient.startConnection(this);
        this.logger.d("connecting...");
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        this.logger.d("onBillingSetupFinished: " + result);
        // The flag is cleared before the listeners run, so a listener that calls tryConnect can
        // start a fresh attempt.
        this.connecting = false;
        if (this.billingClientStateListeners != null) {
            // Each listener is removed before it runs, so each one sees only one setup result,
            // whether OK or not.
            while (this.billingClientStateListeners.size() > 0) {
                this.billingClientStateListeners.removeFirst().onBillingSetupFinished(result);
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        this.logger.d("onBillingServiceDisconnected");
        // The client reconnects right away. Queued operations wait for this new attempt's setup
        // result.
        if (this.billingClient != null) {
            if (this.disconnectedCallback != null) {
                this.disconnectedCallback.run();
            }
            this.connecting = true;
            this.billingClient.startConnection(this);
        }
    }

    private void delayRun(BillingClientStateListener runnable) {
        if (this.billingClientStateListeners == null)
            this.billingClientStateListeners = new LinkedList<>();
        this.billingClientStateListeners.addLast(runnable);
    }
}
