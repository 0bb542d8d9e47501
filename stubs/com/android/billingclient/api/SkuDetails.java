// Stand-in for the Play billing client 3.x, which no registry serves here: only what BillingActivity calls.
// A product of the store, by its id.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
