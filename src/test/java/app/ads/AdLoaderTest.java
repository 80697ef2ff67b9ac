/*
 * Checks how AdLoader builds ad lists from its built-in order, from a list stored in preferences
 * or from a list passed in. Also checks how AdQueueHelper adds entries that carry a callback.
 * describe flattens a list into "unitId@placement" words, so one string comparison covers both the
 * content and the order.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.ad.support.AppUtils;
import app.ads.queue.AdQueueHelper;
import app.ads.queue.AdType;
import app.ads.secondary.SecondaryAdUnitIds;
import app.ads.units.AdIdentity;
import app.ads.units.AdPositionKey;
import app.ads.units.PositionedAdIdentity;
import lib.adsdk.core.ads.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String describe(ArrayList<AdConfig> list) {
        StringBuilder out = new StringBuilder();
        for (AdConfig config : list) {
            out.append(config.getUnitId()).append('@').append(config.getPlacement()).append(' ');
        }
        // Each entry adds a trailing space, and trim drops the last one.
        return out.toString().trim();
    }

    @Test
    public void downloadListKeepsItsBuiltInOrderAndSkipsEmptyUnitIds() {
        ArrayList<AdConfig> list = AdLoader.getDownloadAds(context, "");
        String i = AdType.interstitial;
        // With nothing stored and nothing given, the order is interstitial at h, m and r, followed
        // by the secondary interstitial at h.
        assertEquals(i + "@h " + i + "@m " + i + "@r " + SecondaryAdUnitIds.interstitial + "@h", describe(list));
        // Index 2 is the interstitial at r, and its own unit id sits in its params.
        assertEquals("ca-app-pub-0000000000000000/0000000005", list.get(2).getParams().getId());
    }

    @Test
    public void storedOrGivenKeyListPicksAndOrdersTheEntries() {
        // The JSON array stored under AD_INTERSTITIAL replaces the default order. Here "f-i-h"
        // gives the secondary interstitial at h, "a-i-r" gives the interstitial at r, and "a-i-x"
        // adds nothing to the result.
        context.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE).edit()
                .putString("AD_INTERSTITIAL", "[\"f-i-h\",\"a-i-r\",\"a-i-x\"]").commit();
        assertEquals(SecondaryAdUnitIds.interstitial + "@h " + AdType.interstitial + "@r",
                describe(AdLoader.getDownloadAds(context, "")));
        // A list passed as the argument wins over the stored one, so "a-i-m" alone gives the
        // interstitial at m.
        assertEquals(AdType.interstitial + "@m", describe(AdLoader.getDownloadAds(context, "[\"a-i-m\"]")));
    }

    @Test
    public void inHouseEntriesAnswerTheInHouseKeyInAnySlot() {
        // "a-n-h" comes out as the card class at placement n, and "s" adds no entry.
        ArrayList<AdConfig> list = AdLoader.getMainPageNativeAds(context, 7, "[\"a-n-h\",\"s\"]", 33f, 100f);
        assertEquals(AppUtils.cardClassName + "@n", describe(list));
        // The layout id given as the second argument, 7 here, is carried in the entry's extras
        // under layout_id.
        assertEquals(7, list.get(0).getParams().getExtras().getInt("layout_id"));
    }

    @Test
    public void anEntryGivenACallbackTellsItAndIsStillQueued() {
        ArrayList<AdConfig> list = new ArrayList<>();
        StringBuilder told = new StringBuilder();
        AdQueueHelper.enqueueIdentityWithCallback(list, new AdIdentity(context, "b-1"), "h", () -> told.append("b "));
        AdQueueHelper.enqueuePositionedIdentityWithCallback(list, new PositionedAdIdentity(context, "i-1"), "m",
                new AdPositionKey("download"), null, () -> told.append("i "));
        // Both callbacks have already run when the enqueue calls return, in call order, and both
        // entries are still added to the list.
        assertEquals("b i ", told.toString());
        assertEquals(AdType.banner + "@h " + AdType.interstitial + "@m", describe(list));
        // The AdPositionKey's name reaches the second entry's extras under ad_position_key.
        assertEquals("download", list.get(1).getParams().getExtras().getString("ad_position_key"));
    }
}
