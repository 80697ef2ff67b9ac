// Stand-in for the billing wrapper library's ConnectionListener (Play Billing is not served).
package common.core.billing.iab.callback;

public interface ConnectionListener {
    void onSetupFinished(boolean success);
    void onError(String errorMsg);
}
