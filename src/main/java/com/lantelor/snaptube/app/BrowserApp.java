/*
 * Application subclass that answers its base class's configuration hooks and sets up app-wide
 * services at startup. The hooks are config and version file names, server URL, ad modules,
 * notification, and which activities to track. onCreate first sets up crash reporting and logging
 * by build type, runs the process guard and installs a crash handler. It then builds the injection
 * component and injects the database field. Only after that does it queue background work that
 * seeds the database from stored tabs, because that work reads the injected field. Other classes
 * reach the component through the static getComponent.
 */
package com.lantelor.snaptube.app;

import app.download.task.DownloadSettings;
import app.download.task.IntentRouter;

import android.app.Activity;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.FileDownloader;

import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.NativeSplashActivity;

import java.util.ArrayList;
import java.util.List;

import app.download.manager2.FeatureFlags;
import app.download.manager2.FileDeleter;
import app.ads.AdLoader;
import browser.shared.base.data.HistoryEntry;
import app.browser.repository.SessionTasks;
import app.browser.tab.TabDefaults;
import app.browser.tab.WebTab;
import app.browser.tab.store.TabStore;
import app.config.BuildInfo;
import lib.adsdk.core.ads.AdConfig;
import app.core.base.BaseApplication;
import app.guard.ProcessGuard;
import app.mobile.setup.MobileInit;
import app.mobile.stats.analytics.Analytics;
import app.util.ActivityTracker;
import app.util.WebUtils;
import android.supprot.design.widget.app.AppEnvironment;
import reactive.task.core.CompletableTask;
import reactive.task.core.TaskSchedulers;

public class BrowserApp extends BaseApplication {

  static {
    // Runs when the class loads, so it takes effect before onCreate or any activity.
    androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(false);
  }

  /**
   * Null until onCreate builds it; getComponent checks it for null before returning it.
   */
  private static ApplicationComponent component;
  /**
   * Package-private so BrowserAppMembersInjector can assign it during component.inject(this); read
   * later by the background seeding task.
   */
  WebTab database;

  public static void copyToClipboard(Context context, String text) {
    ClipboardManager clipboard = (ClipboardManager)context.getSystemService("clipboard");
    // Copying replaces whatever primary clip the clipboard held before.
    ClipData clip = ClipData.newPlainText("URL", text);
    clipboard.setPrimaryClip(clip);
  }

  public static ApplicationComponent getComponent() {
    WebUtils.checkNotNull(component);
    return component;
  }

  @Override
  public String getConfigFileName(Context context) {
    return "common_config.json";
  }

  @Override
  public ArrayList<AdConfig> getModules() {
    return AdLoader.getOpenBackAds(this, IntentRouter.getConfigValue(this, 2));
  }

  @Override
  public boolean shouldTrackActivity(Activity activity) {
    boolean tracked;
    // Ad activities and the native splash screen are left out, and so is a null activity.
    if (activity != null && !(activity instanceof AdActivity) && !(activity instanceof AudienceNetworkActivity) && !(activity instanceof NativeSplashActivity)) {
      tracked = true;
    } else {
      tracked = false;
    }

    return tracked;
  }

  @Override
  public Notification createNotification() {
   return FileDeleter.buildNotification(this);

  }
  @Override
  public String getServerUrl(Context context) {
    return "https://app-config.example";
  }
  @Override
  public String getVersionFileName(Context context) {
    return "version.json";
  }

  @Override
  public void onCreate() {
    super.onCreate();
    MobileInit.init(this.getApplicationContext());
    AppEnvironment.getInstance().init(this);
    Thread.UncaughtExceptionHandler oldHandler;
    try {
      // Crash collection is off for debug builds and on otherwise; an exception here or in logger
      // setup is printed and startup goes on.
      if (BuildInfo.isDebug((Context)this)) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
      } else {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
      }

      // Log level NONE turns off this logger's output in every build.
      com.orhanobut.logger.Logger.init().logLevel(com.orhanobut.logger.LogLevel.NONE);
    } catch (Exception e) {
      e.printStackTrace();
    }

    ProcessGuard.check(new ProcessGuard.Check() {
      @Override
      public boolean check() {
        boolean result;
        // The check returns true only when the build is not a debug build.
        if (!BuildInfo.isDebug((Context)BrowserApp.this)) {
          result = true;
        } else {
          result = false;
        }

        return result;
      }
    });
    // Captured before replacement so the new handler can pass the crash on to it.
    oldHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread thread, Throwable throwable) {
        DownloadSettings settings = DownloadSettings.getInstance(BrowserApp.this);
        // Unless the DownloadSettings flag is set, every FileDownloader task is paused before the
        // crash goes on.
        if (!settings.isFlagSet()) {
          FileDownloader.getImpl().pauseAll();
        }
        // With no earlier handler the process exits with status 2 instead.
        Thread.UncaughtExceptionHandler handler = oldHandler;
        if (handler != null) {
          handler.uncaughtException(thread, throwable);
        } else {
          System.exit(2);
        }

      }
    });
    // Must come before the worker task below, which uses the database field that inject fills.
    DaggerApplicationComponent.Builder builder = DaggerApplicationComponent.builder();
    builder.setAppModule(new AppModule(this));
    component = builder.build();
    component.inject(this);
    // Runs off the main thread. Example: if stored entries exist, they are all added to the
    // database. If none exist, the database is empty and the feature flag is on, defaults are
    // added instead. If none exist and the database already has 3 rows, nothing is added. The
    // session task runs in every case.
    TaskSchedulers.worker().execute(new Runnable() {
      @Override
      public void run() {
        List<HistoryEntry> items = TabStore.load(BrowserApp.this);
        CompletableTask bootstrap;
        if (items.isEmpty()) {
          if (BrowserApp.this.database.count() == 0L && FeatureFlags.isEnabled(BrowserApp.this)) {
            items = TabDefaults.create(BrowserApp.this);
            bootstrap = BrowserApp.this.database.addItems(items);
            bootstrap.subscribeOn(TaskSchedulers.io());
            bootstrap.subscribe();
          }
        } else {
          bootstrap = BrowserApp.this.database.addItems(items);
          bootstrap.subscribeOn(TaskSchedulers.io());
          bootstrap.subscribe();
        }
        CompletableTask sessionTask = SessionTasks.create(BrowserApp.this);
        sessionTask.subscribeOn(TaskSchedulers.io());
        sessionTask.subscribe();
      }
    });
    // Only activity destruction is handled; it is reported to ActivityTracker along with this app.
    this.registerActivityLifecycleCallbacks(new ActivityTracker.LifecycleCallbacks() {
      @Override
      public void onActivityDestroyed(Activity activity) {
        ActivityTracker.onDestroyed(activity, BrowserApp.this);
      }
    });
    // The analytics id comes from a string resource.
    Analytics.init(this.getString(R.string.GA_ID));
    // Despite its name this is the Toasty config; it stops toast icons from being tinted.
    es.dmoral.toasty.Toasty.Config firebaseRemoteConfig = es.dmoral.toasty.Toasty.Config.getInstance();
    firebaseRemoteConfig.tintIcon(false);
    firebaseRemoteConfig.apply();

    IntentRouter.isFlagEnabled(this);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // Glide's in-memory image cache is cleared after the base class handles low memory.
    Glide.get(this).clearMemory();
  }
}
