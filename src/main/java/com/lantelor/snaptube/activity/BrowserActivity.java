/*
 * Runs the main browser screen: WebView tabs sit in a content frame under a toolbar that slides
 * away, tabs and bookmarks live in two side drawers, and a draggable download button opens
 * bottom-sheet download drawers. Tabs are held by tabList (TabsManager) and driven by tabManager
 * (BrowserPresenter), which calls back through the BrowserView methods here. onCreate must find
 * the views, then create both tab objects, and only then call initialize, which builds the toolbar
 * and drawers and hands the launch intent to the presenter. A tap on the download button goes
 * through handleDownloadFabClick, which either shows a dialog or calls showDownloadDrawer, whose
 * bindView fills one of three drawer layouts from records loaded off the main thread. EventBus
 * events then move the parse indicator, refresh the drawer adapters and clear the drawer fields,
 * while uiHandler chains ad loads through delayed messages. Subclasses supply isIncognito and
 * closeBrowser.
 */
package com.lantelor.snaptube.activity;

import app.base.browser.core.ads.BannerAdManager;
import ads.AbstractAdLoader;
import ads.AdHelper;
import ads.IntervalAdLoader;
import ads.NativeAdLoader;
import ads.SplashAdManager;
import anim.FlyAnimationHelper;
import app.callbacks.StateListener;
import app.records.db.RecordStore;
import app.model.CountHolder;
import app.model.NoopModel;
import app.base.browser.core.event.DownloadRequestEvent;
import app.model.BlankModel;
import app.model.UrlHolder;
import app.base.browser.core.event.RecordUpdatedEvent;
import app.download.task.NotificationHelper2;
import app.share.dialog.ShareDialog;
import app.base.browser.core.helper.SiteLoginDialog;
import app.base.browser.core.model.MainViewModel;
import app.base.browser.core.parser.PageParser;
import app.web.ResourceUpdater;
import app.download.task.IntentRouter;
import app.mobile.stats.analytics.Analytics;
import app.download.task.AppSettings;
import app.download.task.SettingsManager;
import app.base.browser.core.util.DeviceUtils;
import app.download.task.DraggableViewHelper;
import app.base.browser.core.util.DownloadMessageHandler;
import app.download.manager.DownloadTaskManager;
import app.download.task.LocaleHelper;
import app.download.task.NetworkUtils;
import app.base.browser.core.util.RecordLoader;
import app.base.browser.core.util.RemoteConfig;
import app.base.browser.core.util.SiteConfig;
import app.download.task.ToastUtils;
import app.ads.AdLoader;
import app.download.task.AppUtils;
import app.base.browser.core.util.VersionGuide;
import app.base.browser.core.util.WhatsNewHelper;
import q.a.a.h.dialogs.HelpGuideDialog;
import app.base.browser.promo.PromoDialogManager;
import app.base.guard.check.install.InstallVerifier;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widget.main.receiver.ResetEvent;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.supprot.design.widgit.view.CommonSearchView;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.palette.graphics.Palette;
import androidx.core.app.BaseActivity;
import androidx.lifecycle.AndroidBug5497Workaround;
import androidx.lifecycle.MainLife;
import androidx.lifecycle.RateMainLife;

import browser.app.main.callback.BookmarksCallback;
import browser.app.main.controller.BookmarksView;
import browser.app.main.controller.BrowserPresenter;
import browser.app.main.controller.BrowserView;
import browser.app.main.controller.TabsView;
import browser.shared.base.data.HistoryEntry;
import app.browser.tab.WebTab;
import browser.shared.base.data.store.HistoryStore;
import app.filter.ContentFilter;
import browser.app.main.dialog.DialogHelper;
import browser.main.app.dialog.InputDialog;
import browser.app.main.extra.adapter.DownloadListAdapter;
import browser.app.main.extra.adapter.ManualDownloadAdapter;
import q.a.a.h.ads.ExitAppAdProvider;
import q.a.a.h.ads.MainPageAdProvider;
import q.a.a.h.dialogs.NoSupportDialog;
import q.a.a.h.dialogs.QuitAdDialog;
import app.report.ErrorReporter;
import q.a.a.h.dialogs.YoutubeTipDialog;
import app.share.dialog.TipDialog;
import browser.app.main.extra.event.CloseCurrentTabEvent;
import browser.app.main.extra.event.DrawerClosedEvent;
import browser.app.main.extra.event.ExitEvent;
import browser.app.main.extra.event.FilesTabEvent;
import browser.app.main.extra.event.ParseResultEvent;
import browser.app.main.extra.event.ParseStateEvent;
import browser.app.main.extra.event.RefreshTabsEvent;
import browser.app.main.extra.event.RestartEvent;
import app.util.ActivityTracker;
import browser.app.main.extra.util.AppHelper;
import app.download.task.DownloadHelper;
import browser.app.main.extra.util.DownloadUtils;
import browser.app.main.extra.util.PrivacyHelper;
import browser.app.main.extra.util.RateCallback;
import browser.app.main.extra.util.ThemeHelper;
import browser.app.main.fragment.BookmarksFragment;
import browser.app.main.fragment.TabsFragment;
import browser.app.main.interpolator.SmoothInterpolator;
import app.preference.BrowserPreferences;
import browser.app.main.suggestion.SuggestionsAdapter;
import browser.app.main.utils.DrawUtils;
import browser.app.main.utils.Preconditions;
import browser.app.main.utils.PreferenceUtils;
import browser.app.main.utils.ThemeUtils;
import browser.app.main.utils.UrlSharer;
import app.download.task.UrlUtils;
import app.browser.tab.BrowserTab;
import app.browser.tab.MainThreadHandler;

import reactive.task.core.CompletableTask;
import reactive.task.core.CompletionObserver;
import reactive.task.core.ItemObserver;
import reactive.task.core.SingleTask;
import reactive.task.core.TaskSchedulers;

import com.anthonycr.progress.AnimatedProgressBar;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.liulishuo.filedownloader.services.CoreService;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.app.BrowserApp;
import com.lantelor.snaptube.five.activity.FilesActivity;
import com.lantelor.snaptube.five.activity.HelpActivity;
import com.lantelor.snaptube.five.activity.MyHistoryActivity;
import com.lantelor.snaptube.five.activity.NativeSplashActivity;
import com.lantelor.snaptube.five.life.IabLife;
import com.lantelor.snaptube.five.view.DrawerRenameView;
import com.lantelor.snaptube.five.view.FixedDrawerLayout;

import core.ad.config.AdConfigs;
import core.ad.sdk.AdSdk;
import lib.adsdk.core.ads.AdConfig;

import core.download.manager.engine.DownloadEngine;
import app.download.task.StatsReporter;
import lib.logging.core.Logger;
import core.parse.engine.ParserEngine;
import app.model.DownloadTask;


import core.parse.engine.site.SiteDomains;
import core.promo.family.FamilyAppsPage;

import dev.in.status.activity.StatusSaverActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import me.shaohui.bottomdialog.BottomDialog;
import q.rorbin.badgeview.QBadgeView;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The presenter reaches the activity through BrowserView, the bookmarks fragment through
 * BookmarksCallback, and the toolbar buttons through View.OnClickListener, which onClick routes by
 * view id.
 */
