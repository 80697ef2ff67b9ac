/*
 * Splash screen that leads to MainTabsActivity, the class returned by getNextScreen. After a
 * native check and locale setup, a first run goes fullscreen with the splash layout, and any other
 * run calls moveOn at once. On the splash path, user type 0 gets an ad-driven splash whose kind
 * comes from the account id once an install time exists; otherwise a welcome view with accept and
 * privacy links comes first. Other user types wait 1000. The inherited helpers moveOnAfter,
 * hasMovedOn and stopWaiting link the timed exit with the ad callbacks, which check hasMovedOn and
 * call stopWaiting before showing an ad.
 */
package com.lantelor.snaptube.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.ZoeUtils;
import androidx.core.app.BaseSplashActivity;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.NativeSplashActivity;

import android.supprot.design.widgit.open_ad.SplashAdManager;
import ads.AdHelper;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.EventLogger;
import app.download.task.IntentRouter;
import app.download.task.LocaleHelper;
import app.download.task.RegionChecker;
import app.download.task.SettingsManager;
import libs.ui.mail.EmailHelper;
import lib.adsdk.core.ads.AdConfig;
import app.ads.AdLoader;

import java.util.ArrayList;

public class MainActivity extends BaseSplashActivity {


    /**
     * Inflated from stub_welcome only on the welcome branch. It stays null otherwise, which the
     * accept handler checks.
     */
    private View welcomeView;

    @Override
    public Class getNextScreen() {
        return MainTabsActivity.class;
    }

    @Override
    public int E() {
        return 90;
    }

    private void showLoadingView() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this check returns false, an event is logged and onCreate returns with no layout
        // set and no navigation started.
        if (!ZoeUtils.a(this, "https://play.google.com/store/apps/details?id=com.lantelor.snaptube")) {
            EventLogger.sendEvent(this, "main page", "load so failed");
            return;
        }
        LocaleHelper.setLocale(this, AppSettings.getInstance(this).getLocale());
        // Delay later handed to moveOnAfter: 30000 when isRegionU is true, otherwise the playback
        // delay from settings.
        int delay = RegionChecker.isRegionU(this) ? 30000 : SettingsManager.getPlaybackDelay(this);

