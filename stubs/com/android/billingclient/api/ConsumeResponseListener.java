// Stand-in for Google Play Billing (a billing service, not rebuilt here): how a consume ended.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
