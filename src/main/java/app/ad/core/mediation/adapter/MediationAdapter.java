package app.ad.core.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;

/**
 * An adapter asks one ad network for one ad. A session creates it by the class name that an ad
 * config carries as its type, calls load, and hears the outcome through the listener. A view ad
 * hands its view to onAdLoaded; a full-screen ad hands null and is shown through
 * InterstitialAdapter.
 */
public abstract class MediationAdapter {
    protected final Object lock = new Object();

    public abstract String getName();

    public abstract void load(Activity activity, AdConfig config, MediationListener listener);

    public abstract void destroy(Activity activity);

    /** The id for logs: all but its last four characters hidden. */
    public String formatId(String id) {
        if (id == null || id.length() <= 4) {
            return id;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < id.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(id.substring(id.length() - 4)).toString();
    }

    public interface MediationListener {
        void onAdLoadFailed(Activity activity, AdError error);

        void onAdLoaded(Context context, View adView);

        void onAdClicked(Activity activity);

        void onAdClosed(Activity activity);

        void onAdImpression(Activity activity);
    }
}
