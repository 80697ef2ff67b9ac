/*
 * Tests AdSession, which loads the AdConfig entries of an AdRequest in order, each naming an
 * adapter class, and reports to the request's InterstitialEventListener. The listener built by
 * request() appends one word per callback to events and keeps the last AdError, so each test
 * compares the full callback sequence. Main-looper idling drives the loads and the awaitReady
 * timeout.
 */
package lib.adsdk.core.ads.session;

import static lib.adsdk.core.ads.AdTestSupport.idle;
import static lib.adsdk.core.ads.AdTestSupport.idleFor;
import static lib.adsdk.core.ads.AdTestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ads.admob.AdMobInterstitialAdapter;
import app.ad.core.mediation.AdRequestParams;
import app.ad.core.mediation.adapter.MediationAdapter;
import app.ad.support.AppUtils;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import lib.adsdk.core.ads.listener.InterstitialEventListener;
import lib.request.core.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class AdSessionTest {
    /** An ad network that never answers. */
    public static class Silent extends MediationAdapter {
        @Override
        public String getName() {
            return "Silent";
        }

        @Override
        public void load(Activity activity, AdConfig config, MediationListener listener) {
        }

        @Override
        public void destroy(Activity activity) {
        }
    }

    private Activity activity;
    private final StringBuilder events = new StringBuilder();
    private AdError error;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AdRequest request(ArrayList<AdConfig> configs) {
        AdRequest request = new AdRequest(new InterstitialEventListener() {
            public void onAdLoaded(Context c) { events.append("loaded "); }
            public void onAdError(Context c, AdError e) { error = e; events.append("error "); }
            // onAdImpressed is logged as ready.
            public void onAdImpressed(Context c) { events.append("ready "); }
            public void onAdClosed(Context c) { events.append("closed "); }
            public void onAdShown(Context c) { events.append("shown "); }
        });
        // List order is the order in which entries are tried.
        request.addAll(configs);
        return request;
    }

    @Test
    public void entriesAreTriedInOrderUntilOneFills() {
        // Three entries: a class that does not exist, the card class, then the AdMob adapter with
        // unit-1. The expected sequence holds no error, so failures before the fill are not
        // reported.
        ArrayList<AdConfig> configs = list("no.such.Adapter", "x");
        configs.add(new AdConfig(AppUtils.cardClassName, "n", new AdRequestParams("s")));
        configs.addAll(list(AdMobInterstitialAdapter.class.getName(), "unit-1"));
        AdSession session = new AdSession();
        session.load(activity, request(configs), true);
        idle();
        assertEquals("loaded ready ", events.toString());
        assertTrue(session.isReady());
        // show succeeds once, and the session is no longer ready after it.
        assertTrue(session.show(activity));
        assertFalse(session.isReady());
    }

    @Test
    public void aListWhereNothingFillsReportsTheLastError() {
        ArrayList<AdConfig> configs = list("no.such.Adapter", "x");
        // An empty unit id makes the AdMob entry fail too; a single error is reported, carrying
        // the last entry's message.
        configs.addAll(list(AdMobInterstitialAdapter.class.getName(), ""));
        AdSession session = new AdSession();
        session.load(activity, request(configs), true);
        idle();
        assertEquals("error ", events.toString());
        assertTrue(error.getMessage().startsWith("AdMobInterstitial:"));
    }

    @Test
    public void withoutFallThroughOnlyTheFirstEntryIsTried() {
        ArrayList<AdConfig> configs = list("no.such.Adapter", "x");
        configs.addAll(list(AdMobInterstitialAdapter.class.getName(), "unit-1"));
        // false turns fall-through off: the missing class fails and nothing loads, so error is the
        // only callback.
        new AdSession().load(activity, request(configs), false);
        idle();
        assertEquals("error ", events.toString());
    }

    @Test
    public void awaitReadyShowsOnFillAndGivesUpAfterTheTimeout() {
        Boolean[] result = new Boolean[1];
        AdSession filling = new AdSession();
        filling.load(activity, request(list(AdMobInterstitialAdapter.class.getName(), "unit-1")), true);
        // 3000 is the timeout in ms; the callback gets true once the session fills.
        filling.awaitReady(activity, ok -> result[0] = ok, false, 3000);
        idle();
        assertEquals(Boolean.TRUE, result[0]);

        result[0] = null;
        AdSession silent = new AdSession();
        silent.load(activity, request(list(Silent.class.getName(), "unit-2")), true);
        silent.awaitReady(activity, ok -> result[0] = ok, false, 3000);
        // At 2999 ms of looper time there is no answer yet; one more ms reaches the 3000 ms
        // timeout and delivers false.
        idleFor(2999);
        assertNull(result[0]);
        idleFor(1);
        assertEquals(Boolean.FALSE, result[0]);
    }
}
