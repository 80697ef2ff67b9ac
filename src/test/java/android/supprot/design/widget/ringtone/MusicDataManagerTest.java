/*
 * Checks how MusicDataManager fills its catalogue: from the bundled seed on first run, from the
 * server once at least a day has passed, and from the file again after a failed load. Each test
 * starts from RingtoneTestEnv.reset(), asks the singleton for categories, then settles the
 * background work before asserting. The server tests serve one path from a local HttpServer and
 * move the emulated clock forward.
 */
package android.supprot.design.widget.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.supprot.design.widget.RingtoneTestEnv;
import android.supprot.design.widget.ringtone.model.RtCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicDataManagerTest {

    @Before
    public void setUp() throws Exception {
        RingtoneTestEnv.reset();
    }

    @Test
    public void firstRunSeedsTheCatalogueFromTheAsset() throws Exception {
        MusicDataManager manager = MusicDataManager.getInstance();
        // The first request returns an empty list at once and starts loading in the background;
        // after settling, the seed's three categories, Most Popular first, are in memory and
        // written to the data file.
        assertTrue(manager.getCategories().isEmpty());
        RingtoneTestEnv.settle();
        List<RtCategory> categories = manager.getCategories();
        assertEquals(3, categories.size());
        assertEquals("Most Popular", categories.get(0).id);
        assertTrue(MusicDataManager.getDataFile().exists());
        assertEquals(3, manager.getMostPopular().size());
    }

    @Test
    public void serverCatalogueReplacesTheSeedOnceADay() throws Exception {
        // The id comes from key a and coverUrl is kept as given; the reply is encrypted with the
        // test helper so it decodes.
        String json = "[{\"a\":\"Rock\",\"b\":\"rock.zip\",\"c\":2,\"d\":10,\"coverUrl\":\"Rock\"}]";
        HttpServer server = RingtoneTestEnv.serve(Collections.singletonMap("/rt/free/data", RingtoneTestEnv.encrypt(json)));
        // The emulated clock starts near 0, less than the day that must pass since the last check.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        try {
            MusicDataManager manager = MusicDataManager.getInstance();
            manager.getCategories();
            RingtoneTestEnv.settle();
            assertEquals(1, manager.getCategories().size());
            assertEquals("Rock", manager.getCategories().get(0).coverUrl);
            // A successful update stores a nonzero value under this key, read back here as
            // checked.
            long checked = PreferenceManager.getDefaultSharedPreferences(android.supprot.design.widget.app.AppEnvironment.getInstance().getContext()).getLong("XDiGZHHQ", 0);
            assertTrue(checked > 0);
            // With the server gone and no further clock advance, refresh leaves the stored value
            // and the one downloaded category unchanged.
            server.stop(0);
            manager.refresh();
            RingtoneTestEnv.settle();
            assertEquals(checked, PreferenceManager.getDefaultSharedPreferences(android.supprot.design.widget.app.AppEnvironment.getInstance().getContext()).getLong("XDiGZHHQ", 0));
            assertEquals(1, manager.getCategories().size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedUpdateKeepsTheSeedAndRetriesLater() throws Exception {
        // Plain text does not decode as a catalogue, so the update fails.
        HttpServer server = RingtoneTestEnv.serve(Collections.singletonMap("/rt/free/data", "not a catalogue".getBytes()));
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        try {
            MusicDataManager manager = MusicDataManager.getInstance();
            manager.getCategories();
            RingtoneTestEnv.settle();
            // The seed stays and the key still reads 0, so a later request will try the server
            // again.
            assertEquals(3, manager.getCategories().size());
            assertEquals(0, PreferenceManager.getDefaultSharedPreferences(android.supprot.design.widget.app.AppEnvironment.getInstance().getContext()).getLong("XDiGZHHQ", 0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreadableCatalogueIsLoadedAgainOnTheNextRequest() throws Exception {
        java.io.File data = MusicDataManager.getDataFile();
        // A data file that does not decode makes the first load fail.
        java.nio.file.Files.write(data.toPath(), "not a catalogue".getBytes());
        MusicDataManager manager = MusicDataManager.getInstance();
        manager.getCategories();
        RingtoneTestEnv.settle();
        // Deleting the file after the failed load means the next request finds no file and falls
        // back to the seed asset.
        data.delete();
        // Still empty; asking again loads the file anew, here the seed.
        assertTrue(manager.getCategories().isEmpty());
        RingtoneTestEnv.settle();
        assertEquals(3, manager.getCategories().size());
    }
}
