package app.ads.queue;

import android.app.Activity;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;

import ads.core.mediation.AdSettings;
import app.ad.smaato.InitListener;
import lib.logging.core.Logger;

/** Start-up of the Google Mobile Ads SDK for the adapters, and its paid-event report. */
public final class AdUnitIds {
    private AdUnitIds() {
    }

    /** Sets the SDK up once per process. */
    public static synchronized void setup(Activity activity, Boolean testDevice) {
        if (!AdSettings.isEnabled(activity)) {
            MobileAds.initialize(activity.getApplicationContext());
            AdSettings.setEnabled(true);
        }
    }

    /**
     * Tells the listener whether ads may be requested. With skipInit the SDK is not set up here, so
     * this is true only when it was set up before.
     */
    public static void initSdk(Activity activity, Boolean skipInit, InitListener listener) {
        if (!Boolean.TRUE.equals(skipInit)) {
            setup(activity, false);
        }
        listener.onInitResult(AdSettings.isEnabled(activity));
    }

    public static void reportPaidEvent(Activity activity, AdValue adValue, String unitId, String adapterName, String tag, String commonConfig) {
        Logger.log("%s paid %d %s from %s", tag, adValue.getValueMicros(), adValue.getCurrencyCode(), adapterName);
    }
}
