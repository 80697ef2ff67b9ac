/*
 * Checks three device helpers under Robolectric: file-name sanitizing, the full-screen window flag
 * on a live activity, and the free-space reading from a faked data directory.
 */
package app.download.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {

    @Test
    public void sanitizingReplacesReservedCharactersAndCutsTheMiddleOfLongNames() {
        // Each of ':', '/', '?' and '*' becomes one '_' while the extension stays, so
        // "a:b/c?d*.mp4" gives "a_b_c_d_.mp4".
        assertEquals("a_b_c_d_.mp4", DeviceInfo2.sanitizeFileName("a:b/c?d*.mp4"));
        StringBuilder longName = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            longName.append('\u00e9'); // two UTF-8 bytes each
        }
        // The name is 200 × 2 + 4 = 404 UTF-8 bytes, so it must shrink to 252 bytes or less while
        // keeping its first character and its ".mp4" ending.
        String cut = DeviceInfo2.sanitizeFileName(longName + ".mp4");
        assertEquals(true, cut.getBytes(StandardCharsets.UTF_8).length <= 252);
        assertEquals(true, cut.endsWith(".mp4") && cut.startsWith("\u00e9"));
    }

    @Test
    public void fullScreenIsSetWhenEnabledAndClearedWhenNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo2.setFullScreen(activity, true);
        assertEquals(true, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        DeviceInfo2.setFullScreen(activity, false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void fullStorageReportsNoFreeSpace() {
        // With zero available blocks out of 1000 on the data directory, the reading must be
        // exactly zero megabytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
        assertEquals(0f, StorageUtils.getAvailableMegabytes(), 0f);
    }
}
