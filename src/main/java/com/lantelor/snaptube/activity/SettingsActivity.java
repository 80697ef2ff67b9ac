/*
 * Runs the app's settings screen, where each row of the toolbar_settings layout is tied to a
 * stored value in either BrowserPreferences (homepage, search engine, ad block, saved passwords)
 * or the AppSettings singleton (Wi-Fi downloads, gallery sync, download path, test and plan
 * state). onCreate paints every row from storage and registers this activity as the click
 * listener, and onClick dispatches by view id to a toggle, a dialog or another screen, then sends
 * one stats event. Each toggle flips the stored value and repaints from what it reads back, so the
 * UI follows storage. The screen also starts the ad-removal purchase flow, opens a hidden test
 * menu from the version row, and loads native and splash ads.
 */
package com.lantelor.snaptube.activity;

import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.CacheCleaner;
import app.download.task.DialogUtils;
import app.download.task.DownloadDirs;
import app.download.task.IntentRouter;
import app.download.task.LocaleHelper;
import app.download.task.SettingsManager;
import app.download.task.StatsReporter;
import app.download.task.ToastUtils;

import ads.AdHelper;
import ads.NativeAdLoader;
import ads.SplashAdManager;
import ads.WebViewWarmer;
import app.callbacks.StateListener;
import app.model.CountHolder;
import app.storage.StorageAccess;
import app.dialogs.OptionsViewModel;
import app.web.WebJsBridge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.supprot.design.widgit.view.CommonRemoveAdView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SettingLife;
import androidx.lifecycle.ViewModelProviders;

import reactive.task.core.CompletableTask;
import reactive.task.core.CompletionObserver;
import reactive.task.core.CompletableAction;
import reactive.task.core.CompletionEmitter;
import reactive.task.core.TaskSchedulers;

import common.core.billing.iab.BillingHelper;
import libs.billing.client.core.listener.ConsumeListener;
import libs.billing.client.core.listener.QueryListener;

import lib.logging.core.Logger;
import app.ads.AdLoader;
import libs.ui.mail.EmailHelper;

import com.android.billingclient.api.Purchase;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.app.BrowserApp;
import com.lantelor.snaptube.five.activity.ChooseStorageActivity;
import com.lantelor.snaptube.five.activity.HelpActivity;
import com.lantelor.snaptube.five.activity.NativeSplashActivity;
import com.lantelor.snaptube.five.activity.PermissionBaseActivity;
import com.lantelor.snaptube.five.activity.RemoveAdPlanBActivity;
import com.lantelor.snaptube.five.activity.TwitterHelpActivity;
import com.lantelor.snaptube.five.life.IabLife;

import browser.main.app.data.WebDataCleaner;
import browser.main.app.dialog.InputDialog;
import q.a.a.h.dialogs.RemoveAdPlanDialog;
import browser.main.app.feature.event.HistoryClearedEvent;
import app.download.events.ListRefreshEvent;
import browser.app.main.extra.event.RestartEvent;
import app.download.manager2.ConfirmDialogs;
import app.download.manager2.FeedbackSender;
import browser.main.app.feature.util.StoragePaths;
import app.preference.BrowserPreferences;
import app.browser.tab.BrowserWebClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable row registers this activity itself as its listener, so adding a row means both
 * setting the listener in onCreate and adding a case to onClick.
 */
public class SettingsActivity extends PermissionBaseActivity implements View.OnClickListener {

    /**
     * Rows come in pairs: the row view receives the tap, and the paired TextView or SwitchCompat
     * shows the current stored value.
     */
    View downloadLocationRow;
    TextView downloadLocationText;

    View downloadWifiRow;
    SwitchCompat wifiSwitch;

    View homePageRow;
    TextView homePageText;
    /**
     * Holds the last homepage read from settings; it is re-read at the start of each homepage
     * dialog and in onCreate, so between those reads it can be stale.
     */
    private String homepage;

    View adBlockRow;
    SwitchCompat adBlockSwitch;
    TextView adBlockText;

    View savePasswordRow;
    SwitchCompat savePasswordSwitch;

    View searchEngineRow;
    TextView searchEngineText;

    View clearCacheRow;
    View clearHistoryRow;
    View clearCookiesRow;

    View languageRow;
    TextView languageText;

    View syncGalleryRow;
    SwitchCompat syncGallerySwitch;
    TextView syncGalleryText;

