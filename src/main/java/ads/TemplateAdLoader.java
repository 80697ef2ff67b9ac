/*
 * Abstract native ad loader with the same pending and active slots as NativeAdLoader, but no
 * screen width check. Subclasses supply the request items through createAdItems and learn of a
 * ready view through onAdReady. loadAd fills the pending slot at most once per
 * SettingsManager.getTimeoutLimit, and showAdInto promotes the pending view and session to active
 * before adding the view to a holder. Unlike NativeAdLoader, releaseAds clears no singleton and
 * leaves the object usable.
 */
package ads;

import app.download.task.AppSettings;
import app.download.task.HostFilter;
import app.download.task.SettingsManager;

import lib.request.core.AdRequest;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import lib.adsdk.core.ads.session.AdSession;
import lib.adsdk.core.ads.listener.NativeEventListener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class TemplateAdLoader extends WebViewWarmer {

    /**
     * Session whose view is on screen; destroyed when a newer pending session is promoted.
     */
    private AdSession activeAd;

    private View activeView;

    /**
     * Time of the last request start, compared against the timeout limit in loadAd.
     */
    private long lastLoadTime;

    /**
     * Session being loaded; while it is set, loadAd starts no new request.
     */
    private AdSession pendingAd;

    /**
     * View that is ready but not yet shown.
     */
    private View pendingView;

    /**
     * Called on each request to build that request's items.
     */
    public abstract ArrayList<AdConfig> createAdItems(Activity activity);

    /**
     * Called once a non-null view has been stored in the pending slot.
     */
    public abstract void onAdReady();


    public TemplateAdLoader() {
    }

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
    }

    /**
     * False for a null activity, a non-zero ad state, no view or an exception; true once the
     * active view is in the holder.
     */
    public boolean showAdInto(Activity activity, ViewGroup holder) {
        if (activity == null) {
            return false;
        }
        int adState = AppSettings.getInstance(activity).getAdState();
        if (adState == 0) {
            if (!hasAd()) {
                return false;
            }
            try {
                // Promotes the pending view, and the pending session if one remains, destroying
                // the active session first.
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
                    // Detaches the view from any earlier container, since addView throws for a
                    // view that already has a parent.
                    removeFromParent();
                    holder.removeAllViews();
                    holder.addView(activeView);
                    return true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return false;
    }

    public void removeFromParent() {
        if (activeView != null) {
            ViewGroup parent = (ViewGroup) activeView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * Needs both pending slots empty and at least the timeout limit since the last request; the
     * request time is stamped after the load starts.
     */
    public synchronized void loadAd(Activity activity) {
        if (activity != null) {
            int adState = AppSettings.getInstance(activity).getAdState();
            if (adState == 0) {
                if (pendingView == null && pendingAd == null) {
                    if (System.currentTimeMillis() - lastLoadTime >= SettingsManager.getTimeoutLimit(activity)) {
                        AdRequest adRequest = new AdRequest(new NativeEventListener() {
                            public void onAdViewReady(Context context, View adView) {
                                if (adView != null) {
                                    pendingView = adView;
                                    onAdReady();
                                }
                            }

                            public void onAdLoaded(Context context) {
                                HostFilter.suppressBriefly();
                                warmUp(context);
                            }

                            public void onAdError(Context context, AdError adError) {
                                // Clears the pending session so a later loadAd can retry once the
                                // time limit allows.
                                pendingAd = null;
                            }
                        });
                        adRequest.addAll(createAdItems(activity));
                        pendingAd = new AdSession();
                        pendingAd.load(activity, adRequest, true);
                        lastLoadTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    public boolean hasAd() {
        if (pendingView != null || activeView != null) {
            return true;
        }
        return false;
    }

}
