/*
 * Builds and runs a single browser tab: it inflates a layout that holds a home panel (search box,
 * shortcut grid, native ad area, help and feedback links) above a WebView, and switches between
 * the two depending on the loaded address. The constructor wires every listener, configures the
 * WebView through configureWebSettings and configureSettings, and then loads either the given URL
 * or the homepage, so settings and headers are in place before the first load. Searches, shortcut
 * clicks and long presses all funnel into loadUrl or the context-menu handler. Touch and fling
 * gestures show or hide the host's action bar through the BrowserView callbacks. After
 * destroyWebView sets webView to null, every WebView-dependent method returns early.
 */
package app.browser.tab;

import ads.AdHelper;
import ads.IntervalAdLoader;
import ads.SplashAdManager;
import ads.WebViewWarmer;

import app.ads.AdLoader;
import app.callbacks.StateListener;
import lib.adsdk.core.ads.AdConfig;
import app.filter.ContentFilter;
import browser.app.main.controller.BrowserView;
import q.a.a.h.ads.MainPageAdProvider;
import q.a.a.h.dialogs.RemoveAdPlanDialog;
import app.download.manager.DeviceSettings;
import app.download.manager2.FeedbackSender;
import app.download.manager2.FileDeleter;
import app.download.manager2.VideoDownloaderChannel;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.IntentRouter;
import app.download.task.PromoItems;
import app.download.task.RegionChecker;
import app.download.task.SettingsManager;
import app.download.task.StatsReporter;
import app.download.task.UrlUtils;
import app.downloader.WebDownloadListener;
import core.promo.family.FamilyAppsPage;
import app.preference.BrowserPreferences;
import browser.app.main.suggestion.SuggestionsAdapter;
import app.session.TabSession;
import app.share.dialog.DisclaimerDialog;
import browser.app.main.utils.Preconditions;
import app.web.WebInjector;
import browser.app.main.extra.util.AppHelper;
import browser.app.main.extra.util.DownloadUtils;
import app.web.WebJsBridge;
import app.webview.client.DownloadWebViewClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.RingtoneMainActivity;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.supprot.design.widgit.view.AtMostGridView;
import android.supprot.design.widgit.view.CommonSearchView;
import android.supprot.design.widgit.vo.MenuEntry;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import reactive.task.core.ItemObserver;
import reactive.task.core.SingleAction;
import reactive.task.core.SingleEmitter;
import reactive.task.core.SingleTask;
import reactive.task.core.TaskSchedulers;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.BrowserActivity;
import com.lantelor.snaptube.app.BrowserApp;
import com.lantelor.snaptube.five.activity.HelpActivity;
import com.lantelor.snaptube.five.activity.NativeSplashActivity;
import com.lantelor.snaptube.five.activity.RemoveAdPlanBActivity;

import dev.in.status.activity.StatusSaverActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The main LightningView class, which controls and manages the pseudo-tab
 * system of the app.
 */

@SuppressWarnings("ConstantConditions")
public class BrowserTab {

    /**
     * Host activity; the constructor also casts it to BrowserView, so an activity that does not
     * implement BrowserView makes construction throw ClassCastException.
     */
    private final androidx.fragment.app.FragmentActivity activity;
    @NonNull
    private final BrowserView browserCallbacks;

    /**
     * Filled in by the component injection that runs first in the constructor; configureSettings
     * reads this during construction, so injection must come before it.
     */
    @Inject
    BrowserPreferences tabPreferences;
    @Inject
    WebTab downloadTracker;
    /**
     * Shows the link and image dialogs chosen by handleLongPress.
     */
    @Inject
    ContentFilter contextMenuHandler;
    @Inject
    TabSession tabSession;

    /**
     * Only its color filter is touched, cleared in resetLayer.
     */
    private final Paint layerPaint = new Paint();

    private int layoutMode;
    /**
     * Stays -1 until setSelectedIndex is called.
     */
    private int selectedIndex =-1;

    /**
     * Set true on every touch by SwipeTouchListener and set back to false only when
     * setAdEnabled(false) is called.
     */
    public boolean touchActive;

    /**
     * Minimum vertical travel in pixels for a swipe to toggle the action bar, and also the largest
     * scroll offset at which a downward swipe may show it; computed once from 10dp in the static
     * initializer.
     */
    private static final int swipeThresholdPx;
    /**
     * Static, so it is shared by all tabs; each constructor overwrites it from the device
     * ViewConfiguration before any fling can be scaled against it.
     */
    private static float maxFlingVelocity;

    /**
     * Home panel that updateAdVisibility shows in place of the WebView while the address is
     * about:blank.
     */
    private View nativeAdView;
    private View rootView;

    private View shadowView;
    private CommonSearchView searchView;
    private View searchIcon;

    private LinearLayout nativeAdLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout helpLayout;

    /**
     * The same list object is handed to websiteAdapter, so any change to it must be followed by
     * notifyDataSetChanged for the grid to update.
     */
    private List<MenuEntry> shortcuts = new ArrayList<>();
    private AtMostGridView websiteGrid;
    private WebsiteListAdapter websiteAdapter;

    /**
     * Null once destroyWebView has run; every method that uses it checks for null first.
     */
    @Nullable
    private WebView webView;

