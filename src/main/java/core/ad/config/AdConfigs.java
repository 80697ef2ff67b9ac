package core.ad.config;

import android.content.Context;

import app.ads.AdLoader;

/** The ad SDK's default placement set: the app's publisher id. */
public final class AdConfigs {
    private AdConfigs() {
    }

    public static String getDefaultConfig(Context context) {
        return AdLoader.getPublisherId(context);
    }
}
