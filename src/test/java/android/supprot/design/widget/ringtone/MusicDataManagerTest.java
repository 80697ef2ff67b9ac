package android.supprot.design.widget.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.supprot.design.widget.RingtoneTestEnv;
import android.supprot.design.widget.ringtone.model.RtCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(manager.getCategories().isEmpty());
        RingtoneTestEnv.settle();
        List<RtCategory> categories = manager.getCategories();
        assertEquals(3, categories.size());
        assertEquals("Most Popular", categories.get(0).id);
        assertTrue(MusicDataManager.getDataFile().exists());
        assertEquals(3, manager.getMostPopular().size());
    }
}
