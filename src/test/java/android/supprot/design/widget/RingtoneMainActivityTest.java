/*
 * Robolectric tests of RingtoneMainActivity: switching pages by tab and by swipe, and the storage
 * permission prompt shown when a sound is set without write access. RingtoneTestEnv.reset runs
 * before each test so the module's singletons point at the fresh Application. openWithoutStorage
 * builds the screen with StorageAccess.legacyState forced to -1 and the permission denied.
 */
package android.supprot.design.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.supprot.design.widget.utils.widget.MyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingtoneMainActivityTest {

    @Before
    public void setUp() throws Exception {
        RingtoneTestEnv.reset();
    }

    @Test
    public void tabsAndPagesSwitchBothWays() throws Exception {
        RingtoneMainActivity activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        MyViewPager pager = activity.findViewById(DesignWidgetIds.viewpager);
        activity.findViewById(DesignWidgetIds.favorite_fl).performClick();
        // Idling the main looper after each tap runs the work the click queued before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The favourites tab selects page 2 and the popular tab page 1.
        assertEquals(2, activity.getCurrentPage());
        activity.findViewById(DesignWidgetIds.popular_fl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // Sets the page without animation, so one looper idle is enough for the tab colours to
        // update.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Swiping to page 0 selects the categories tab, whose label turns white.
        assertEquals(0xFFFFFFFF, ((android.widget.TextView) activity.findViewById(DesignWidgetIds.category_tv)).getCurrentTextColor());
        // The popular tab, no longer selected, turns back to black.
        assertEquals(0xFF000000, ((android.widget.TextView) activity.findViewById(DesignWidgetIds.popular_tv)).getCurrentTextColor());
    }

    /** Storage needs asking before API 30's scoped storage, which the emulated SDK has. */
    private RingtoneMainActivity openWithoutStorage() throws Exception {
        // legacyState is a private static field, so it is set through reflection with a null
        // target.
        java.lang.reflect.Field legacy = app.storage.StorageAccess.class.getDeclaredField("legacyState");
        legacy.setAccessible(true);
        legacy.set(null, -1);
        RingtoneMainActivity activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lets the module's executors and the main looper finish the startup work.
        RingtoneTestEnv.settle();
        return activity;
    }

    @Test
    public void settingASoundAsksForStorageThenGoesOnOnceGranted() throws Exception {
        RingtoneMainActivity activity = openWithoutStorage();
        android.supprot.design.widget.ringtone.model.RtItem song = android.supprot.design.widget.ringtone.MusicDataManager.getInstance().getMostPopular().get(0);
        activity.setAsRingtone(song, 1);
        android.view.View prompt = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // On a first request the prompt hides desc2, and its button asks the system with request
        // code 1.
        assertEquals(View.GONE, prompt.findViewById(DesignWidgetIds.desc2).getVisibility());
        prompt.findViewById(DesignWidgetIds.btn).performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand; 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        java.io.File copied = new java.io.File(android.supprot.design.widget.util.RingtoneDirs.getRingtonesDir(activity), song.md5);
        // The copy is named after the song's md5 in the ringtones directory and arrives from other
        // threads, so the test polls for it.
        RingtoneTestEnv.until(copied::exists);
    }

    @Test
    public void aRefusalWithoutRationaleSendsTheUserToTheAppSettings() throws Exception {
        RingtoneMainActivity activity = openWithoutStorage();
        // With firstRequestStoragePermission stored as 1 the prompt shows desc2, and its button
        // opens the app's details page in system settings instead of asking again.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("firstRequestStoragePermission", 1).apply();
        activity.setAsAlarm(android.supprot.design.widget.ringtone.MusicDataManager.getInstance().getMostPopular().get(0), 1);
        android.view.View prompt = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, prompt.findViewById(DesignWidgetIds.desc2).getVisibility());
        prompt.findViewById(DesignWidgetIds.btn).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
