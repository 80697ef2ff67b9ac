/*
 * Tests DownloadManager against a local HttpServer. download() puts a pack into the map given to
 * the server under /rt/<fileName> and starts a download for a category with the given id, file
 * name and expected size. It then waits out the background work and the main looper before
 * returning the manager's state for that category. The cases cover a size mismatch, zip entries
 * that climb out of the pack folder, folder entries, and a file name that leaves the cache.
 */
package android.supprot.design.widget.ringtone.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.supprot.design.widget.RingtoneTestEnv;
import android.supprot.design.widget.ringtone.model.RtCategory;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RingtoneTestEnv.reset();
        server = RingtoneTestEnv.serve(files);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadState download(String id, String fileName, byte[] zip, long size) throws Exception {
        files.put("/rt/" + fileName, zip);
        RtCategory category = new RtCategory();
        category.id = id;
        category.fileName = fileName;
        // size is the byte count the downloaded pack must match.
        category.size = size;
        DownloadManager.getInstance().startDownload(category);
        RingtoneTestEnv.settle();
        // A failure is reported 6 s after the start at the earliest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        return DownloadManager.getInstance().getState(category);
    }

    @Test
    public void aPackOfAnotherSizeFails() throws Exception {
        byte[] zip = RingtoneTestEnv.zip("info.json", "[]");
        // One byte more than the pack's length makes the size check fail, and no Short folder is
        // left behind.
        assertEquals(DownloadState.DOWNLOAD_FAILED, download("Short", "short.zip", zip, zip.length + 1));
        assertFalse(new File(app.getFilesDir(), "Short").exists());
    }

    @Test
    public void unzipSkipsEntriesThatLeaveThePackFolder() throws Exception {
        // The zip lists a ../escaped.txt entry next to a normal pack; that entry is skipped while
        // the rest unpacks under Rain.
        byte[] zip = RingtoneTestEnv.zip("../escaped.txt", "x", "info.json", "[{\"a\":\"Rain\",\"e\":\"rain.wav\"}]", "rain.wav", "RIFF");
        assertEquals(DownloadState.DOWNLOADED, download("Rain", "rain.zip", zip, zip.length));
        assertTrue(new File(app.getFilesDir(), "Rain/rain.wav").exists());
        assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
    }

    @Test
    public void aPackWithFolderEntriesUnpacksTheFilesInThem() throws Exception {
        // A directory entry, songs/, comes before the file inside it; the file still lands under
        // Folders/songs as a regular file.
        byte[] zip = RingtoneTestEnv.zip("songs/", "", "songs/rain.wav", "RIFF", "info.json", "[]");
        assertEquals(DownloadState.DOWNLOADED, download("Folders", "folders.zip", zip, zip.length));
        assertTrue(new File(app.getFilesDir(), "Folders/songs/rain.wav").isFile());
    }

    @Test
    public void aFileNameOutsideTheCacheIsRefused() throws Exception {
        byte[] zip = RingtoneTestEnv.zip("info.json", "[]");
        // A file name starting with ../ is refused, and the download ends as failed.
        assertEquals(DownloadState.DOWNLOAD_FAILED, download("Odd", "../odd.zip", zip, zip.length));
    }
}
