// Stand-in for the billing wrapper library's InventoryCallback (Play Billing is not served).
package common.core.billing.iab.callback;

public interface InventoryCallback {
    void onSuccess(java.util.ArrayList<com.android.billingclient.api.Purchase> purchases);
    void onError(String errorMsg);
    void onWarning(String warnMsg);
}