    TextView howtoDownloadText;
    TextView howtoTwitterText;
    View twitterLine;
    TextView feedbackText;
    TextView privacyPolicyText;
    TextView versionText;
    LinearLayout adLayout;
    CommonRemoveAdView removeAdView;
    public Toolbar toolbar;
    /**
     * Obtained in onCreate; it supplies the version-text LiveData and the test-menu dialogs.
     */
    private OptionsViewModel adViewModel;
    /**
     * Counts version taps while developer mode is off; only the first test-menu item resets it to
     * 0, and because it is not saved, each new instance of the screen starts at 0.
     */
    private int versionTapCount;
    /**
     * Created only when AppUtils.isReadyForUpload is true, which is also the only case where the
     * remove-ad view gets a click listener.
     */
    private IabLife iabLife;
    /**
     * Nothing in this class assigns settings; the injection call in onCreate runs before every
     * read of it.
     */
    BrowserPreferences settings;
    /**
     * Set when the privacy policy row is tapped, and released and cleared on the next onResume.
     */
    WebViewWarmer adHelper;

    /**
     * The WebView cache is shared by the whole app, so clearing it through a throwaway WebView
     * clears it for every WebView; destroy frees that instance at once. The work runs on the
     * calling thread, and the toast follows it.
     */
    private void clearCache() {
        WebView webView = new WebView(this);
        webView.clearCache(true);
        webView.destroy();
        AppUtils.showToast(this, R.string.message_cache_cleared);
    }


    /**
     * Nothing runs until the task is subscribed; run clears the cookies and then signals
     * completion to the observer.
     */
    private CompletableTask buildClearCookiesTask() {
        return CompletableTask.create(new CompletableAction() {
            @Override
            public void run(CompletionEmitter emitter) {
                WebDataCleaner.clearCookies(SettingsActivity.this);
                emitter.onComplete();
                emitter.onError(new RuntimeException("Activity was null in clearCookies"));
            }
        });
    }

