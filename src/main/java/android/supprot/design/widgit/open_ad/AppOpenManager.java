/*
 * Tracks the foreground activity through activity callbacks and shows a full-screen ad when the
 * process as a whole reaches the started state. The constructor registers both the activity
 * callbacks and the process lifecycle observer. currentActivity is set on every start and resume
 * and cleared on any destroy. On resume an interstitial is preloaded when no splash ad is ready.
 * On process start a ready splash ad is preferred over a ready interstitial. Both paths skip work
 * when the no-ads state is nonzero, for BaseSplashActivity, and for activities the application
 * does not track.
 */
package android.supprot.design.widgit.open_ad;

import app.download.task.AppSettings;
import app.download.task.SettingsManager;

import app.core.base.BaseApplication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.supprot.design.widgit.activity.CommonAdActivity;

import androidx.core.app.BaseSplashActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private BaseApplication application;
    /**
     * Holds the last started or resumed activity. Any activity's destroy sets it to null, even if
     * another activity is still on screen.
     */
    private Activity currentActivity;

    public AppOpenManager(BaseApplication application) {

        this.application = application;

        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        showAppOpenAd();
    }

    private void showAppOpenAd() {
        if (AppSettings.getInstance(currentActivity).getNoAdsState() == 0) {
            if (currentActivity != null && !(currentActivity instanceof BaseSplashActivity)
                    && application.shouldTrackActivity(currentActivity)) {

                // The splash ad takes priority. The interstitial is shown only when no splash ad
                // is ready, and if neither is ready nothing happens.
                if (SplashAdManager.getInstance().isAdReady()) {
                    SplashAdManager.getInstance().showAd(currentActivity, null);
                } else if (InterstitialAdManager.getInstance().isAdReady(currentActivity)){
                    InterstitialAdManager.getInstance().showAd(currentActivity);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        if (AppSettings.getInstance(currentActivity).getNoAdsState() == 0
                && !(currentActivity instanceof BaseSplashActivity)
                && application.shouldTrackActivity(currentActivity)) {
            // Preloading also needs the application's ad configurations and the remote config
            // switch turned on.
            if (application.getModules() != null) {
                if (SettingsManager.isRemoteConfigOn(activity)) {
                    if (!SplashAdManager.getInstance().isAdReady()){
                        // The host comes from getActivityOrLaunch. It is the CommonAdActivity
                        // instance once one has been created. Before that it starts one and uses
                        // the resumed activity.
                        InterstitialAdManager.getInstance().loadAd(CommonAdActivity.getActivityOrLaunch(activity), application.getModules());
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed, not only when it matches currentActivity.
        currentActivity = null;
    }
}
