/*
 * Builds a web page of other apps inside a WebView and lets that page open apps and ask which ones
 * are installed. ThemedActivity.onCreate calls readIntent first, which reads the launch extras and
 * turns both the main URL and a fallback URL into query strings carrying theme, language and
 * package list. Then initViews themes the title bar, creates the WebView in code and loads the
 * main URL, and WebClient switches to the fallback URL when a load error is reported. Page script
 * calls back through the ZjMoreAppItemClick bridge: checkAppExist answers through setAppExist, and
 * itemClick opens an app and notifies the MoreAppsManager listener.
 */
package dev.in.moreapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import moreapps.lib.core.R;
import moreapps.lib.core.helper.MoreAppsListener;
import moreapps.lib.core.helper.MoreAppsManager;
import moreapps.lib.core.log.LogUtil;
import moreapps.lib.core.util.AppUtil;

import java.lang.ref.WeakReference;

public class MoreAppsActivity extends ThemedActivity implements View.OnClickListener {

    private WebView webView;
    private LinearLayout webContainer;
    private ProgressBar progressBar;
    private TextView titleView;
    private LinearLayout titleBar;
    private ImageView backButton;

    /**
     * These defaults apply when there is no intent; language becomes the lang query parameter and
     * specialCountryFlag becomes isSpecialCountry.
     */
    private String language = "en";
    private boolean nightMode = false;
    private String title = "";
    private String url = "";
    /**
     * This page is loaded when the main page reports an error; readIntent may replace it from the
     * intent before appending the query parameters.
     */
    private String defaultUrl = "file:////android_asset/index.html";
    private String packageList = "";
    /**
     * isToWhere and promoSource are passed unchanged to AppUtil.openApp and to the item click
     * listener when the page reports a tapped app.
     */
    private int isToWhere = 1;
    private String promoSource = "moreApp";
    private String specialCountryFlag = "false";

    /**
     * 从intent数据中获取url
     */
    private String buildDefaultUrl() {
        // This builds the same query as buildUrl without isSpecialCountry; the '&' before lang is
        // added even when there is no theme, so a light page gets '?&lang=en'.
        StringBuffer buffer = new StringBuffer(defaultUrl);
        buffer.append("?");
        if (nightMode) {
            buffer.append("theme=black");
        }
        buffer.append("&");
        buffer.append("lang=" + language);
        LogUtil.log("packageList=" + packageList);
        if (!TextUtils.isEmpty(packageList)) {
            buffer.append("&");
            buffer.append("setpkg=" + packageList);
        }
        return buffer.toString();
    }

    /**
     * 从intent数据中获取url
     */
    private String buildUrl() {
        // Example: url "U", nightMode true, language "fr", packageList "a,b" and
        // specialCountryFlag "false" give
        // "U?theme=black&lang=fr&setpkg=a,b&isSpecialCountry=false"; with no intent at all the
        // result is "?&lang=en&isSpecialCountry=false".
        StringBuffer buffer = new StringBuffer(url);
        buffer.append("?");
        if (nightMode) {
            buffer.append("theme=black");
        }
        buffer.append("&");
        buffer.append("lang=" + language);
        LogUtil.log("packageList=" + packageList);
        if (!TextUtils.isEmpty(packageList)) {
            buffer.append("&");
            buffer.append("setpkg=" + packageList);
        }
        buffer.append("&");
        buffer.append("isSpecialCountry=" + specialCountryFlag);
        return buffer.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.zj_act_more_apps;
    }

