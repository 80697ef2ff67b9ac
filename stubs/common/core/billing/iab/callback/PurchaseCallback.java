// Stand-in for the billing wrapper library's PurchaseCallback (Play Billing is not served).
package common.core.billing.iab.callback;

public interface PurchaseCallback {
    void onError(String errorMsg);
    void onSuccess();
    void onFailure(String errorMsg);
}
