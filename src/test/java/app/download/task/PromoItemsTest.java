/*
 * Checks that PromoItems.optionalItem builds its entry from the application context with index 11,
 * the ringtone drawable id and the localized ringtone string as its key.
 */
package app.download.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.supprot.design.widgit.vo.MenuEntry;

import com.lantelor.snaptube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.DrawableIds;

@RunWith(RobolectricTestRunner.class)
public class PromoItemsTest {

    @Test
    public void optionalItemIsTheRingtoneShortcut() {
        Context context = RuntimeEnvironment.getApplication();
        MenuEntry entry = PromoItems.optionalItem(context);
        assertEquals(11, entry.getIndex());
        assertEquals(DrawableIds.icon_ringtone, entry.getPriority());
        assertEquals(context.getString(R.string.ringtone), entry.getKey());
    }
}
