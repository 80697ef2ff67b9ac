/*
 * Opens CategoryDetailActivity for the category named in the CategoryName extra. The first test
 * loads the seed, marks Classic as downloaded with the three built-in songs, and checks the ad
 * dialog, the header, the list and the way back. The second checks that a name missing from the
 * catalogue ends the activity.
 */
package android.supprot.design.widget.ringtone.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.RingtoneTestEnv;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.RingtoneLoader;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    @Test
    public void showsTheHeaderAndSongsAfterAnAdAndGoesBack() throws Exception {
        RingtoneTestEnv.reset();
        // The host counts the ad dialogs it is asked to show; opening the screen must ask exactly
        // once.
        RingtoneTestEnv.Host host = new RingtoneTestEnv.Host();
        AdManager.listener = host;
        MusicDataManager.getInstance().getCategories();
        RingtoneTestEnv.settle();
        RtCategory classic = MusicDataManager.getInstance().findCategory("Classic");
        // Marking Classic selected and giving it items lets the screen list them without a
        // download; three items make the count line read 3 songs.
        classic.selected = true;
        classic.items = RingtoneLoader.createBuiltIn();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class).putExtra("CategoryName", "Classic");
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        assertEquals(1, host.dialogs);
        assertEquals("Classic", ((TextView) activity.findViewById(DesignWidgetIds.category_title_tv)).getText().toString());
        assertEquals("3 songs", ((TextView) activity.findViewById(DesignWidgetIds.category_count_tv)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(DesignWidgetIds.recycler_view)).getAdapter().getItemCount());

        ((Toolbar) activity.findViewById(DesignWidgetIds.toolbar)).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownCategoryClosesTheScreen() throws Exception {
        RingtoneTestEnv.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class).putExtra("CategoryName", "Gone");
        // No category is named Gone, so create alone is enough to finish the activity.
        assertTrue(Robolectric.buildActivity(CategoryDetailActivity.class, intent).create().get().isFinishing());
    }
}
