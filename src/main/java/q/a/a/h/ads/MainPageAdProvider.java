/*
 * Lazily created singleton TemplateAdLoader that builds the main-page native ad configurations.
 * Once an ad is ready, it posts a CountHolder(7) event on the default EventBus so that subscribers
 * can react.
 */
package q.a.a.h.ads;

import ads.TemplateAdLoader;

import app.ads.AdLoader;
import app.download.task.AppUtils;
import app.download.task.IntentRouter;
import app.model.CountHolder;

import android.app.Activity;

import lib.adsdk.core.ads.AdConfig;

import com.lantelor.snaptube.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class MainPageAdProvider extends TemplateAdLoader {
    private static MainPageAdProvider instance;

    public static synchronized MainPageAdProvider getInstance() {
        if (instance == null) {
            instance = new MainPageAdProvider();
        }
        return instance;
    }

    @Override
    public ArrayList<AdConfig> createAdItems(Activity activity) {
        // The height is the screen height minus 72 density-scaled units, for example 1920 - 72*3 =
        // 1704 at density 3. The value 33f is passed through unchanged.
        ArrayList<AdConfig> configs = AdLoader.getMainPageNativeAds(activity, R.layout.ad_main_page, IntentRouter.getConfigValue(activity, 1), 33f, AppUtils.getScreenHeight(activity) - 72 * AppUtils.getDensity(activity));
        return configs;
    }

    @Override
    public void onAdReady() {
        EventBus.getDefault().post(new CountHolder(7));
    }
}
