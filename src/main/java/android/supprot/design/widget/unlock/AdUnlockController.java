/*
 * Runs the unlock-by-watching-an-ad flow. onUnlockRequested opens a choice dialog, and choosing
 * the ad calls loadAndShowAd. That method either shows an already loaded ad at once, or shows a
 * loading dialog, requests an interstitial and arms a 60-second timeout. InterstitialAd callbacks
 * then drive the flow: a failure or the timeout opens the failed dialog, which offers a retry; a
 * close in mid-ad opens a retry dialog; and completion marks the controller unlocked and reports
 * through UnlockCallback. The host forwards pauseAd and resumeAd, so a result that arrives while
 * in the background is delivered on resume, and calls detach to drop the listener and any pending
 * timeout.
 */
package android.supprot.design.widget.unlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.analytics.EventLogger;
import android.view.View;

import app.ads.interstitial.InterstitialAd;
import app.ads.interstitial.InterstitialAdManager;

public class AdUnlockController implements InterstitialAd.InterstitialListener {

    public interface UnlockCallback {
        void onUnlockResult(boolean cancelled, boolean unlocked);
    }

    private Activity activity;

    private InterstitialAd adLoader;

    private UnlockCallback callback;

    private Dialog loadingDialog;

    /**
     * Set after a failure or after an ad is presented, so the next load requests a fresh ad even
     * though adLoader is still set.
     */
    private boolean needsReload;

    /**
     * True between onAdPresented and onAdShown; onAdClosed uses it to tell an ad closed early from
     * one that finished.
     */
    private boolean adShowing;

    /**
     * True while the loading dialog waits. onAdFailed and onAdLeftApp act only while it is set.
     */
    private boolean loading;

    /**
     * Created once and reused, so cancel and postDelayed refer to the same Runnable.
     */
    private Runnable timeoutTask;

    /**
     * Once true, onUnlockRequested reports (false, false) straight away without showing any
     * dialog.
     */
    private boolean unlocked;

    /**
     * Starts false, so an unlock that completes before the first resumeAd is deferred.
     */
    private boolean inForeground;

    /**
     * Holds an unlock that finished while in the background, until resumeAd delivers it.
     */
    private boolean pendingCallback;

    public AdUnlockController(Activity activity, UnlockCallback callback, String loadDialogTitle) {
        this.activity = activity;
        this.callback = callback;
    }

    public void detach() {
        if (adLoader != null) {
            adLoader.clearListener(this);
        }
        if (timeoutTask != null) {
            AppEnvironment.getInstance().cancel(timeoutTask);
        }
    }

