package app.webview.base;

import android.webkit.WebChromeClient;

/**
 * Base of the tabs' chrome clients.
 */
public abstract class BaseChromeClient extends WebChromeClient {
}
