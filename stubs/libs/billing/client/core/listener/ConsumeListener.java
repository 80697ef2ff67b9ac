// Stand-in for the billing wrapper library's ConsumeListener (Play Billing is not served).
package libs.billing.client.core.listener;

public interface ConsumeListener {
    void onSuccess();
    void onInitFailed(String message);
    void onConsumeFailed(String message);
}