    private void loadAndShowAd() {
        // Fast path: an ad that is loaded and not expired is shown immediately, with no loading
        // dialog and no timeout.
        if (adLoader != null && adLoader.isLoaded() && !adLoader.isExpired()) {
            adLoader.setListener(this);
            adLoader.showAd();
            return;
        }

        // The loading dialog is built once and shown again on later attempts.
        if (loadingDialog == null) {
            loadingDialog = UnlockDialogs.showLoadingDialog(activity);
        }

        loadingDialog.show();
        EventLogger.logEventValue("UnlockAd", "ShowLoading");
        AdManager.logEvent(activity, "看广告加载弹窗", "展示");
        // The cancel listener is rebound on every attempt. It releases the loader, so the next
        // attempt requests a new ad, and it cancels the pending timeout.
        loadingDialog.findViewById(DesignWidgetIds.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.logEvent(activity, "看广告加载弹窗", "点击cancel取消");
                if (adLoader != null) {
                    if (activity != null) {
                        adLoader.release();
                        adLoader = null;
                    }
                }
                AppEnvironment.getInstance().cancel(timeoutTask);
                timeoutTask = null;
                loadingDialog.dismiss();
            }
        });

        loading = true;

        // A new request is made when there is no loader, when the previous one is finished, or
        // when needsReload is set. If AdManager.listener is null, no request is made, yet the
        // timeout below still opens the failed dialog after 60 seconds.
        if (adLoader == null || adLoader.isFinished() || needsReload) {
            needsReload = false;
            if (AdManager.listener != null) {
                adLoader = InterstitialAdManager.getInstance()
                    .requestInterstitial(this, activity, AppEnvironment.getInstance().getHandler(), AdManager.listener.getItems());
            }
        }
        if (timeoutTask == null) {
            // Gives up waiting for the ad and offers the failure dialog instead.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // Does nothing once the activity is gone or finishing, because no dialog can
                    // be shown then.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    loading = false;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showLoadFailedDialog(true);
                }
            };
        }
        // 60000 ms is the 60-second wait before the failed dialog replaces the loading dialog.
        AppEnvironment.getInstance().postDelayed(timeoutTask, 60000);
    }

    private void showLoadFailedDialog(boolean limit) {
        AdManager.logEvent(activity, "看广告加载弹窗", "加载失败");
        EventLogger.logEventValue("UnlockAd", "LoadFailedWindow");
        UnlockDialogs.showFailedDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (v.getId() == DesignWidgetIds.btn_iab) {
                    // 点击购买按钮
                    EventLogger.logEventValue("UnlockAd", "LoadFailedBuy");
                    AdManager.AdListener listener = AdManager.listener;
                    if (listener != null) {
                        listener.openLink(activity, "铃声付费弹窗");
                    }
                } else if (v.getId() == DesignWidgetIds.btn_watch_ad) {
                    // 点击看广告按钮
                    EventLogger.logEventValue("UnlockAd", "LoadFailedRetry");
                    loadAndShowAd();
                }
            }
        });
    }

    public void onAdEvent() {
    }

    @Override
    public void onAdFailed(int error) {
        // Set even when nothing is loading, so that any later attempt fetches a fresh ad.
        needsReload = true;
        // Only an attempt that is still waiting reacts; it ends the wait and offers the failed
        // dialog.
        if (loading) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loading = false;
            AppEnvironment.getInstance().cancel(timeoutTask);
            timeoutTask = null;
            showLoadFailedDialog(false);
        }
    }

    @Override
    public void onAdClosed() {
        // Closing after onAdShown finds adShowing already false, so no retry dialog appears.
        if (adShowing) {
            AdManager.logEvent(activity, "看广告加载弹窗", "广告展示中途被取消");
            EventLogger.logEventValue("UnlockAd", "UnFinishWindow");

            UnlockDialogs.showRetryDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventLogger.logEventValue("UnlockAd", "UnFinishRetry");
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    loadAndShowAd();
                }
            });
        }
    }

    @Override
    public void onAdLeftApp() {
        // While waiting, this ends the wait the same way a ready ad would: it dismisses the
        // dialog, cancels the timeout and shows the ad.
        if (loading) {
            loading = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            AppEnvironment.getInstance().cancel(timeoutTask);
            timeoutTask = null;
            if (adLoader != null) {
                adLoader.setListener(this);
                adLoader.showAd();
            }
        }
    }

    @Override
    public void onAdPresented() {
        needsReload = true;
        adShowing = true;
    }

    @Override
    public void onAdShown() {
        AdManager.logEvent(activity, "看广告加载弹窗", "解锁完成");
        unlocked = true;
        adShowing = false;
        // In the background the result is parked in pendingCallback instead of being delivered.
        if (inForeground) {
            callback.onUnlockResult(false, true);
        } else {
            pendingCallback = true;
        }
    }

    public void onUnlockRequested(int position, String dialogTitle) {
        // A missing AdManager.listener does not block the flow; only a listener that reports not
        // ready does.
        if (unlocked || (AdManager.listener != null && !AdManager.listener.isReady())) {
            callback.onUnlockResult(false, false);
            return;
        }

        // 显示引导弹窗
        UnlockDialogs.showUnlockDialog(activity, true, position, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (v.getId() == DesignWidgetIds.btn_iab) {
                    // 点击购买按钮
                    EventLogger.logEvent("RingtoneUnlockWindow", "JoinPro");
                    AdManager.AdListener listener = AdManager.listener;
                    if (listener != null) {
                        listener.openLink(activity, "铃声付费弹窗");
                    }
                } else if (v.getId() == DesignWidgetIds.btn_watch_ad) {
                    // 点击看广告按钮
                    EventLogger.logEvent("RingtoneUnlockWindow", "WatchAd");
                    loadAndShowAd();
                }
            }
        });
    }

    public void pauseAd() {
        // Marks the controller as in the background, so a later onAdShown defers its callback.
        inForeground = false;
        if (adLoader != null) {
            adLoader.preloadAd(activity);
        }
    }

    public void resumeAd() {
        inForeground = true;
        if (adLoader != null) {
            adLoader.resumeAd(activity);
        }
        // The deferred result is delivered once and then cleared.
        if (pendingCallback) {
            pendingCallback = false;
            callback.onUnlockResult(false, true);
        }
    }

    /** Makes this controller the ad's listener again, as a page that becomes visible does. */
    public void attachAdListener() {
        if (adLoader != null) {
            adLoader.setListener(this);
        }
    }

    /**
     * Passing false lets onUnlockRequested show the unlock flow again.
     */
    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
