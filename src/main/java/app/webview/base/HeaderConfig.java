package app.webview.base;

import android.webkit.WebViewClient;

/**
 * Base of the tabs' page clients.
 */
public abstract class HeaderConfig extends WebViewClient {
}
