/*
 * Exercises RingtoneLoader.loadAll, the merge of a downloaded category into MusicDataManager, and
 * FavoriteStore persistence. Catalogue tests write an encrypted data file and any unpacked pack
 * folder under the app's files directory by hand, then read them back through the loader without a
 * server.
 */
package android.supprot.design.widget.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.supprot.design.widget.RingtoneTestEnv;
import android.supprot.design.widget.ringtone.download.DownloadState;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.ringtone.model.RtItem;

import androidx.core.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneLoaderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RingtoneTestEnv.reset();
    }

    /**
     * Creates the parent folders first so a path such as Most Popular/info.json can be written
     * into a fresh files directory.
     */
    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    @Test
    public void unpackedCategoriesComeBackSelectedAndMostPopularIsThePopularList() throws Exception {
        // Only Most Popular gets a folder with info.json below, so it alone comes back selected
        // and its two songs form the second list of the pair.
        write(MusicDataManager.getDataFile(), RingtoneTestEnv.encrypt("[{\"a\":\"Most Popular\",\"c\":2},{\"a\":\"Jazz\",\"c\":1}]"));
        write(new File(app.getFilesDir(), "Most Popular/info.json"),
                "[{\"a\":\"One\",\"e\":\"one.wav\"},{\"a\":\"Two\",\"e\":\"two.wav\",\"g\":true}]".getBytes(StandardCharsets.UTF_8));
        Pair<List<RtCategory>, List<RtItem>> loaded = RingtoneLoader.loadAll();
        RtCategory popular = loaded.first.get(0);
        assertTrue(popular.selected);
        assertFalse(loaded.first.get(1).selected);
        assertEquals(2, loaded.second.size());
        // A song's path is resolved inside its category folder: one.wav becomes <files dir>/Most
        // Popular/one.wav.
        assertEquals(new File(app.getFilesDir(), "Most Popular/one.wav").getPath(), loaded.second.get(0).path);
        // A free song is played from the app's assets, so it keeps no path.
        assertNull(loaded.second.get(1).path);
    }

    @Test
    public void aCatalogueThatDoesNotDecodeGivesNothing() throws Exception {
        // Unencrypted JSON, even a valid empty array, fails to decode, and loadAll signals that
        // with null rather than an empty pair.
        write(MusicDataManager.getDataFile(), "[]".getBytes(StandardCharsets.UTF_8));
        assertNull(RingtoneLoader.loadAll());
    }

    @Test
    public void aDownloadedCopyMergesIntoTheListedCategory() throws Exception {
        MusicDataManager manager = MusicDataManager.getInstance();
        manager.getCategories();
        RingtoneTestEnv.settle();
        // A separate RtCategory with the listed id carries the downloaded items; onStateChanged
        // with DOWNLOADED copies them into the category in the catalogue, marks it selected, and
        // the popular list follows with its one song.
        RtCategory copy = new RtCategory();
        copy.id = "Most Popular";
        copy.description = "/somewhere";
        copy.items = new ArrayList<>(RingtoneLoader.createBuiltIn().subList(0, 1));
        manager.onStateChanged(copy, DownloadState.DOWNLOADED);
        RtCategory listed = manager.findCategory("Most Popular");
        assertTrue(listed.selected);
        assertEquals(copy.items, listed.items);
        assertEquals(1, manager.getMostPopular().size());
    }

    @Test
    public void favouritesSurviveAReloadInTheOrderAdded() throws Exception {
        // Adds b, a and c, then removes b; a fresh store loading from storage sees a then c,
        // showing that both the removal and the order of adding were saved.
        FavoriteStore store = new FavoriteStore();
        store.setFavorite("b", true);
        store.setFavorite("a", true);
        store.setFavorite("c", true);
        store.setFavorite("b", false);
        FavoriteStore reloaded = new FavoriteStore();
        reloaded.load();
        assertEquals(2, reloaded.size());
        assertEquals("a", reloaded.iterator().next());
        assertFalse(reloaded.isFavorite("b"));
        assertTrue(reloaded.isFavorite("c"));
    }
}