    @Override
    public void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only the default URL extra is guarded; the other string extras are assigned as read,
            // while the boolean and int extras fall back to false and 1 when absent.
            this.language = intent.getStringExtra("more_app_language");
            this.nightMode = intent.getBooleanExtra("more_app_module", false);
            this.title = intent.getStringExtra("more_app_title");
            this.url = intent.getStringExtra("more_app_url");
            this.packageList = intent.getStringExtra("more_app_package_list");
            this.isToWhere = intent.getIntExtra("more_app_isto_where", 1);
            if (intent.getStringExtra("more_app_default_url") != null) {
                this.defaultUrl = intent.getStringExtra("more_app_default_url");
            }
            this.promoSource = intent.getStringExtra("more_app_promo_source");
            this.specialCountryFlag = intent.getStringExtra("more_app_is_special_country");
        }
        // Both URLs are built only after every extra is read, since their queries depend on
        // nightMode, language, packageList and specialCountryFlag.
        this.url = buildUrl();
        this.defaultUrl = buildDefaultUrl();
    }

    @Override
    public void initViews() {
        webContainer = (LinearLayout) findViewById(R.id.web_view_ll);
        progressBar = (ProgressBar) findViewById(R.id.act_web_view_progress);
        titleView = (TextView) findViewById(R.id.more_app_title_name);
        titleBar = (LinearLayout) findViewById(R.id.more_app_title);
        backButton = (ImageView) findViewById(R.id.more_app_back);
        backButton.setOnClickListener(this);
        // The title bar, container and back icon follow nightMode here, and the WebView gets the
        // matching background further down.
        if (nightMode) {
            titleView.setTextColor(getResources().getColor(R.color.colorWhite));
            titleBar.setBackgroundColor(getResources().getColor(R.color.colorDarkPrimary));
            webContainer.setBackgroundColor(getResources().getColor(R.color.colorDarkPrimary));
            backButton.setImageResource(R.drawable.ic_arrow_dark);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.colorBlack));
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
            webContainer.setBackgroundColor(getResources().getColor(R.color.white));
            backButton.setImageResource(R.drawable.ic_arrow);
        }
        // An empty title leaves the view for ChromeClient.onReceivedTitle to fill from the page.
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(title);
        }
        WeakReference<MoreAppsActivity> webViewHolder = new WeakReference<>(MoreAppsActivity.this);
        // The WebView is built in code and added to webContainer, which is why onDestroy detaches
        // it from its parent before destroying it.
        webView = new WebView(webViewHolder.get());
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        if (nightMode) {
            webView.setBackgroundColor(getResources().getColor(R.color.colorDarkPrimary));
        } else {
            webView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        webContainer.addView(webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // Page script reaches checkAppExist and itemClick through the name ZjMoreAppItemClick.
        webView.addJavascriptInterface(this, "ZjMoreAppItemClick");
        try {
            setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        // Loads the built main URL; on a reported error WebClient loads defaultUrl instead.
        webView.loadUrl(url);
    }

    @Override
    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Page script calls this off the UI thread, so the result goes back through runOnUiThread.
     * Example: "a,b,c" with a and c installed collects "a,c,", the trailing comma is removed, and
     * the page gets setAppExist('a,c'); with none installed it gets setAppExist('').
     */
    @JavascriptInterface
    public void checkAppExist(String packageList) {
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(packageList)) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        String[] packageArray = packageList.split(",");
        for (int i = 0; i < packageArray.length; i++) {
            if (AppUtil.isInstalled(this, packageArray[i])) {
                buffer.append(packageArray[i]);
                buffer.append(",");
            }
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        final String result = buffer.toString();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is checked again because onDestroy may have cleared webView before this
                // runnable runs.
                if (webView != null) {
                    webView.loadUrl("javascript:setAppExist('" + result + "')");
                }
            }
        });
    }

    /**
     * Opens the tapped package using isToWhere and promoSource, then passes the same values to the
     * listener registered in MoreAppsManager, if any.
     */
    @JavascriptInterface
    public void itemClick(String packageName) {
        AppUtil.openApp(this, packageName, isToWhere, promoSource);
        MoreAppsListener listener = MoreAppsManager.getInstance().getListener();
        if (listener != null) {
            listener.onItemClick(packageName, isToWhere, promoSource);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_app_back) {
            finish();
        }
    }

    /**
     * Every navigation request is only logged and returns true, so the WebView does not follow
     * links on its own.
     */
    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.log("shouldOverrideUrlLoading url=" + url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.log("onPageStarted url=" + url);
            // The progress bar is hidden both here and at 100 percent in ChromeClient, whichever
            // comes first.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.log("onPageStarted url=" + url);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            LogUtil.log("onReceivedError errorCode=" + errorCode + ">>>description=" + description);
            try {
                LogUtil.log("error_default_url=" + defaultUrl);
                // Replaces the failed page with defaultUrl, which carries the same theme, language
                // and package parameters.
                view.loadUrl(defaultUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load when the certificate check fails.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.log("onLoadResource url=" + url);
        }

    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.log("onProgressChanged newProgress=" + newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil.log("onReceivedTitle title=" + title);
            // MoreAppsActivity.this is needed because the parameter shadows the field; a title
            // from the intent always wins over the page title.
            if (TextUtils.isEmpty(MoreAppsActivity.this.title) && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MoreAppsManager.getInstance().release();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, and resumeTimers
        // in onResume restores them.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
