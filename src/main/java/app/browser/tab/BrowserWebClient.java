/*
 * Customizes a WebView's page loading for one browser tab. It decides which navigations go to
 * other apps, which get rewritten, and which get reloaded with the tab's extra headers. It returns
 * empty responses for requests that a shared host filter blocks. It also pushes page progress,
 * title, favicon and error state to the owning activity and tab. A navigation goes from
 * shouldOverrideUrlLoading to handleUrl, which tries the superclass hook, tab bookkeeping,
 * incognito and about: handling, external schemes, interstitial rewrites and allowed patterns in
 * turn. The activity passed in must also implement BrowserView, because the constructor casts it.
 */
package app.browser.tab;

import browser.app.main.controller.BrowserView;
import app.download.manager2.FeatureFlags;
import app.download.manager2.VideoDownloaderChannel;
import browser.app.main.extra.event.RestartEvent;
import app.preference.BrowserPreferences;
import browser.app.main.utils.Preconditions;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.DialogUtils;
import app.download.task.HostFilter;
import app.download.task.IntentRouter;
import app.download.task.SettingsManager;
import app.download.task.StatsReporter;
import app.webview.client.DownloadWebViewClient;

import app.ads.AdLoader;
import app.report.ErrorReporter;
import lib.logging.core.Logger;
import app.download.manager.SettingsStore;

import androidx.core.app.BaseActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.BrowserActivity;
import com.lantelor.snaptube.app.BrowserApp;
import com.lantelor.snaptube.five.activity.TwitterHelpActivity;

import dev.in.status.activity.StatusSaverActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * Web client.
 */
public class BrowserWebClient extends DownloadWebViewClient {
    /**
     * Static, so every client instance shares one filter. Only the first constructor that finds it
     * null, with preferences injected, creates it, so later changes to the ad-block preference do
     * not rebuild it here.
     */
    public static HostFilter adBlocker;
    private final BaseActivity activity;
    private final BrowserView browserView;
    private final BrowserTab tab;

    /**
     * Filled by injection (WebClientInjector writes this field). Its isAdBlock value seeds the
     * shared filter.
     */
    BrowserPreferences bookmarkManager;

    /**
     * Hook to react to some events that happen during webpage loading.
     */
    BrowserWebClient(BaseActivity activity, BrowserTab BrowserTab) {
        // Injection must run before the filter check below, because that check reads
        // bookmarkManager.
        BrowserApp.getComponent().inject(this);
        Preconditions.checkNonNull(activity);
        Preconditions.checkNonNull(BrowserTab);
        this.activity = activity;
        // Throws ClassCastException if the activity does not implement BrowserView.
        browserView = (BrowserView) activity;
        tab = BrowserTab;
        // If injection left bookmarkManager null, the filter stays null and shouldInterceptRequest
        // blocks nothing.
        if (adBlocker == null && bookmarkManager != null) {
            adBlocker = new HostFilter(activity.getApplication(), bookmarkManager.isAdBlock());
        }
    }

