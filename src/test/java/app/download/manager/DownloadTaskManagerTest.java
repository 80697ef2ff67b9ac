/*
 * Tests how DownloadTaskManager keeps the download options of each page: merging equivalent urls,
 * sorting by quality then by size, holding back options of a page being parsed until CoreService
 * gives its result, and a low-resolution option replacing the others. The manager is a singleton,
 * so setUp clears its running set, CoreService's pending urls and the event listener. It also
 * gives each test a new page url, so options held from earlier tests never show up.
 */
package app.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.liulishuo.filedownloader.services.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.media.core.model.LoadRequest;
import app.model.DownloadTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {
    private static String PAGE;
    /**
     * Counts the pages handed out; the first test's page is .../watch/1, the next .../watch/2.
     */
    private static int page;

    private Application app;
    private DownloadTaskManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = DownloadTaskManager.getInstance();
        manager.clearRunning();
        CoreService.clearPendingUrls();
        AppConfig.listener = new AppConfig.EventListener();
        PAGE = "https://site.example/watch/" + (++page);
    }

    /**
     * Every option is built for the current PAGE with the title "Clip"; only url, quality and
     * total size vary.
     */
    private static DownloadTask task(String url, int quality, long size) {
        DownloadTask task = NetUtils.buildRangeRequest(url, PAGE, "Clip", quality, 0, "");
        task.setTotalSize(size);
        return task;
    }

    @Test
    public void equivalentUrlsOfAPageMergeIntoOneOption() {
        DownloadTask first = task("https://cdn1.example/v/clip.mp4", 720, 10);
        DownloadTask same = task("https://cdn1.example/v/clip.mp4", 720, 10);
        // Two equal tasks in one call leave a single option, the first one.
        manager.enqueueTasks(app, PAGE, Arrays.asList(first, same));
        assertEquals(Collections.singletonList(first), manager.getTasks(PAGE));

        // The url delimiters of UrlMatcher are hidden strings: with them empty, any two urls count
        // as equivalent, so a newcomer only refreshes the url of the option already held.
        assertFalse(UrlMatcher.getInstance().matchesAnyRule(app, "", first.getUrl()));
        // Once the two urls count as equivalent, this 480, size-5 task leaves one held option
        // whose url becomes the cdn2 one.
        manager.enqueueTasks(app, PAGE, Collections.singletonList(task("https://cdn2.example/v/clip.mp4", 480, 5)));
        assertEquals(1, manager.countTasks(PAGE));
        assertEquals("https://cdn2.example/v/clip.mp4", manager.getTasks(PAGE).get(0).getUrl());
    }

    @Test
    public void optionsSortByQualityThenBySize() {
        manager.enqueueTasks(app, PAGE, Collections.singletonList(task("https://cdn.example/a.mp4", 360, 30)));
        // The list returned is the one the manager holds: the tasks added to it are seen by
        // getSortedTasks and hasDownloading without a new enqueue.
        ArrayList<DownloadTask> held = manager.getTasks(PAGE);
        held.add(task("https://cdn.example/b.mp4", 1080, 10));
        held.add(task("https://cdn.example/c.mp4", 720, 20));
        // Added as 360, 1080, 720; sorted as 1080, 720, 360, highest quality first.
        assertEquals(Arrays.asList(1080, 720, 360), qualities(manager.getSortedTasks(PAGE)));

        held.add(task("https://cdn.example/d", 0, 50));
        // Without a quality on both sides the larger file comes first.
        assertEquals("https://cdn.example/d", manager.getSortedTasks(PAGE).get(0).getUrl());
        assertTrue(manager.hasDownloading(PAGE));

        manager.clearTasks(PAGE);
        assertEquals(0, manager.countTasks(PAGE));
        // hasDownloading is true while the page holds options, and false once clearTasks has
        // emptied it.
        assertFalse(manager.hasDownloading(PAGE));
    }

    @Test
    public void optionsOfAPageBeingParsedWaitForItsResult() {
        // commit writes the pattern before enqueue runs; the page url matches it, so the page
        // counts as being parsed and the task waits in CoreService instead of the manager's list
        // (count 0).
        SettingsStore.prefs(app).edit().putString("ListPagePattern", "https://site\\.example/watch/.*").commit();
        DownloadTask found = task("https://cdn.example/web.mp4", 0, 0);
        manager.enqueue(app, found);
        assertTrue(CoreService.isAnyKnownUrl(app, PAGE));
        assertEquals(0, manager.countTasks(PAGE));

        // The parser found nothing: what the page itself gave is shown.
        CoreService.dispatchResults(app, PAGE, PAGE, new ArrayList<DownloadTask>(), new LoadRequest());
        assertEquals(Collections.singletonList(found), manager.getTasks(PAGE));
    }

    @Test
    public void lowResolutionOptionReplacesThePageOptions() {
        // The page first holds one 720 option; after addLowResTask it holds a single 480 option of
        // type 2.
        CoreService.dispatchResults(app, PAGE, PAGE, Collections.singletonList(task("https://cdn.example/a.mp4", 720, 0)), new LoadRequest());
        manager.addLowResTask(app, "https://cdn.example/low.mp4", PAGE, "Clip");
        assertEquals(Collections.singletonList(480), qualities(manager.getTasks(PAGE)));
        assertEquals(2, manager.getTasks(PAGE).get(0).getType());
    }

    /**
     * Qualities in list order, so the asserts compare order as well as values.
     */
    private static ArrayList<Integer> qualities(ArrayList<DownloadTask> tasks) {
        ArrayList<Integer> qualities = new ArrayList<>();
        for (DownloadTask t : tasks) {
            qualities.add(t.getQuality());
        }
        return qualities;
    }
}
