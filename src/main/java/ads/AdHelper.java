/*
 * Singleton that loads one native ad view at a time and places it into a caller's container.
 * loadAd2 requests a session and stores the returned view with its load time. showAdInto moves
 * that view into a holder and marks it shown, so the next loadAd2 releases it and loads afresh.
 * isAdValid ages the stored view out after SettingsManager.getIntervalMillis, and a load error
 * drops the singleton so that getInstance builds a new one.
 */
package ads;

import app.download.task.AppSettings;
import app.download.task.StatsReporter;
import app.download.task.HostFilter;
import app.download.task.SettingsManager;

import lib.request.core.AdRequest;
import lib.logging.core.Logger;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import lib.adsdk.core.ads.session.AdSession;
import lib.adsdk.core.ads.listener.NativeEventListener;
import text.codec.core.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdHelper {
    /**
     * Shared instance; a load error sets it to null, so the next getInstance call returns a new
     * helper.
     */
    private static AdHelper instance;
    /**
     * Set once the view has been placed into a holder; loadAd2 then releases it before asking for
     * a new one.
     */
    protected boolean shown;
    /**
     * Time the current view arrived, compared with the interval in isAdValid.
     */
    protected long loadTime;
    private AdSession ad;
    private View adView;

    public static synchronized AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    /**
     * Detaches the view by clearing its whole parent, which also removes any sibling views in that
     * parent.
     */
    public void removeAdView() {
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * Destroys the session if there is one and drops the view, leaving the helper ready for
     * another loadAd2.
     */
    public void releaseAd(Activity activity) {
        if (ad != null) {
            ad.destroy(activity);
            ad = null;
        }
        adView = null;
    }


    public void launchActivity(Activity activity, Class activityToLaunch) {
        launchActivity(activity, activityToLaunch, false, false);
    }

    public void launchActivity(Activity activity, Class activityToLaunch, boolean finish) {
        launchActivity(activity, activityToLaunch, finish, false);
    }

    /**
     * Starts the given activity with the finish and update flags as extras, and finishes the
     * calling activity when finish is true so it leaves the back stack.
     */
    public void launchActivity(Activity activity, Class activityToLaunch, boolean finish, boolean updateable) {
        Intent intent = new Intent(activity, activityToLaunch);
        intent.putExtra(androidx.core.app.BaseNativeSplashActivity.EXTRA_FINISH, finish);
        intent.putExtra(StringDecoder.decode(""), updateable);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Returns true only when the ad state is 0 and a view is held; any exception is printed and
     * reported as false.
     */
    public boolean showAdInto(Activity activity, ViewGroup holder) {
        try {
            int adState = AppSettings.getInstance(activity).getAdState();
            if (adState == 0 ) {
                removeAdView();
                if (adView != null) {
                    holder.removeAllViews();
                    removeAdView();
                    holder.addView(adView);
                    Logger.log(StringDecoder.decode(""), new Object[0]);
                    shown = true;
                    return true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Requests a native ad only when no session exists, the activity is non-null and the ad state
     * is 0. A view that was already shown is released first. A held view still within its interval
     * makes the call return without a request.
     */
    public synchronized void loadAd2(Activity activity, ArrayList<AdConfig> items, AdHelperListener listener) {
        if (ad == null && activity != null) {
            int adState = AppSettings.getInstance(activity).getAdState();
            if (adState == 0 ) {
                if (shown) {
                    releaseAd(activity);
                    shown = false;
                }
                if (isAdValid(activity)) {
                    return;
                }
                AdRequest adRequest = new AdRequest(new NativeEventListener() {
                    @Override
                    public void onAdViewReady(Context context, View adView2) {
                        // A null view is ignored, leaving the stored view and loadTime unchanged.
                        if (adView2 != null) {
                            adView = adView2;
                            if (listener != null) {
                                listener.loadAd();
                            }
                            loadTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onAdLoaded(Context context) {
                        HostFilter.suppressBriefly();
                    }

                    @Override
                    public void onAdError(Context context, AdError adError2) {
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                        releaseAd(activity);
                        // Drops the singleton so the next getInstance starts with a fresh helper;
                        // callers holding the old reference keep a released one.
                        instance = null;
                    }
                });
                adRequest.addAll(items);
                ad = new AdSession();
                ad.load(activity, adRequest, true);
                return;
            }
        }
    }

    /**
     * False when there is no view. Once the interval has passed, it reports an event and releases
     * the ad. For example, with a 60000 ms interval, a view loaded at 0 is valid at 60000 and
     * expired at 60001.
     */
    public boolean isAdValid(Activity activity) {
        if (adView == null) {
            return false;
        }
        if (System.currentTimeMillis() - loadTime > SettingsManager.getIntervalMillis(activity)) {
            StatsReporter.sendEvent(activity, StringDecoder.decode(""), StringDecoder.decode(""));
            releaseAd(activity);
            return false;
        }
        return true;
    }

    /**
     * Callback for loadAd2: loadAd when a view arrives, onAdFailed on a load error.
     */
    public interface AdHelperListener {
        void loadAd();
        void onAdFailed();
    }
}
