// Stand-in for Google Play Billing's SkuDetails (not served): a product's SKU and price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String price;

    public SkuDetails(String sku, long priceAmountMicros, String price) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPrice() {
        return price;
    }
}