    /**
     * Loads url itself with the tab headers and returns true, so the WebView does not load it a
     * second time. This happens only when there are headers, the URL differs from the one already
     * shown (so the same page is not reloaded over and over) and the device runs KitKat or later.
     * Otherwise it returns false and the WebView loads the URL normally, without the headers.
     */
    private boolean loadWithHeaders(WebView view, String url, Map<String, String> headers) {
        if (!headers.isEmpty() && (view.getUrl() == null || !view.getUrl().equals(url)) && AppUtils.isKitKatOrLater()) {
            view.loadUrl(url, headers);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the navigation was consumed, and acts only while
     * SettingsManager.isLoggingOff holds. A URL with a blocked keyword is dropped, and the current
     * page is reloaded unless it contains one too. Two fixed interstitial prefixes are rewritten:
     * the text after the prefix is appended to a different base URL and loaded. Any exception is
     * reported and the method returns false.
     */
    private boolean handleInterstitial(String url, WebView view) {
        try {
            if (!SettingsManager.isLoggingOff(activity)) return false;
            if (SettingsManager.containsBlockedKeyword(activity, url)) {
                if (!TextUtils.isEmpty(view.getUrl())) {
                    if (!SettingsManager.containsBlockedKeyword(activity, view.getUrl())) view.reload();
                }
                return true;
            } else if (url.startsWith("https://www.pornhub.com/interstitial?")) {
                String page = "https://www.pornhub.com/view_video.php?" + url.substring("https://www.pornhub.com/interstitial?".length());
                try {
                    view.loadUrl(page);
                    return true;
                } catch (Exception io) {
                    io.printStackTrace();
                }
            } else if (url.startsWith("https://www.redtube.com/interstitial?viewkey=")) {
                String page = "https://www.redtube.com/" + url.substring("https://www.redtube.com/interstitial?viewkey=".length());
                try {
                    view.loadUrl(page);
                    return true;
                } catch (Exception io) {
                    io.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(activity, e);
        }
        return false;
    }

    /**
     * Routes one navigation; true means the WebView must not load url itself. The checks run in a
     * fixed order and the first one that claims the URL wins, so reordering them changes which
     * handler sees a given URL. Incognito tabs and about: URLs skip all scheme and interstitial
     * handling.
     */
    private boolean handleUrl(WebView view, String url) {
        Logger.debug("shouldOverrideLoading : " + view.getUrl(), new Object[0]);
        // The superclass's handleUrlLoad gets the first chance to claim the URL.
        if (handleUrlLoad(view, url)) return true;
        ErrorReporter.getInstance().logUrl(activity, "" + view.getUrl());
        // While a selection index exists, a touch-driven navigation clears the view's tag and any
        // other navigation raises the layout mode by one. If the tag is non-empty and the URL
        // neither contains it nor matches an allowed keyword, the tab closes once the mode exceeds
        // 3; from 0, that takes four untouched navigations.
        if (tab.getSelectedIndex() >= 0) {
            if (tab.touchActive) view.setTag("");
            else {
                tab.setLayoutMode(tab.getLayoutMode() + 1);
            }
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (url.contains(tag) || SettingsManager.containsAllowedKeyword(activity, url)) {
                    view.setTag("");
                } else {
                    if (tab.getLayoutMode() > 3) browserView.onCloseWindow(tab);
                }
            }
        }

        Map<String, String> headers = tab.getRequestHeaders();
        if (tab.isIncognito()) return loadWithHeaders(view, url, headers);

        if (url.startsWith("about:")) return loadWithHeaders(view, url, headers);

        if (handleExternalUrl(url, view)) return true;

        if (handleInterstitial(url, view)) return true;

        // URLs that match an allowed pattern are left to the WebView unchanged, without the tab
        // headers.
        if (SettingsManager.matchesAllowedPattern(activity, url)) return false;
        try {
            // With close-on-tap enabled, a non-http URL is swallowed when it parses as an intent
            // that names no package and resolves to no activity. Parse failures are only logged
            // and fall through.
            if (SettingsManager.isCloseOnTap(activity)) {
                Intent browserIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (activity.getPackageManager().resolveActivity(browserIntent, 0) == null && browserIntent.getPackage() == null && !url.startsWith("http")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadWithHeaders(view, url, headers);
    }

    private boolean handleExternalUrl(String url, WebView view) {

        if (url.startsWith("mailto:")) {
            try {
                MailTo mailTo = MailTo.parse(url);
                Intent i = AppUtils.createShareIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                activity.startActivity(i);
                view.reload();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else if (url.startsWith("intent://") || url.startsWith("market://") || url.startsWith("tel:")) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException ex) {
            }
            if (intent != null) {
                // The intent is limited to browsable handlers, and its explicit component and
                // selector are cleared, so the URL cannot name the exact component to start.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    // Returns true even when no activity handles the intent, so the WebView never
                    // tries to load the raw scheme.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("LightningWebClient", "ActivityNotFoundException");
                }
                return true;
            }
        } else if (url.startsWith("file://")) {
            final File file = new File(url.replace("file://", ""));
            // Files inside the app's own data directories are consumed without being opened.
            if (isInAppDataDir(file)) {
                return true;
            }
            if (file.exists()) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(AppUtils.getFileExtension(file.toString()));
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Read permission lets the receiving app open the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri;
                    uri = FileProvider.getUriForFile(activity, "com.lantelor.snaptube.fileprovider", file);
                    intent.setDataAndType(uri, type);
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    System.out.println("LightningWebClient: cannot open downloaded file");
                }
                // Returns true even when starting the viewer failed.
                return true;
            }
        } else if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(activity, e);
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, so dot segments and symlinks are resolved before the prefix check.
     * The trailing separator stops a sibling directory whose name only starts with the data dir's
     * name from matching. On Android N and later the device-protected data dir is checked too. An
     * IOException counts as inside, so the file is not opened.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String path = file.getCanonicalPath();
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            if (path.startsWith(dataDir)) return true;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                    && activity.getApplicationInfo().deviceProtectedDataDir != null) {
                String deDir = new File(activity.getApplicationInfo().deviceProtectedDataDir).getCanonicalPath() + File.separator;
                if (path.startsWith(deDir)) return true;
            }
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Asks whether to post the form data again: Yes sends resend and No sends dontResend.
     */
    @Override
    public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(activity.getString(R.string.title_form_resubmission));
        alert.setMessage(activity.getString(R.string.message_form_resubmission));
        alert.setCancelable(true);
        alert.setPositiveButton(activity.getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resend.sendToTarget();
            }

        });
        alert.setNegativeButton(activity.getString(R.string.action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dontResend.sendToTarget();
            }
        });
        DialogUtils.createDialog(activity, alert);
    }


    /**
     * Updates the address bar and the back and forward icons only when the view is shown. It then
     * sets the tab title: "about:blank" becomes the home label with no favicon when FeatureFlags
     * is enabled, and a null or empty title becomes the untitled label.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        ErrorReporter.getInstance().logUrl(activity, url);
        if (view.isShown()) {
            browserView.updateUrl(url, true);
            browserView.setMenuIconsEnabled(view.canGoBack());
            browserView.setForwardIconsEnabled(view.canGoForward());
            view.postInvalidate();
        }
        // Clears the flag that onPageStarted set, once loading ends.
        tab.setHomepageShown(false);
        if (view.getTitle() != null && !view.getTitle().isEmpty()) {
            //Check if flags are enabled and changes the title according to it.
            if (FeatureFlags.isEnabled(activity) && "about:blank".equals(view.getTitle())) {
                tab.getScreenshotHelper().setTitle(activity.getString(R.string.home));
                tab.getScreenshotHelper().setFavicon((Bitmap) null);
            } else {
                tab.getScreenshotHelper().setTitle(view.getTitle());
            }
        } else {

            tab.getScreenshotHelper().setTitle(activity.getString(R.string.untitled));
        }
        browserView.tabChanged(tab);
        // The superclass is told only after the tab state has been updated.
        super.onPageFinished(view, url);
        //show the Twitter help screen once
        if (!SettingsManager.isSplashShown(activity) && url.contains("mobile." + SettingsStore.getTwitterDomain(activity)) && AppSettings.getInstance(activity).shouldShowTwitterHelp() && tab.isAdEnabled()) {
            activity.startActivity(new Intent(activity, TwitterHelpActivity.class));
            AppSettings.getInstance(activity).setShowTwitterHelp(false);
            AppSettings.getInstance(activity).save(activity);
        }
    }

    /**
     * Clears the favicon, updates the address bar only when the tab's root is shown, and hides the
     * reload button. It then calls showAd for the URL, with download ads built from
     * IntentRouter.getConfigValue(activity, 2).
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ErrorReporter.getInstance().logUrl(activity, url);
        tab.setHomepageShown(true);
        tab.getScreenshotHelper().setFavicon((Bitmap) null);
        if (tab.isRootShown()) {
            browserView.updateUrl(url, false);
            browserView.onPageLoadStarted();
        }
        browserView.tabChanged(tab);
        if (activity instanceof BrowserActivity)
            ((BrowserActivity) activity).setReloadVisibility(view, View.GONE);
        showAd(activity, url, AdLoader.getDownloadAds(activity, IntentRouter.getConfigValue(activity, 2)));
    }

    /**
     * Sends a stats event with the error code and the failing URL. The reload button then stays
     * hidden when the description ends with ERR_FAILED and is shown otherwise; both steps happen
     * only in a BrowserActivity.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ErrorReporter.getInstance().logUrl(activity, view != null ? "" + view.getUrl() : "");
        if (activity instanceof BrowserActivity) {
            StatsReporter.sendEvent(activity, "website open error:" + errorCode, failingUrl);
            if (!TextUtils.isEmpty(description) && description.endsWith("ERR_FAILED"))
                ((BrowserActivity) activity).setReloadVisibility(view, View.GONE);
            else
                ((BrowserActivity) activity).setReloadVisibility(view, View.VISIBLE);
        }

    }

    /**
     * Prompts for credentials. Sign-in passes the trimmed username and password to the handler,
     * and Cancel calls handler.cancel().
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_auth_request, null);
        TextView realmView = (TextView) dialogView.findViewById(R.id.auth_request_realm_textview);
        final EditText usernameView = (EditText) dialogView.findViewById(R.id.auth_request_username_edittext);
        final EditText passwordView = (EditText) dialogView.findViewById(R.id.auth_request_password_edittext);

        realmView.setText(activity.getString(R.string.label_realm, realm));

        builder.setView(dialogView);
        builder.setTitle(R.string.title_sign_in);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.title_sign_in, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String username = usernameView.getText().toString();
                String password = passwordView.getText().toString();
                handler.proceed(username.trim(), password.trim());
            }
        });
        builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Users who are not beta users get the default WebViewClient behaviour. For beta users the
     * crash is reported, and a RestartEvent is posted on the default EventBus if the renderer
     * really crashed rather than being killed. Returning true tells the WebView the app has
     * handled it.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (!SettingsManager.isBetaUser(activity)) {
            return super.onRenderProcessGone(view, detail);
        }
        StatsReporter.sendEvent(activity, "webViewCrash", view != null ? "" + view.getUrl() : "");
        if (detail != null && detail.didCrash()) {
            EventBus.getDefault().post(new RestartEvent());
        }
        return true;
    }

    /**
     * A request the shared filter rejects gets an empty text/plain body instead of network
     * content, and the block count goes up. A null filter lets every request through to the
     * superclass.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (adBlocker != null && adBlocker.shouldBlock(activity, request.getUrl().toString())) {
            incrementBlockCount();
            ByteArrayInputStream EMPTY = new ByteArrayInputStream("".getBytes());
            return new WebResourceResponse("text/plain", "utf-8", EMPTY);
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Both overloads route through handleUrl; the superclass is consulted only when handleUrl did
     * not claim the URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
    }


    /**
     * The String form used by older WebView versions, with the same routing.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url) || super.shouldOverrideUrlLoading(view, url);
    }


    /**
     * Gives the owning activity to the superclass.
     */
    @Override
    public BaseActivity getFragment() {
        return activity;
    }

    @Override
    public String getTag() {
        // The base URL from VideoDownloaderChannel is what the superclass receives as its tag.
        return VideoDownloaderChannel.getInstance().getBaseUrl(activity);
    }

    @Override
    public Class getTargetClass() {
        return StatusSaverActivity.class;
    }

    @Override
    public boolean isEnabled() {
        // Returns false when there is no tab.
        return tab != null && tab.isAdEnabled();
    }

    @Override
    public boolean isTipEnabled() {
        return true;
    }


}
