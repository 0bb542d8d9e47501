// Stand-in for the Play billing client 3.x, which no registry serves here: only what BillingActivity calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