        if (SettingsManager.isFirstRun(this)) {
            // requestWindowFeature must run before setContentView below, or Android throws; the
            // fullscreen flags and cutout setup also precede inflating the splash layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AppUtils.enableDisplayCutout(this);
            setContentView(R.layout.activity_splash);
            // Only user type 0 gets the ad-backed splash; any other type goes straight to
            // moveOnAfter(1000L).
            if (AppSettings.getInstance(this).getUserType() == 0) {
                // Config slot 2 feeds the default splash ads, and the open-ad path reads the same
                // slot; the native path reads slot 1.
                String appID = IntentRouter.getConfigValue(this, 2);
                final ArrayList adList = AdLoader.getSplashAds(this, appID, SettingsManager.isAutoUpdate(this));
                long install = AppSettings.getInstance(this).getInstallTime();
                // A positive install time goes straight to the ad splash. Zero or a negative value
                // shows the welcome view first and only preloads ads.
                if (install > 0) {
                    // splash ad type: "1" native, "3" open ad, anything else the default
                    switch (SettingsManager.getAccountId(this)) {
                        case "1":
                            showNativeSplash(delay);
                            break;
                        case "3":
                            showOpenAdSplash(delay);
                            break;
                        default:
                            waitForSplashAd(delay, adList);
                            break;
                    }
                    // Shown after whichever branch ran, including those that present an ad
                    // immediately.
                    showLoadingView();
                } else {
                    final View splashLayout = findViewById(R.id.ll_splash);
                    splashLayout.setVisibility(View.INVISIBLE);
                    ViewStub welcomeStub = (ViewStub) findViewById(R.id.stub_welcome);
                    // A ViewStub cannot be inflated twice, so inflation happens only while
                    // welcomeView is unset.
                    if (null == welcomeView) {
                        welcomeView = welcomeStub.inflate();
                    }

                    TextView welcomeTv = welcomeView.findViewById(R.id.tv_welcome_to);
                    welcomeTv.setText(getString(R.string.welcome_to_baby_tracker, ""));
                    welcomeView.findViewById(R.id.tv_accept_continue).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != welcomeView) {
                                welcomeView.setVisibility(View.GONE);
                            }
                            // After the user accepts, the three-argument waitForSplashAd starts,
                            // and the splash layout hidden above becomes visible again.
                            waitForSplashAd(delay, adList, true);
                            splashLayout.setVisibility(View.VISIBLE);
                            showLoadingView();
                        }
                    });

                    TextView privacyTv = welcomeView.findViewById(R.id.tv_accept_privacy);
                    privacyTv.setText(Html.fromHtml(getString(R.string.privacy_policy_tip, "<b><u>" + getString(R.string.ad_privacy_policy) + "</u></b>")));
                    privacyTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EmailHelper.compose(MainActivity.this, getString(R.string.ad_privacy_policy), -13072385, "contact@mail.example");
                        }
                    });
                    // Before acceptance, ads are only preloaded; nothing is shown until the accept
                    // click.
                    ads.SplashAdManager.getInstance().preloadAd(this, adList);
                }
            } else {
                moveOnAfter(1000L);
            }
        } else {
            // When isFirstRun is false, no splash layout is set and the screen leaves at once.
            moveOn();
        }
    }

    /**
     * Shows the native splash at once if an ad is already valid; otherwise calls moveOnAfter(delay) and
     * loads one.
     */
    private void showNativeSplash(long delay) {
        if (AdHelper.getInstance().isAdValid(this)) {
            AdHelper.getInstance().launchActivity(this, NativeSplashActivity.class, true);
        } else {
            moveOnAfter(delay);
            // Screen width minus 40 dp, e.g. 1080 px at density 3 gives 1080 - 120 = 960.
            final float adWidth = AppUtils.getScreenWidth(this) - 40 * AppUtils.getDensity(this);
            String appID = IntentRouter.getConfigValue(this, 1);
            final ArrayList<AdConfig> adsData = AdLoader.getSplashRecommendAds(this, R.layout.ad_native_splash, appID, adWidth);
            // The timer from moveOnAfter is already running during this load. onAdFailed is empty,
            // so a failed load leaves the exit to that timer.
            AdHelper.getInstance().loadAd2(this, adsData, new AdHelper.AdHelperListener() {
                @Override
                public void loadAd() {
                    // A late load result is dropped when hasMovedOn() returns true or the activity is
                    // already destroyed.
                    if (hasMovedOn() || isDestroyed()) {
                        return;
                    }
                    // Runs before the launch; the open-ad listener below keeps the same
                    // stopWaiting-then-show order.
                    stopWaiting();
                    AdHelper.getInstance().launchActivity(MainActivity.this, NativeSplashActivity.class, true);
                }

                @Override
                public void onAdFailed() {

                }
            });
        }

    }

    /**
     * Same flow as the native splash, but for open ads: show at once if ready, otherwise call
     * moveOnAfter(delayTime) and load.
     */
    private void showOpenAdSplash(long delayTime) {
        if (SplashAdManager.getInstance().isAdReady()) {
            showOpenAd();
        } else {
            moveOnAfter(delayTime);
            String appID = IntentRouter.getConfigValue(this, 2);
            // onAdDisplayed is empty, so what happens after display is decided in showOpenAd's
            // result callback.
            SplashAdManager.getInstance().loadAd(this, AdLoader.getOpenAds(this, appID), new SplashAdManager.AdEventListener() {
                @Override
                public void loadAd() {
                    if (hasMovedOn() || isDestroyed()) {
                        return;
                    }
                    stopWaiting();
                    showOpenAd();
                }

                @Override
                public void onAdDisplayed() {

                }
            });
        }

    }

    /**
     * Reached both when an ad was ready already and from a load that finished before hasMovedOn
     * turned true.
     */
    private void showOpenAd() {
        SplashAdManager.getInstance().showAd(this, new SplashAdManager.ResultCallback() {
            @Override
            public void onResult(boolean value) {
                // True goes to moveOnAfterOpenAd(true); false goes to moveOn().
                if (value) {
                    moveOnAfterOpenAd(true);
                } else {
                    moveOn();
                }
            }
        });
    }
}
