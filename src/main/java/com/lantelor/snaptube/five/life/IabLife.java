/*
 * Keeps the stored purchase state and product prices in AppSettings in step with the billing
 * library, and launches purchases. On create it may start the billing connection, then queries
 * owned purchases. An owned product sets a purchase state code; otherwise the state is reset to 0
 * and product details are fetched. Fetched details fill productMap and store their prices, and
 * purchase() can only launch a flow for a SKU already in that map. Results are persisted to
 * AppSettings before PurchaseListener is notified, and onDestroy disposes the shared BillingHelper
 * and drops the listener.
 */
package com.lantelor.snaptube.five.life;

import app.download.task.DialogUtils;
import app.download.task.AppSettings;
import app.download.task.SettingsManager;
import app.download.task.StatsReporter;
import app.download.task.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import common.core.billing.iab.BillingHelper;
import common.core.billing.iab.callback.InventoryCallback;
import common.core.billing.iab.callback.ProductsListener;
import common.core.billing.iab.callback.PurchaseCallback;
import common.core.billing.iab.callback.ConnectionListener;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.RemoveAdPlanBActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IabLife implements LifecycleObserver {
    /**
     * Keyed by SKU and filled only by queryProducts; until a query succeeds it is empty, so
     * findProduct returns null and purchase does nothing.
     */
    private HashMap<String, SkuDetails> productMap = new HashMap<>();
    /**
     * The application context is kept rather than the passed context, and it is used for every
     * settings and billing call except the purchase flow and the failure dialog.
     */
    private Context appContext;
    /**
     * The in-app and subscription SKUs are kept in separate lists because each list is queried
     * with its own product type string.
     */
    private ArrayList<String> inAppSkus = new ArrayList<>();
    private ArrayList<String> subscriptionSkus = new ArrayList<>();
    private PurchaseListener listener;

    public IabLife(Context context, PurchaseListener listener) {
        appContext = context.getApplicationContext();
        this.listener = listener;
        inAppSkus.add("com.lantelor.snaptube.removeads");
        subscriptionSkus.add("com.lantelor.snaptube.monthly");
        subscriptionSkus.add("com.lantelor.snaptube.yearly");
    }

    // Doubles the micros price, converts it to units and rounds to two decimals.
    private String formatAmount(long priceAmountMicros) {
        // The doubling happens before the division. For example, 4990000 micros gives 9.98 as a
        // double, which is then rounded half-up to the string "9.98".
        BigDecimal b = new BigDecimal((double) priceAmountMicros * 2 / 1000000);
        b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
        return b.toString();
    }

    // Returns the text before the first digit, or "$" when there is none.
    private String extractCurrencyPrefix(String currencyStr) {
        int index = -1;
        for (int i = 0; i < currencyStr.length(); i++) {
            if (Character.isDigit(currencyStr.charAt(i))) {
                index = i;
                break;
            }
        }
        // The prefix is used only when the first digit is past position 0. For "US$9.99" it
        // returns "US$", but "9,99 €" starts with a digit and falls back to "$".
        return index > 0 ? currencyStr.substring(0, index) : "$";
    }

    private void queryProducts() {
        // The two queries run independently and both write into the same productMap. Warnings and
        // errors leave the map and the stored prices unchanged.
        BillingHelper.getInstance().queryProducts(appContext, inAppSkus, "inapp",
                new ProductsListener() {
                    @Override
                    public void onSuccess(List<SkuDetails> skuDetailList) {
                        // An empty result skips both the map update and the price saving.
                        if (skuDetailList.size() != 0) {
                            for (SkuDetails details : skuDetailList) {
                                productMap.put(details.getSku(), details);
                                applyPurchase(details);
                            }
                        }
                    }

                    @Override
                    public void onWarning(String warnMsg) {

                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });

        BillingHelper.getInstance().queryProducts(appContext, subscriptionSkus, "subs",
                new ProductsListener() {
                    @Override
                    public void onSuccess(List<SkuDetails> skuDetailList) {
                        if (skuDetailList.size() != 0) {
                            for (SkuDetails details : skuDetailList) {
                                productMap.put(details.getSku(), details);
                                applyPurchase(details);
                            }
                        }
                    }

                    @Override
                    public void onWarning(String warnMsg) {

                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }

    private void applyPurchase(SkuDetails productDetail) {
        // Records whether the account id was empty before the settings are saved. This lets the
        // check below fire onAccountBound only on the transition from empty to non-empty.
        boolean firstAuth = TextUtils.isEmpty(AppSettings.getInstance(appContext).getAccountId());
        switch (productDetail.getSku()) {
            case "com.lantelor.snaptube.removeads":
                AppSettings.getInstance(appContext).setRemoveAdsPrice(productDetail.getPriceAmountMicros());
                break;
            case "com.lantelor.snaptube.monthly":
                AppSettings.getInstance(appContext).setMonthlyPrice(productDetail.getPriceAmountMicros());
                break;
            case "com.lantelor.snaptube.yearly":
                AppSettings.getInstance(appContext).setYearlyPrice(productDetail.getPriceAmountMicros());
                // The label is the doubled yearly amount followed by the currency prefix. For
                // example, 9990000 micros with price "US$9.99" becomes "19.98US$".
                String priceValue = formatAmount(productDetail.getPriceAmountMicros()) + extractCurrencyPrefix(productDetail.getPrice());
                AppSettings.getInstance(appContext).setYearlyLabel(priceValue);
                break;
        }
        // Persists even when the SKU matched no case, so any other returned SKU still triggers a
        // save.
        AppSettings.getInstance(appContext).persist(appContext);

        if (firstAuth && !TextUtils.isEmpty(AppSettings.getInstance(appContext).getAccountId()) && listener != null) {
            listener.onAccountBound();
        }
    }

    private SkuDetails findProduct(String target) {
        // An empty or null target returns null without a map lookup, and an unknown SKU also
        // yields null from the map.
        if (null != productMap && !TextUtils.isEmpty(target)) {
            return productMap.get(target);
        }
        return null;
    }

    public void purchase(final Activity activity, final String sku, final String gaEventKey) {
        SkuDetails skuDetail = findProduct(sku);
        if (null != skuDetail) {
            // Gives the activity an empty intent when it has none, so the billing flow is always
            // started from an activity with a non-null intent.
            if (null == activity.getIntent()) {
                activity.setIntent(new Intent());
            }
            BillingHelper.getInstance().launchPurchaseFlow(activity, skuDetail,
                    new PurchaseCallback() {
                        @Override
                        public void onError(String errorMsg) {

                        }

                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast(appContext, R.string.purchased_success);
                            // The purchase state codes are 2 for remove-ads, 4 for monthly and 1
                            // for yearly, matching the codes that onCreate derives from the
                            // inventory.
                            switch (sku) {
                                case "com.lantelor.snaptube.removeads":
                                    AppSettings.getInstance(appContext).setPurchaseState(2);
                                    break;
                                case "com.lantelor.snaptube.monthly":
                                    AppSettings.getInstance(appContext).setPurchaseState(4);
                                    break;
                                case "com.lantelor.snaptube.yearly":
                                    AppSettings.getInstance(appContext).setPurchaseState(1);
                                    break;
                            }
                            AppSettings.getInstance(appContext).persist(appContext);
                            if (null != listener) {
                                listener.onPurchased();
                            }
                            // The completion event is sent only when an event key is given and
                            // purchase tracking is enabled in settings.
                            if (!TextUtils.isEmpty(gaEventKey) && AppSettings.getInstance(activity).isPurchaseTracked()) {
                                StatsReporter.sendEvent(appContext, gaEventKey, "支付完成");
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // Unlike the success path, the failure event is sent without checking
                            // the key or the tracking flag.
                            StatsReporter.sendEvent(appContext, gaEventKey, "支付失败");
                            if (AppSettings.getInstance(appContext).isDebugMode()) {
                                // In debug mode a failed purchase counts as successful
                                ToastUtils.showToast(appContext, "debug模式，默认付费成功", Toast.LENGTH_LONG);
                                AppSettings.getInstance(appContext).setPurchaseState(2);
                                AppSettings.getInstance(appContext).persist(appContext);
                                if (null != listener) {
                                    listener.onPurchased();
                                }
                            } else if (null != activity && !activity.isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(R.string.purchased_failed_title);
                                builder.setMessage(R.string.purchased_failed);
                                builder.setPositiveButton(R.string.action_ok, null);
                                AlertDialog dialog = builder.create();
                                DialogUtils.showDialogStyled(activity, dialog, activity instanceof RemoveAdPlanBActivity);
                            }

                        }
                    }
            );
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // debugLevel 0 means no setup has been attempted yet. The callback sets it to 1 or -1, so
        // later onCreate calls skip starting the connection again.
        if (SettingsManager.debugLevel == 0) {
            if (SettingsManager.getUserType(appContext) != -1) {
                BillingHelper.getInstance().startConnection(appContext, new ConnectionListener() {
                    @Override
                    public void onSetupFinished(boolean success) {
                        SettingsManager.debugLevel = (success ? 1 : -1);
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
            }
        }

        // The inventory query is issued right after startConnection, without waiting for
        // onSetupFinished.
        BillingHelper.getInstance().queryInventory(appContext, new InventoryCallback() {
            @Override
            public void onSuccess(ArrayList<Purchase> allPurchases) {
                int oldState = AppSettings.getInstance(appContext).getPurchaseState();
                boolean vipPurchased = false;
                // Checks run in priority order: remove-ads, then monthly, then yearly. Only the
                // first owned product sets the state, so owning remove-ads and yearly stores 2.
                if (BillingHelper.hasPurchase("com.lantelor.snaptube.removeads", allPurchases)) {
                    vipPurchased = true;
                    AppSettings.getInstance(appContext).setPurchaseState(2);
                }
                if (!vipPurchased && BillingHelper.hasPurchase("com.lantelor.snaptube.monthly", allPurchases)) {
                    vipPurchased = true;
                    AppSettings.getInstance(appContext).setPurchaseState(4);
                }
                if (!vipPurchased && BillingHelper.hasPurchase("com.lantelor.snaptube.yearly", allPurchases)) {
                    vipPurchased = true;
                    AppSettings.getInstance(appContext).setPurchaseState(1);
                }
                if (vipPurchased) {
                    AppSettings.getInstance(appContext).persist(appContext);
                    // onPurchased fires only when the stored state moves from 0 to owned, not when
                    // an owned state is re-confirmed.
                    if (oldState == 0 && null != listener) {
                        listener.onPurchased();
                    }
                } else {
                    // With nothing owned, prices are fetched for display, and a non-zero state is
                    // cleared. It is persisted only when it actually changed.
                    queryProducts();
                    if (AppSettings.getInstance(appContext).getPurchaseState() != 0) {
                        AppSettings.getInstance(appContext).setPurchaseState(0);
                        AppSettings.getInstance(appContext).persist(appContext);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e("Billing..", errorMsg + ",,,");
            }

            @Override
            public void onWarning(String warnMsg) {
                Log.e("Billing..", warnMsg + ",,,");
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Disposes the singleton BillingHelper and clears the listener. The null checks in the
        // callbacks then stop later results from notifying a destroyed owner.
        BillingHelper.getInstance().dispose();
        listener = null;
    }

    /**
     * onPurchased follows a successful purchase, a debug-mode failure, or an inventory that newly
     * shows ownership. onAccountBound follows an account id appearing while prices are saved.
     */
    public interface PurchaseListener {
        void onPurchased();

        void onAccountBound();
    }
}