    /**
     * Static and shared by every tab; refreshed from preferences in configureSettings, and
     * loadHomepage requires it to be non-null.
     */
    private static String homeUrl;
    private final boolean incognito;
    private final TabHeader screenshotHelper;

    private final GestureDetector gestureDetector;

    /**
     * Receives the link lookup started in GestureListener.onLongPress.
     */
    private final UrlHandler urlHandler = new UrlHandler(this);
    private boolean adEnabled;
    private boolean pendingReload;

    /**
     * Extra headers sent with every loadUrl and loadHomepage call; rebuilt by configureSettings
     * and handed to other classes in this package through getRequestHeaders.
     */
    private final Map<String, String> requestHeaders = new androidx.collection.ArrayMap<>();
    private boolean homepageShown = false;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Converted once per process, so every tab uses the same threshold.
        swipeThresholdPx = AppUtils.dpToPx(10.0F);
    }

    /**
     * Holds the tab through a WeakReference so a queued message does not keep a destroyed tab
     * reachable; once the tab is collected, messages are dropped.
     */
    private static class UrlHandler extends Handler {

        @NonNull
        private final WeakReference<BrowserTab> viewRef;

        UrlHandler(@NonNull BrowserTab view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The "url" entry may be absent, giving null; handleLongPress then falls back to the
            // WebView hit test.
            String url = msg.getData().getString("url");
            BrowserTab reference = viewRef.get();
            if (reference != null) {
                reference.handleLongPress(url);
            }
        }
    }


    /**
     * The order matters: fields are injected, the layout is inflated and wired, the WebView is
     * configured, and only then is the first page loaded.
     */
    @SuppressLint("ClickableViewAccessibility")
    public BrowserTab(@NonNull final androidx.fragment.app.FragmentActivity activity,
                      final String url, final boolean isIncognito) {
        BrowserApp.getComponent().inject(this);

        this.activity = activity;
        this.browserCallbacks = (BrowserView) activity;

        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflated with no parent; the caller is responsible for attaching getRootView() to the
        // screen.
        rootView = layoutInflater.inflate(R.layout.lightning_view, null);

        nativeAdView = rootView.findViewById(R.id.native_view);
        shadowView = rootView.findViewById(R.id.view_shadow);
        searchView = (CommonSearchView) rootView.findViewById(R.id.search_view);
        searchIcon = rootView.findViewById(R.id.iv_search_icon);
        // Handles a hardware Enter key on key-down only, so the key-up of the same press does not
        // start a second search.
        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    performSearch(searchView.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Treats every common IME action, and any Enter key event, as a submit;
                    // exceptions are printed and the action is reported as unhandled.
                    if (actionId == EditorInfo.IME_ACTION_GO
                            || actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_NEXT
                            || (event != null
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                        performSearch(searchView.getText().toString());
                        return true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });


        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Without an input method service neither branch runs, so the shadow and the host
                // callbacks are not updated either.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                if (hasFocus) {
                    shadowView.setVisibility(View.VISIBLE);
                    browserCallbacks.onSearchFocusGained();
                    imm.toggleSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                    String clipboardTxt = AppUtils.getClipboardText(activity);
                    // When the clipboard holds a valid URL, the search view is asked to filter its
                    // current text after 250 ms so the suggestion list is refreshed once focus has
                    // been gained.
                    if (!TextUtils.isEmpty(clipboardTxt) && AppUtils.isValidUrl(clipboardTxt)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchView.filter(searchView.getText(), 0);
                            }
                        }, 250);
                    }

                } else {
                    // Losing focus hides the dimming overlay, tells the host and closes the
                    // keyboard; clearSearchFocus relies on this branch.
                    shadowView.setVisibility(View.GONE);
                    browserCallbacks.onSearchFocusLost();
                    AppUtils.hideKeyboard(activity, searchView);

                }
            }
        });

        setupSearchView(searchView);

        // Tapping the dim overlay outside the search box ends the search by moving focus away.
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearchFocus();
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch(searchView.getText().toString());
            }
        });

        nativeAdLayout = (LinearLayout) rootView.findViewById(R.id.native_ad_layout);

        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.feedback_layout);
        ((TextView) rootView.findViewById(R.id.feedback_title)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FeedbackSender().onResult(activity, 0, "");
            }
        });

        helpLayout = (LinearLayout) rootView.findViewById(R.id.help_layout);
        // Exactly one of the help and feedback links is visible; clicking help saves the flag as
        // false, so tabs created later show the feedback link instead.
        if (AppSettings.getInstance(activity).shouldShowHelp()) {
            helpLayout.setVisibility(View.VISIBLE);
            helpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.getInstance(activity).setShowHelp(false);
                    AppSettings.getInstance(activity).save(activity);
                    helpLayout.setVisibility(View.GONE);
                    feedbackLayout.setVisibility(View.VISIBLE);
                    if (activity instanceof BrowserActivity) {
                        ((BrowserActivity) activity).onHelpOpened();
                    }
                    StatsReporter.sendEvent(BrowserTab.this.activity, "main page", "click help button");
                    BrowserTab.this.activity.startActivity(new Intent(BrowserTab.this.activity, HelpActivity.class));
                }
            });
            feedbackLayout.setVisibility(View.GONE);
        } else {
            helpLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
        }

        websiteGrid = (AtMostGridView) rootView.findViewById(R.id.gv_website);
        loadShortcuts(activity);
        websiteAdapter = new WebsiteListAdapter(activity, shortcuts);
        websiteGrid.setAdapter(websiteAdapter);
        // Dispatches on the entry's own index rather than on its grid position; cases that break
        // fall through to the "new home" statistics event, while the family-apps and ringtone
        // cases and any unknown index return without logging.
        websiteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against clicks on a position the list no longer covers after shortcuts
                // changed.
                if (position >= shortcuts.size()) {
                    return;
                }
                int index = shortcuts.get(position).getIndex();
                String event = "";
                switch (index) {
                    case 6:
                        purchaseLifetime(BrowserTab.this.activity);
                        event = "click remove ad";
                        break;
                    case 5:
                        loadUrl(shortcuts.get(position).getExtra());
                        event = "click:" + shortcuts.get(position).getKey();
                        break;
                    case 9:
                        FamilyAppsPage mAlertDialogBuilder = new FamilyAppsPage();
                        mAlertDialogBuilder.setUrl("https://moreapps.example/moreapp.html");
                        mAlertDialogBuilder.setContact(AppHelper.getInstance().getContactInfo(BrowserTab.this.activity));
                        mAlertDialogBuilder.setCancelable(false);
                        mAlertDialogBuilder.setTitle(BrowserTab.this.activity.getString(R.string.family_apps));
                        mAlertDialogBuilder.setApps(DownloadUtils.getFamilyApps(BrowserTab.this.activity));
                        // The dialog opens only when the host is an AppCompatActivity; otherwise
                        // the click does nothing.
                        if (BrowserTab.this.activity instanceof AppCompatActivity)
                            mAlertDialogBuilder.open((AppCompatActivity) BrowserTab.this.activity);
                        return;
                    case 3:
                        BrowserTab.this.activity.startActivity(new Intent(BrowserTab.this.activity, StatusSaverActivity.class));
                        event = "click:WhatsApp";
                        break;
                    case 4:
                        VideoDownloaderChannel.getInstance().openUri(BrowserTab.this.activity, shortcuts.get(position).getSubtitle());
                        event = "pro:" + shortcuts.get(position).getKey();
                        break;
                    case 11:
                        // The first ringtone click is stored and persisted, so the interest event
                        // is sent only once per saved settings.
                        if (!AppSettings.getInstance(BrowserTab.this.activity).isRingtoneClicked()) {
                            AppSettings.getInstance(BrowserTab.this.activity).setRingtoneClicked(true);
                            AppSettings.getInstance(BrowserTab.this.activity).save(BrowserTab.this.activity);
                            StatsReporter.sendEvent(BrowserTab.this.activity, "ringtone兴趣度", "点击入口");

                        }
                        // Initialisation runs only while AdManager.listener is null; afterwards
                        // the click goes straight to the ringtone screen.
                        if (AdManager.listener == null) {
                            // The listener bridges the ringtone screen to this app's ad loaders,
                            // settings, purchase flow and statistics.
                            new AdManager().init(activity.getApplication(), new AdManager.AdListener() {
                                @Override
                                public boolean isPremium() {
                                    return AppUtils.isReadyForUpload(BrowserTab.this.activity);
                                }

                                @Override
                                public boolean isReady() {
                                    return AppSettings.getInstance(BrowserTab.this.activity).getRingtoneState() == 0;
                                }

                                @Override
                                public String getPlacement() {
                                    return BrowserTab.this.activity.getString(R.string.app_name);
                                }

                                @Override
                                public String getUnitId() {
                                    return BrowserTab.this.activity.getString(R.string.ringtone);
                                }

                                @Override
                                public int getLimit() {
                                    return AppSettings.getInstance(BrowserTab.this.activity).getRingtoneLimit();
                                }

                                @Override
                                public ArrayList<AdConfig> getItems() {
                                    return AdLoader.getVideoAds(activity, IntentRouter.getConfigValue(activity, 3));
                                }

                                @Override
                                public void reset() {
                                    IntervalAdLoader.getInstance().loadWithItems(activity, AdLoader.getDownloadAds(activity, IntentRouter.getConfigValue(activity, 2)));
                                }

                                @Override
                                public void showDialog(Activity activity, StateListener listener) {
                                    IntervalAdLoader.getInstance().showAd(activity, listener);
                                }

                                @Override
                                public void openLink(Activity activity, String link) {
                                    // Reuses the same purchase routing as the remove-ad shortcut,
                                    // with the link passed as the statistics source.
                                    purchaseRemoveAds(activity, link);
                                }

                                @Override
                                public void logEvent(Context context, String category, String label) {
                                    // Events with a null context or an empty category or label are
                                    // dropped.
                                    if (context != null && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(label)) {
                                        StatsReporter.sendEvent(context, category, label);
                                    }
                                }
                            });

                        }
                        RingtoneMainActivity.start(activity);
                        return;
                    default:
                        return;
                }

                StatsReporter.sendEvent(BrowserTab.this.activity, "new home", event);
            }
        });

        this.webView = rootView.findViewById(R.id.web_view);
        // Replaces the layout id with a generated one so each tab's WebView gets a distinct id.
        this.webView.setId(View.generateViewId());
        this.incognito = isIncognito;
        screenshotHelper = new TabHeader(activity);

        final ViewConfiguration configuration = ViewConfiguration.get(activity);

        // Updated on every construction; see the note on the field.
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        this.webView.setDrawingCacheBackgroundColor(Color.WHITE);
        this.webView.setFocusableInTouchMode(true);
        this.webView.setFocusable(true);
        // Drawing cache is turned off for the WebView.
        this.webView.setDrawingCacheEnabled(false);
        this.webView.setWillNotCacheDrawing(true);
        this.webView.setBackgroundColor(Color.WHITE);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setSaveEnabled(true);
        this.webView.setNetworkAvailable(true);
        // The chrome client, web client and download listener all receive this tab or its WebView,
        // so they can call back into it.
        this.webView.setWebChromeClient(new TabHolder(this.activity, this));
        this.webView.setWebViewClient(new BrowserWebClient((androidx.core.app.BaseActivity) this.activity, this));
        this.webView.setDownloadListener(new WebDownloadListener(this.activity, this.webView));

        // The detector receives its events from SwipeTouchListener, which forwards every touch
        // after its own swipe check.
        gestureDetector = new GestureDetector(activity, new GestureListener());
        this.webView.setOnTouchListener(new SwipeTouchListener());

        webView.getSettings().getUserAgentString();
        // WebView-level storage and cache settings are applied first, then the preference-driven
        // settings and headers; loadHomepage below depends on configureSettings having set
        // homeUrl.
        configureWebSettings();
        configureSettings(activity);

        WebJsBridge jsBridge = new WebJsBridge(activity, webView);
        // Each callback opens or closes a download drawer on the host, only when the host is a
        // BrowserActivity; the int passed with each layout differs per callback (2, 1, 0).
        jsBridge.setCallback(new WebJsBridge.JsCallback() {
            @Override
            public void onDone() {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).showDownloadDrawer(R.layout.download_drawer, 2);
                }
            }

            @Override
            public void onResult(boolean state) {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).closeDrawer();
                }
            }

            @Override
            public void onCancel() {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).showDownloadDrawer(R.layout.download_manual_drawer, 1);
                }
            }

            @Override
            public void onRetry() {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).showDownloadDrawer(R.layout.download_progress_drawer, 0);
                }
            }
        });
        // Page scripts reach the bridge through the global name "GetPear".
        this.webView.addJavascriptInterface(jsBridge, "GetPear");

        WebInjector.injectBridges(activity, webView);

        // A null URL loads the homepage; an empty or whitespace-only URL such as "  " loads
        // nothing; anything else goes through loadUrl.
        if (url != null) {
            if (!url.trim().isEmpty()) {
                loadUrl(url);
            }
        } else {
            loadHomepage();
        }

    }

    /**
     * Moving focus to the search icon fires the focus listener's lost-focus branch, which hides
     * the overlay and keyboard.
     */
    private void clearSearchFocus() {
        searchView.clearFocus();
        searchIcon.requestFocus();
    }


    /**
     * Incognito tabs block mixed content and turn off DOM storage, app cache, database and HTTP
     * caching; normal tabs allow compatible mixed content and use the default cache.
     */
    @SuppressLint("NewApi")
    private void configureWebSettings() {
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }

        final WebSettings settings = webView.getSettings();
        if (!incognito) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (!incognito) {
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);
        } else {
            settings.setDomStorageEnabled(false);
            settings.setAppCacheEnabled(false);
            settings.setDatabaseEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        // File access is disabled while content-provider access stays enabled.
        settings.setAllowFileAccess(false);

        // The directory lookup runs on the io scheduler and the path is applied on the main
        // thread, so the cache path is set shortly after construction rather than immediately.
        SingleTask<File> c = getCacheDirectory("appcache");
        c.subscribeOn(TaskSchedulers.io());
        c.observeOn(TaskSchedulers.main());
        c.subscribe(new ItemObserver<File>() {
            @Override
            public void onItem(File file) {
                Preconditions.checkNonNull(file);
                settings.setAppCachePath(file.getPath());
            }
        });
        // The geolocation database path is only set below Android N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            SingleTask<File> gs = getCacheDirectory("geolocation");
            gs.subscribeOn(TaskSchedulers.io());
            gs.observeOn(TaskSchedulers.main());
            gs.subscribe(new ItemObserver<File>() {
                @Override
                public void onItem(File file) {
                    Preconditions.checkNonNull(file);
                    settings.setGeolocationDatabasePath(file.getPath());
                }
            });
        }
    }

    /**
     * Clears the paint's filter and drops any hardware or software layer on the WebView.
     */
    private void resetLayer() {
        layerPaint.setColorFilter(null);
        this.clearLayerType();
    }

    private void clearLayerType() {
        if (webView == null) {
            return;
        }
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private void purchaseLifetime(Activity context) {
        String source = "lifetime";
        purchaseRemoveAds(context, source);
    }

    /**
     * The user type is read from settings: 1 shows the plan dialog (only when the host is a
     * BrowserActivity), 2 opens the plan activity with the source as an extra, and any other value
     * starts the in-app purchase check and logs an event under the source name.
     */
    private void purchaseRemoveAds(Activity context, String source) {
        int type = SettingsManager.getUserType(activity);

        switch (type) {
            case 1:
                if (activity instanceof BrowserActivity) {
                    new RemoveAdPlanDialog().show(context, ((BrowserActivity) activity).iabLife, source);
                }
                break;
            case 2:
                Intent intent = new Intent(context, RemoveAdPlanBActivity.class);
                intent.putExtra(RemoveAdPlanBActivity.gaEventKey, source);
                context.startActivity(intent);
                break;
            default:
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).checkIabPurchase(context, "com.lantelor.snaptube.removeads", source);
                    StatsReporter.sendEvent(activity, source, "展示");
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    private void applyUserAgent(Context context, int agent) {
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }
        String userAgent;
        if (agent == 2) {
            userAgent = DeviceSettings.loadCachedKey(activity);
        } else {
            userAgent = DeviceSettings.getUserAgent(activity);
        }

        webView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * Suggestions appear after one typed character, the dropdown spans the full width (-1) and is
     * anchored 4dp below the anchor view.
     */
    private void setupSearchView(AutoCompleteTextView searchView) {
        searchView.setThreshold(1);
        searchView.setDropDownWidth(-1);
        searchView.setDropDownAnchor(R.id.view_search_anchor);
        searchView.setDropDownVerticalOffset(AppUtils.dpToPx(4f));
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The row's url text is used unless it is missing or starts with the suggestion
                // label, in which case the title is searched instead; for example a row whose url
                // line reads the suggestion label searches its title text.
                final CharSequence urlText = ((TextView) view.findViewById(R.id.url)).getText();
                String url = urlText != null ? urlText.toString() : null;
                if (url == null || url.startsWith(activity.getString(R.string.suggestion))) {
                    final CharSequence titleText = ((TextView) view.findViewById(R.id.title)).getText();
                    if (titleText != null) {
                        url = titleText.toString();
                    }
                }

                if (TextUtils.isEmpty(url)) {
                    return;
                }
                performSearch(url);
            }
        });
        searchView.setSelectAllOnFocus(true);

        // On API 27 no suggestion adapter is attached, so the dropdown stays empty.
        if (AppUtils.isApi27()) {
            // No custom suggestion adapter
            return;
        }

        final SuggestionsAdapter suggestionsAdapter = new SuggestionsAdapter(this.activity,
                false, isIncognito(), searchView);
        searchView.setAdapter(suggestionsAdapter);
    }

    /**
     * Returns a deferred task; the directory is only created or looked up with mode 0 when the
     * task is subscribed.
     */
    private SingleTask<File> getCacheDirectory(final String cacheName) {
        return SingleTask.create(new SingleAction<File>() {
            @Override
            public void run(SingleEmitter<File> e) {
                e.onItem(activity.getDir(cacheName, 0));
                e.onComplete();
            }
        });
    }

    /**
     * Chooses a dialog from the href delivered by the handler and the WebView hit test: image hits
     * show the image dialog, other hits show the link dialog, and with no href the hit-test extra
     * is used as the link. With no href and no hit-test extra nothing is shown; exceptions are
     * printed and ignored.
     */
    private void handleLongPress(@Nullable String url) {
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }
        try {
            WebView.HitTestResult result = webView.getHitTestResult();
            if (url != null) {
                // An href with no hit-test extra is treated as a plain link.
                if (result == null || result.getExtra() == null) {
                    /**
                     * If url had no appropriate suitable targets.
                     */
                    contextMenuHandler.showLinkDialog(activity, browserCallbacks, url);
                } else if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // If url has image, handle it.
                    contextMenuHandler.showImageDialog(activity, browserCallbacks, url,
                            result.getExtra(), webView);
                } else {
                    contextMenuHandler.showLinkDialog(activity, browserCallbacks, url);
                }
            } else if (result != null && result.getExtra() != null) {
                String newUrl = result.getExtra();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // If url has image, handle it.
                    contextMenuHandler.showImageDialog(activity, browserCallbacks, newUrl,
                            result.getExtra(), webView);
                } else {
                    contextMenuHandler.showLinkDialog(activity, browserCallbacks, newUrl);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the query into a URL with UrlUtils.toUrl, falling back to the search prefix with the
     * query in place of %s, loads it and clears the box. Afterwards a splash ad is shown when one
     * is valid and the query matches the settings pattern, otherwise the native splash screen when
     * that ad is valid; any exception stops the remaining steps.
     */
    private void performSearch(String query) {
        try {
            AppUtils.hideKeyboard(activity, searchView);
            String url = UrlUtils.toUrl(query, true, BrowserActivity.searchUrlPrefix + "%s");
            loadUrl(url);
            searchView.setText("");
            if (SplashAdManager.getInstance().isAdValid(activity)
                    && SettingsManager.matchesSplitPattern(activity, query)) {
                SplashAdManager.getInstance().showAd(activity, (StateListener) null);
            } else if (AdHelper.getInstance().isAdValid(activity)) {
                AdHelper.getInstance().launchActivity(activity, NativeSplashActivity.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Detaches the WebView if it is still attached, stops and pauses it, clears it and destroys
     * it, then drops the reference so every later call becomes a no-op. After this the tab cannot
     * load pages again.
     */
    public synchronized void destroyWebView() {
        if (this.webView != null) {
            final ViewGroup parent = (ViewGroup) this.webView.getParent();
            if (parent != null) {
                Log.e("LightningView", "WebView was not detached from window before onDestroy");
                parent.removeView(this.webView);
            }

            this.webView.stopLoading();
            this.webView.onPause();
            this.webView.clearHistory();
            this.webView.setVisibility(View.GONE);
            this.webView.removeAllViews();
            this.webView.destroyDrawingCache();
            this.webView.destroy();
            this.webView = null;
        }
    }

    public synchronized void pauseWebView() {
        if (webView != null) {
            webView.onPause();
            final String msg = "WebView onPause: " + webView.getId();
        }
    }

    public synchronized void resumeWebView() {
        if (webView != null) {
            webView.onResume();
            final String msg = "WebView onResume: " + webView.getId();
        }
    }


    /**
     * WebView.pauseTimers affects all WebViews in the process, so it is skipped while
     * WebViewWarmer reports an active WebView.
     */
    public synchronized void pauseTimers() {
        if (webView != null && !WebViewWarmer.webViewActive) {
            webView.pauseTimers();
        }
    }

    /**
     * Asks for a new home-panel ad only while the ad panel is showing and ads are enabled.
     */
    public void loadAdIfVisible() {
        if (isAdVisible()) {
            MainPageAdProvider.getInstance().loadAd(CommonAdActivity.getActivityOrLaunch(activity));
        }
    }

    public synchronized void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void requestRootFocus() {
        if (rootView != null && !rootView.hasFocus()) {
            rootView.requestFocus();
        }
    }

    public synchronized void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    /**
     * Hides the home panel and shows the page.
     */
    public void showWebView() {
        if (nativeAdView != null) {
            nativeAdView.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    public synchronized void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void setLayoutMode(final int layoutMode) {
        this.layoutMode = layoutMode;
    }


    /**
     * Rebuilds the shortcut list in a fixed order, skipping any item that comes back null; the
     * flag-gated group and remote items are added only when IntentRouter allows it. An exception
     * stops the build but keeps the entries already added.
     */
    public void loadShortcuts(Context context) {
        shortcuts.clear();
        try {
            MenuEntry item = PromoItems.facebookItem(context);
            if (item != null) {
                shortcuts.add(item);
            }
            item = PromoItems.instaItem(context);
            if (item != null) {
                shortcuts.add(item);
            }
            item = PromoItems.vimeoItem(context);
            if (item != null) {
                shortcuts.add(item);
            }
            item = PromoItems.dailymotionItem(context);
            if (item != null) {
                shortcuts.add(item);
            }
            item = PromoItems.twitterItem(context);
            if (item != null) {
                shortcuts.add(item);
            }
            if (RegionChecker.matchesZoneR(context)) {
                item = PromoItems.createSiteItem(context, R.drawable.icon_fc2);
                if (item != null) {
                    shortcuts.add(item);
                }
            }

            item = PromoItems.optionalItem(context);
            if (item != null) {
                shortcuts.add(item);
                // The first time the optional item is shown, that fact is persisted and a display
                // event is sent once.
                if (!AppSettings.getInstance(activity).isRingtoneShown()) {
                    AppSettings.getInstance(activity).setRingtoneShown(true);
                    AppSettings.getInstance(activity).save(activity);
                    StatsReporter.sendEvent(activity, "ringtone兴趣度", "展示入口");
                }
            }

            if (IntentRouter.isFlagEnabled(context)) {
                item = PromoItems.whatsappItem(context);
                if (item != null) {
                    shortcuts.add(item);
                }
                item = PromoItems.createRemoveAdsItem(activity, R.drawable.icon_remove_ad);
                if (item != null) {
                    shortcuts.add(item);
                }
                item = PromoItems.familyAppsItem(context);
                if (item != null) {
                    shortcuts.add(item);
                }

                ArrayList<MenuEntry> items = PromoItems.getRemoteItems(context);
                if (items.size() > 0) {
                    shortcuts.addAll(items);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // With more than eight entries the host is told and its menu refreshed, then the first
        // entry whose priority equals the family-apps icon is removed; for example nine entries
        // including that item become eight.
        if (shortcuts.size() > 8) {
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).setExternalLaunch(true);
                ((BrowserActivity) activity).supportInvalidateOptionsMenu();
            }
            for (MenuEntry entry : shortcuts) {
                if (entry.getPriority() == R.drawable.icon_familyapps) {
                    // Breaking right after the removal is what keeps the for-each loop from
                    // failing with ConcurrentModificationException.
                    shortcuts.remove(entry);
                    break;
                }
            }
        }
    }


    /**
     * load the given url
     *
     * @param url
     */
    public synchronized void loadUrl(@Nullable String url) {
        // Makes the WebView visible before loading, so a page replaces the home panel.
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        DisclaimerDialog dialog = null;
        // When this check returns true the URL loads at once with the shared headers; otherwise a
        // disclaimer is shown and loading waits for the user's answer.
        if (dialog.needsDisclaimer(activity, url)) {
            webView.loadUrl(url, requestHeaders);
            // Loads of about:blank, the home-panel address, are not reported to the host as a
            // loaded URL.
            if (!url.equals("about:blank")) {
                browserCallbacks.setUrlLoaded(true);
            }
            return;
        } else {
            // Accepting saves the acceptance and loads the URL; cancelling loads the homepage
            // instead.
            new DisclaimerDialog().showDisclaimer(activity, url, new DisclaimerDialog.DisclaimerListener() {
                @Override
                public void onAccept() {
                    AppSettings.getInstance(activity).setDisclaimerAccepted(true);
                    AppSettings.getInstance(activity).save(activity);
                    webView.loadUrl(url, requestHeaders);
                    if (!url.equals("about:blank")) {
                        browserCallbacks.setUrlLoaded(true);
                    }
                    return;
                }

                @Override
                public void cancel() {
                    loadHomepage();
                }
            });
        }

    }

    /**
     * Does nothing until the WebView has a URL and ads are enabled. For "about:blank" the ad panel
     * replaces the page, the action bar is shown and tabs are hidden; on a tab resume no ad is
     * shown or loaded. Any other address hides the panel and shows the page and tabs.
     */
    public void updateAdVisibility(String address, boolean tabResume) {
        if (webView == null || webView.getUrl() == null) {
            return;
        }
        if (nativeAdView != null && adEnabled) {
            if (address.equals("about:blank")) {
                nativeAdView.setVisibility(View.VISIBLE);
                if (!tabResume) {
                    // Shows a ready ad, otherwise starts loading one for a later showAd call.
                    if (MainPageAdProvider.getInstance().hasAd()) {
                        showAd(tabResume);
                    } else {
                        MainPageAdProvider.getInstance().loadAd(CommonAdActivity.getActivityOrLaunch(activity));
                    }
                }
                webView.setVisibility(View.GONE);
                browserCallbacks.showActionBar();
                browserCallbacks.setTabsVisible(false);
            } else {
                nativeAdView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                browserCallbacks.setTabsVisible(true);
            }
        }
    }

    /**
     * A null or empty list is ignored, keeping the current shortcuts.
     */
    public void setShortcuts(List<MenuEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        shortcuts.clear();
        shortcuts.addAll(entries);
        if (websiteAdapter != null) {
            websiteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears search focus only when the box has focus and the caller passes false.
     */
    public void updateSearchFocus(boolean main) {
        if (searchView != null && searchView.isFocused() && !main) {
            clearSearchFocus();
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public synchronized void configureSettings(@NonNull Context context) {
        if (webView == null) {
            return;
        }
        final WebSettings settings = webView.getSettings();
        // DNT and X-Wap-Profile are always removed; X-Requested-With is set to a value from
        // FileDeleter when tracking is enabled, otherwise to an empty string.
        requestHeaders.remove("DNT");
        if (SettingsManager.isTrackingEnabled(activity)) {
            requestHeaders.put("X-Requested-With", FileDeleter.getRequestedWith(activity));
        } else {
            requestHeaders.put("X-Requested-With", "");
        }
        requestHeaders.remove("X-Wap-Profile");
        // Updates the homepage for every tab, since homeUrl is static.
        homeUrl = tabPreferences.getHomepage();
        resetLayer();
        settings.setGeolocationEnabled(false);
        applyUserAgent(context, tabPreferences.getUserAgentChoice());
        // Form data is saved only when the preference allows it and the tab is not incognito.
        settings.setSaveFormData(tabPreferences.isSavePassword() && !incognito);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // JS脚本自动打开新窗口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // decide's whether rendering should reflow text, or no
        if (!incognito) {
            // Multiple windows follow the preference in normal tabs and are always off in
            // incognito.
            settings.setSupportMultipleWindows(tabPreferences.isMultipleWindowsEnabled(activity));
        } else {
            settings.setSupportMultipleWindows(false);
        }

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

    }

    /**
     * Tells the host that the tab changed; turning ads off also clears touchActive.
     */
    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
        browserCallbacks.tabChanged(this);
        if (!this.adEnabled) {
            touchActive = false;
        }
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    public synchronized void clearMatches() {
        if (webView != null) {
            webView.clearMatches();
        }
    }

    public void setWebVisibility(final int visibility) {
        if (webView != null) {
            webView.setVisibility(visibility);
        }
    }

    /**
     * Re-applies the user agent from the current preference choice.
     */
    public void refreshUserAgent(@NonNull Context context) {
        if (webView == null) {
            return;
        }
        applyUserAgent(context, tabPreferences.getUserAgentChoice());
    }

    public void setPendingReload(boolean reload) {
        this.pendingReload = reload;
    }

    public synchronized void findNextMatch() {
        if (webView != null) {
            webView.findNext(true);
        }
    }

    public void refreshShortcuts(Context context) {
        loadShortcuts(context);
        if (websiteAdapter != null) {
            websiteAdapter.notifyDataSetChanged();
        }
    }

    public void setHomepageShown(boolean homepageShown) {
        this.homepageShown = homepageShown;
    }

    public synchronized void findPrevMatch() {
        if (webView != null) {
            webView.findNext(false);
        }
    }

    /**
     * Fills the ad layout only when the panel is visible, an ad is ready and this is not a tab
     * resume.
     */
    public void showAd(boolean tabResume) {
        boolean hasAd = MainPageAdProvider.getInstance().hasAd();

        if (isAdVisible() && hasAd && !tabResume) {
            MainPageAdProvider.getInstance().showAdInto(CommonAdActivity.getActivityOrLaunch(activity), nativeAdLayout);
        }

    }


    public int getLayoutMode() {
        return layoutMode;
    }


    public Bitmap getScreenshot() {
        // The icon depends on whether the host reports a dark theme.
        return screenshotHelper.getIcon(browserCallbacks.isDarkTheme());
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }


    /**
     * Reports 100 when the WebView is gone, so a destroyed tab looks fully loaded.
     */
    public int getProgress() {
        if (webView != null) {
            return webView.getProgress();
        }
        return 100;
    }

    /**
     * Returns the live map, so callers see and cause later header changes.
     */
    Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }


    public String getTitle() {
        return screenshotHelper.getTitle();
    }

    public TabHeader getScreenshotHelper() {
        return screenshotHelper;
    }

    /**
     * Returns an empty string rather than null when there is no WebView or no URL yet.
     */
    public String getUrl() {
        if (webView != null && webView.getUrl() != null) {
            return webView.getUrl();
        } else {
            return "";
        }
    }

    /**
     * Returns the live list that the grid adapter shows.
     */
    public List<MenuEntry> getShortcuts() {
        return shortcuts;
    }

    public synchronized View getRootView() {
        return rootView;
    }

    public synchronized WebView getWebView() {
        return webView;
    }

    public synchronized void goBack() {
        if (webView != null) {
            // Sets the shared skipNextAd flag before navigating back.
            DownloadWebViewClient.skipNextAd = true;
            webView.goBack();
        }
    }

    public synchronized void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    public void hideHelpLayer() {
        if (helpLayout != null) {
            helpLayout.setVisibility(View.GONE);
        }
        if (feedbackLayout != null) {
            feedbackLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isAdVisible() {
        return nativeAdView != null && nativeAdView.getVisibility() == View.VISIBLE && isAdEnabled();
    }

    public boolean isIncognito() {
        return incognito;
    }

    public boolean isHomepageShown() {
        return homepageShown;
    }

    public boolean isPendingReload() {
        return pendingReload;
    }

    public boolean isRootShown() {
        return rootView != null && rootView.isShown();
    }

    /**
     * Relies on configureSettings having set homeUrl; the constructor guarantees that order for
     * the first load.
     */
    public void loadHomepage() {
        if (webView == null) {
            return;
        }
        Preconditions.checkNonNull(homeUrl);
        webView.loadUrl(homeUrl, requestHeaders);
    }


    /**
     * A double tap disables the long-press action until the next show-press re-enables it, so a
     * double tap followed by a hold does not open a link dialog.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean longPressEnabled = true;

        @Override
        public boolean onFling(@Nullable MotionEvent e1, @Nullable MotionEvent e2,
                               final float velocityX, float velocityY) {
            // Vertical velocity is scaled to a percentage of the device maximum; with a maximum of
            // 8000, a velocityY of -1000 gives -12 and hides the bar, 1500 gives 18 and shows it,
            // and values from -10 to 15 do nothing.
            int velocity = (int) (velocityY * 100 / BrowserTab.maxFlingVelocity);
            if (velocity < -10) {
                browserCallbacks.hideActionBar();
            } else if (velocity > 15) {
                browserCallbacks.showActionBar();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
            longPressEnabled = false;
            return false;
        }

        @Override
        public void onLongPress(@NonNull MotionEvent e) {
            if (!longPressEnabled) {
                return;
            }
            // The WebView fills the message with the focused node's href and sends it to
            // urlHandler, which calls handleLongPress on the main thread.
            Message msg = urlHandler.obtainMessage();
            if (msg != null) {
                msg.setTarget(urlHandler);
                if (webView == null) {
                    return;
                } else {
                    webView.requestFocusNodeHref(msg);
                }
            }
        }

        @Override
        public void onShowPress(@NonNull MotionEvent e) {
            longPressEnabled = true;
        }
    }

    /**
     * Tracks the finger's vertical travel from down to up to show or hide the action bar, and
     * marks the tab as touched.
     */
    private class SwipeTouchListener implements View.OnTouchListener {

        int lastAction;
        float downY;
        float currentY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null) {
                return false;
            }
            touchActive = true;
            if (!v.hasFocus()) {
                v.requestFocus();
            }
            lastAction = event.getAction();
            currentY = event.getY();

            if (lastAction == MotionEvent.ACTION_DOWN) {
                downY = currentY;
            } else if (lastAction == MotionEvent.ACTION_UP) {
                float deltaY = currentY - downY;

                // With a threshold of T pixels, a swipe from y=100 to y=100+T+1 shows the bar only
                // while the page is scrolled less than T; a swipe from 100 to 100-T-1 hides it.
                if ((deltaY > swipeThresholdPx) && (v.getScrollY() < swipeThresholdPx)) {
                    browserCallbacks.showActionBar();
                } else if (deltaY < -swipeThresholdPx) {
                    browserCallbacks.hideActionBar();
                }
                downY = 0.0f;
            }
            // Always returns false so the WebView still scrolls, clicks and zooms normally.
            gestureDetector.onTouchEvent(event);
            return false;
        }
    }

}
