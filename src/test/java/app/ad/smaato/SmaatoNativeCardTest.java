/*
 * Builds splash entries with AdRequestFactory, loads them through an AdSession and checks the
 * native card that comes back. Loading must report a single loaded event and fill the ad_exit_app
 * slot layout with the title "Ad". The shown event must come only after the card is put on screen.
 */
package app.ad.smaato;

import static lib.adsdk.core.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lantelor.snaptube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.ad.config.model.SplashIds;
import app.ad.support.IdResources;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.listener.NativeEventListener;
import lib.adsdk.core.ads.session.AdSession;
import lib.adsdk.core.ads.AdError;
import lib.request.core.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class SmaatoNativeCardTest {
    @Test
    public void smaatoCardFillsTheSlotLayoutAndReportsItsImpression() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AdConfig> list = new ArrayList<>();
        AdRequestFactory.addSplashRequest(list, new SplashIds("", "pub-1"), R.layout.ad_exit_app);
        // The two calls differ only in the first SplashIds value, and they share the publisher id
        // and the layout.
        AdRequestFactory.addSplashRequest(list, new SplashIds("space-1", "pub-1"), R.layout.ad_exit_app);
        View[] card = new View[1];
        StringBuilder events = new StringBuilder();
        AdRequest request = new AdRequest(new NativeEventListener() {
            public void onAdViewReady(Context c, View view) { card[0] = view; }
            public void onAdLoaded(Context c) { events.append("loaded "); }
            public void onAdError(Context c, AdError e) { events.append("error "); }
            public void onAdShown(Context c) { events.append("shown "); }
        });
        request.addAll(list);
        new AdSession().load(activity, request, true);
        idle();
        // Loading alone reports only loaded; the impression waits until the card is attached to a
        // window.
        assertEquals("loaded ", events.toString());
        assertEquals("Ad", ((TextView) card[0].findViewById(IdResources.ad_title_textview)).getText().toString());
        // Making the card the activity's content attaches it, and after idling the impression is
        // reported.
        activity.setContentView(card[0]);
        idle();
        assertEquals("loaded shown ", events.toString());
    }
}
