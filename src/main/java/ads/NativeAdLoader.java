/*
 * Singleton that keeps two native ad slots: a pending one being loaded and an active one on
 * screen. loadAds starts a request only when the pending slot is empty and the spacing from
 * SettingsManager.getTimeoutLimit has passed; when the view arrives, it posts CountHolder(2) on
 * the EventBus. showAdInto promotes the pending view and session into the active slot, destroying
 * the previous active session, then puts the active view into the holder. Both paths skip screens
 * 480 wide or narrower and act only when the ad state is 0.
 */
package ads;

import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.HostFilter;
import app.download.task.SettingsManager;
import app.model.CountHolder;
import app.res.AdResourceIds;

import lib.request.core.AdRequest;
import lib.logging.core.Logger;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import lib.adsdk.core.ads.session.AdSession;
import lib.adsdk.core.ads.listener.NativeEventListener;
import text.codec.core.StringDecoder;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

public class NativeAdLoader extends WebViewWarmer {

    /**
     * Cleared by releaseAds, so getInstance then builds a new loader.
     */
    private static NativeAdLoader instance;
    private AdSession activeAd;
    private View activeView;
    /**
     * Time of the last request start, used to space requests by at least the timeout limit.
     */
    private long lastLoadTime;
    /**
     * Session being loaded. While it is set, no new request starts, until its view is shown or an
     * error clears it.
     */
    private AdSession pendingAd;
    /**
     * View that arrived but is not yet shown; it replaces the active view on the next showAdInto.
     */
    private View pendingView;


    public static synchronized NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        releaseWebView();
    }

    /**
     * Destroys both sessions, drops both views and clears the singleton, so getInstance afterwards
     * starts empty.
     */
    public void releaseAds(Activity activity) {
        if (activeAd != null) {
            activeAd.destroy(activity);
            activeAd = null;
        }
        if (pendingAd != null) {
            pendingAd.destroy(activity);
            pendingAd = null;
        }
        activeView = null;
        pendingView = null;
        instance = null;
    }

    /**
     * Example: with a 30000 ms limit and the last request at 0, a call at 29999 does nothing and a
     * call at 30000 starts a request. The time is stamped after the load starts, whatever its
     * outcome.
     */
    public synchronized void loadAds(Activity activity, ArrayList<AdConfig> items) {
        if (activity != null) {
            int adState = AppSettings.getInstance(activity).getAdState();
            if (adState == 0 ) {
                if (AppUtils.getScreenWidth(activity) <= 480) {
                    // Screen too narrow for a native ad
                } else if (pendingView == null && pendingAd == null) {
                    if (System.currentTimeMillis() - lastLoadTime >= SettingsManager.getTimeoutLimit(activity)) {
                        AdRequest adRequest = new AdRequest(new NativeEventListener() {
                            @Override
                            public void onAdViewReady(Context context, View adView) {
                                if (adView != null) {
                                    // Tells EventBus subscribers that a view is ready to show.
                                    pendingView = adView;
                                    EventBus.getDefault().post(new CountHolder(2));
                                }
                            }

                            @Override
                            public void onAdLoaded(Context context) {
                                HostFilter.suppressBriefly();
                                warmUp(context);
                            }

                            @Override
                            public void onAdError(Context context, AdError adError) {
                                // Frees the pending slot so a later loadAds may retry once the
                                // time limit allows.
                                pendingAd = null;
                            }
                        });
                        adRequest.addAll(items);
                        pendingAd = new AdSession();
                        pendingAd.load(activity, adRequest, true);
                        lastLoadTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a view ends up in the holder. A narrow screen, a non-zero ad state,
     * no view or an exception all give false.
     */
    public boolean showAdInto(Activity activity, ViewGroup holder) {
        if (activity != null) {
            int adState = AppSettings.getInstance(activity).getAdState();
            if (adState == 0 ) {
                if (AppUtils.getScreenWidth(activity) <= 480) {
                    // Screen too narrow for a native ad
                } else if (hasAd()) {
                    try {
                        // The pending session replaces the active one only when a pending view
                        // arrived too. The old active session is destroyed first so that only one
                        // stays live.
                        if (pendingView != null) {
                            activeView = pendingView;
                            pendingView = null;
                            if (pendingAd != null) {
                                if (activeAd != null) {
                                    activeAd.destroy(activity);
                                    activeAd = null;
                                }
                                activeAd = pendingAd;
                                pendingAd = null;
                            }
                        }
                        if (activeView != null) {
                            // The view must leave its old parent before addView, which throws for
                            // a view that already has one.
                            removeFromParent();
                            holder.removeAllViews();
                            holder.addView(activeView);
                            Logger.log(StringDecoder.decode(""), new Object[0]);
                            try {
                                Button actionButton = (Button) activeView.findViewById(AdResourceIds.ad_action_button);
                                if (actionButton != null) {
                                    // Sets the action button's text size in scaled pixels (unit 2)
                                    // from the settings value. A failure here is printed and does
                                    // not stop the ad from counting as shown.
                                    actionButton.setTextSize(2, SettingsManager.getMaxRetries(activity));
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            return true;
                        }
                        return false;
                    } catch (Exception exception2) {
                        exception2.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clears every child of the active view's parent, not just the ad view.
     */
    public void removeFromParent() {
        if (activeView != null) {
            ViewGroup parent = (ViewGroup) activeView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * True when either a pending or an active view is held.
     */
    public boolean hasAd() {
        if (pendingView != null || activeView != null) {
            return true;
        }
        return false;
    }
}
