// Stand-in for the billing wrapper library's ProductsListener (Play Billing is not served).
package common.core.billing.iab.callback;

public interface ProductsListener {
    void onSuccess(java.util.List<com.android.billingclient.api.SkuDetails> skuDetailList);
    void onWarning(String warnMsg);
    void onError(String errorMsg);
}
