/*
 * Drives the category tab of the main screen: unlocking a pack by watching an ad, downloading and
 * unpacking it from a local server, and opening a category's detail screen. setUp resets the
 * interstitial manager singleton and gives the host one interstitial ad unit, so the ad flow runs
 * through the ad library's activity. open() builds the main activity and settles the catalogue
 * load, and list() lays out the first fragment's list so its rows have view holders.
 */
package android.supprot.design.widget.ringtone.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.RingtoneMainActivity;
import android.supprot.design.widget.RingtoneTestEnv;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdActivity;
import com.sun.net.httpserver.HttpServer;

import ads.admob.AdMobInterstitialAdapter;
import app.ads.interstitial.InterstitialAdManager;
import lib.adsdk.core.ads.AdTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RingtoneCategoryFragmentTest {
    private final RingtoneTestEnv.Host host = new RingtoneTestEnv.Host();

    @Before
    public void setUp() throws Exception {
        RingtoneTestEnv.reset();
        // host.items names one interstitial adapter with the unit id unit-1, and the host is
        // installed as AdManager's listener before any screen opens.
        AdTestSupport.resetSingletons(InterstitialAdManager.class);
        host.items = AdTestSupport.list(AdMobInterstitialAdapter.class.getName(), "unit-1");
        AdManager.listener = host;
    }

    private RingtoneMainActivity open() throws Exception {
        RingtoneMainActivity activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        RingtoneTestEnv.settle();
        return activity;
    }

    private static RecyclerView list(RingtoneMainActivity activity) {
        // The first fragment is taken as the category page; laying it out at 480 by 2000 gives all
        // three category rows view holders.
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(DesignWidgetIds.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void watchingTheAdDownloadsAndUnpacksThePackThenOpensIt() throws Exception {
        // The catalogue server's pack of the seed's Nature category (stubs/ringtone), of the size the seed gives.
        byte[] pack = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/ringtone/nature.zip"));
        Map<String, byte[]> files = new HashMap<>();
        files.put("/rt/nature.zip", pack);
        HttpServer server = RingtoneTestEnv.serve(files);
        // A ready host makes the download button show the watch-ad gate instead of starting at
        // once.
        host.ready = true;
        try {
            RingtoneMainActivity activity = open();
            RecyclerView list = list(activity);
            assertEquals(3, list.getAdapter().getItemCount());
            // Nature is the third category card, at position 2, and its description counts its
            // three songs.
            View natureRow = list.findViewHolderForAdapterPosition(2).itemView;
            assertEquals("3 songs", ((android.widget.TextView) natureRow.findViewById(DesignWidgetIds.tv_description)).getText().toString());
            RtCategory nature = MusicDataManager.getInstance().findCategory("Nature");

            // Download opens the gate dialog; watching the ad launches the ad activity, which the
            // test builds from the intent the main activity started.
            natureRow.findViewById(DesignWidgetIds.btn_download).performClick();
            Dialog gate = ShadowDialog.getLatestDialog();
            gate.findViewById(DesignWidgetIds.btn_watch_ad).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The ad stand-in loads its placeholder ad and opens its screen; showing it unlocks.
            Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            // Idling lets the shown ad unlock the pack, and settling lets the download and unzip
            // finish.
            shadowOf(Looper.getMainLooper()).idle();
            RingtoneTestEnv.settle();

            // The category now reflects the unpacked folder: it is selected, Nature 1 comes first,
            // and its wav is on disk.
            assertTrue(nature.selected);
            assertEquals("Nature 1", nature.items.get(0).id);
            assertTrue(new File(activity.getFilesDir(), "Nature/nature_1.wav").exists());
            // Clicking the downloaded card opens CategoryDetailActivity with the category name as
            // the extra.
            list(activity).findViewHolderForAdapterPosition(2).itemView.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Nature", next.getStringExtra("CategoryName"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aChangedPackAsksToUpdate() throws Exception {
        RingtoneMainActivity activity = open();
        RtCategory classic = MusicDataManager.getInstance().findCategory("Classic");
        // With Classic marked downloaded but holding a single blank item, a click on its card
        // shows an update dialog instead of opening the category.
        classic.selected = true;
        classic.items = java.util.Collections.singletonList(new android.supprot.design.widget.ringtone.model.RtItem());
        // notifyDataSetChanged rebinds the rows so the card reflects the edited category.
        list(activity).getAdapter().notifyDataSetChanged();
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CategoryDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