public abstract class BrowserActivity extends BaseBrowserActivity
		implements BrowserView, BookmarksCallback, View.OnClickListener {

	/**
	 * Static, so every instance shares it. updateSearchEngine sets it on each onResume and
	 * loadUrlFromInput appends "%s" to it to form the search template. A search-engine choice
	 * outside 0 to 10 leaves the previous value in place.
	 */
	public static String searchUrlPrefix;
	/**
	 * A single static instance serves every view added through setTabView, so it must not be
	 * changed for one view alone.
	 */
	private static final ViewGroup.LayoutParams fullSizeParams = new ViewGroup.LayoutParams(-1, -1);
	/**
	 * Reused by onShowCustomView for both the fullscreen container and the custom view inside it.
	 */
	private static final FrameLayout.LayoutParams fullSizeFrameParams = new FrameLayout.LayoutParams(-1, -1);
	RelativeLayout searchBar;
	private Drawable clearIcon;
	private View reloadLayout;
	private Drawable currentSearchIcon;
	private View homeButton;
	private QuitAdDialog downloadDialog;
	private View settingButton;
	private BrowserPresenter tabManager;
	private View helpButton;
	private TabsView tabAdapter;
	private View downloadFabLayout;
	private BookmarksView historyAdapter;
	private ImageView downloadFab;
	public IabLife iabLife;
	private ImageView downloadFabNotFound;
	public boolean helpShown;
	/**
	 * Created on first use. It holds the URLs whose parse has started (ParseStateEvent state 0)
	 * and not yet ended, with no duplicates. updateDownloadFab reads it to decide whether the
	 * parsing indicator shows.
	 */
	private ArrayList<String> pendingDownloadUrls;
	private View parsingView;
	private MenuItem backMenuItem;
	private AnimationDrawable downloadAnimation;
	private MenuItem forwardMenuItem;
	private BottomNavigationViewEx bottomNav;
	/**
	 * Time of the last accepted tap on the download button, used for the 500 ms debounce in
	 * handleDownloadFabClick.
	 */
	private long lastDownloadClickTime;
	private QBadgeView progressMenuHelper;
	/**
	 * Holds the mode-0 progress drawer from showDownloadDrawer, despite its name. The clipboard
	 * listener and ParseStateEvent read it to tell whether a progress drawer is already up.
	 * DrawerClosedEvent resets it to null.
	 */
	private BottomDialog manualDownloadDialog;
	private BottomNavigationItemView progressMenuItem;
	/**
	 * Holds the drawer for modes 1 and 2 (manual grid and multi-select list). It is dismissed
	 * before any new drawer is shown.
	 */
	private BottomDialog speedDownloadDialog;
	private float progressMenuWidth;
	private DownloadListAdapter downloadAdapter;
	private QBadgeView finishedMenuHelper;
	private LinearLayout nativeAdLayout;
	private BottomNavigationItemView finishedMenuItem;
	ManualDownloadAdapter manualDownloadAdapter;
	private float finishedMenuWidth;
	private ImageView wifiIcon;
	Toolbar toolbar;
	private View searchContainer;
	private ClipboardManager clipboardManager;
	private CommonSearchView searchView;
	private ClipboardManager.OnPrimaryClipChangedListener clipChangeListener;
	private ImageView arrowIcon;
	private View currentTabView;
	private FrameLayout fullScreenContainer;
	private View customView;
	private SuggestionsAdapter urlSuggestionAdapter;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private ValueCallback<Uri[]> filePathCallback;
	/**
	 * Set to true by updateSearchEngine. While true, the toolbar can slide and the tab view is
	 * pushed down by the toolbar height; while false, the tab view stays at offset 0.
	 */
	private boolean tabsVisible;
	private boolean darkTheme;
	boolean useLeftDrawer;
	/**
	 * Orientation requested before a fullscreen custom view was shown. onHideCustomView restores
	 * it.
	 */
	private int savedOrientation;
	private int pageBackgroundColor;
	private int accentColor;
	private int disabledIconColor;
	/**
	 * Set when the back key goes down; onKeyUp compares it with the long-press timeout.
	 */
	private long lastBackPressTime;
	private String cameraPhotoPath;
	/**
	 * Set true in onPause and false at the end of onResume. The reselect listener of the bottom
	 * navigation reads it.
	 */
	private boolean isPaused;
	/**
	 * True from onCreate until the end of the first onResume, when it becomes false. The
	 * bottom-navigation reselect listener requires it to be false.
	 */
	private boolean isInForeground;
	private boolean externalLaunch;
	private boolean keyboardShown;
	FixedDrawerLayout drawerLayout;
	WebTab bookmarkRepository;
	FrameLayout contentFrame;
	ContentFilter bookmarksDialogBuilder;
	ViewGroup leftDrawerView;
	BrowserPreferences homePageSettings;
	ViewGroup rightDrawerView;
	private TabsManager tabList;
	ViewGroup uiLayout;
	private Bitmap defaultFavicon;
	ViewGroup progressContainer;
	ViewGroup toolbarLayout;
	private Drawable deleteIcon;
	AnimatedProgressBar progressBar;
	private Drawable refreshIcon;
	/**
	 * Both flags keep the last state passed to setFullscreen, so onWindowFocusChanged can apply it
	 * again when focus returns.
	 */
	private boolean fullscreenEnabled = false;
	private boolean immersiveMode = false;
	/**
	 * The starting value acts as an unset marker: the first changeToolbarBackground call replaces
	 * it with R.color.primary_color, and later calls keep that value. getUiColor returns it.
	 */
	int primaryColor = -16777216;
	/**
	 * Set in onCreate when the install check fails. onPause, onResume and onDestroy then return
	 * early, because the views and tab objects were never created.
	 */
	private boolean shouldFinish = false;
	final ColorDrawable tabsBackground = new ColorDrawable();
	/**
	 * Starts at 0, so the first onConfigurationChanged with any non-zero orientation counts as a
	 * change.
	 */
	int lastOrientation = 0;
	/**
	 * Main-thread handler for delayed work, keyed by msg.what. Code 4 loads the main-page ad and
	 * then schedules 0; code 0 loads native ads and then schedules 2; code 2 loads the exit ad.
	 * onCreate starts the chain at 0 or 4. Code 1 starts the download-button animation and code 8
	 * is handled by DownloadMessageHandler. The handler is also passed to DownloadUtils.init, so
	 * code outside this class can post to it.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					try {
						NativeAdLoader.getInstance()
								.loadAds(CommonAdActivity.getAdHost(BrowserActivity.this),
										AdLoader.getMainPageAds(BrowserActivity.this,
												R.layout.ad_item_drawer,
												IntentRouter.getConfigValue(BrowserActivity.this, 1),
												48.0F));
					} finally {
						// In a finally block, so the next ad in the chain is scheduled 300 ms
						// later even if this load throws.
						BrowserActivity.this.uiHandler.sendEmptyMessageDelayed(2, 300L);
					}
					break;
				case 1:
					if (BrowserActivity.this.downloadAnimation != null) {
						BrowserActivity.this.downloadAnimation.start();
					}
					break;
				case 2:
					ExitAppAdProvider.getInstance().loadAd(
							CommonAdActivity.getAdHost(BrowserActivity.this));
					break;
				case 4:
					try {
						if (BrowserActivity.this.tabList != null) {
							BrowserTab curTab = BrowserActivity.this.tabList.getCurrentTab();
							// The main-page ad is requested only while the current tab shows its
							// root page. The delayed message 0 still follows either way.
							if (curTab != null && curTab.isRootShown()) {
								MainPageAdProvider.getInstance().loadAd(CommonAdActivity.getAdHost(BrowserActivity.this));
							}
						}
					} finally {
						BrowserActivity.this.uiHandler.sendEmptyMessageDelayed(0, 300L);
					}
					break;
				case 8:
					// Each record reported back by DownloadMessageHandler starts a download
					// through DownloadHelper, with true as the last argument.
					DownloadMessageHandler.handle(BrowserActivity.this, msg,
							null,
							new DownloadMessageHandler.RecordCallback() {
								@Override
								public void onRecord(Record info) {
									DownloadHelper.getInstance()
											.startDownload(BrowserActivity.this, info,
													true);
								}
							});
					break;
			}
		}
	};

	private View getRightDrawerView() {
		return this.rightDrawerView;
	}

	private int getRightDrawerId() {
		return R.id.right_drawer;
	}

	/**
	 * Returns "" when there is no tab list or no current tab; a null tab URL is returned
	 * unchanged. On the comments site, a URL ending in /comments, /recommended or /description
	 * loses that last segment. For example, ".../v/abc/comments" becomes ".../v/abc", so the
	 * sub-page and its parent share the same download-task lookups.
	 */
	private String getCurrentUrl() {
		if (tabList == null) {
			return "";
		}
		if (tabList.getCurrentTab() == null) {
			return "";
		}
		String url = tabList.getCurrentTab().getUrl();

		if (!TextUtils.isEmpty(url) && url.contains(SiteDomains.getCommentsSite(this))
				&& (url.endsWith("/comments")
				|| url.endsWith("/recommended")
				|| url.endsWith("/description")
		)) {
			url = url.substring(0, url.lastIndexOf('/'));
		}
		return url;
	}

	private View getLeftDrawerView() {
		return this.leftDrawerView;
	}

	/**
	 * In left-drawer mode (small screens) the tabs fragment goes into the left drawer; otherwise
	 * it goes into the tab container inside the toolbar.
	 */
	private int getDrawerContainerId() {
		if (this.useLeftDrawer) {
			return R.id.left_drawer;
		}
		return R.id.tabs_toolbar_container;
	}

	/**
	 * Null when there is no tab list or current tab. Callers such as PageParser.parse receive that
	 * null as is.
	 */
	private WebView getCurrentWebView() {
		if (tabList == null) {
			return null;
		}
		if (tabList.getCurrentTab() == null) {
			return null;
		}
		return tabList.getCurrentTab().getWebView();
	}

	private String getCurrentTitle() {
		if (tabList == null) {
			return "";
		}
		if (tabList.getCurrentTab() == null) {
			return "";
		}
		return tabList.getCurrentTab().getTitle();
	}

	/**
	 * Decides what a tap on the download button does. The checks run in this order: debounce,
	 * status-site domain, blocked domain, cached task with a parse script, then either the
	 * no-tasks path (parse the page and show a dialog) or the has-tasks path (pick a drawer). Each
	 * early return ends the handling for that tap.
	 */
	private void handleDownloadFabClick() {
		// A second tap within 500 ms of the last accepted one is dropped. For example, taps at
		// t=1000 and t=1300 give 300 < 500, so only the first acts.
		if (System.currentTimeMillis() - lastDownloadClickTime < 500L) {
			return;
		}
		lastDownloadClickTime = System.currentTimeMillis();
		Analytics.logEvent(this, "main page click download fab", AppUtils.formatUrl(getCurrentUrl()));
		// Pages on the configured status domain never reach parsing. They get a share dialog that
		// points to StatusSaverActivity when the remote flag allows it, and a tip dialog of type 0
		// otherwise.
		if (getCurrentUrl().toLowerCase().contains(SiteConfig.getInstance().getStatusDomain(this))) {
			if (RemoteConfig.isStatusSaverEnabled(this)) {
				new app.ui.share.ShareDialog()
						.show(this, StatusSaverActivity.class, getString(R.string.cant_download_tip),
								true, AppHelper.getInstance().getContactInfo(this));
			} else {
				new YoutubeTipDialog(0).show(this);
			}
			return;
		}
		if (getCurrentUrl().toLowerCase().contains(SiteConfig.getInstance().getBlockedDomain(this))) {
			new YoutubeTipDialog(1).show(this);
			return;
		}
		// For a URL the core service has cached with nothing downloading for it, a remotely
		// supplied script is loaded into the current tab and the progress drawer opens. An empty
		// script, or no current tab, falls through to the normal checks.
		if (CoreService.isCachedTaskUrl(this, getCurrentUrl()) && !DownloadTaskManager.getInstance().hasDownloading(getCurrentUrl())) {
			String script = RemoteConfig.getParseScript(this);
			if (!TextUtils.isEmpty(script)) {
				if (tabList != null && tabList.getCurrentTab() != null) {
					tabList.getCurrentTab().loadUrl(script);
					showDownloadDrawer(R.layout.download_progress_drawer, 0);
					return;
				}
			}
		}
		// No tasks yet for this page: the page must be parsed, and the user gets a dialog or the
		// progress drawer instead of a list.
		if (DownloadTaskManager.getInstance().countTasks(getCurrentUrl()) == 0) {
			// The region block applies only when site downloads are off remotely, the device is in
			// a restricted region, and the URL matches a rule or the secondary video host.
			if (!RemoteConfig.isSiteDownloadAllowed(this) && DeviceUtils.isRestrictedRegion(this)
					&& (CoreService.isAnyRuleMatch(this, getCurrentUrl()) || CoreService.isSecondaryVideoHostUrl(this, getCurrentUrl()))) {
				new YoutubeTipDialog(2).show(this);
				return;
			}
			// Parsing starts before any dialog is chosen, so its result can arrive while the
			// dialog is up.
			PageParser.parse(getCurrentWebView(), getCurrentUrl());
			NoSupportDialog confirmDialog;
			// For a known URL the core service download starts first. The site then decides
			// whether a refusal dialog, a confirm dialog, or the progress drawer follows.
			if (CoreService.isAnyKnownUrl(this, getCurrentUrl())) {
				CoreService.startDownload(this, getCurrentUrl(), "", getCurrentTitle());
				if (getCurrentUrl().contains(SiteDomains.getPrimaryVideoSite(this)) && !CoreService.fetchInProgress) {
					if (!RemoteConfig.isPrimarySiteAllowed(this)) {
						new NoSupportDialog().showNoTwitterDialog(this, getCurrentUrl(), false);
						return;
					}
					confirmDialog = new NoSupportDialog();
				} else if (getCurrentUrl().contains(SiteDomains.getSecondaryVideoSite(this)) && !CoreService.urlRewritten) {
					if (!RemoteConfig.isSecondarySiteAllowed(this)) {
						new NoSupportDialog().showNoTwitterDialog(this, getCurrentUrl(), true);
						return;
					}
					confirmDialog = new NoSupportDialog();
				} else {
					// Other pages, matched by neither the redirect nor the JSON feed rule, skip the
					// confirm dialog and go straight to the progress drawer.
					if (!CoreService.isRedirectUrl(this, getCurrentUrl()) && !CoreService.isJsonFeedUrl(this, getCurrentUrl())) {
						showDownloadDrawer(R.layout.download_progress_drawer, 0);
						return;
					}
					confirmDialog = new NoSupportDialog();
				}
			} else {
				// The emptiness check stops an empty configured login site from matching every
				// URL, since String.contains("") is true.
				if (!TextUtils.isEmpty(SiteDomains.getLoginSite(this))
						&& (getCurrentUrl().toLowerCase().contains(SiteDomains.getLoginSite(this))
						|| getCurrentUrl().toLowerCase().contains(SiteDomains.getLoginSiteAlt(this)))) {
					new SiteLoginDialog().show(this);
					return;
				}
				confirmDialog = new NoSupportDialog();
			}
			// Every branch that did not return above ends here, showing the NoSupportDialog after
			// an ad for the current URL.
			confirmDialog.showAfterAd(this, getCurrentUrl());
		} else if (!CoreService.isAnyKnownUrl(this, getCurrentUrl()) && !ResourceUpdater.matchesRule(this, getCurrentUrl())
				? !(DownloadTaskManager.getInstance().countTasks(getCurrentUrl()) == 1)
				: DeviceUtils.isMultiSelectSite(this, getCurrentUrl())) {
			showDownloadDrawer(R.layout.download_drawer, 2);
		} else {
			showDownloadDrawer(R.layout.download_manual_drawer, 1);
		}
	}

	/**
	 * Called on each onResume. It recolours the toolbar (not in incognito or dark theme), makes
	 * both drawer fragments re-read preferences, leaves fullscreen, and picks the search prefix
	 * from the engine setting.
	 */
	private void updateSearchEngine() {
		BrowserTab tab = tabList.getCurrentTab();
		tabsVisible = true;
		boolean lightTheme = !darkTheme;
		Bitmap favicon;
		if (!isIncognito() && !lightTheme && !darkTheme && (favicon = defaultFavicon) != null) {
			changeToolbarBackground(favicon, null);
		} else {
			Bitmap bitmap;
			// In a light, non-incognito theme the colour comes from the current tab's screenshot,
			// or from the default page icon when there is no tab.
			if (!isIncognito() && tab != null && !darkTheme) {
				bitmap = tab.getScreenshot();
				changeToolbarBackground(bitmap, null);
			} else if (!isIncognito() && !darkTheme) {
				bitmap = defaultFavicon;
				if (bitmap != null) {
					changeToolbarBackground(bitmap, null);
				}
			}
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment tabsFragment = fragmentManager.findFragmentByTag("TAG_TABS_FRAGMENT");
		if (tabsFragment instanceof TabsFragment) {
			((TabsFragment) tabsFragment).refreshPreferences();
		}
		Fragment bookmarksFragment = fragmentManager.findFragmentByTag("TAG_BOOKMARK_FRAGMENT");
		if (bookmarksFragment instanceof BookmarksFragment) {
			((BookmarksFragment) bookmarksFragment).refreshPreferences();
		}
		setFullscreen(false, false);
		String prefix;
		switch (BrowserPreferences.getSearchEngine()) {
			case 0:
				searchUrlPrefix = BrowserPreferences.getCustomSearchUrl();
				if (!searchUrlPrefix.startsWith("http://") && !searchUrlPrefix.startsWith("https://")) {
					break;
				}
				return;
			case 1:
				break;
			case 2:
				prefix = "https://www.ask.com/web?qsrc=0&o=0&l=dir&qo=LightningBrowser&q=";
				searchUrlPrefix = prefix;
				return;
			case 3:
				prefix = "https://www.bing.com/search?q=";
				searchUrlPrefix = prefix;
				return;
			case 4:
				prefix = "https://search.yahoo.com/search?p=";
				searchUrlPrefix = prefix;
				return;
			case 5:
				prefix = "https://startpage.com/do/search?language=english&query=";
				searchUrlPrefix = prefix;
				return;
			case 6:
				prefix = "https://startpage.com/do/m/mobilesearch?language=english&query=";
				searchUrlPrefix = prefix;
				return;
			case 7:
				prefix = "https://duckduckgo.com/?t=lightning&q=";
				searchUrlPrefix = prefix;
				return;
			case 8:
				prefix = "https://duckduckgo.com/lite/?t=lightning&q=";
				searchUrlPrefix = prefix;
				return;
			case 9:
				prefix = "https://www.baidu.com/s?wd=";
				searchUrlPrefix = prefix;
				return;
			case 10:
				prefix = "https://yandex.ru/yandsearch?lr=21411&text=";
				searchUrlPrefix = prefix;
				return;
			default:
				return;
		}
		// invalid custom engine or choice 1 fall back to Google
		searchUrlPrefix = "https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=";
	}

	// Accessors for the listener classes that live outside this class
	static int chooseTabColor(BrowserActivity activity, int color, int backgroundColor) {
		return activity.chooseTabColor(color, backgroundColor);
	}

	/**
	 * The tab view is offset only while tabsVisible; otherwise it is reset to 0, so no gap is left
	 * under a toolbar that is not shown.
	 */
	private void setTabsTranslationY(float translation) {
		if (tabsVisible && currentTabView != null) {
			currentTabView.setTranslationY(translation);
		} else if (currentTabView != null) {
			currentTabView.setTranslationY(0.0F);
		}
	}

	/**
	 * Waits for the next layout pass of uiLayout. It then sets the toolbar to 56 dp when the
	 * orientation value is 1 and to 52 dp otherwise, and after the toolbar's own relayout it
	 * offsets the tab view by the new toolbar-layout height. The nesting is needed because both
	 * heights are only known after layout.
	 */
	private void updateLayoutForConfiguration(Configuration configuration) {
		doOnLayout(uiLayout, new Runnable() {
			@Override
			public void run() {
				int height = AppUtils.dpToPx(configuration.orientation == 1 ? 56.0F : 52.0F);
				BrowserActivity.this.toolbar.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
				BrowserActivity.this.toolbar.setMinimumHeight(height);
				doOnLayout(BrowserActivity.this.toolbar, new Runnable() {
					@Override
					public void run() {
						BrowserActivity.this.setTabsTranslationY(BrowserActivity.this.toolbarLayout.getHeight());
					}
				});
				BrowserActivity.this.toolbar.requestLayout();
			}
		});
	}

	/**
	 * Runs once from onCreate, after tabList and tabManager exist, because its last step hands the
	 * intent to tabManager. It sets up the theme colours, drawers, drawer fragments, custom
	 * action-bar view and search field, then either sets up the tabs or, for a panic intent, wipes
	 * them and exits.
	 */
	private synchronized void initialize(Bundle savedInstanceState) {
		updateLayoutForConfiguration(getResources().getConfiguration());
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		darkTheme = isIncognito();
		accentColor = ContextCompat.getColor(this, R.color.action_bar_function);
		disabledIconColor = darkTheme ? ContextCompat.getColor(this, R.color.icon_dark_theme_disabled)
				: ContextCompat.getColor(this, R.color.icon_light_theme_disabled);
		boolean largeScreen = isLargeScreen();
		int launchedFromHistory = 1;
		// Screens that are not large keep the tab list in a left drawer; large screens keep it in
		// the toolbar.
		useLeftDrawer = !largeScreen;
		int color = ThemeUtils.getPrimaryColor(this);
		tabsBackground.setColor(color);
		leftDrawerView.setLayerType(0, null);
		rightDrawerView.setLayerType(0, null);
		// While a drawer is being dragged (state 1), both drawers switch to layer type 2, and at
		// state 0 they switch back to 0; other states change nothing. Opening a drawer hides the
		// download button and reload bar. Closing one brings the button back unless the page is a
		// special URL or an unsupported site, and restores the reload bar from the WebView tag.
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int state) {
				ViewGroup drawer;
				int layerType;
				if (state == 1) {
					drawer = BrowserActivity.this.leftDrawerView;
					layerType = 2;
				} else {
					if (state != 0) {
						return;
					}
					drawer = BrowserActivity.this.leftDrawerView;
					layerType = 0;
				}
				drawer.setLayerType(layerType, null);
				BrowserActivity.this.rightDrawerView.setLayerType(layerType, null);
			}

			@Override
			public void onDrawerOpened(View view) {
				if (BrowserActivity.this.drawerLayout.isDrawerOpen(BrowserActivity.this.leftDrawerView)) {
					Analytics.logEvent(BrowserActivity.this, "main page", "show left draw tabs");
				}
				BrowserActivity.this.downloadFabLayout.setVisibility(View.GONE);
				if (BrowserActivity.this.reloadLayout != null) {
					BrowserActivity.this.reloadLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onDrawerSlide(View view, float slideOffset) {}

			@Override
			public void onDrawerClosed(View view) {
				if (!UrlUtils.isSpecialUrl(BrowserActivity.this.getCurrentUrl())) {
					if (!DeviceUtils.isUnsupportedSite(BrowserActivity.this, BrowserActivity.this.getCurrentUrl())) {
						BrowserActivity.this.downloadFabLayout.setVisibility(View.VISIBLE);
					}
				}
				if (BrowserActivity.this.tabList != null && BrowserActivity.this.tabList.getCurrentTab() != null) {
					BrowserActivity.this.setReloadVisibilityFromTag(
							BrowserActivity.this.tabList.getCurrentTab().getWebView());
				}
			}
		});
		// The status bar colour is set only on large screens, where there is no left drawer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !useLeftDrawer) {
			getWindow().setStatusBarColor(-16777216);
		}
		updateDrawerWidths();
		// A second listener, kept for the activity's lifetime, locks the opposite drawer while one
		// is open (see DrawerStateListener).
		drawerLayout.addDrawerListener(new DrawerStateListener());
		defaultFavicon = ThemeUtils.getThemedBitmap(this, R.drawable.ic_webpage, darkTheme);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Fragments with these tags may be left from an earlier instance of the activity. They are
		// removed, and the removal is flushed by executePendingTransactions, before the new
		// fragments are added under the same tags, so each tag maps to one fragment.
		TabsFragment oldTabsFragment = (TabsFragment) fragmentManager.findFragmentByTag("TAG_TABS_FRAGMENT");
		BookmarksFragment oldBookmarksFragment = (BookmarksFragment) fragmentManager.findFragmentByTag("TAG_BOOKMARK_FRAGMENT");
		if (oldTabsFragment != null) {
			FragmentTransaction removeTransaction = fragmentManager.beginTransaction();
			removeTransaction.remove(oldTabsFragment);
			removeTransaction.commit();
		}
		TabsFragment tabsFragment = TabsFragment.newInstance(isIncognito(), useLeftDrawer);
		tabAdapter = tabsFragment;
		if (oldBookmarksFragment != null) {
			FragmentTransaction removeTransaction = fragmentManager.beginTransaction();
			removeTransaction.remove(oldBookmarksFragment);
			removeTransaction.commit();
		}
		BookmarksFragment bookmarksFragment = BookmarksFragment.newInstance(isIncognito());
		historyAdapter = bookmarksFragment;
		fragmentManager.executePendingTransactions();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(getDrawerContainerId(), tabsFragment, "TAG_TABS_FRAGMENT");
		transaction.replace(getRightDrawerId(), bookmarksFragment, "TAG_BOOKMARK_FRAGMENT");
		transaction.commit();
		// In left-drawer mode the tab container inside the toolbar is unused, so it is removed
		// from the layout.
		if (useLeftDrawer) {
			toolbarLayout.removeView(findViewById(R.id.tabs_toolbar_container));
		}
		Preconditions.checkNonNull(actionBar);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.toolbar_content);
		ColorDrawable drawable;
		if (ThemeHelper.isWhiteTheme(this) && PreferenceUtils.isWhiteToolbarEnabled(this)) {
			progressContainer.setBackgroundColor(getResources().getColor(R.color.white));
			drawable = new ColorDrawable(getResources().getColor(R.color.white));
		} else {
			drawable = new ColorDrawable(getResources().getColor(R.color.action_bar_color));
		}
		actionBar.setBackgroundDrawable(drawable);
		// The custom toolbar view is stretched to fill the whole action bar in both directions.
		View actionBarView = actionBar.getCustomView();
		ViewGroup.LayoutParams layoutParams = actionBarView.getLayoutParams();
		layoutParams.width = -1;
		layoutParams.height = -1;
		actionBarView.setLayoutParams(layoutParams);
		homeButton = actionBarView.findViewById(R.id.iv_home);
		homeButton.setOnClickListener(this);
		settingButton = actionBarView.findViewById(R.id.iv_setting);
		settingButton.setOnClickListener(this);
		helpButton = actionBarView.findViewById(R.id.iv_help);
		helpButton.setOnClickListener(this);
		arrowIcon = (ImageView) actionBarView.findViewById(R.id.arrow);
		FrameLayout arrowButton = (FrameLayout) actionBarView.findViewById(R.id.arrow_button);
		// With a left drawer, the arrow shows a tab count (0 for now) and the left drawer gets
		// lock mode 0. Without one, it gets lock mode 1 and the arrow becomes a tinted home icon.
		// The lock changes are posted to the main handler, so they run after initialize returns.
		if (useLeftDrawer) {
			if (arrowIcon.getWidth() <= 0) {
				arrowIcon.measure(0, 0);
			}
			setArrowIcon(0);
			MainThreadHandler.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					BrowserActivity.this.drawerLayout.setDrawerLockMode(0, BrowserActivity.this.getLeftDrawerView());
				}
			});
		} else {
			MainThreadHandler.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					BrowserActivity.this.drawerLayout.setDrawerLockMode(1, BrowserActivity.this.getLeftDrawerView());
				}
			});
			arrowIcon.setImageResource(R.drawable.ic_action_home);
			arrowIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}
		// The right (bookmarks) drawer gets lock mode 0 in both layouts.
		MainThreadHandler.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				BrowserActivity.this.drawerLayout.setDrawerLockMode(0, BrowserActivity.this.getRightDrawerView());
			}
		});
		arrowButton.setOnClickListener(this);
		searchView = (CommonSearchView) actionBarView.findViewById(R.id.search);
		searchContainer = actionBarView.findViewById(R.id.search_container);
		searchView.setHintTextColor(ThemeUtils.getHintColor(darkTheme));
		searchView.setTextColor(!darkTheme ? -16777216 : -1);
		getString(R.string.untitled);
		pageBackgroundColor = ThemeUtils.getPrimaryColor(this);
		// setCompoundDrawables uses the drawable bounds, so each icon is given a 24 dp square
		// first. currentSearchIcon records which right-hand icon is showing;
		// SearchFieldListener.onTouch uses its width as the tap area.
		deleteIcon = ThemeUtils.getThemedDrawable(this, R.drawable.ic_action_delete, darkTheme);
		refreshIcon = ThemeUtils.getThemedDrawable(this, R.drawable.ic_action_refresh, darkTheme);
		clearIcon = ThemeUtils.getThemedDrawable(this, R.drawable.ic_action_delete, darkTheme);
		int iconSize = AppUtils.dpToPx(24.0F);
		deleteIcon.setBounds(0, 0, iconSize, iconSize);
		refreshIcon.setBounds(0, 0, iconSize, iconSize);
		clearIcon.setBounds(0, 0, iconSize, iconSize);
		currentSearchIcon = refreshIcon;
		// One listener object takes the key, focus, editor-action, touch and pre-focus callbacks
		// of the address field.
		SearchFieldListener searchListener = new SearchFieldListener();
		searchView.setCompoundDrawablePadding(AppUtils.dpToPx(3.0F));
		searchView.setCompoundDrawables(null, null, refreshIcon, null);
		searchView.setOnKeyListener(searchListener);
		searchView.setOnFocusChangeListener(searchListener);
		searchView.setOnEditorActionListener(searchListener);
		searchView.setOnTouchListener(searchListener);
		searchView.setOnPreFocusListener(searchListener);
		setupUrlInput(searchView);
		drawerLayout.setDrawerShadow(R.drawable.drawer_right_shadow, 8388613);
		drawerLayout.setDrawerShadow(R.drawable.drawer_left_shadow, 8388611);
		Intent intent;
		// The launch intent is read only on a fresh start. After a restore, null is passed on and
		// the presenter gets no intent.
		if (savedInstanceState == null) {
			intent = getIntent();
		} else {
			intent = null;
		}
		if (intent != null && intent.getAction() != null) {
			intent.getAction().equals("android.intent.action.VIEW");
		}
		// FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
		if (intent == null || (intent.getFlags() & 0x100000) == 0) {
			launchedFromHistory = 0;
		}
		// A panic trigger wipes the tabs and ends the process in panicClean. Otherwise the intent,
		// or null when launched from history, goes to setupTabs, and setIntent(null) keeps it from
		// being handled again.
		if (isPanicIntent(intent)) {
			setIntent(null);
			panicClean();
		} else {
			Intent launchIntent = launchedFromHistory != 0 ? null : intent;
			tabManager.setupTabs(launchIntent);
			setIntent(null);
		}
	}

	/**
	 * Detaches a view from its current parent. A view can have only one parent, so setTabView and
	 * closeBrowserAndFinish call this before re-adding or dropping a tab view. Null is ignored.
	 */
	private static void removeFromParent(View view) {
		if (view == null) {
			return;
		}
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

	/**
	 * Fills the mode-2 multi-select drawer. Records for the current URL are loaded on an IO thread
	 * into recordArray, and on the main thread the list adapter is built from them. The button
	 * handlers set up below read the same list, so they see the records once loading ends.
	 */
	private void setupDownloadDrawerView(View view, final BottomDialog drawer) {
		final ListView listView = (ListView) view
				.findViewById(R.id.download_list);
		// The progress bar stands in as the empty view, so it shows until the adapter has rows.
		listView.setEmptyView((ProgressBar) view.findViewById(R.id.progress_bar));
		final TextView select = (TextView) view.findViewById(R.id.select);
		final Button checkAll = (Button) view.findViewById(R.id.check_all);
		final TextView download = (TextView) view
				.findViewById(R.id.tv_download);
		nativeAdLayout = (LinearLayout) view
				.findViewById(R.id.native_ad_layout);
		NativeAdLoader.getInstance().showAdInto(CommonAdActivity.getAdHost(this),
				nativeAdLayout);
		final ArrayList<Record> recordArray = new ArrayList<>();
		final String url = getCurrentUrl();

		// A one-element array, so the subscriber and DownloadClickListener can share a counter
		// that is filled in later. It ends up as the number of records not yet downloaded.
		final int[] count = { 0 };
		Observable
				.create(new Observable.OnSubscribe<Boolean>() {

					@Override
					public void call(Subscriber<? super Boolean> subscriber) {
						RecordLoader.loadRecords(BrowserActivity.this, url,
								recordArray);
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Boolean>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						try {
							drawer.dismiss();
							EventBus.getDefault().post(new DrawerClosedEvent());
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						ErrorReporter.getInstance().report(BrowserActivity.this, e);
						e.printStackTrace();
					}

					@Override
					public void onNext(Boolean result) {
						// No records for this page: the drawer closes and DrawerClosedEvent clears
						// the drawer fields, as the close button would, and the case is reported.
						if (recordArray.size() == 0) {
							drawer.dismiss();
							EventBus.getDefault().post(new DrawerClosedEvent());
							ErrorReporter.getInstance().report(BrowserActivity.this,
									"BrowserActivity/setDownloadDrawView/recordArray==0");
							return;
						}
						synchronized (new Object()) {
							for (Record record : recordArray) {
								if (!record.isDownloaded()) {
									count[0]++;
								}
							}
							// With nothing left to download, the select-all, select and download
							// controls all hide; with exactly one, only the download button stays.
							// For example, 3 records of which 2 are downloaded give count 1, so
							// just the download button shows.
							if (count[0] == 0) {
								checkAll.setVisibility(View.GONE);
								select.setVisibility(View.GONE);
								download.setVisibility(View.GONE);
							} else if (count[0] == 1) {
								checkAll.setVisibility(View.GONE);
								select.setVisibility(View.GONE);
							}
							BrowserActivity.this.downloadAdapter = new DownloadListAdapter(
									BrowserActivity.this, recordArray, drawer,
									download);
							listView.setAdapter(BrowserActivity.this.downloadAdapter);
						}
					}
				});
		// Selects every record that is not yet downloaded. It does nothing until the adapter has
		// been set, which happens after loading finishes.
		checkAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listView.getAdapter() == null) {
					return;
				}
				for (int i = 0; i < recordArray.size(); i++) {
					Record record = recordArray.get(i);
					if (!record.isDownloaded()) {
						record.setSelected(true);
					}
				}
				if (BrowserActivity.this.downloadAdapter != null) {
					BrowserActivity.this.downloadAdapter.notifyDataSetChanged();
				}
				Analytics.logEvent(BrowserActivity.this, "main page",
						"draw view:check all");
			}
		});
		// A non-zero VIP state switches the download button to the faster-download style and
		// label. The same check appears in the manual drawer.
		if (AppSettings.getInstance(this).getVipState() != 0) {
			download.setBackgroundResource(R.drawable.bg_fast_download);
			download.setText(R.string.start_6x_speed);
		}
		// The listener gets the record list, the counter array and the drawer, which are the same
		// objects the loader fills.
		download.setOnClickListener(new DownloadClickListener(this,
				recordArray, count, drawer));

		// A tap on the outer drawer area closes it and posts DrawerClosedEvent, so the activity
		// drops its drawer references.
		view.findViewById(R.id.download_drawer_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						drawer.dismiss();
						EventBus.getDefault().post(new DrawerClosedEvent());
						Analytics.logEvent(BrowserActivity.this, "main page",
								"draw view:click drawer close dialog");
					}
				});
	}

	/**
	 * Sets up address-field suggestions: they appear after one typed character, span the full
	 * width, and anchor below the toolbar layout. Low-memory devices get no suggestion adapter at
	 * all.
	 */
	private void setupUrlInput(final AutoCompleteTextView urlView) {
		urlView.setThreshold(1);
		urlView.setDropDownWidth(-1);
		urlView.setDropDownAnchor(R.id.toolbar_layout);
		urlView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row's url text is used, unless it is null or starts with the suggestion
				// label; then the row's title is used instead, as it holds the query. A row with
				// neither is ignored.
				CharSequence suggestion = ((TextView) view
						.findViewById(R.id.url)).getText();
				String url = suggestion != null ? suggestion.toString()
						: null;
				if (url == null
						|| url.startsWith(getString(R.string.suggestion))) {
					CharSequence title = ((TextView) view.findViewById(R.id.title))
							.getText();
					if (title != null) {
						url = title.toString();
					}
				}
				if (url == null) {
					return;
				}
				urlView.setText(url);
				loadUrlFromInput(url);
				InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
				imm.hideSoftInputFromWindow(urlView.getWindowToken(), 0);
				// The keyboard is hidden before the presenter is told, so the page is not left
				// under the keyboard.
				BrowserActivity.this.tabManager.onAutoCompleteItemPressed();
			}
		});
		urlView.setSelectAllOnFocus(true);
		if (!DeviceUtils.isLowMemoryDevice()) {
			urlSuggestionAdapter = new SuggestionsAdapter(this,
					darkTheme, isIncognito(), urlView);
			urlView.setAdapter(urlSuggestionAdapter);
		}
	}

	/**
	 * Sets the download button to one of three looks: found (download icon), not found, or not
	 * found plus the parsing indicator while a parse for the URL is pending. Results for any URL
	 * other than the current one are ignored, so background tabs do not change the button.
	 */
	private void updateDownloadFab(String url, List<DownloadTask> info, boolean startFab) {

		if (downloadFab == null) {
			return;
		}
		// No current URL, or no URL given: the button shows not found with no parsing indicator.
		if (TextUtils.isEmpty(getCurrentUrl())
				|| TextUtils.isEmpty(url)) {
			downloadFab.setVisibility(View.GONE);
			downloadFabNotFound.setVisibility(View.VISIBLE);
			parsingView.setVisibility(View.GONE);
			return;
		}
		if (getCurrentUrl().equals(url)) {
			if (info == null || info.size() == 0) {
				downloadFab.setVisibility(View.GONE);
				downloadFabNotFound.setVisibility(View.VISIBLE);
				if (isPendingDownload(url)) {
					parsingView.setVisibility(View.VISIBLE);
				} else {
					parsingView.setVisibility(View.GONE);
				}
			} else {
				downloadFab.setVisibility(View.VISIBLE);
				downloadFabNotFound.setVisibility(View.INVISIBLE);
				parsingView.setVisibility(View.GONE);
			}
			// New tasks make the icon play the jump animation once, started 100 ms later through
			// handler message 1 once the drawable is set. Download and native ads are loaded at
			// the same time.
			if (startFab) {
				Logger.debug("add download task", new Object[0]);
				downloadFab.setImageResource(R.drawable.download_jump);
				downloadAnimation = (AnimationDrawable) downloadFab
						.getDrawable();
				downloadAnimation.setOneShot(true);
				uiHandler.sendEmptyMessageDelayed(1, 100L);
				IntervalAdLoader.getInstance().loadWithItems(
						this,
						AdLoader.getDownloadAds(this,
								IntentRouter.getConfigValue(this, 2)));
				NativeAdLoader.getInstance().loadAds(CommonAdActivity.getAdHost(this),
						AdLoader.getMainPageAds(this,
								R.layout.ad_item_drawer,
								IntentRouter.getConfigValue(this, 1), 48.0F));
			}
		}
	}

	/**
	 * The requested state is saved before it is applied, because onWindowFocusChanged calls this
	 * again with the saved values to restore it after focus returns. The immersive flag matters
	 * only when enabled is true.
	 */
	private void setFullscreen(boolean enabled, boolean immersive) {
		this.fullscreenEnabled = enabled;
		this.immersiveMode = immersive;
		Window window = this.getWindow();
		View decor = window.getDecorView();
		if (enabled) {
			if (immersive) {
				decor.setSystemUiVisibility(5894);
			} else {
				decor.setSystemUiVisibility(0);
			}
			window.setFlags(1024, 1024);
		} else {
			window.clearFlags(1024);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				decor.setSystemUiVisibility(8192);
			} else {
				decor.setSystemUiVisibility(0);
			}
		}
	}

	static boolean hasSelectableRecords(BrowserActivity activity, ArrayList<Record> recordArray) {
		return activity.hasSelectableRecords(recordArray);
	}

	/**
	 * True as soon as one record is both selected and not downloaded. For example, a selected but
	 * downloaded record next to an unselected new one gives false.
	 */
	private boolean hasSelectableRecords(ArrayList<Record> recordArray) {
		int size = recordArray.size();
		for (int i = 0; i < size; i++) {
			Record info = recordArray.get(i);
			if (info.isSelected() && !info.isDownloaded()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The left drawer is closed first, so the two drawers are never open together.
	 */
	private void showBookmarksDrawer() {
		if (this.drawerLayout.isDrawerOpen(getLeftDrawerView())) {
			this.drawerLayout.closeDrawers();
		}
		this.drawerLayout.openDrawer(getRightDrawerView());
	}

	/**
	 * Blends 25 percent of the colour -1 into the tab colour. When the tab colour equals the
	 * background, a light theme returns -1 itself, and a dark theme blends into the background
	 * instead.
	 */
	private int chooseTabColor(int color, int backgroundColor) {
		if (color == backgroundColor) {
			return darkTheme ? AppUtils.blendColors(-1, backgroundColor, 0.25F) : -1;
		}
		return AppUtils.blendColors(-1, color, 0.25F);
	}

	/**
	 * Fills the mode-1 manual drawer. Records load off the main thread as in the list drawer, then
	 * the rename view is bound to the first record and the grid adapter is built. The Wi-Fi icon
	 * shows the current connection; BlankModel events update it while the drawer is open.
	 */
	private void setupManualDownloadDrawerView(View view,
											   final BottomDialog drawer) {
		final GridView gridView = (GridView) view.findViewById(R.id.download_list);
		gridView.setEmptyView((ProgressBar) view.findViewById(R.id.progress_bar));
		final DrawerRenameView renameViewLayout = (DrawerRenameView) view
				.findViewById(R.id.drawer_rename);
		wifiIcon = (ImageView) view.findViewById(R.id.wifi);
		wifiIcon.setImageResource(NetworkUtils.isWifiConnected(this) ? R.drawable.ic_wifi_white_24dp
				: R.drawable.ic_signal_wifi_off_white_24dp);
		nativeAdLayout = (LinearLayout) view
				.findViewById(R.id.native_ad_layout);
		NativeAdLoader.getInstance().showAdInto(CommonAdActivity.getAdHost(this),
				nativeAdLayout);
		final ArrayList<Record> recordArray = new ArrayList<>();
		final String url = getCurrentUrl();
		Observable
				.create(new Observable.OnSubscribe<Boolean>() {

					@Override
					public void call(Subscriber<? super Boolean> subscriber) {
						RecordLoader.loadRecords(BrowserActivity.this, url,
								recordArray);
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Boolean>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						try {
							drawer.dismiss();
							EventBus.getDefault().post(new DrawerClosedEvent());
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						ErrorReporter.getInstance().report(BrowserActivity.this, e);
						e.printStackTrace();
					}

					@Override
					public void onNext(Boolean result) {
						// An empty result closes the drawer, posts DrawerClosedEvent and reports,
						// the same as in the list drawer.
						if (recordArray.size() == 0) {
							drawer.dismiss();
							EventBus.getDefault().post(new DrawerClosedEvent());
							ErrorReporter.getInstance().report(BrowserActivity.this,
									"BrowserActivity/setManualDownloadDrawView/recordArray==0");
							return;
						}
						Record record;
						try {
							record = recordArray.get(0);
						} catch (Exception e) {
							e.printStackTrace();
							ErrorReporter.getInstance().report(BrowserActivity.this, e);
							drawer.dismiss();
							EventBus.getDefault().post(new DrawerClosedEvent());
							return;
						}
						renameViewLayout.bind(record, recordArray);
						BrowserActivity.this.manualDownloadAdapter = new ManualDownloadAdapter(
								BrowserActivity.this, recordArray, drawer,
								renameViewLayout);
						gridView.setAdapter(BrowserActivity.this.manualDownloadAdapter);
					}
				});
		TextView download = (TextView) view.findViewById(R.id.speed_download);
		if (AppSettings.getInstance(this).getVipState() != 0) {
			download.setBackgroundResource(R.drawable.bg_fast_download);
			download.setText(R.string.start_6x_speed);
		}

		// The speed-download button gets the same list the loader fills, so it acts on whatever
		// records have arrived by the time it is tapped.
		download.setOnClickListener(new ManualDownloadClickListener(this,
				recordArray, drawer));
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawer.dismiss();
				EventBus.getDefault().post(new DrawerClosedEvent());
				Analytics.logEvent(BrowserActivity.this, "main page",
						"draw view:click drawer close dialog");
			}
		};
		view.findViewById(R.id.download_drawer_layout).setOnClickListener(
				onClickListener);
		// Both the outer area and the close icon share one close handler.
		view.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
	}

	/**
	 * Runs the action once, after the view's next global layout. The listener removes itself
	 * before running the action, so a later layout does not run it again. A failure while
	 * registering is only logged.
	 */
	private static void doOnLayout(final View view, final Runnable action) {
		try {
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					action.run();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the URL unless it is already present, so one URL appears at most once however many
	 * state-0 events arrive.
	 */
	private void addPendingDownload(String url) {
		if (pendingDownloadUrls == null) {
			pendingDownloadUrls = new ArrayList<>();
		}
		if (!pendingDownloadUrls.contains(url)) {
			pendingDownloadUrls.add(url);
		}
	}

	/**
	 * Null-safe check for the panic trigger action string.
	 */
	static boolean isPanicIntent(Intent intent) {
		return intent != null
				&& "info.guardianproject.panic.action.TRIGGER".equals(intent.getAction());
	}

	/**
	 * Request code 1053 is answered in onActivityResult, which loads the returned "url" extra into
	 * the current tab.
	 */
	private void openHistory() {
		startActivityForResult(new Intent(this, MyHistoryActivity.class), 1053);
	}

	/**
	 * The mode-0 progress drawer shows only the page title, a native ad and a tap-to-close area;
	 * ParseStateEvent later dismisses it.
	 */
	private void setupProgressDrawerView(View view,
										 final BottomDialog drawer) {
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getCurrentTitle());
		nativeAdLayout = (LinearLayout) view
				.findViewById(R.id.native_ad_layout);
		NativeAdLoader.getInstance().showAdInto(CommonAdActivity.getAdHost(this),
				nativeAdLayout);
		view.findViewById(R.id.download_drawer_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						drawer.dismiss();
						EventBus.getDefault().post(new DrawerClosedEvent());
						Analytics.logEvent(BrowserActivity.this, "main page",
								"draw view:click drawer close dialog");
					}
				});
	}

	/**
	 * The store decides whether the bookmark is new. On the main thread a TRUE result refreshes
	 * the bookmarks view for that URL and updates the tabs' bookmark state with false, and either
	 * result shows a toast.
	 */
	private void addBookmark(final String title, final String url) {
		HistoryEntry item = new HistoryEntry(url, title);
		SingleTask<Boolean> observable = this.bookmarkRepository.addIfNotExists(item);
		observable.subscribeOn(TaskSchedulers.io());
		observable.observeOn(TaskSchedulers.main());
		observable.subscribe(new ItemObserver<Boolean>() {
			@Override
			public void onItem(Boolean added) {
				Activity activity;
				int messageRes;
				if (Boolean.TRUE.equals(added)) {
					BrowserActivity.this.historyAdapter.handleUpdatedUrl(url);
					BrowserActivity.this.setTabsEnabled(false);
					activity = BrowserActivity.this;
					messageRes = R.string.added_success;
				} else {
					activity = BrowserActivity.this;
					messageRes = R.string.exist_bookmark;
				}
				ToastUtils.show(activity, activity.getString(messageRes), 0);
			}
		});
	}

	private boolean isPendingDownload(String url) {
		return pendingDownloadUrls != null && pendingDownloadUrls.contains(url);
	}

	/**
	 * Moves the toolbar layout into the content frame, where it overlays the page. It then resets
	 * its slide and pushes the tab view down by its height. hideTabsBar does the opposite.
	 */
	private void showTabsBar() {
		if (toolbarLayout.getParent() != contentFrame) {
			if (toolbarLayout.getParent() != null) {
				((ViewGroup) toolbarLayout.getParent()).removeView(toolbarLayout);
			}
			contentFrame.addView(toolbarLayout);
			contentFrame.requestLayout();
		}
		toolbarLayout.setTranslationY(0.0F);
		setTabsTranslationY(toolbarLayout.getHeight());
	}

	private void removePendingDownload(String url) {
		if (pendingDownloadUrls != null) {
			pendingDownloadUrls.remove(url);
		}
	}

	/**
	 * Same flow as addBookmark, without a toast. The views refresh only when the store reports
	 * TRUE.
	 */
	private void removeBookmark(final String title, final String url) {
		HistoryEntry item = new HistoryEntry(url, title);
		SingleTask<Boolean> observable = bookmarkRepository.delete(item);
		observable.subscribeOn(TaskSchedulers.io());
		observable.observeOn(TaskSchedulers.main());
		observable.subscribe(new ItemObserver<Boolean>() {
			@Override
			public void onItem(Boolean deleted) {
				if (Boolean.TRUE.equals(deleted)) {
					BrowserActivity.this.historyAdapter.handleUpdatedUrl(url);
					BrowserActivity.this.setTabsEnabled(false);
				}
			}
		});
	}

	/**
	 * A tab on its home page just stops loading. Otherwise, when the orientation value is 1, the
	 * user is not VIP, and an exit or main-page ad is loaded, a quit dialog asks first. Confirming
	 * closes the browser, and dismissing passes the dialog's showing state to the tab's ad. In all
	 * other cases the browser closes at once.
	 */
	private void handleTabClose(BrowserTab tab) {
		if (tab.isHomepageShown()) {
			tab.stopLoading();
		} else if (getResources().getConfiguration().orientation == 1
				&& AppSettings.getInstance(this).getVipState() == 0
				&& (ExitAppAdProvider.getInstance().hasAd() || MainPageAdProvider.getInstance().hasAd())) {
			downloadDialog = new QuitAdDialog(this,
					new QuitAdDialog.QuitListener() {
						@Override
						public void onConfirm() {
							BrowserActivity.this.closeBrowser();
						}

						@Override
						public void dismiss() {
							BrowserTab current = BrowserActivity.this.tabList.getCurrentTab();
							if (current != null) {
								current.showAd(BrowserActivity.this.downloadDialog != null
										&& BrowserActivity.this.downloadDialog.isShowing());
							}
						}
					});
			downloadDialog.show();
		} else {
			closeBrowser();
		}
	}

	private void hideTabsBar() {
		if (toolbarLayout.getParent() != uiLayout) {
			if (toolbarLayout.getParent() != null) {
				((ViewGroup) toolbarLayout.getParent()).removeView(toolbarLayout);
			}
			uiLayout.addView(toolbarLayout, 0);
			uiLayout.requestLayout();
		}
		setTabsTranslationY(0.0F);
	}

	/**
	 * Empty input does nothing. Otherwise the trimmed text goes to UrlUtils.toUrl with the
	 * template prefix + "%s" and loads in the current tab, after its current load is stopped. For
	 * example, a prefix ending in "?q=" gives the template "...?q=%s" for a query. A splash ad may
	 * follow when the remote config allows one for this text.
	 */
	private void loadUrlFromInput(String urlString) {
		Analytics.logEvent(this, "\u9876\u90e8\u8f93\u5165\u6846\u5185\u5bb9", urlString);
		BrowserTab tab = this.tabList.getCurrentTab();
		if (urlString.isEmpty()) {
			return;
		}
		String searchUrl = searchUrlPrefix + "%s";
		String query = urlString.trim();
		if (tab != null) {
			tab.stopLoading();
			this.tabManager.loadUrlInCurrentView(UrlUtils.toUrl(query, true, searchUrl));
		}
		if (SplashAdManager.getInstance().isAdValid(this) && RemoteConfig.shouldShowAdForUrl(this, query)) {
			if (AdHelper.getInstance().isAdValid(this)) {
				AdHelper.getInstance().launchActivity(this, NativeSplashActivity.class);
			} else {
				SplashAdManager.getInstance().showAd((Activity) this, (StateListener) null);
			}
		}
	}

	/**
	 * Below 100 progress counts as still loading, so the page is stopped; at 100 it reloads. This
	 * matches the icon set by updateReloadIcon, the delete icon while loading and the refresh icon
	 * after.
	 */
	private void reloadOrStop() {
		BrowserTab curTab = this.tabList.getCurrentTab();
		if (curTab != null) {
			if (curTab.getProgress() < 100) {
				curTab.stopLoading();
			} else {
				curTab.reload();
			}
		}
	}

	/**
	 * The listener object is built once and registered on each onResume; onPause removes it. When
	 * the clip changes to non-ignored text, and the current page and the clip are both
	 * API-response URLs or both host URLs, a download starts with the clip as extra data. The
	 * progress drawer opens unless one is already held. Any exception is only printed.
	 */
	private void registerClipboardListener() {
		if (clipboardManager == null) {
			clipboardManager = (ClipboardManager) getApplication()
					.getSystemService("clipboard");
		}
		if (clipChangeListener == null) {
			clipChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {

				@Override
				public void onPrimaryClipChanged() {
					try {
						if (clipboardManager.hasPrimaryClip()
								&& clipboardManager.getPrimaryClip()
								.getItemCount() > 0) {
							String text = AppUtils.getClipboardText(BrowserActivity.this);
							if (TextUtils.isEmpty(text)) {
								return;
							}
							if (SiteConfig.getInstance().isIgnoredText(BrowserActivity.this, text)) {
								return;
							}
							if (CoreService.isApiResponseUrl(BrowserActivity.this, getCurrentUrl())
									&& CoreService.isApiResponseUrl(BrowserActivity.this, text)
									|| CoreService.isHostUrl(BrowserActivity.this, getCurrentUrl())
									&& CoreService.isHostUrl(BrowserActivity.this, text)) {
								CoreService.startDownloadWithExtra(BrowserActivity.this, getCurrentUrl(), "",
										getCurrentTitle(), text);
								if (manualDownloadDialog == null) {
									showDownloadDrawer(R.layout.download_progress_drawer, 0);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		clipboardManager
				.addPrimaryClipChangedListener(clipChangeListener);
	}

	/**
	 * Each drawer gets the smaller of 300 dp (320 dp on large screens) and the screen width minus
	 * 56 dp. For example, where 1 dp is 1 px, a 360-wide screen gives min(304, 300) = 300, and a
	 * 320-wide screen gives 264.
	 */
	private void updateDrawerWidths() {
		int maxWidth = getResources().getDisplayMetrics().widthPixels
				- AppUtils.dpToPx(56.0F);
		int drawerWidth = AppUtils.dpToPx(isLargeScreen() ? 320.0F : 300.0F);
		if (maxWidth > drawerWidth) {
			ViewGroup.MarginLayoutParams params = (DrawerLayout.LayoutParams) leftDrawerView
					.getLayoutParams();
			params.width = drawerWidth;
			leftDrawerView.setLayoutParams(params);
			leftDrawerView.requestLayout();

			ViewGroup.MarginLayoutParams params2 = (DrawerLayout.LayoutParams) rightDrawerView
					.getLayoutParams();
			params2.width = drawerWidth;
			rightDrawerView.setLayoutParams(params2);
		} else {
			ViewGroup.MarginLayoutParams params = (DrawerLayout.LayoutParams) leftDrawerView
					.getLayoutParams();
			params.width = maxWidth;
			leftDrawerView.setLayoutParams(params);
			leftDrawerView.requestLayout();

			ViewGroup.MarginLayoutParams params2 = (DrawerLayout.LayoutParams) rightDrawerView
					.getLayoutParams();
			params2.width = maxWidth;
			rightDrawerView.setLayoutParams(params2);
		}
		rightDrawerView.requestLayout();
	}

	/**
	 * Skipped while the field has focus, because the clear icon is then showing in that spot.
	 */
	private void updateReloadIcon(boolean isReloading) {
		if (!this.searchView.hasFocus()) {
			this.currentSearchIcon = isReloading ? this.deleteIcon
					: this.refreshIcon;
			this.searchView.setCompoundDrawables(null, null,
					this.currentSearchIcon, null);
		}
	}

	/**
	 * Registers the promo provider only when no instance exists. onDestroy clears the instance and
	 * onResume calls this again, so a new activity supplies a fresh provider.
	 */
	private void initAds() {
		if (PromoDialogManager.instance == null) {
			new PromoDialogManager()
					.init(new PromoDialogManager.Provider() {

						@Override
						public String getAppPackage() {
							return "com.lantelor.snaptube";
						}

						@Override
						public ArrayList<AdConfig> getAdPlacements() {
							return AdLoader.getDownloadAds(
									BrowserActivity.this,
									IntentRouter.getConfigValue(BrowserActivity.this, 2));
						}

						@Override
						public void showNativeAd(LinearLayout layout) {
							NativeAdLoader.getInstance()
									.showAdInto(CommonAdActivity.getAdHost(BrowserActivity.this),
											layout);
						}

						@Override
						public void report(String reportTag, boolean isYes) {
							AppHelper.getInstance().report(BrowserActivity.this, reportTag, isYes);
						}
					});
		}
	}

	/**
	 * The badge is created on first use and placed by RTL direction, shifted by 30 percent of the
	 * item width. That width is measured in the item's layout-change listener, so before the first
	 * layout the shift is 0. It shows the current task count.
	 */
	private void updateProgressMenu() {
		if (progressMenuHelper == null) {
			progressMenuHelper = new QBadgeView(this);
		}
		int gravity = DeviceUtils.isRtlLayout() ? 8388659 : 8388661;
		progressMenuHelper.bindTarget(progressMenuItem).setBadgeGravity(gravity).setGravityOffset(progressMenuWidth * 0.3F, 0.0F, false)
				.setBadgeNumber(app.download.task.DownloadTaskManager.getInstance().getTaskCount());
	}

	/**
	 * Same as updateProgressMenu, but shows the count of newly finished downloads kept in
	 * AppSettings.
	 */
	private void updateFinishedMenu() {
		if (finishedMenuHelper == null) {
			finishedMenuHelper = new QBadgeView(this);
		}
		int gravity = DeviceUtils.isRtlLayout() ? 8388659 : 8388661;
		finishedMenuHelper.bindTarget(finishedMenuItem).setBadgeGravity(gravity).setGravityOffset(finishedMenuWidth * 0.3F, 0.0F, false)
				.setBadgeNumber(AppSettings.getInstance(this).getNewFinishedCount());
	}

	private synchronized void selectTab(int position) {
		this.tabManager.switchToTab(position);
	}

	/**
	 * Starts the fly-in animation from the download button's position in the window to the
	 * progress menu item.
	 */
	private void positionDownloadFab() {
		int[] loc = new int[2];
		downloadFab.getLocationInWindow(loc);
		FlyAnimationHelper.flyTo(this, progressMenuItem, loc[0], loc[1]);
	}

	/**
	 * Shows the toolbar at once when it is fully hidden (slid past -(height - 0.01)). Otherwise it
	 * tries again after 250 ms, the length of the slide animation. For example, with height 150 a
	 * slide of -150 is below -149.99, so it shows now.
	 */
	@Override
	public void requestShowActionBar() {
		ViewGroup layout = this.toolbarLayout;
		if (layout == null) {
			return;
		}
		if (layout.getTranslationY() < -(this.toolbarLayout.getHeight() - 0.01F)) {
			showActionBar();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					BrowserActivity.this.showActionBar();
				}
			}, 250L);
		}
	}

	/**
	 * Goes back in history if possible. A tab with a non-negative selected index, set in
	 * onCreateWindow for pop-up windows, is deleted instead. Any other tab goes through
	 * handleTabClose.
	 */
	@Override
	public void onBackButtonPressed() {
		Analytics.logEvent(this, "Tabs", "click back");
		BrowserTab tab = this.tabList.getCurrentTab();
		if (tab != null) {
			if (tab.canGoBack()) {
				tab.goBack();
				closeDrawers((Runnable) null);
			} else if (tab.getSelectedIndex() >= 0) {
				this.tabManager.deleteTab(this.tabList.positionOf(tab));
			} else {
				closeDrawers((Runnable) null);
				handleTabClose(tab);
			}
		}
	}

	@Override
	public void onForwardButtonPressed() {
		Analytics.logEvent(this, "Tabs", "click forward");
		BrowserTab tab = this.tabList.getCurrentTab();
		if (tab != null && tab.canGoForward()) {
			tab.goForward();
			closeDrawers((Runnable) null);
		}
	}

	@Override
	public void resetToolbar() {
		super.resetToolbar();
		toolbarLayout.setTranslationY(0.0F);
		setTabsTranslationY(toolbarLayout.getHeight());
	}

	/**
	 * Applies the current settings to each existing tab, skipping null slots.
	 */
	public void refreshAllTabs() {
		if (tabList != null) {
			for (int i = 0; i < tabList.size(); i++) {
				BrowserTab tab = tabList.getTabAtPosition(i);
				if (tab != null) {
					tab.configureSettings(this);
				}
			}
		}
	}

	public void hideDownloadFab() {
		View view = downloadFabLayout;
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public boolean isExternalLaunch() {
		return this.externalLaunch;
	}

	protected abstract boolean isIncognito();

	/**
	 * Releases download state, ads and the cache. Everything is in one try block, so an exception
	 * skips the remaining steps and is reported.
	 */
	public void cleanUp() {
		try {
			DownloadTaskManager.getInstance().clearRunning();
			CoreService.clearPendingUrls();
			app.download.task.DownloadTaskManager.getInstance().releaseWakeLockIfIdle(this);
			NativeAdLoader.getInstance().onDestroy();
			NativeAdLoader.getInstance().releaseAds(this);
			ExitAppAdProvider.getInstance().removeFromParent();
			ExitAppAdProvider.getInstance().releaseAds(this);
			MainPageAdProvider.getInstance().removeFromParent();
			MainPageAdProvider.getInstance().releaseAds(this);
			BannerAdManager.getInstance().destroy();
			AppUtils.clearCache(this);
			Logger.debug("finished me", new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Handles back in priority order: close the left drawer, step back inside the bookmarks
	 * drawer, drop focus from the address field, go back in the page, delete a pop-up tab, close
	 * the tab. While a fullscreen custom view is showing, the back and close steps give way to
	 * onHideCustomView. It returns false only when there is no current tab.
	 */
	public synchronized boolean handleBackKey() {
		boolean handled = true;
		BrowserTab currentTab = this.tabList.getCurrentTab();
		if (this.drawerLayout.isDrawerOpen(getLeftDrawerView())) {
			this.drawerLayout.closeDrawer(getLeftDrawerView());
		} else if (this.drawerLayout.isDrawerOpen(getRightDrawerView())) {
			this.historyAdapter.navigateBack();
		} else if (currentTab != null) {
			if (this.searchView.hasFocus()) {
				currentTab.requestRootFocus();
			} else {
				if (currentTab.canGoBack()) {
					if (this.customView == null && this.customViewCallback == null) {
						currentTab.goBack();
						return handled;
					}
				} else {
					if (currentTab.getSelectedIndex() >= 0) {
						this.tabManager.deleteTab(this.tabList.positionOf(currentTab));
						return handled;
					}
					if (this.customView == null && this.customViewCallback == null) {
						handleTabClose(currentTab);
						return handled;
					}
				}
				onHideCustomView();
			}
		} else {
			Log.e("BrowserActivity", "This shouldn't happen ever");
			handled = false;
		}
		return handled;
	}

	/**
	 * Opens a blank tab, then deletes the tab at position 0 and clears the saved tab state, so
	 * nothing is restored later. It then closes and finishes the activity and ends the process.
	 */
	void panicClean() {
		this.tabList.newTab(this, "", false);
		this.tabList.deleteTab(0);
		this.tabList.clearSavedState();
		closeBrowserAndFinish();
		System.exit(1);
	}

	void clearSuggestions() {
		SuggestionsAdapter adapter = this.urlSuggestionAdapter;
		if (adapter != null) {
			adapter.clearCache();
		}
	}

	void saveOpenTabs() {
		this.tabList.saveState();
	}

	/**
	 * Connects the download engine to this activity; onDestroy clears the callback. A status
	 * change marks the stored record finished, saves it and posts RecordUpdatedEvent; completion
	 * analytics are logged even when the record is missing. Errors are logged only for known
	 * records.
	 */
	public void setupDownloadEngine() {
		if (DownloadEngine.getInstance() != null) {
			DownloadEngine.getInstance().setCallback(new DownloadEngine.Callback() {

				@Override
				public String getContactInfo() {
					return AppHelper.getInstance().getContactInfo(BrowserActivity.this);
				}

				@Override
				public void onStatusChanged(long id, int status) {
					Record info = RecordStore.getInstance().getById(BrowserActivity.this, id);
					if (info != null) {
						info.setStatus(status);
						info.setFinished(true);
						RecordStore.getInstance().updateAll(BrowserActivity.this, info);
						EventBus.getDefault().post(
								new RecordUpdatedEvent(info.getId(), info.getStatus()));
					}
					Analytics.logDownloadComplete(BrowserActivity.this);
				}

				@Override
				public void onError(long id, String message) {
					Record info = RecordStore.getInstance().getById(BrowserActivity.this, id);
					if (info != null) {
						Analytics.logDownloadError(BrowserActivity.this, info.getUrl(),
								info.getReferer(), message);
					}
				}

				@Override
				public boolean showNativeAd(LinearLayout layout) {
					return false;
				}

				@Override
				public void onDownloadStarted() {
					if (RemoteConfig.isInterstitialEnabled(BrowserActivity.this)) {
						AbstractAdLoader ad = IntervalAdLoader.getInstance();
						ad.loadWithItems(BrowserActivity.this,
								AdLoader.getDownloadAds(BrowserActivity.this,
										IntentRouter.getConfigValue(BrowserActivity.this, 2)));
					}
				}

				@Override
				public void onQueued() {

				}

				@Override
				public void onPaused() {

				}

				@Override
				public void onResumed() {

				}

				@Override
				public void onCanceled() {

				}

				@Override
				public void onRemoved() {

				}

				@Override
				public boolean isAdFree() {
					// Downloads count as ad-free for VIP users or when the settings turn ads off.
					return AppSettings.getInstance(BrowserActivity.this).getVipState() != 0
							|| !SettingsManager.isShowAds(BrowserActivity.this);
				}
			});
		}
	}

	/**
	 * Posts to the UI thread, so it can be called from any thread. Adapters already cleared by
	 * DrawerClosedEvent are skipped.
	 */
	public void refreshDownloadAdapters() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (BrowserActivity.this.downloadAdapter != null) {
					BrowserActivity.this.downloadAdapter.notifyDataSetChanged();
				}
				if (BrowserActivity.this.manualDownloadAdapter != null) {
					BrowserActivity.this.manualDownloadAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public abstract void closeBrowser();

	/**
	 * Dismisses any visible download drawer, then creates a new one. Mode 0 is stored in
	 * manualDownloadDialog, and modes 1 and 2 in speedDownloadDialog. The layout is bound later in
	 * bindView, which calls the setup method for the mode. A failure in show is reported, not
	 * thrown.
	 */
	public void showDownloadDrawer(final int layoutRes, final int mode) {
		refreshDownloadAdapters();
		if (manualDownloadDialog != null && manualDownloadDialog.isVisible()) {
			manualDownloadDialog.dismiss();
		}
		if (speedDownloadDialog != null && speedDownloadDialog.isVisible()) {
			speedDownloadDialog.dismiss();
		}
		final BottomDialog drawer = BottomDialog.create(getSupportFragmentManager());
		if (mode == 0) {
			manualDownloadDialog = drawer;
		} else {
			speedDownloadDialog = drawer;
		}
		drawer.setLayoutRes(layoutRes);
		drawer.setDimAmount(0.4F);
		drawer.setViewListener(new BottomDialog.ViewListener() {
			@Override
			public void bindView(View v) {
				switch (mode) {
					case 0:
						setupProgressDrawerView(v, drawer);
						break;
					case 1:
						setupManualDownloadDrawerView(v, drawer);
						break;
					case 2:
						setupDownloadDrawerView(v, drawer);
						break;
				}
			}
		});
		try {
			drawer.show();
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Both outcomes of the connection tip start the downloads; the flag only decides whether the
	 * notification tip is shown.
	 */
	public void downloadWithPermission(final int position,
									   final ArrayList<Record> recordArray, final BottomDialog drawer) {
		showConnectionTips(new BaseActivity.ConnectionTipsCallback() {
			@Override
			public void onContinue() {
				BrowserActivity.this.startDownloads(position, recordArray, drawer, true);
			}

			@Override
			public void onCancel() {
				BrowserActivity.this.startDownloads(position, recordArray, drawer, false);
			}
		});
	}

	/**
	 * Position 1 prepares only the first record not yet downloaded, because the loop breaks after
	 * it. Any other position prepares every selected record that is not downloaded, and shows a
	 * toast when there are none. For example, [downloaded, new, new] with position 1 starts only
	 * the second record. The drawer is dismissed and DrawerClosedEvent posted in every case,
	 * including the empty one.
	 */
	public void startDownloads(int position,
							   ArrayList<Record> recordArray, BottomDialog drawer,
							   boolean load) {
		if (position == 1) {
			for (Record record : recordArray) {
				if (record.isDownloaded()) {
					continue;
				}
				DownloadUtils.prepare(this, record);
				positionDownloadFab();
				record.setDownloading(true);
				boolean enabled = NotificationHelper2.getInstance().areNotificationsEnabled(this
						);
				if (load) {
					DownloadUtils.showNotificationTip(this, enabled);
				}
				break;
			}
		} else {
			ArrayList<Record> selectedArray = new ArrayList<>();
			int size = recordArray.size();
			for (int i = 0; i < size; i++) {
				Record record = recordArray.get(i);
				if (record.isSelected() && !record.isDownloaded()) {
					selectedArray.add(record);
					DownloadUtils.prepare(this, record);
				}
			}
			if (selectedArray.size() == 0) {
				ToastUtils.show(this, getString(
						R.string.please_select_one), 1);
			} else {
				positionDownloadFab();
				for (Record record : selectedArray) {
					record.setDownloading(true);
				}
				boolean enabled = NotificationHelper2.getInstance().areNotificationsEnabled(this
						);
				if (load) {
					DownloadUtils.showNotificationTip(this, enabled);
				}
			}
		}
		if (drawer != null && drawer.isVisible()) {
			drawer.dismiss();
		}
		EventBus.getDefault().post(new DrawerClosedEvent());
	}

	/**
	 * Does nothing when the billing helper does not exist.
	 */
	public void checkIabPurchase(Activity activity, String iabId, String requestCode) {
		IabLife life = iabLife;
		if (life != null) {
			life.purchase(activity, iabId, requestCode);
		}
	}

	void handleNewIntent(Intent intent) {
		BrowserPresenter presenter = tabManager;
		if (presenter != null) {
			presenter.onNewIntent(intent);
		}
	}

	/**
	 * primaryColor takes the theme colour on the first call only. Palette then builds the colour
	 * scheme from the bitmap and sends it to PaletteReadyListener, and any exception from Palette
	 * is reported.
	 */
	@Override
	public void changeToolbarBackground(Bitmap favicon, Drawable tabBackground) {
		int requestedColor = ContextCompat.getColor(this,
				R.color.primary_color);
		if (this.primaryColor == -16777216) {
			this.primaryColor = requestedColor;
		}
		try {
			Palette.from(favicon)
					.generate(new PaletteReadyListener(this,
							requestedColor, tabBackground));
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Opens a foreground tab and takes the last tab in the list as the new one. Its WebView goes
	 * back through the WebViewTransport in the message, and its tag is set to the opener's domain.
	 * Its selected index is set to the opener's position, so onCloseWindow and back can return to
	 * the opener.
	 */
	@Override
	public synchronized void onCreateWindow(Message resultMsg,
											BrowserTab tab) {
		if (resultMsg == null) {
			return;
		}
		if (newTab("", true)) {
			BrowserTab newTab = this.tabList.getTabAtPosition(this.tabList.size() - 1);
			if (newTab != null) {
				WebView webView = newTab.getWebView();
				if (webView != null) {
					newTab.showWebView();
					String host = AppUtils.getDomain(tab.getUrl());
					if (!TextUtils.isEmpty(host)) {
						webView.setTag(host);
					}
					((WebView.WebViewTransport) resultMsg.obj).setWebView(webView);
					resultMsg.sendToTarget();
					newTab.setSelectedIndex(this.tabList.indexOfTab(tab));
				}
			}
		}
	}

	/**
	 * The visibility is also stored as the WebView's tag, so setReloadVisibilityFromTag can
	 * restore the reload bar for each tab when tabs change. Nothing happens while the remote flag
	 * is off.
	 */
	public void setReloadVisibility(View view, int visibility) {
		if (RemoteConfig.isReloadButtonEnabled(this)) {
			if (this.reloadLayout != null && view != null) {
				this.reloadLayout.setVisibility(visibility);
				view.setTag(Integer.valueOf(visibility));
			}
		}
	}

	@Override
	public synchronized void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		onShowCustomView(view, callback, this.savedOrientation = getRequestedOrientation());
	}

	@Override
	public synchronized void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback,
											  int orientation) {
		BrowserTab tab = this.tabList.getCurrentTab();
		// A null view, or a second view while one is showing, is refused. The callback is told the
		// view was hidden, so the page does not wait for it.
		if (view == null || this.customView != null) {
			if (callback != null) {
				try {
					callback.onCustomViewHidden();
				} catch (Exception e) {
					Log.e("BrowserActivity", "Error hiding custom view",
							e);
				}
			}
			return;
		}
		try {
			view.setKeepScreenOn(true);
		} catch (SecurityException e) {
			Log.e("BrowserActivity",
					"WebView is not allowed to keep the screen on");
		}
		this.savedOrientation = this.getRequestedOrientation();
		this.customViewCallback = callback;
		this.customView = view;
		setRequestedOrientation(orientation);
		// The custom view goes into a new black container added to the window's decor view, above
		// everything else. The window enters immersive fullscreen and the tab's web content is
		// hidden with visibility 4. onHideCustomView undoes each step.
		FrameLayout decorView = (FrameLayout) this.getWindow()
				.getDecorView();
		this.fullScreenContainer = new FrameLayout(this);
		this.fullScreenContainer.setBackgroundColor(ContextCompat.getColor(
				this, android.R.color.black));
		final View focusedChild;
		if (view instanceof FrameLayout) {
			focusedChild = ((FrameLayout) view).getFocusedChild();
		} else {
			focusedChild = view;
		}
		final boolean isVideo = focusedChild instanceof VideoView;
		decorView.addView(this.fullScreenContainer, fullSizeFrameParams);
		this.fullScreenContainer.addView(this.customView,
				fullSizeFrameParams);
		decorView.requestLayout();
		setFullscreen(true, true);
		if (tab != null) {
			tab.setWebVisibility(4);
		}
	}

	@Override
	public void openFileChooser(ValueCallback<Uri[]> callback) {
		// Only one file request can be pending, so an older callback is answered with null before
		// it is replaced.
		ValueCallback<Uri[]> previousCallback = this.filePathCallback;
		if (previousCallback != null) {
			previousCallback.onReceiveValue(null);
		}
		this.filePathCallback = callback;
		Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		// A camera option is offered only when a camera app resolves and a temporary image file
		// could be created. Its path is kept with a "file:" prefix, so onActivityResult can turn
		// it into a URI when the camera returns no data.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = AppUtils.createImageFile();
				takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
			} catch (IOException e) {
				Log.e("BrowserActivity", "Unable to create Image File", e);
			}
			if (photoFile != null) {
				cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
				takePictureIntent.putExtra("output",
						DeviceUtils.getFileUri(this, photoFile, "com.lantelor.snaptube"));
			} else {
				takePictureIntent = null;
			}
		}
		Intent contentSelectionIntent = new Intent("android.intent.action.GET_CONTENT");
		contentSelectionIntent.addCategory("android.intent.category.OPENABLE");
		contentSelectionIntent.setType("*/*");
		Intent[] intentArray = takePictureIntent != null ? new Intent[]{takePictureIntent} : new Intent[0];
		Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
		chooserIntent.putExtra("android.intent.extra.INTENT", contentSelectionIntent);
		chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
		chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);
		// The result comes back in onActivityResult under request code 1.
		startActivityForResult(chooserIntent, 1);
	}

	/**
	 * Runs the action at once when neither drawer is open. Otherwise it closes the drawers and
	 * runs the action from the first onDrawerClosed, after which the one-shot listener removes
	 * itself.
	 */
	void closeDrawers(final Runnable action) {
		if (!this.drawerLayout.isDrawerOpen(this.leftDrawerView)
				&& !this.drawerLayout.isDrawerOpen(this.rightDrawerView)
				&& action != null) {
			action.run();
			return;
		}
		this.drawerLayout.closeDrawers();
		this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if (action != null) {
					action.run();
				}
				BrowserActivity.this.drawerLayout.removeDrawerListener(this);
			}
		});
	}

	@Override
	public void updateUrl(String url, boolean isUrl) {
		if (url == null || searchView == null || searchView.hasFocus()) {
			return;
		}
		if (UrlUtils.isSpecialUrl(url)) {
			homeButton.setVisibility(View.GONE);
			settingButton.setVisibility(View.VISIBLE);
			helpButton.setVisibility(View.VISIBLE);
			downloadFabLayout.setVisibility(View.GONE);
		} else {
			// The home button is shown unless the screen-size bits of screenLayout equal 4.
			if ((getResources().getConfiguration().screenLayout & 0xf) != 4) {
				homeButton.setVisibility(View.VISIBLE);
			}
			settingButton.setVisibility(View.GONE);
			helpButton.setVisibility(View.GONE);
			if (!DeviceUtils.isUnsupportedSite(this, url)) {
				downloadFabLayout.setVisibility(View.VISIBLE);
			} else {
				downloadFabLayout.setVisibility(View.GONE);
			}
		}
		BrowserTab tab = this.tabList.getCurrentTab();
		if (tab != null) {
			Dialog dialog = downloadDialog;
			tab.updateAdVisibility(url, dialog != null && dialog.isShowing());
		}
		this.historyAdapter.handleUpdatedUrl(url);
		if (isUrl && !UrlUtils.isSpecialUrl(url)) {
			url = AppUtils.formatUrl(url.replaceFirst("http://",
					""));
		} else if (UrlUtils.isSpecialUrl(url)) {
			url = "";
		}
		this.searchView.setText(url);
	}

	@Override
	public void addToHistory(HistoryEntry historyItem) {
		this.historyAdapter.handleBookmarkDeleted(historyItem);
		updateBookmarkIndicator();
	}

	/**
	 * Drawers close first. FOREGROUND opens the URL in a shown tab and BACKGROUND in a hidden one;
	 * other values only close the drawers.
	 */
	@Override
	public void onTabEvent(ContentFilter.NewTab event, String url) {
		this.drawerLayout.closeDrawers();
		switch (event) {
			case FOREGROUND:
				newTab(url, true);
				break;
			case BACKGROUND:
				newTab(url, false);
				break;
			default:
				break;
		}
	}

	@Override
	public void tabChanged(BrowserTab tab) {
		tabManager.tabChangeOccurred(tab);
	}

	/**
	 * The icon is tinted with the accent or the disabled colour, then set again so the menu
	 * redraws it.
	 */
	@Override
	public void setMenuIconsEnabled(boolean enabled) {
		MenuItem item = backMenuItem;
		if (item != null && item.getIcon() != null) {
			int color = enabled ? accentColor : disabledIconColor;
			backMenuItem.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			backMenuItem.setIcon(backMenuItem.getIcon());
		}
	}

	/**
	 * Internal pages are not recorded. The visit is written on an IO thread, and failures are only
	 * logged.
	 */
	void updateHistory(String title, String url) {
		if (UrlUtils.isSpecialUrl(url)) {
			return;
		}
		CompletableTask completable = HistoryStore.visit(this, url, title);
		completable.subscribeOn(TaskSchedulers.io());
		completable.subscribe(new CompletionObserver() {
			@Override
			public void onError(Throwable e) {
				Log.e("BrowserActivity", "Exception while updating history", e);
			}
		});
	}

	/**
	 * The drawer closes 150 ms after the load starts.
	 */
	@Override
	public void onLoadRequested(HistoryEntry historyItem) {
		this.tabManager.loadUrlInCurrentView(historyItem.getUrl());
		MainThreadHandler.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BrowserActivity.this.closeDrawers((Runnable) null);
			}
		}, 150L);
	}

	@Override
	public void tabCloseClicked(BrowserTab tab) {
		this.tabManager.deleteTab(this.tabList.positionOf(tab));
	}

	@Override
	public void setForwardIconsEnabled(boolean enabled) {
		MenuItem item = forwardMenuItem;
		if (item != null && item.getIcon() != null) {
			int color = enabled ? accentColor : disabledIconColor;
			forwardMenuItem.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			forwardMenuItem.setIcon(forwardMenuItem.getIcon());
		}
	}

	public synchronized boolean newTab(String url, boolean show) {
		return this.tabManager.newTab(url, show);
	}

	/**
	 * Below 100 counts as loading, so the icon switches to stop; the bar then shows the value.
	 */
	@Override
	public void updateProgress(int progress) {
		updateReloadIcon(progress < 100);
		this.progressBar.setProgress(progress);
	}

	/**
	 * The opener tab (the closed tab's selected index) is selected first, then the closed tab is
	 * deleted.
	 */
	@Override
	public void onCloseWindow(BrowserTab tab) {
		selectTab(tab.getSelectedIndex());
		BrowserPresenter presenter = tabManager;
		if (presenter != null) {
			TabsManager tabs = tabList;
			if (tabs != null) {
				presenter.deleteTab(tabs.positionOf(tab));
			}
		}
	}

	@Override
	public void setProgressVisible(boolean visible) {
		View bar = this.progressBar;
		if (bar == null) {
			return;
		}
		bar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The main-page ad loads only when the home page is not an http URL, that is, an internal
	 * page. A splash ad follows: the native one when valid, the regular one otherwise.
	 */
	@Override
	public void openNewTab() {
		Analytics.logEvent(this, "Tabs", "click new tab");
		tabManager.newTab(null, true);
		BrowserPreferences settings = this.homePageSettings;
		if (settings != null && !settings.getHomepage().startsWith("http")) {
			MainPageAdProvider.getInstance().loadAd(CommonAdActivity.getAdHost(this));
		}
		if (AdHelper.getInstance().isAdValid(this)) {
			AdHelper.getInstance().launchActivity(this, NativeSplashActivity.class);
		} else {
			SplashAdManager.getInstance().showAd((Activity) this, (StateListener) null);
		}
	}

	/**
	 * Refreshes the download button for the new current URL, without the jump animation.
	 */
	@Override
	public void onTabIndexChanged(int newIndex) {
		String message = "Notify Tab Changed: " + newIndex;
		tabAdapter.tabChanged(newIndex);
		updateDownloadFab(getCurrentUrl(), DownloadTaskManager.getInstance().getSortedTasks(getCurrentUrl()), false);
	}

	@Override
	public void setTabsVisible(boolean visible) {
		View container = searchContainer;
		if (container != null && this.progressBar != null) {
			int vis;
			if (visible) {
				vis = View.VISIBLE;
			} else {
				vis = View.INVISIBLE;
			}
			container.setVisibility(vis);
			this.progressBar.setVisibility(vis);
		}
	}

	/**
	 * Ctrl+Q quits, Ctrl+R reloads, Ctrl+T opens a tab and Ctrl+W closes the current one. Ctrl+Tab
	 * and Ctrl+Shift+Tab cycle through tabs with wrap-around: with 3 tabs, Tab from index 2 goes
	 * to 0, and Shift+Tab from 0 goes to 2. The search key focuses the address field and selects
	 * its text.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_Q) {
				closeBrowserAndFinish();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_R) {
				BrowserTab tab = tabList.getCurrentTab();
				if (tab != null) {
					tab.reload();
				}
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_T) {
				newTab(null, true);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_W) {
				tabManager.deleteTab(tabList.indexOfCurrentTab());
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_TAB) {
				int next;
				if (event.isShiftPressed()) {
					if (tabList.indexOfCurrentTab() > 0) {
						next = tabList.indexOfCurrentTab() - 1;
					} else {
						next = tabList.lastIndex();
					}
				} else {
					if (tabList.indexOfCurrentTab() < tabList.lastIndex()) {
						next = tabList.indexOfCurrentTab() + 1;
					} else {
						next = 0;
					}
				}
				tabManager.switchToTab(next);
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			this.searchView.requestFocus();
			this.searchView.selectAll();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onTabIndexSelected(int index) {
		this.selectTab(index);
		Analytics.logEvent(this, "Tabs", "change tab");
		if (AdHelper.getInstance().isAdValid(this)) {
			AdHelper.getInstance().launchActivity(this, NativeSplashActivity.class);
		} else {
			SplashAdManager.getInstance().showAd((Activity) this, (StateListener) null);
		}
	}

	/**
	 * The status may arrive on any thread, so it is forwarded to tabList on the UI thread.
	 */
	@Override
	public void onConnectivityChanged(final boolean isConnected) {
		String message = "Network Connected: " + isConnected;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BrowserActivity.this.tabList.notifyConnectionStatus(isConnected);
			}
		});
	}

	@Override
	public void showCloseTabDialog(final int position) {
		// A negative position means no tab, so no dialog is shown.
		if (position < 0) {
			return;
		}
		DialogHelper.showListDialog(this, R.string.dialog_title_close_browser,
				new DialogHelper.Item[] {
						new DialogHelper.Item(R.string.close_tab) {
							@Override
							public void onClick() {
								BrowserActivity.this.tabManager.deleteTab(position);
							}
						},
						new DialogHelper.Item(R.string.close_other_tabs) {
							@Override
							public void onClick() {
								BrowserActivity.this.tabManager.closeAllOtherTabs();
							}
						} });
	}

	public void setTabsEnabled(boolean enabled) {
		TabsManager tabs = this.tabList;
		if (tabs != null) {
			tabs.updateBookmarkState(enabled);
		}
	}

	public void setExternalLaunch(boolean externalLaunch) {
		this.externalLaunch = externalLaunch;
	}

	@Override
	public void onTabProgress(int index) {
		tabManager.handleTabEvent(index);
	}

	/**
	 * Draws the tab count into the arrow only in left-drawer mode; large screens keep the home
	 * icon set in initialize.
	 */
	@Override
	public void setArrowIcon(int count) {
		ImageView view = arrowIcon;
		if (view != null && useLeftDrawer) {
			view.setImageBitmap(DrawUtils.createNumberBitmap(count,
					AppUtils.dpToPx(24.0F),
					AppUtils.dpToPx(24.0F),
					ContextCompat.getColor(this, R.color.action_bar_function),
					AppUtils.dpToPx(2.5F)));
		}
	}

	@Override
	public void onTabRemoved(int tabIndex) {
		String message = "Notify Tab Removed: " + tabIndex;
		tabAdapter.tabRemoved(tabIndex);
	}

	@Override
	public void onHomeClick() {
		Analytics.logEvent(this, "Tabs", "click home");
		BrowserTab tab = this.tabList.getCurrentTab();
		if (tab != null) {
			tab.loadHomepage();
			closeDrawers((Runnable) null);
		}
	}

	/**
	 * Slides the toolbar up over 250 ms, only when it is fully shown (slide above -0.01) and
	 * tabsVisible is set. The tab view follows so its top meets the toolbar's bottom: with height
	 * 150, at halfway the toolbar is at -75 and the tab view at 75.
	 */
	@Override
	public void hideActionBar() {
		if (tabsVisible) {
			ViewGroup layout = this.toolbarLayout;
			if (layout != null && contentFrame != null) {
				final int slideHeight = layout.getHeight();
				if (this.toolbarLayout.getTranslationY() > -0.01F) {
					Animation slideOutAnimation = new Animation() {
						@Override
						protected void applyTransformation(float interpolatedTime,
														   Transformation t) {
							float trans = interpolatedTime * slideHeight;
							BrowserActivity.this.toolbarLayout.setTranslationY(-trans);
							BrowserActivity.this.setTabsTranslationY(slideHeight - trans);
						}
					};
					slideOutAnimation.setDuration(250L);
					slideOutAnimation.setInterpolator(new SmoothInterpolator());
					contentFrame.startAnimation(slideOutAnimation);
				}
			}
		}
	}

	@Override
	public void onTabsCleared() {
		tabAdapter.tabsCleared();
	}

	/**
	 * The tab count is read before shutdown, so the tabs fragment gets one removal per tab that
	 * existed. Each removal uses index 0 because the list shifts after every removal.
	 */
	@Override
	public void closeBrowserAndFinish() {
		contentFrame.setBackgroundColor(pageBackgroundColor);
		removeFromParent(currentTabView);
		clearSuggestions();
		int size = tabList.size();
		tabList.shutdown();
		currentTabView = null;
		for (int i = 0; i < size; i++) {
			tabAdapter.tabRemoved(0);
		}
		cleanUp();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		// A history pick (1053) with result code -1 loads the chosen URL into the current tab;
		// without a tab it falls through.
		if (resultCode == -1 && requestCode == 1053 && intent != null) {
			if (tabList != null && tabList.getCurrentTab() != null) {
				String url = intent.getStringExtra("url");
				tabList.getCurrentTab().loadUrl(url);
				return;
			}
		}
		// For the file chooser, result code -1 with no data means the camera was used, so the
		// saved photo path is returned. With data, its data string is returned; anything else
		// returns null. The callback is cleared so the next openFileChooser starts fresh.
		if (requestCode == 1 && this.filePathCallback != null) {
			Uri[] results;
			if (resultCode == -1) {
				if (intent == null) {
					if (this.cameraPhotoPath != null) {
						results = new Uri[] { Uri.parse(this.cameraPhotoPath) };
					} else {
						results = null;
					}
				} else {
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					} else {
						results = null;
					}
				}
			} else {
				results = null;
			}
			this.filePathCallback.onReceiveValue(results);
			this.filePathCallback = null;
			return;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * All handled clicks need a current tab; without one every click is ignored. The help and
	 * settings cases set an intent that is started after the switch, and the other cases finish
	 * inside it.
	 */
	@Override
	public void onClick(View v) {
		BrowserTab tab = this.tabList.getCurrentTab();
		if (tab == null) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
			case R.id.action_toggle_desktop:
				tab.refreshUserAgent(this);
				tab.reload();
				closeDrawers((Runnable) null);
				return;
			case R.id.arrow_button:
				// While the address field has focus, the arrow only takes focus away from it. With
				// a left drawer it opens the drawer; without one it loads the home page.
				if (this.searchView != null && this.searchView.hasFocus()) {
					tab.requestRootFocus();
					return;
				}
				if (this.useLeftDrawer) {
					this.drawerLayout.openDrawer(getLeftDrawerView());
					return;
				}
				tab.loadHomepage();
				return;
			case R.id.button_back:
				tab.findPrevMatch();
				return;
			case R.id.button_next:
				tab.findNextMatch();
				return;
			case R.id.button_quit:
				tab.clearMatches();
				this.searchBar.setVisibility(View.GONE);
				return;
			case R.id.iv_help:
				Analytics.logEvent(this, "main page", "menu:click help");
				intent = new Intent(this, HelpActivity.class);
				break;
			case R.id.iv_home:
				Analytics.logEvent(this, "main page", "menu:click home");
				onHomeClick();
				return;
			case R.id.iv_setting:
				Analytics.logEvent(this, "main page", "menu:click setting");
				intent = new Intent(this, SettingsActivity.class);
				break;
			case R.id.reload_layout:
				Analytics.logEvent(this, "main page", "menu:click reload");
				tab.reload();
				setReloadVisibility(tab.getWebView(), View.GONE);
				return;
			default:
				return;
		}
		startActivity(intent);
	}

	/**
	 * On an actual orientation change, resources are refreshed and the dragged download button is
	 * put back. In landscape on screens 480 dp wide or less, the native ad loader is destroyed.
	 * The toolbar is shown fully and its height recomputed. In landscape the native ad is placed
	 * again and the quit dialog is dismissed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if (orientation != this.lastOrientation) {
			this.lastOrientation = orientation;
			DeviceUtils.refreshResources(this);
			DraggableViewHelper.resetTranslation(downloadFabLayout);
			if (lastOrientation == 2 && DeviceUtils.getScreenWidthDp(this) <= 480) {
				NativeAdLoader.getInstance().onDestroy();
			}
		}
		if (this.tabsVisible) {
			showActionBar();
			toolbarLayout.setTranslationY(0.0F);
			setTabsTranslationY(toolbarLayout.getHeight());
		}
		this.supportInvalidateOptionsMenu();
		this.updateLayoutForConfiguration(newConfig);
		if (newConfig.orientation == 2) {
			if (nativeAdLayout != null) {
				NativeAdLoader.getInstance().showAdInto(CommonAdActivity.getAdHost(this), nativeAdLayout);
			}
			Dialog dialog = downloadDialog;
			if (dialog != null && dialog.isShowing()) {
				downloadDialog.dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppSettings.getInstance(this).getNoAdsState() == 0) {
			// The verifier runs only when ads are enabled (remove-ads not bought; no remote flag
			// turns it off). When it fails, shouldFinish makes onPause, onResume and onDestroy
			// return early, because none of the fields below will have been set.
			shouldFinish = !InstallVerifier.isValid(this);
			if (shouldFinish) {
				InstallVerifier.showInvalidDialog(this);
				finish();
				return;
			}
		}
		// Locale and dependency injection come before setContentView and initialize, which read
		// the injected fields and resources.
		LocaleHelper.setLocale(this, AppSettings.getInstance(this).getLanguage());
		BrowserApp.getInstance().register(this);
		// The bookmark store, the link menu and the home page settings come from the component.
		BrowserApp.getComponent().inject(this);
		this.isInForeground = true;
		ActivityTracker.getInstance().setCurrent(this);
		this.initAds();
		this.setContentView(R.layout.activity_main);
		final boolean helpFlag;
		// The help guide is wanted only when the launch intent asks for it and the settings still
		// allow it.
		if (getIntent().getBooleanExtra("showHelp", false) && AppSettings.getInstance(this).shouldShowHelp()) {
			helpFlag = true;
		} else {
			helpFlag = false;
		}
		getLifecycle().addObserver(new RateMainLife(this, getString(R.string.app_name),
				"com.lantelor.snaptube", new RateCallback()));
		getLifecycle().addObserver(new MainLife(this));
		MainViewModel viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
		AdSdk.Config adConfig = new AdSdk.Config();
		adConfig.serverUrl = "https://ads.example/video_downloader";
		adConfig.placements = AdConfigs.getDefaultConfig(this);
		adConfig.debug = false;
		AdSdk.init(this, adConfig);
		// DownloadUtils.init runs through the ready listener, or at once when the engine is
		// already ready.
		if (ParserEngine.getInstance().isReady()) {
			DownloadUtils.init(this, this.uiHandler);
		} else {
			ParserEngine.getInstance().setOnReadyListener(new Runnable() {
				@Override
				public void run() {
					DownloadUtils.init(BrowserActivity.this, BrowserActivity.this.uiHandler);
				}
			});
		}
		// The update check runs once per process; the interval is set each time.
		if (!ParserEngine.isUpdateChecked()) {
			ParserEngine.checkUpdate();
		}
		ParserEngine.setUpdateInterval(15);
		// Every view is found before initialize runs, because initialize and the listeners below
		// use these fields.
		this.drawerLayout = (FixedDrawerLayout) findViewById(R.id.drawer_layout);
		this.contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		this.leftDrawerView = (ViewGroup) findViewById(R.id.left_drawer);
		this.rightDrawerView = (ViewGroup) findViewById(R.id.right_drawer);
		this.uiLayout = (ViewGroup) findViewById(R.id.ui_layout);
		this.progressContainer = (ViewGroup) findViewById(R.id.ll_progress);
		this.toolbarLayout = (ViewGroup) findViewById(R.id.toolbar_layout);
		this.progressBar = (AnimatedProgressBar) findViewById(R.id.progress_view);
		this.searchBar = (RelativeLayout) findViewById(R.id.search_bar);
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.reloadLayout = findViewById(R.id.reload_layout);
		this.reloadLayout.setOnClickListener(this);
		this.downloadFabLayout = findViewById(R.id.rl_download_fab);
		this.downloadFabNotFound = (ImageView) findViewById(R.id.download_fab_no_found);
		this.downloadFab = (ImageView) findViewById(R.id.download_fab);
		this.parsingView = findViewById(R.id.parsing_view);
		this.bottomNav = (BottomNavigationViewEx) findViewById(R.id.bottom_nav_view);

		// The drag helper keeps the download button inside the area between the bottom bar and the
		// toolbar. Its onDragStart callback runs the download-button handler.
		new DraggableViewHelper().enableDrag(this, this.downloadFabLayout, this.bottomNav,
				this.toolbarLayout, new DraggableViewHelper.DragCallback() {
					@Override
					public void onDragStart() {
						BrowserActivity.this.handleDownloadFabClick();
					}
				});

		this.bottomNav
				.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {

					@Override
					public void onNavigationItemReselected(MenuItem item) {
						if (item.getItemId() == R.id.menu_tab) {
							Logger.debug("select tab reselected", new Object[0]);
							try {
								// The left drawer toggles only when the activity is not paused,
								// isInForeground is false, and the screen-size bits do not equal
								// 4.
								if (drawerLayout != null && !isPaused
										&& !isInForeground
										&& (getResources().getConfiguration().screenLayout & 0xf) != 4) {
									if (drawerLayout.isDrawerOpen(getLeftDrawerView())) {
										drawerLayout.closeDrawer(getLeftDrawerView());
									} else {
										drawerLayout.openDrawer(getLeftDrawerView());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ErrorReporter.getInstance().report(BrowserActivity.this, e);
							}
						}
					}
				});
		this.bottomNav
				.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

					@Override
					public boolean onNavigationItemSelected(MenuItem item) {
						Intent intent;
						switch (item.getItemId()) {
							// Opening finished downloads resets and saves the new-finished count
							// before FilesActivity opens on position 2. Progress opens it on
							// position 1. Both reorder an existing FilesActivity to the front and
							// post FilesTabEvent with the same position.
							case R.id.menu_finished:
								AppSettings.getInstance(BrowserActivity.this).setNewFinishedCount(0);
								AppSettings.getInstance(BrowserActivity.this).save(BrowserActivity.this);
								intent = new Intent(BrowserActivity.this, FilesActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intent.putExtra("position", 2);
								startActivity(intent);
								DeviceUtils.applyOpenAnimation(BrowserActivity.this);
								EventBus.getDefault().post(new FilesTabEvent(2));
								Analytics.logEvent(BrowserActivity.this, "main page",
										"bottom menu:click finished");
								break;
							case R.id.menu_progress:
								intent = new Intent(BrowserActivity.this, FilesActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intent.putExtra("position", 1);
								startActivity(intent);
								DeviceUtils.applyOpenAnimation(BrowserActivity.this);
								EventBus.getDefault().post(new FilesTabEvent(1));
								Analytics.logEvent(BrowserActivity.this, "main page",
										"bottom menu:click progress");
								break;
							default:
								break;
						}
						return true;
					}
				});
		this.progressMenuItem = (BottomNavigationItemView) this.bottomNav
				.findViewById(R.id.menu_progress);
		// Each layout change stores the item width and redraws the badge, so the badge offset
		// follows the item's size.
		this.progressMenuItem
				.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top,
											   int right, int bottom, int oldLeft, int oldTop,
											   int oldRight, int oldBottom) {
						progressMenuWidth = progressMenuItem.getWidth();
						updateProgressMenu();
					}
				});
		this.finishedMenuItem = (BottomNavigationItemView) this.bottomNav
				.findViewById(R.id.menu_finished);
		this.finishedMenuItem
				.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top,
											   int right, int bottom, int oldLeft, int oldTop,
											   int oldRight, int oldBottom) {
						finishedMenuWidth = finishedMenuItem.getWidth();
						updateFinishedMenu();
					}
				});

		// Both tab objects must exist before initialize, which hands the launch intent to
		// tabManager.
		tabList = new TabsManager();
		tabManager = new BrowserPresenter(this, isIncognito());
		initialize(savedInstanceState);
		// The install time is written only while it is still 0, so it keeps the first launch.
		if (AppSettings.getInstance(this).getInstallTime() == 0L) {
			AppSettings.getInstance(this).setInstallTime(System.currentTimeMillis());
			AppSettings.getInstance(this).save(this);
		}
		// Screens 800 dp wide or less start the ad chain at message 0, wider ones at message 4;
		// both then continue as uiHandler describes.
		if (DeviceUtils.getScreenWidthDp(this) <= 800) {
			uiHandler.sendEmptyMessageDelayed(0, 300L);
		} else {
			uiHandler.sendEmptyMessageDelayed(4, 300L);
		}
		AndroidBug5497Workaround workaround = new AndroidBug5497Workaround(this);
		getLifecycle().addObserver(workaround);
		// The download button hides while the keyboard is up, and also on internal pages and
		// unsupported sites. The tab is told about the keyboard only when its visibility actually
		// changes. Suggestions are filtered again when the keyboard opens on the focused field.
		workaround.setKeyboardListener(new AndroidBug5497Workaround.KeyboardListener() {
			@Override
			public void onKeyboardVisibilityChanged(boolean isVisible) {
				if (!isVisible && !UrlUtils.isSpecialUrl(getCurrentUrl())
						&& !DeviceUtils.isUnsupportedSite(BrowserActivity.this, getCurrentUrl())) {
					downloadFabLayout.setVisibility(View.VISIBLE);
				} else {
					downloadFabLayout.setVisibility(View.GONE);
				}
				BrowserTab tab = BrowserActivity.this.tabList.getCurrentTab();
				if (tab != null && keyboardShown != isVisible) {
					tab.updateSearchFocus(isVisible);
				}
				keyboardShown = isVisible;
				if (isVisible && searchView != null && searchView.hasFocus()) {
					searchView.filter(searchView.getText(), 0);
				}
			}
		});
		// A purchase posts RestartEvent, which restarts the main screen. Binding an account
		// refreshes all tabs when the user is not VIP.
		iabLife = new IabLife(this,
				new IabLife.PurchaseListener() {
					@Override
					public void onPurchased() {
						EventBus.getDefault().post(new RestartEvent());
					}

					@Override
					public void onAccountBound() {
						if (AppSettings.getInstance(BrowserActivity.this).getVipState() == 0
								&& tabList != null) {
							tabList.refreshAll(BrowserActivity.this);
						}
					}
				});
		getLifecycle().addObserver(iabLife);
		setupDownloadEngine();
		new TipDialog().showTipDialog(this);
		// The privacy check runs only when the ad SDK did not show its consent dialog. The help
		// guide shows after acceptance, or at once (posted) when the check returns true. helpShown
		// is true only when no guide was wanted, and onWindowFocusChanged then shows the version
		// guide in its place.
		if (!AdSdk.showConsentDialog(this,
				"\"" + getString(R.string.settings) + "\" - \""
						+ getString(R.string.ad_privacy_policy) + "\"",
				false)) {
			if (PrivacyHelper.check(this, new PrivacyHelper.Callback() {
				@Override
				public void onAccepted() {
					if (helpFlag) {
						new HelpGuideDialog().show(BrowserActivity.this);
					}
				}
			}) && helpFlag) {
				MainThreadHandler.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						new HelpGuideDialog().show(BrowserActivity.this);
					}
				});
			}
			helpShown = !helpFlag;
		}
		StatsReporter.recordAndUpload(this, "MainPage");
		WhatsNewHelper.show(this, VersionGuide.check(this, "1.9.0"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The back and forward items are kept so setMenuIconsEnabled and setForwardIconsEnabled
		// can tint them later. Both start in the accent colour.
		this.backMenuItem = menu.findItem(R.id.action_back);
		this.forwardMenuItem = menu.findItem(R.id.action_forward);
		if (this.backMenuItem != null && this.backMenuItem.getIcon() != null) {
			this.backMenuItem.getIcon().setColorFilter(
					this.accentColor, PorterDuff.Mode.SRC_IN);
		}
		if (this.forwardMenuItem != null && this.forwardMenuItem.getIcon() != null) {
			this.forwardMenuItem.getIcon().setColorFilter(
					this.accentColor, PorterDuff.Mode.SRC_IN);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing below exists when the install check failed in onCreate.
		if (shouldFinish) {
			return;
		}
		// Clears the shared main handler, including the delayed drawer-lock and drawer-close posts
		// made by this class.
		MainThreadHandler.mainHandler.removeCallbacksAndMessages(null);
		tabManager.shutdown();
		PromoDialogManager.instance = null;
		if (DownloadEngine.getInstance() != null) {
			DownloadEngine.getInstance().setCallback((DownloadEngine.Callback) null);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NoopModel event) {
		// Only badges that already exist are updated; their creation waits for the menu items'
		// first layout.
		if (progressMenuHelper != null) {
			updateProgressMenu();
		}
		if (finishedMenuHelper != null) {
			updateFinishedMenu();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BlankModel event) {
		ImageView icon = wifiIcon;
		if (icon != null) {
			icon.setImageResource(NetworkUtils.isWifiConnected(this) ? R.drawable.ic_wifi_white_24dp
					: R.drawable.ic_signal_wifi_off_white_24dp);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UrlHolder event) {
		newTab(event.getUrl(), true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CountHolder event) {
		// Count 2 puts the native ad back in the open drawer, only while not paused. Count 7
		// passes the quit dialog's showing state to the current tab's ad.
		if (event.count == 2 && nativeAdLayout != null && !isPaused) {
			NativeAdLoader.getInstance().showAdInto(CommonAdActivity.getAdHost(this), nativeAdLayout);
		} else if (event.count == 7) {
			BrowserTab tab = tabList.getCurrentTab();
			if (tab != null) {
				Dialog dialog = downloadDialog;
				tab.showAd(dialog != null && dialog.isShowing());
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DownloadRequestEvent event) {
		// The request carries the drawer position, the records and the drawer, as passed on by
		// downloadWithPermission.
		downloadWithPermission(event.getPosition(), event.getRecords(), event.getDrawer());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshTabsEvent event) {
		setTabsEnabled(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ExitEvent event) {
		closeBrowser();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CloseCurrentTabEvent event) {
		try {
			BrowserTab currentTab = tabList.getCurrentTab();
			tabManager.deleteTab(tabList.positionOf(currentTab));
		} catch (Exception e) {
			ErrorReporter.getInstance().report(this, e);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DrawerClosedEvent event) {
		// Drops every reference to the closed drawer. ParseResultEvent and refreshDownloadAdapters
		// then skip the adapters, and the next showDownloadDrawer starts clean.
		downloadAdapter = null;
		manualDownloadAdapter = null;
		nativeAdLayout = null;
		wifiIcon = null;
		manualDownloadDialog = null;
		speedDownloadDialog = null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RestartEvent event) {
		// ResetEvent is posted before this activity closes, then MainTabsActivity is started.
		EventBus.getDefault().post(new ResetEvent());
		closeBrowserAndFinish();
		startActivity(new Intent(this, MainTabsActivity.class));
	}

	/**
	 * For the current URL: state 0 marks the parse pending and shows the indicator. State 1
	 * (success) dismisses the progress drawer, opens a list or grid drawer when tasks now exist
	 * and the held drawer is not visible, then drops it. State 2 (failure) shows a toast or a
	 * no-support dialog when the progress drawer is visible, then dismisses it. After states 1 and
	 * 2, and for other URLs unless their state is 0 or the current URL is known, the URL leaves
	 * the pending list and the indicator hides.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ParseStateEvent event) {
		if (event.url.equals(getCurrentUrl())) {
			int state = event.state;
			if (state == 0) {
				addPendingDownload(event.url);
				parsingView.setVisibility(View.VISIBLE);
				return;
			}
			if (state != 1) {
				if (state != 2) {
					return;
				}
				if (manualDownloadDialog != null && manualDownloadDialog.isVisible()) {
					if (CoreService.isJsonPageUrl(this, getCurrentUrl())) {
						ToastUtils.show(this, getString(R.string.cant_download_tip), 1);
					} else {
						new NoSupportDialog().showAfterAd(this, getCurrentUrl());
					}
				}
				if (manualDownloadDialog != null) {
					manualDownloadDialog.dismissAllowingStateLoss();
				}
			} else {
				if (manualDownloadDialog != null) {
					manualDownloadDialog.dismissAllowingStateLoss();
				}
				if (manualDownloadDialog != null && !manualDownloadDialog.isVisible()
						&& DownloadTaskManager.getInstance().countTasks(getCurrentUrl()) > 0) {
					if (DeviceUtils.isMultiSelectSite(this, getCurrentUrl())) {
						showDownloadDrawer(R.layout.download_drawer, 2);
					} else {
						showDownloadDrawer(R.layout.download_manual_drawer, 1);
					}
				}
				manualDownloadDialog = null;
			}
		} else if (event.state == 0 || CoreService.isAnyKnownUrl(this, getCurrentUrl())) {
			return;
		}
		removePendingDownload(event.url);
		parsingView.setVisibility(View.GONE);
	}

	/**
	 * A parsed task updates whichever drawer adapters still exist, using the records each adapter
	 * holds.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ParseResultEvent event) {
		DownloadTask info = event.videoInfo;
		if (info != null) {
			DownloadListAdapter listAdapter = downloadAdapter;
			if (listAdapter != null) {
				RecordLoader.updateAdapter(this, listAdapter, info, listAdapter.records);
			}
			ManualDownloadAdapter manualAdapter = manualDownloadAdapter;
			if (manualAdapter != null) {
				RecordLoader.updateAdapter(this, manualAdapter, event.videoInfo, manualAdapter.records);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter in the address field submits it. Back closes any download drawer through
		// DrawerClosedEvent, then runs handleBackKey.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (searchView.hasFocus()) {
				loadUrlFromInput(searchView.getText().toString());
				CoreService.isAnyRuleMatch(this, searchView.getText().toString());
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			lastBackPressTime = System.currentTimeMillis();
			EventBus.getDefault().post(new DrawerClosedEvent());
			return handleBackKey();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back key released more than the long-press timeout after it went down is consumed
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& System.currentTimeMillis() - lastBackPressTime > ViewConfiguration.getLongPressTimeout()) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Share is enabled only for a real, non-internal page URL.
		if (menu != null) {
			MenuItem item = menu.findItem(R.id.action_share);
			if (item != null) {
				BrowserTab tab = tabList.getCurrentTab();
				String url = tab != null ? tab.getUrl() : null;
				item.setEnabled(url != null && !UrlUtils.isSpecialUrl(url));
			}
			Analytics.logEvent(this, "main page", "click more");
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		BrowserTab tab = this.tabList.getCurrentTab();
		String currentUrl = tab != null ? tab.getUrl() : null;
		switch (item.getItemId()) {
			case android.R.id.home:
				if (this.drawerLayout.isDrawerOpen(this.getRightDrawerView())) {
					this.drawerLayout.closeDrawer(this.getRightDrawerView());
				}
				return true;
			case R.id.action_add_bookmark:
				Analytics.logEvent(this, "main page", "menu:click add bookmark");
				if (currentUrl != null && !UrlUtils.isSpecialUrl(currentUrl)) {
					addBookmark(tab.getTitle(), currentUrl);
				}
				return true;
			case R.id.action_back:
				Analytics.logEvent(this, "main page", "menu:click back");
				if (tab != null && tab.canGoBack()) {
					tab.goBack();
				}
				return true;
			case R.id.action_bookmarks:
				Analytics.logEvent(this, "main page", "menu:click bookmark");
				showBookmarksDrawer();
				return true;
			case R.id.action_copy:
				Analytics.logEvent(this, "main page", "menu:click copy link");
				if (currentUrl != null && !UrlUtils.isSpecialUrl(currentUrl)) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
					clipboard.setPrimaryClip(ClipData.newPlainText("label", currentUrl));
					AppUtils.showToast(this, R.string.message_link_copied);
				}
				return true;
			case R.id.action_family_app:
				FamilyAppsPage page = new FamilyAppsPage();
				page.setUrl("https://apps.example/moreapp.html");
				page.setApps(DownloadUtils.getFamilyApps(this));
				page.setShowToolbar(false);
				page.setTitle(getString(R.string.family_apps));
				page.setContact(AppHelper.getInstance().getContactInfo(this));
				page.open(this);
				return true;
			case R.id.action_find:
				InputDialog.show(this, R.string.action_find, R.string.action_find, null, R.string.action_ok,
						new InputDialog.InputCallback() {
							@Override
							public void onInput(String text) {
								searchBar.setVisibility(View.VISIBLE);
								tab.getWebView().findAllAsync(text);
							}
						});
				return true;
			case R.id.action_forward:
				Analytics.logEvent(this, "main page", "menu:click forward");
				if (tab != null && tab.canGoForward()) {
					tab.goForward();
				}
				return true;
			case R.id.action_history:
				Analytics.logEvent(this, "main page", "menu:click history");
				openHistory();
				return true;
			case R.id.action_new_tab:
				Analytics.logEvent(this, "main page", "menu:click new tab");
				newTab(null, true);
				return true;
			case R.id.action_scan:
				Analytics.logEvent(this, "main page", "menu:click scan");
				AppHelper.getInstance().openMarket(this,
						"qrscanner.barcodescanner.barcodereader.qrcodereader");
				return true;
			case R.id.action_settings:
				Analytics.logEvent(this, "main page", "menu:click setting");
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
			case R.id.action_share:
				Analytics.logEvent(this, "main page", "menu:click share");
				new UrlSharer(this).share(currentUrl, tab != null ? tab.getTitle() : null);
				return true;
			case R.id.action_share_to_friends:
				Analytics.logEvent(this, "shareToFriend", "\u9996\u9875\u5165\u53e3\u70b9\u51fb");
				ShareDialog.share(this, getString(R.string.app_name), "com.lantelor.snaptube");
				return true;
			case R.id.agent_desktop:
				// Toggles the user agent: choices 1 and 3 become 2, and any other choice becomes
				// 1. The item is checked only for 2. For example, 0 becomes 1 (unchecked) and 1
				// becomes 2 (checked). The current tab picks up the new agent and reloads.
				int agent = BrowserPreferences.getUserAgentChoice();
				int newAgent;
				if (agent != 1 && agent != 3) {
					newAgent = 1;
				} else {
					newAgent = 2;
				}
				BrowserPreferences.setUserAgentChoice(newAgent);
				item.setChecked(newAgent == 2);
				BrowserTab current = tabList.getCurrentTab();
				if (current != null) {
					current.refreshUserAgent(this);
					current.reload();
				}
				Analytics.logEvent(this, "main page", "select agent");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void pauseAllTabs() {
		this.tabList.pauseAll();
	}

	/**
	 * Closes the open download drawer, as the drawers' own close actions do.
	 */
	public void closeDrawer() {
		if (manualDownloadDialog != null && manualDownloadDialog.isVisible()) {
			manualDownloadDialog.dismiss();
		}
		if (speedDownloadDialog != null && speedDownloadDialog.isVisible()) {
			speedDownloadDialog.dismiss();
		}
		EventBus.getDefault().post(new DrawerClosedEvent());
	}

	/**
	 * Tabs pause first. Each visible download drawer is dismissed with its own DrawerClosedEvent,
	 * and Throwable errors are reported. The keyboard is hidden and the clipboard listener
	 * registered in onResume is removed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (shouldFinish) {
			return;
		}
		this.tabList.pauseAll();
		if (this.isIncognito() && this.isFinishing()) {
			this.overridePendingTransition(R.anim.fade_in_scale,
					R.anim.slide_down_out);
		}
		try {
			if (manualDownloadDialog != null && manualDownloadDialog.isVisible()) {
				manualDownloadDialog.dismiss();
				EventBus.getDefault().post(new DrawerClosedEvent());
			}
			if (speedDownloadDialog != null && speedDownloadDialog.isVisible()) {
				speedDownloadDialog.dismiss();
				EventBus.getDefault().post(new DrawerClosedEvent());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(this, e);
		} catch (Error e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(this, e);
		}
		NativeAdLoader.getInstance().onPause();
		this.isPaused = true;
		if (keyboardShown) {
			DeviceUtils.hideKeyboard(this, searchView);
		}
		if (clipboardManager != null && clipChangeListener != null) {
			clipboardManager
					.removePrimaryClipChangedListener(clipChangeListener);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The tab list is shut down right after the framework restores state.
		tabList.shutdown();
	}

	/**
	 * Reregisters what onPause dropped: tabs resume, the search engine and toolbar are refreshed,
	 * the toolbar is placed by tabsVisible, and the clipboard listener is registered. The bottom
	 * bar goes back to its first item and the tab's ad is updated. isPaused is cleared last.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (this.shouldFinish) {
			return;
		}
		ActivityTracker.getInstance().setCurrent(this);
		if (PromoDialogManager.instance == null) {
			initAds();
		}
		if (bottomNav != null) {
			bottomNav.setCurrentItem(0);
		}
		if (this.urlSuggestionAdapter != null) {
			this.urlSuggestionAdapter.refreshPreferences();
		}
		this.tabList.resumeAll(this);
		this.updateSearchEngine();
		this.supportInvalidateOptionsMenu();
		if (this.tabsVisible) {
			showTabsBar();
		} else {
			hideTabsBar();
		}
		this.registerClipboardListener();
		this.updateFinishedMenu();
		NativeAdLoader.getInstance().onResume();
		BrowserTab tab = this.tabList.getCurrentTab();
		if (tab != null) {
			tab.loadAdIfVisible();
			Dialog dialog = downloadDialog;
			tab.showAd(dialog != null && dialog.isShowing());
		}
		this.isPaused = false;
		this.isInForeground = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		boolean finishing = shouldFinish;
	}

	@Override
	protected void onStop() {
		super.onStop();
		boolean finishing = shouldFinish;
	}

	@Override
	public void onTrimMemory(int level) {
	}

	/**
	 * Applies the saved fullscreen state again when focus returns. The version guide shows at most
	 * once, on the first focus after onCreate set helpShown.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setFullscreen(fullscreenEnabled, immersiveMode);
			if (searchView != null && searchView.hasFocus()) {
				searchView.filter(searchView.getText(), 0);
			}
			if (helpShown) {
				VersionGuide.showGuide(this);
			}
			helpShown = false;
		}
	}

	@Override
	public TabsManager getTabList() {
		return tabList;
	}

	@Override
	public boolean isDarkTheme() {
		return this.darkTheme;
	}

	/**
	 * Checks the bookmark store on an IO thread, then removes an existing bookmark or adds a new
	 * one. Internal pages and tabs without a URL are ignored.
	 */
	@Override
	public void toggleBookmark() {
		BrowserTab curTab = this.tabList.getCurrentTab();
		final String url = curTab != null ? curTab.getUrl() : null;
		final String title = curTab != null ? curTab.getTitle() : null;
		if (url == null) {
			return;
		}
		if (!UrlUtils.isSpecialUrl(url)) {
			SingleTask<Boolean> observable = this.bookmarkRepository.isBookmark(url);
			observable.subscribeOn(TaskSchedulers.io());
			observable.observeOn(TaskSchedulers.main());
			observable.subscribe(new ItemObserver<Boolean>() {
				@Override
				public void onItem(Boolean exists) {
					if (Boolean.TRUE.equals(exists)) {
						BrowserActivity.this.removeBookmark(title, url);
					} else {
						BrowserActivity.this.addBookmark(title, url);
					}
				}
			});
		}
	}

	/**
	 * Detaches the current tab view and closes the drawers 200 ms later.
	 */
	@Override
	public void removeTabView() {
		contentFrame.setBackgroundColor(pageBackgroundColor);
		removeFromParent(currentTabView);
		currentTabView = null;
		MainThreadHandler.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BrowserActivity.this.drawerLayout.closeDrawers();
			}
		}, 200L);
	}

	/**
	 * A tag of Integer 0, the value View.VISIBLE stored by setReloadVisibility, shows the reload
	 * bar. Any other tag, or none, hides it.
	 */
	public void setReloadVisibilityFromTag(View view) {
		if (RemoteConfig.isReloadButtonEnabled(this) && reloadLayout != null && view != null) {
			int vis = view.getTag() != null
					&& view.getTag().equals(Integer.valueOf(0)) ? View.VISIBLE
					: View.GONE;
			reloadLayout.setVisibility(vis);
		}
	}

	/**
	 * Re-adding the current view does nothing. The new view is detached from any old parent and
	 * added at index 0, under the toolbar overlay. Its offset is the toolbar height plus the
	 * toolbar's current slide, so a 150-high toolbar slid to -75 gives 75. The drawers close 200
	 * ms later, and the reload bar is restored from the view's tag.
	 */
	@Override
	public void setTabView(View view) {
		if (currentTabView == view) {
			return;
		}
		contentFrame.setBackgroundColor(pageBackgroundColor);
		removeFromParent(view);
		removeFromParent(currentTabView);
		contentFrame.addView(view, 0, fullSizeParams);
		view.setTranslationY(tabsVisible ? toolbarLayout.getHeight()
				+ toolbarLayout.getTranslationY() : 0.0F);
		view.requestFocus();
		currentTabView = view;
		showActionBar();
		MainThreadHandler.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BrowserActivity.this.drawerLayout.closeDrawers();
			}
		}, 200L);
		setReloadVisibilityFromTag(view);
	}

	/**
	 * Without a custom view, callback or tab, only the callback (if any) is notified and cleared.
	 * Otherwise it undoes onShowCustomView: shows the web content, leaves fullscreen, removes the
	 * container, notifies the callback and restores the saved orientation.
	 */
	@Override
	public void onHideCustomView() {
		BrowserTab tab = this.tabList.getCurrentTab();
		if (this.customView == null || this.customViewCallback == null
				|| tab == null) {
			if (this.customViewCallback != null) {
				try {
					this.customViewCallback.onCustomViewHidden();
				} catch (Exception e) {
					Log.e("BrowserActivity", "Error hiding custom view",
							e);
				}
				this.customViewCallback = null;
			}
			return;
		}
		tab.setWebVisibility(0);
		try {
			this.customView.setKeepScreenOn(false);
		} catch (SecurityException e) {
			Log.e("BrowserActivity",
					"WebView is not allowed to keep the screen on");
		}
		this.setFullscreen(false, false);
		if (this.fullScreenContainer != null) {
			ViewGroup parent = (ViewGroup) this.fullScreenContainer
					.getParent();
			if (parent != null) {
				parent.removeView(this.fullScreenContainer);
			}
			this.fullScreenContainer.removeAllViews();
		}
		this.fullScreenContainer = null;
		this.customView = null;
		if (this.customViewCallback != null) {
			try {
				this.customViewCallback.onCustomViewHidden();
			} catch (Exception e) {
				Log.e("BrowserActivity", "Error hiding custom view",
						e);
			}
		}
		this.customViewCallback = null;
		this.setRequestedOrientation(this.savedOrientation);
	}

	@Override
	public void closeBookmarksDrawer() {
		this.drawerLayout.closeDrawer(this.getRightDrawerView());
	}

	@Override
	public void updateBookmarkIndicator() {
		BrowserTab currentTab = this.tabList.getCurrentTab();
		if (currentTab != null) {
			this.historyAdapter.handleUpdatedUrl(currentTab.getUrl());
		}
	}

	/**
	 * An unmeasured toolbar (height 0) is measured first, so the slide has a real distance. The
	 * slide runs over 250 ms, only when the toolbar is fully hidden and tabsVisible is set. The
	 * tab view moves from 0 down to the toolbar height as the toolbar slides in.
	 */
	@Override
	public void showActionBar() {
		if (tabsVisible) {
			ViewGroup layout = this.toolbarLayout;
			if (layout == null) {
				return;
			}
			int slideHeight = layout.getHeight();
			if (slideHeight == 0) {
				this.toolbarLayout.measure(0, 0);
				slideHeight = this.toolbarLayout.getMeasuredHeight();
			}
			if (this.toolbarLayout.getTranslationY() < -(slideHeight - 0.01F)) {
				final int savedHeight = slideHeight;
				Animation slideInAnimation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime,
													   Transformation t) {
						float trans = interpolatedTime * savedHeight;
						BrowserActivity.this.toolbarLayout.setTranslationY(trans - savedHeight);
						BrowserActivity.this.setTabsTranslationY(trans);
					}
				};
				slideInAnimation.setDuration(250L);
				slideInAnimation.setInterpolator(new SmoothInterpolator());
				contentFrame.startAnimation(slideInAnimation);
			}
		}
	}

	@Override
	public int getUiColor() {
		return primaryColor;
	}

	@Override
	public void onTabsInitialized() {
		tabAdapter.tabsInitialized();
	}

	/**
	 * Hides at once when the toolbar is fully shown; otherwise tries again after 250 ms, the
	 * length of a slide.
	 */
	@Override
	public void requestHideActionBar() {
		ViewGroup layout = this.toolbarLayout;
		if (layout == null) {
			return;
		}
		if (layout.getTranslationY() > -0.01F) {
			hideActionBar();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					BrowserActivity.this.hideActionBar();
				}
			}, 250L);
		}
	}

	/**
	 * While one drawer is open the other gets lock mode 1, so both cannot open together. Closing
	 * the left drawer sets the right drawer back to 0. Closing the right drawer sets the left one
	 * back only in left-drawer mode, since large screens keep the left drawer locked.
	 */
	private class DrawerStateListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			View leftDrawer = BrowserActivity.this.getLeftDrawerView();
			View rightDrawer = BrowserActivity.this.getRightDrawerView();
			if (drawerView == leftDrawer) {
				BrowserActivity.this.drawerLayout.setDrawerLockMode(1, rightDrawer);
			} else {
				BrowserActivity.this.drawerLayout.setDrawerLockMode(1, leftDrawer);
			}
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			View leftDrawer = BrowserActivity.this.getLeftDrawerView();
			View rightDrawer = BrowserActivity.this.getRightDrawerView();
			if (drawerView == leftDrawer) {
				BrowserActivity.this.drawerLayout.setDrawerLockMode(0, rightDrawer);
			} else if (BrowserActivity.this.useLeftDrawer) {
				BrowserActivity.this.drawerLayout.setDrawerLockMode(0, leftDrawer);
			}
		}
	}

	private class SearchFieldListener
			implements View.OnKeyListener, TextView.OnEditorActionListener,
			View.OnFocusChangeListener, View.OnTouchListener,
			CommonSearchView.OnPreFocusListener {

		/**
		 * Before the field takes focus, it gets the tab's full URL in place of the formatted text
		 * shown by updateUrl, so the user edits the real address.
		 */
		@Override
		public void onPreFocus() {
			BrowserTab tab = BrowserActivity.this.tabList.getCurrentTab();
			if (tab == null) {
				return;
			}
			String url = tab.getUrl();
			if (!UrlUtils.isSpecialUrl(url) && !BrowserActivity.this.searchView.hasFocus()) {
				BrowserActivity.this.searchView.setText(url);
			}
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId,
									  KeyEvent event) {
			try {
				// Any of the IME go, search, send, next and done actions submits the typed text.
				if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT
						&& actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_SEARCH
						&& (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
					return false;
				}
				DeviceUtils.hideKeyboard(BrowserActivity.this, BrowserActivity.this.searchView);
				BrowserActivity.this.loadUrlFromInput(BrowserActivity.this.searchView.getText().toString());
				CoreService.isAnyRuleMatch(BrowserActivity.this, BrowserActivity.this.searchView.getText().toString());
				BrowserTab tab = BrowserActivity.this.tabList.getCurrentTab();
				if (tab != null) {
					tab.requestRootFocus();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.getInstance().report(BrowserActivity.this, e);
				return false;
			}
		}

		/**
		 * Losing focus puts back the reload or stop icon and the formatted URL, and hides the
		 * keyboard. Gaining focus selects existing text, or shows suggestions for an empty field,
		 * and switches the right icon to clear.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			BrowserTab tab = BrowserActivity.this.tabList.getCurrentTab();
			if (!hasFocus && tab != null) {
				BrowserActivity.this.updateReloadIcon(tab.getProgress() < 100);
				BrowserActivity.this.updateUrl(tab.getUrl(), true);
			} else if (hasFocus && tab != null) {
				CommonSearchView edit = (CommonSearchView) v;
				if (edit.getText().length() > 0) {
					edit.selectAll();
				} else {
					edit.filter(edit.getText(), 0);
				}
				BrowserActivity.this.currentSearchIcon = BrowserActivity.this.clearIcon;
				BrowserActivity.this.searchView.setCompoundDrawables(null, null,
						BrowserActivity.this.clearIcon, null);
			}
			if (!hasFocus) {
				DeviceUtils.hideKeyboard(BrowserActivity.this, BrowserActivity.this.searchView);
			}
		}

		/**
		 * Enter hides the keyboard, loads the typed text and moves focus back to the page; all
		 * other keys go to the default handling.
		 */
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode != KeyEvent.KEYCODE_ENTER) {
				return false;
			}
			DeviceUtils.hideKeyboard(BrowserActivity.this, BrowserActivity.this.searchView);
			BrowserActivity.this.loadUrlFromInput(BrowserActivity.this.searchView.getText().toString());
			CoreService.isAnyRuleMatch(BrowserActivity.this, BrowserActivity.this.searchView.getText().toString());
			BrowserTab tab = BrowserActivity.this.tabList.getCurrentTab();
			if (tab != null) {
				tab.requestRootFocus();
			}
			return true;
		}

		/**
		 * The tap area is the rightmost icon width inside the right padding: width 600, padding 10
		 * and a 48-wide icon accept x > 542. Only ACTION_UP acts, clearing the text while focused
		 * or reloading or stopping otherwise, but every touch in the area is consumed.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// touches on the right-hand compound icon clear the text or reload/stop
			if (BrowserActivity.this.searchView.getCompoundDrawables()[2] != null
					&& event.getX() > BrowserActivity.this.searchView.getWidth()
					- BrowserActivity.this.searchView.getPaddingRight()
					- BrowserActivity.this.currentSearchIcon.getIntrinsicWidth()) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (BrowserActivity.this.searchView.hasFocus()) {
						try {
							BrowserActivity.this.searchView.setText("");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						BrowserActivity.this.reloadOrStop();
					}
				}
				return true;
			}
			return false;
		}
	}
}
