// Stand-in for the app's Play Billing wrapper library (Play Billing is not served). It answers
// unpaid: no product is owned, every queried product is offered at one placeholder price, and
// every purchase is refused.
package common.core.billing.iab;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import common.core.billing.iab.callback.ConnectionListener;
import common.core.billing.iab.callback.InventoryCallback;
import common.core.billing.iab.callback.ProductsListener;
import common.core.billing.iab.callback.PurchaseCallback;
import libs.billing.client.core.listener.ConsumeListener;
import libs.billing.client.core.listener.QueryListener;

public class BillingHelper {
    /** The placeholder price of every product, in micros, and as shown. */
    public static final long PRICE_MICROS = 990000L;
    public static final String PRICE = "$0.99";

    private static BillingHelper instance;
    /** Owned products; empty (unpaid). Only test code fills it. */
    final ArrayList<Purchase> owned = new ArrayList<>();

    public static synchronized BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper();
        }
        return instance;
    }

    public static boolean hasPurchase(String sku, ArrayList<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Purchases of the one-time product can be consumed; subscriptions cannot. */
    public static boolean isConsumable(Purchase purchase) {
        return !purchase.getSku().endsWith(".monthly") && !purchase.getSku().endsWith(".yearly");
    }

    public void startConnection(Context context, ConnectionListener listener) {
        listener.onSetupFinished(true);
    }

    public void queryInventory(Context context, InventoryCallback callback) {
        callback.onSuccess(new ArrayList<>(owned));
    }

    public void queryPurchases(Context context, QueryListener listener) {
        listener.onSuccess(new ArrayList<>(owned));
    }

    public void queryProducts(Context context, ArrayList<String> skus, String type, ProductsListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new SkuDetails(sku, PRICE_MICROS, PRICE));
        }
        listener.onSuccess(details);
    }

    public void launchPurchaseFlow(Activity activity, SkuDetails details, PurchaseCallback callback) {
        callback.onFailure("unpaid");
    }

    public void consume(Context context, Purchase purchase, ConsumeListener listener) {
        if (owned.remove(purchase)) {
            listener.onSuccess();
        } else {
            listener.onConsumeFailed("not owned");
        }
    }

    public void dispose() {
    }
}
