// Stand-in for the billing wrapper library's QueryListener (Play Billing is not served).
package libs.billing.client.core.listener;

public interface QueryListener {
    void onSuccess(java.util.ArrayList<com.android.billingclient.api.Purchase> purchases);
    void onFailure(String message);
    void onError(String message);
}
