/*
 * Deletes cookies, and also stored history together with saved form data.
 */
package browser.main.app.data;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;

import browser.shared.base.data.store.HistoryStore;

/** Clears what browsing leaves behind. Both run on the calling (background) thread. */
public final class WebDataCleaner {
    private WebDataCleaner() {
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Without a callback the removal is not waited for; flush then writes the cookie store's
        // state to storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void clearHistory(Context context) {
        // Subscribing starts the history task, which deletes every history row.
        HistoryStore.clearAll().subscribe();
        // Also drops the WebView's saved form autofill entries.
        WebViewDatabase.getInstance(context).clearFormData();
    }
}