    private void showClearCookiesDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_clear_cookies));
        builder.setMessage(getResources().getString(R.string.dialog_cookies));
        builder.setPositiveButton(getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new task is built for each Yes tap, so each confirmation clears cookies once.
                CompletableTask clearCookies = buildClearCookiesTask();
                clearCookies.subscribeOn(TaskSchedulers.io());
                clearCookies.observeOn(TaskSchedulers.main());
                // Only completion is handled here; the toast is the user's only sign that the
                // cookies are gone.
                clearCookies.subscribe(new CompletionObserver() {
                    @Override
                    public void onComplete() {
                        AppUtils.showToast(SettingsActivity.this, R.string.message_cookies_cleared);
                    }
                });
            }
        });
        // A null listener means No just closes the dialog and nothing is cleared.
        builder.setNegativeButton(getResources().getString(R.string.action_no), null);
        DialogUtils.createDialog(SettingsActivity.this, builder);
    }


    private CompletableTask buildClearHistoryTask() {
        return CompletableTask.create(new CompletableAction() {
            @Override
            public void run(CompletionEmitter emitter) {
                WebDataCleaner.clearHistory(SettingsActivity.this);
                emitter.onComplete();
                emitter.onError(new RuntimeException("Activity was null in clearHistory"));
            }
        });
    }

    private void showClearHistoryDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_clear_history));
        builder.setMessage(getResources().getString(R.string.dialog_history));
        builder.setPositiveButton(getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Built per confirmation like the cookie task; pressing No (null listener below)
                // clears nothing.
                CompletableTask clearHistory = buildClearHistoryTask();
                clearHistory.subscribeOn(TaskSchedulers.io());
                clearHistory.observeOn(TaskSchedulers.main());
                clearHistory.subscribe(new CompletionObserver() {
                    @Override
                    public void onComplete() {
                        AppUtils.showToast(SettingsActivity.this, R.string.message_clear_history);
                        // Posted only after completion, so subscribers to HistoryClearedEvent
                        // refresh only once the history is actually gone.
                        EventBus.getDefault().post(new HistoryClearedEvent());
                    }
                });
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_no), null);
        DialogUtils.createDialog(this, builder);
    }

    private void showCustomHomepageDialog() {

        // Re-read here so the prefill reflects any change made since onCreate.
        homepage = settings.getHomepage();

        InputDialog.show(this, R.string.title_custom_homepage, R.string.title_custom_homepage,
                !homepage.startsWith("about:") ? homepage : "https://www.google.com", R.string.action_ok,
                new InputDialog.InputCallback() {
                    @Override
                    public void onInput(String text) {
                        settings.setHomepage(text);
                        homePageText.setText(text);
                    }
                });
    }

    private void showHomepageChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.home);

        homepage = settings.getHomepage();

        // The checked item defaults to 1 (custom), and only an exact "about:blank" selects 0; for
        // example "about:home" still checks item 1.
        int choice = 1;
        switch (homepage) {
            case "about:blank":
                choice = 0;
                break;
        }

        builder.setSingleChoiceItems(R.array.homepage_new_user, choice,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Stores "about:blank" but shows the action_homepage label instead of
                            // the raw URL, which matches how onCreate paints this value.
                            case 0: // blank
                                settings.setHomepage("about:blank");
                                homePageText.setText(getResources().getString(R.string.action_homepage));
                                break;
                            case 1:
                                // Choosing custom opens the input dialog on top of this one; the
                                // row text changes only when that input is confirmed.
                                showCustomHomepageDialog();
                                break;
                        }
                    }
                });

        builder.setPositiveButton(getResources().getString(R.string.action_ok), null);

        DialogUtils.createDialog(this, builder);
    }

    private void showSearchEngineDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_search_engine));

        // The order of these names must match the stored index and the cases in
        // updateSearchEngineText: index 0 is the custom URL and 1 to 10 run from Google to Yandex.
        // The stored index is the checked item.
        builder.setSingleChoiceItems(new CharSequence[]{
                        getResources().getString(R.string.custom_url),
                        "Google", "Ask", "Bing", "Yahoo", "StartPage", "StartPage (Mobile)",
                        "DuckDuckGo (Privacy)", "DuckDuckGo Lite (Privacy)", "Baidu (Chinese)", "Yandex (Russian)"},
                settings.getSearchEngine(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setSearchEngine(which);
                        // Passing true makes index 0 open the custom URL input; every other index
                        // only updates the label.
                        updateSearchEngineText(which, true);
                    }
                });

        builder.setPositiveButton(R.string.action_ok, null);
        DialogUtils.createDialog(SettingsActivity.this, builder);
    }

    private void showCustomSearchEngineDialog() {

        // Prefilled with the current custom URL; on confirm the text is saved as entered and the
        // row shows it after the custom_url label.
        InputDialog.show(this, R.string.custom_url, R.string.custom_url,
                settings.getCustomSearchUrl(), R.string.action_ok, new InputDialog.InputCallback() {
                    @Override
                    public void onInput(String text) {
                        settings.setCustomSearchUrl(text);
                        searchEngineText.setText(getString(R.string.custom_url) + ": " + text);
                    }
                });
    }

    private void toggleAdBlock() {
        // The value is flipped first and then read back, so the switch and the on/off label always
        // show the stored state, not a local guess.
        settings.setAdBlock(!settings.isAdBlock());

        if (settings.isAdBlock()) {
            adBlockSwitch.setChecked(true);
            adBlockText.setText(getResources().getString(R.string.on));
        } else {
            adBlockSwitch.setChecked(false);
            adBlockText.setText(getResources().getString(R.string.off));
        }

        // The static adBlocker is updated only when it exists, so open pages pick up the change at
        // once; when it is null, only the stored flag changes.
        if (BrowserWebClient.adBlocker != null) {
            BrowserWebClient.adBlocker.setEnabled(settings.isAdBlock());
        }
    }

    private void toggleDownloadWifi() {
        AppSettings.getInstance(SettingsActivity.this)
                .setDownloadWifi(!AppSettings.getInstance(SettingsActivity.this).isDownloadWifi());
        // save persists the flipped flag before the switch is repainted from the stored value.
        AppSettings.getInstance(SettingsActivity.this).save(SettingsActivity.this);
        wifiSwitch.setChecked(!AppSettings.getInstance(SettingsActivity.this).isDownloadWifi());
        // Subscribers of ListRefreshEvent are told to refresh after the change is saved, and the
        // cache cleanup runs last.
        EventBus.getDefault().post(new ListRefreshEvent());
        CacheCleaner.clearCacheIfUnused(this);
    }

    private void toggleSavePassword() {
        // The switch is set from the value read back after the flip, the same pattern the other
        // toggles use.
        settings.setSavePassword(!settings.isSavePassword());
        savePasswordSwitch.setChecked(settings.isSavePassword());
    }

    private void toggleSyncGallery() {
        AppSettings.getInstance(SettingsActivity.this)
                .setSyncGallery(!AppSettings.getInstance(SettingsActivity.this).isSyncGallery());
        // Saved before the repaint, so the switch and label reflect the persisted value.
        AppSettings.getInstance(SettingsActivity.this).save(SettingsActivity.this);
        if (AppSettings.getInstance(SettingsActivity.this).isSyncGallery()) {
            syncGallerySwitch.setChecked(true);
            syncGalleryText.setText(getResources().getString(R.string.on));
        } else {
            syncGallerySwitch.setChecked(false);
            syncGalleryText.setText(getResources().getString(R.string.off));
        }
    }

    private void showAdTypeDialog(){
        // Hidden test menu, opened from the version row only in developer mode. It dispatches on
        // the label text, so the items array and the case labels must stay identical: an item
        // whose label changes falls to default and does nothing. Every choice dismisses the dialog
        // afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("切换广告类型测试");
        final String[] items = new String[]{"关闭测试模式","卡片","插屏","banner","激励视频","OpenAd","Iab方案","splah页广告类型","清除付费状态"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (items[which]){
                    case "关闭测试模式":
                        // The first item turns test mode off, saves it and resets the tap counter,
                        // so test mode can again be reached only by tapping.
                        AppSettings.getInstance(SettingsActivity.this).setTestMode(false);
                        AppSettings.getInstance(SettingsActivity.this).save(SettingsActivity.this);
                        versionTapCount = 0;
                        break;
                    case "卡片":
                        adViewModel.showExportDialog(SettingsActivity.this,"1.9.0");
                        break;
                    case "插屏":
                        adViewModel.showSyncDialog(SettingsActivity.this,"1.9.0");
                        break;
                    case "banner":
                        adViewModel.showDetailDialog(SettingsActivity.this,"1.9.0");
                        break;
                    case "Iab方案":
                        adViewModel.showFirstChoiceDialog(SettingsActivity.this);
                        break;
                    case "激励视频":
                        adViewModel.showFilterDialog(SettingsActivity.this,"1.9.0");
                        break;
                    case "清除付费状态":
                        // This item goes to the billing query that consumes a stored purchase.
                        queryPurchases(SettingsActivity.this);
                        break;
                    case "splah页广告类型":
                        showSplashTypeDialog();
                        break;
                    case "OpenAd":
                        adViewModel.showReminderDialog(SettingsActivity.this,"1.9.0");
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });

        DialogUtils.createDialog(SettingsActivity.this, builder);
    }

    /**
     * 选择splash页类型弹框
     */
    private void showSplashTypeDialog(){
        // Each of the three items stores its own splash-type string, and the same click then turns
        // test mode on and saves both values with one save call. The toast asks the user to
        // restart the app before retrying.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("splash页广告类型");
        final String[] items = new String[]{"老的全屏样式对照组", "native开屏", "开屏插屏(open ad)"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (items[which]){
                    case "老的全屏样式对照组":
                        AppSettings.getInstance(SettingsActivity.this).setSplashType("-1");
                        break;
                    case "native开屏":
                        AppSettings.getInstance(SettingsActivity.this).setSplashType("1");
                        break;
                    case "开屏插屏(open ad)":
                        AppSettings.getInstance(SettingsActivity.this).setSplashType("3");
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
                ToastUtils.showToast(SettingsActivity.this, "splash页广告类型已切换，杀死程序重试", 1);
                AppSettings.getInstance(SettingsActivity.this).setTestMode(true);
                AppSettings.getInstance(SettingsActivity.this).save(SettingsActivity.this);
            }
        });

        DialogUtils.createDialog(SettingsActivity.this, builder);
    }

    private void updateSearchEngineText(int searchEngine, boolean showSearchDialog) {

        // Maps a stored index to the row label. showSearchDialog matters only for index 0: true
        // (from the picker) opens the custom URL input, and false (from onCreate) shows the stored
        // custom URL. An index outside 0 to 10 leaves the text unchanged. The labels here omit the
        // bracketed notes shown in the picker list.
        switch (searchEngine) {
            case 0:
                if (showSearchDialog) {
                    showCustomSearchEngineDialog();
                } else {
                    searchEngineText.setText(getString(R.string.custom_url) + ": " +
                            settings.getCustomSearchUrl());
                }
                break;
            case 1:
                searchEngineText.setText("Google");
                break;
            case 2:
                searchEngineText.setText("Ask");
                break;
            case 3:
                searchEngineText.setText("Bing");
                break;
            case 4:
                searchEngineText.setText("Yahoo");
                break;
            case 5:
                searchEngineText.setText("StartPage");
                break;
            case 6:
                searchEngineText.setText("StartPage (Mobile)");
                break;
            case 7:
                searchEngineText.setText("DuckDuckGo");
                break;
            case 8:
                searchEngineText.setText("DuckDuckGo Lite");
                break;
            case 9:
                searchEngineText.setText("Baidu");
                break;
            case 10:
                searchEngineText.setText("Yandex");
                break;
        }
    }

    /**
     * 查询购买，取出历史订单
     */
    private void queryPurchases(final Context context) {
        // Asks BillingHelper for the account's purchases and hands the list to consumePurchases;
        // failure and error both end in the same retry toast, with nothing changed.
        BillingHelper.getInstance().queryPurchases(context, new QueryListener() {
            @Override
            public void onSuccess(ArrayList<Purchase> purchases) {
                consumePurchases(context,purchases);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showToast(context, "查询失败，稍后重试", 1);
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToast(context, "查询失败，稍后重试", 1);
            }
        });
    }

    /**
     * 消耗第一个可消耗的订单
     */
    private void consumePurchases(final Context context,ArrayList<Purchase> purchases) {
        // Consumes only the first consumable purchase and returns; non-consumables are skipped.
        // For [lifetime, coinsA, coinsB], only coinsA is consumed. An empty list, or one with no
        // consumable entry, does nothing and shows no toast.
        for (int i = 0; i < purchases.size(); i++){
            Purchase purchase = purchases.get(i);
            if(BillingHelper.isConsumable(purchase)){
                // 是可以消耗的商品就执行消耗商品的方法
                BillingHelper.getInstance().consume(context, purchase, new ConsumeListener() {

                    @Override
                    public void onSuccess() {
                        ToastUtils.showToast(context, "清除付费信息成功", 1);
                        // finish only schedules closing, so the lines that follow still run in
                        // this callback.
                        finish();
                        // After a successful consume, the plan state is reset to 0 and saved.
                        // RestartEvent is posted so other screens react to the cleared payment
                        // state.
                        AppSettings.getInstance(SettingsActivity.this).setPlanState(0);
                        AppSettings.getInstance(SettingsActivity.this).save(SettingsActivity.this);
                        EventBus.getDefault().post(new RestartEvent());
                    }

                    @Override
                    public void onInitFailed(String message) {
                        ToastUtils.showToast(context, "初始化失败，稍后重试", 1);
                    }

                    @Override
                    public void onConsumeFailed(String message) {
                        ToastUtils.showToast(context, "消耗失败，稍后重试", 1);
                    }
                });
                return;
            }else {
                continue;
            }
        }
    }

    public void showPermissionDialog() {
        StatsReporter.sendEvent(SettingsActivity.this, "setting activity", "click download location");
        // When more than one storage path is found, for example internal storage plus an SD card,
        // a chooser gets the full list; otherwise the folder picker opens. Both use request code
        // 108, which onActivityResult matches.
        ArrayList<String> list = StoragePaths.getStoragePaths(this);
        if (list.size() > 1) {
            Intent i = new Intent(this, ChooseStorageActivity.class);
            StatsReporter.sendEvent(SettingsActivity.this, "setting activity", "has sd card");
            i.putStringArrayListExtra("allPath", list);
            startActivityForResult(i, 108);
        } else {
            Intent i = new Intent(this, FolderSelectActivity.class);
            StatsReporter.sendEvent(SettingsActivity.this, "setting activity", "no sd card");
            startActivityForResult(i, 108);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result intent is ignored and the path is read back from AppSettings, so the row
        // changes only if the picking screen stored the new path. A cancelled pick (not RESULT_OK)
        // leaves the text as it was.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            String localDownloadDir = AppSettings.getInstance(this).getDownloadPath();
            downloadLocationText.setText(localDownloadDir);
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that set sendStats get one event with their label after the switch; the
        // download-location and remove-ad cases send their own events and leave it false.
        boolean sendStats = false;
        String label = "";

        switch (v.getId()) {
            case R.id.rl_download_location:
                // showPermissionDialog runs either at once when confirm returns true, or later
                // through the onConfirm callback.
                if (ConfirmDialogs.confirm(this, new ConfirmDialogs.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        showPermissionDialog();
                    }
                })) {
                    showPermissionDialog();
                }
                break;
            case R.id.remove_ad_view:
                StatsReporter.sendEvent(SettingsActivity.this, "setting activity", "click remove ad");
                // User type 1 opens the plan dialog with iabLife, type 2 opens the plan B screen,
                // and any other type starts the lifetime purchase directly. This row only has a
                // listener when iabLife was created, and the null check guards the default branch.
                switch (SettingsManager.getUserType(SettingsActivity.this)) {
                    case 1:
                        new RemoveAdPlanDialog().show(SettingsActivity.this, iabLife, "");
                        break;
                    case 2:
                        //付费方案2
                        Intent intent = new Intent(SettingsActivity.this, RemoveAdPlanBActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        if (iabLife != null) {
                            iabLife.purchase(this, "com.lantelor.snaptube.removeads", "lifetime");
                            // This check runs right after the purchase starts, so the stats event
                            // fires only if premium is already set at that moment.
                            if(AppSettings.getInstance(SettingsActivity.this).isPremium()){
                                StatsReporter.sendEvent(this, "clickRemoveAd", "lifetime");
                            }
                        }
                        break;
                }
                break;
            case R.id.rl_download_wifi:
                sendStats = true;
                toggleDownloadWifi();
                label = "click download with wifi only";
                break;
            case R.id.ll_home_page:
                sendStats = true;
                showHomepageChoiceDialog();
                label = "click home page";
                break;
            case R.id.rl_ad_block:
                sendStats = true;
                toggleAdBlock();
                label = "click ad block";
                break;
            case R.id.rl_save_password:
                sendStats = true;
                toggleSavePassword();
                label = "click save password";
                break;
            case R.id.rl_clear_cache:
                sendStats = true;
                clearCache();
                label = "clear cache";
                break;
            case R.id.rl_clear_history:
                sendStats = true;
                showClearHistoryDialog();
                label = "clear history";
                break;
            case R.id.rl_clear_cookies:
                sendStats = true;
                showClearCookiesDialog();
                label = "clear cookies";
                break;
            case R.id.rl_search_engine:
                sendStats = true;
                showSearchEngineDialog();
                label = "click search engine";
                break;
            case R.id.rl_sync_gallery:
                sendStats = true;
                toggleSyncGallery();
                label = "click sync to gallery";
                break;
            case R.id.rl_language:
                sendStats = true;
                label = "click language";
                // The saved language index marks the checked entry and must fall inside
                // LocaleHelper.folderNames. After a new locale is set, the screen closes and
                // RestartEvent is posted so other screens pick up the change.
                int languageIndex = AppSettings.getInstance(this).getLanguageIndex();
                // Any exception while building or showing the language dialog is printed and
                // ignored; the locale stays unchanged.
                try {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(SettingsActivity.this);
                    builder.setSingleChoiceItems(LocaleHelper.folderNames,
                            languageIndex,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    LocaleHelper.setLocale(SettingsActivity.this, which);
                                    dialog.dismiss();
                                    finish();
                                    EventBus.getDefault().post(new RestartEvent());
                                }
                            }
                    );

                    DialogUtils.createDialog(SettingsActivity.this, builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_howto_download:
                sendStats = true;
                label = "click how to download";
                Intent toHelpIntent = new Intent(SettingsActivity.this, HelpActivity.class);
                startActivity(toHelpIntent);
                break;
            case R.id.tv_feedback:
                sendStats = true;
                label = "click feedback";
                // Feedback is handed to FeedbackSender with this activity as context.
                new FeedbackSender().onResult(this, 2, "");
                break;
            case R.id.tv_howto_download_twitter:
                sendStats = true;
                label = "click how to download twitter";
                Intent toTwitterHelpIntent = new Intent(SettingsActivity.this, TwitterHelpActivity.class);
                startActivity(toTwitterHelpIntent);
                break;
            case R.id.tv_privacy_policy:
                sendStats = true;
                label = "click privacy policy";
                // The warmed WebView is kept in adHelper so that onResume can release it when the
                // user returns from the compose screen.
                adHelper = new WebViewWarmer();
                adHelper.warmUp(SettingsActivity.this);
                String address = SettingsActivity.this.getString(R.string.ad_privacy_policy);
                int color = -13072385;
                // The address comes from the ad_privacy_policy string resource and is passed to
                // EmailHelper together with a fixed color and reply address.
                EmailHelper.compose(this, address, color, "feedback@mail.example");
                break;
            case R.id.tv_version:
                sendStats = true;
                label = "click version";
                // In developer mode a tap opens the test menu and the counter is left alone.
                if (AppSettings.getInstance(this).isDeveloperMode()){
                    showAdTypeDialog();
                }else {
                    // tapping the version nine times turns test mode on
                    versionTapCount +=1;
                    // From the ninth tap on, every further tap turns test mode on and saves again,
                    // because the counter keeps growing past 9.
                    if(versionTapCount >= 9){
                        AppSettings.getInstance(SettingsActivity.this).setTestMode(true);
                        AppSettings.getInstance(SettingsActivity.this).save(SettingsActivity.this);
                    }
                }
                break;
            default:
                break;
        }
        if (sendStats) {
            StatsReporter.sendEvent(SettingsActivity.this, "setting activity", label);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: injection must come before the first read of settings, the
        // ViewModel before its LiveData is observed, and setContentView before any findViewById.
        super.onCreate(savedInstanceState);
        Logger.info("SettingActivity onCreate");
        BrowserApp.getComponent().inject(this);
        getLifecycle().addObserver(new SettingLife(this));
        adViewModel = ViewModelProviders.of(this).get(OptionsViewModel.class);
        setContentView(R.layout.toolbar_settings);
        removeAdView = findViewById(R.id.remove_ad_view);
        downloadLocationRow = findViewById(R.id.rl_download_location);
        downloadLocationText = findViewById(R.id.tv_download_location);

        downloadWifiRow = findViewById(R.id.rl_download_wifi);
        wifiSwitch = findViewById(R.id.sc_wifi);

        homePageRow = findViewById(R.id.ll_home_page);
        homePageText = findViewById(R.id.tv_home_page);

        adBlockRow = findViewById(R.id.rl_ad_block);
        adBlockSwitch = findViewById(R.id.sc_ad_block);
        adBlockText = findViewById(R.id.tv_ad_block);

        savePasswordRow = findViewById(R.id.rl_save_password);
        savePasswordSwitch = findViewById(R.id.tb_save_password);

        searchEngineRow = findViewById(R.id.rl_search_engine);
        searchEngineText = findViewById(R.id.tv_search_engine);

        clearCacheRow = findViewById(R.id.rl_clear_cache);
        clearHistoryRow = findViewById(R.id.rl_clear_history);
        clearCookiesRow = findViewById(R.id.rl_clear_cookies);

        languageRow = findViewById(R.id.rl_language);
        languageText = findViewById(R.id.tv_language);

        syncGalleryRow = findViewById(R.id.rl_sync_gallery);
        syncGallerySwitch = findViewById(R.id.sc_sync_gallery);
        syncGalleryText = findViewById(R.id.tv_sync_gallery);

        howtoDownloadText = findViewById(R.id.tv_howto_download);
        howtoTwitterText = findViewById(R.id.tv_howto_download_twitter);
        twitterLine = findViewById(R.id.twitter_line);
        feedbackText = findViewById(R.id.tv_feedback);

        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        versionText = findViewById(R.id.tv_version);
        adLayout = findViewById(R.id.ad_layout);
        if (AppUtils.isReadyForUpload(this)) {
            removeAdView.setOnClickListener(this);
            // A completed purchase posts RestartEvent and closes the screen, while account binding
            // does nothing. Adding iabLife as a lifecycle observer ties it to this activity's
            // lifecycle.
            iabLife = new IabLife(this, new IabLife.PurchaseListener() {
                @Override
                public void onAccountBound() {
                }

                @Override
                public void onPurchased() {
                    EventBus.getDefault().post(new RestartEvent());
                    // A completed purchase posts RestartEvent before closing the screen, so
                    // listeners are notified even as this activity goes away.
                    finish();
                }
            });
            getLifecycle().addObserver(iabLife);
        }

        // In legacy storage mode the arrow icon is hidden and the row gets no listener, so the
        // location can't be changed from here but is still shown.
        if (StorageAccess.isLegacyStorageMode(this)) {
            findViewById(R.id.iv_set_location).setVisibility(View.GONE);
        } else {
            downloadLocationRow.setOnClickListener(this);
        }

        // The initial text comes from DownloadDirs, while later updates in onActivityResult read
        // AppSettings.getDownloadPath.
        downloadLocationText.setText(DownloadDirs.getStoredDownloadDir(this));

        downloadWifiRow.setOnClickListener(this);
        wifiSwitch.setChecked(!AppSettings.getInstance(SettingsActivity.this).isDownloadWifi());

        homePageRow.setOnClickListener(this);
        homepage = settings.getHomepage();
        // Only an exact "about:blank" shows the action_homepage label; any other value, including
        // a custom URL, is shown as it is.
        if (homepage.equals("about:blank")) {
            homePageText.setText(getResources().getString(R.string.action_homepage));
        } else {
            homePageText.setText(homepage);
        }

        adBlockRow.setOnClickListener(this);
        if (settings.isAdBlock()) {
            adBlockSwitch.setChecked(true);
            adBlockText.setText(getResources().getString(R.string.on));
        } else {
            adBlockSwitch.setChecked(false);
            adBlockText.setText(getResources().getString(R.string.off));
        }

        savePasswordRow.setOnClickListener(this);
        savePasswordSwitch.setChecked(settings.isSavePassword());

        clearCacheRow.setOnClickListener(this);
        clearHistoryRow.setOnClickListener(this);
        clearCookiesRow.setOnClickListener(this);

        // Passing false paints the label without opening the custom URL input when the screen
        // first shows.
        updateSearchEngineText(settings.getSearchEngine(), false);
        searchEngineRow.setOnClickListener(this);
        languageRow.setOnClickListener(this);

        languageText.setText(LocaleHelper.getFolderName(this));

        syncGalleryRow.setOnClickListener(this);
        if (AppSettings.getInstance(SettingsActivity.this).isSyncGallery()) {
            syncGallerySwitch.setChecked(true);
            syncGalleryText.setText(getResources().getString(R.string.on));
        } else {
            syncGallerySwitch.setChecked(false);
            syncGalleryText.setText(getResources().getString(R.string.off));
        }

        howtoDownloadText.setOnClickListener(this);
        howtoTwitterText.setOnClickListener(this);
        // When WebJsBridge.isDrinkDone is true, both the Twitter help row and its divider line are
        // hidden; otherwise both are shown.
        if (WebJsBridge.isDrinkDone()) {
            howtoTwitterText.setVisibility(View.GONE);
            twitterLine.setVisibility(View.GONE);
        } else {
            howtoTwitterText.setVisibility(View.VISIBLE);
            twitterLine.setVisibility(View.VISIBLE);
        }

        feedbackText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        adViewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // A null or empty message is ignored, so the version text keeps its previous
                // content until a non-empty message arrives.
                if (versionText != null && !TextUtils.isEmpty(msg)) {
                    versionText.setText(msg);
                }
            }
        });
        adViewModel.publishSummary("1.9.0");
        versionText.setOnClickListener(this);
        // Any ready native ad is shown into adLayout first, then a new load is requested with the
        // drawer item layout and the configuration value from IntentRouter.
        NativeAdLoader.getInstance().showAdInto(CommonAdActivity.getActivityOrLaunch(this), adLayout);
        NativeAdLoader.getInstance().loadAds(CommonAdActivity.getActivityOrLaunch(this),
                AdLoader.getMainPageAds(this, R.layout.ad_item_drawer,
                        IntentRouter.getConfigValue(SettingsActivity.this, 1), 48f));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled by onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A valid ad launches NativeSplashActivity; otherwise the splash ad manager is asked to
        // show an ad with no state listener, so no callback comes back here.
        boolean adValid = AdHelper.getInstance().isAdValid(this);
        if (adValid) {
            AdHelper.getInstance().launchActivity(this, NativeSplashActivity.class);
        } else {
            SplashAdManager.getInstance().showAd(SettingsActivity.this, (StateListener) null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clears the ad views from the container when the screen is destroyed; any exception
            // is printed and swallowed so teardown continues.
            adLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountHolder event) {
        // Only a count of exactly 2 shows the native ad into adLayout again; all other counts are
        // ignored.
        if (event.count == 2) {
            NativeAdLoader.getInstance().showAdInto(CommonAdActivity.getActivityOrLaunch(this), adLayout);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow acts exactly like the back button; every other item goes to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releases the WebView warmed for the privacy policy once the user comes back, and clears
        // the field so the release happens only once.
        if (adHelper != null) {
            adHelper.releaseWebView();
            adHelper = null;
        }
    }
}
