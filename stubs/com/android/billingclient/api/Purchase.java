// Stand-in for Google Play Billing's Purchase (not served): an owned product, by its SKU.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
