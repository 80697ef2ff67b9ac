/*
 * Lazily created singleton TemplateAdLoader that builds the exit-app ad configurations from the
 * ad_exit_app layout and does nothing in onAdReady.
 */
package q.a.a.h.ads;

import ads.TemplateAdLoader;

import app.ads.AdLoader;
import app.download.task.AppUtils;
import app.download.task.IntentRouter;

import android.app.Activity;

import lib.adsdk.core.ads.AdConfig;

import com.lantelor.snaptube.R;

import java.util.ArrayList;

public class ExitAppAdProvider extends TemplateAdLoader {
    private static ExitAppAdProvider instance;

    public static synchronized ExitAppAdProvider getInstance() {
        if (instance == null) {
            instance = new ExitAppAdProvider();
        }
        return instance;
    }

    @Override
    public ArrayList<AdConfig> createAdItems(Activity activity) {
        // The height passed is the screen height minus 56 density-scaled units. For example, at
        // density 2.0 on a 1920-high screen that is 1920 - 112 = 1808.
        ArrayList<AdConfig> configs = AdLoader.getExitAppAds(activity, R.layout.ad_exit_app, IntentRouter.getConfigValue(activity, 1), AppUtils.getScreenHeight(activity) - 56 * AppUtils.getDensity(activity));
        return configs;
    }

    @Override
    public void onAdReady() {
    }
}
