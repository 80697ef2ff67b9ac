/*
 * End-to-end test of saving a status image. It writes a three-byte file into the statuses folder
 * on emulated external storage, opens StatusSaverActivity and taps its only row. It then follows
 * the started intent into StatusImagePreActivity, taps save, and waits for the copy to appear in
 * the download folder.
 */
package dev.in.status.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantelor.snaptube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.download.task.DownloadDirs;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverActivityTest {

    @Test
    public void statusOpensInPreviewAndSaveCopiesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the activity reads storage without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "status1.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }

        StatusSaverActivity saver = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        // The list is the first child of the content root.
        ListView listView = (ListView) ((ViewGroup) saver.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, listView.getAdapter().getCount());
        listView.performItemClick(null, 0, 0);
        Intent next = shadowOf(saver).getNextStartedActivity();
        assertEquals(StatusImagePreActivity.class.getName(), next.getComponent().getClassName());

        StatusImagePreActivity preview = Robolectric.buildActivity(StatusImagePreActivity.class, next).setup().get();
        preview.findViewById(R.id.iv_save).performClick();
        File copy = new File(DownloadDirs.getDownloadDirPath(preview), "status1.jpg");
        // The copy is made off the main thread; this polls up to 500 times at 20 ms, 10 seconds in
        // all, and stops as soon as the file exists.
        for (int i = 0; i < 500 && !copy.exists(); i++) {
            Thread.sleep(20);
        }
        // Runs main-looper tasks that the save posted before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(copy.exists());
    }
}
