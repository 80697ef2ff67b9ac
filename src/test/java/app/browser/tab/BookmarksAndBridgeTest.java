/*
 * Runs on the browser screen opened by BrowserScreen.open under BrowserApp, along three paths. In
 * the first, a bookmark is added from the menu, found in the bookmarks drawer, opened and then
 * deleted. In the second, a media url passes through WebJsBridge into a download task, a record
 * and the download list drawer. In the third, the tab's WebViewClient handles web, tel and mailto
 * addresses. The item helper turns a SingleTask into its first value so it can be asserted.
 */
package app.browser.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.base.browser.core.util.RecordLoader;
import app.download.manager.DownloadTaskManager;
import app.web.WebJsBridge;
import browser.app.main.extra.adapter.DownloadListAdapter;
import browser.shared.base.data.HistoryEntry;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.BrowserScreen;
import com.lantelor.snaptube.activity.MainTabsActivity;
import com.lantelor.snaptube.app.BrowserApp;
import reactive.task.core.ItemObserver;

/** On the real browser screen: bookmarks (store and drawer), the page's JS bridge and the web client's routing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class BookmarksAndBridgeTest {
    private MainTabsActivity host;

    @Before
    public void setUp() {
        host = BrowserScreen.open(null).get();
    }

    /**
     * Subscribes and returns the first item delivered before subscribe returns; if nothing has
     * arrived by then, get(0) throws IndexOutOfBoundsException.
     */
    private static <T> T item(reactive.task.core.SingleTask<T> task) {
        final List<T> out = new ArrayList<>();
        task.subscribe(new ItemObserver<T>() {
            @Override
            public void onItem(T item) {
                out.add(item);
            }
        });
        return out.get(0);
    }

    @Test
    public void bookmarkIsAddedOnceListedAndOpened() throws Exception {
        // This store is used only to query and change bookmarks next to the menu actions.
        WebTab bookmarks = new WebTabDatabase(host);
        host.getTabList().getCurrentTab().loadUrl("http://bookmark.example/");
        shadowOf(host).clickMenuItem(R.id.action_add_bookmark);
        // The menu add finishes later, so the loop polls every 20 ms, up to 250 tries (about 5 s),
        // until the url reads as a bookmark.
        for (int tries = 0; tries < 250 && !item(bookmarks.isBookmark("http://bookmark.example/")); tries++) {
            Thread.sleep(20);
        }
        assertTrue(item(bookmarks.isBookmark("http://bookmark.example/")));
        // addIfNotExists returns false for a url that is already stored.
        assertFalse(item(bookmarks.addIfNotExists(new HistoryEntry("http://bookmark.example/", "Saved page"))));
        // Leaving the page first means the later loaded-url check can pass only through the
        // bookmark click.
        host.getTabList().getCurrentTab().loadHomepage();

        shadowOf(host).clickMenuItem(R.id.action_bookmarks);
        ListView list = (ListView) host.findViewById(R.id.bookmarks_list);
        int position = -1;
        // Each try sleeps, idles the main looper so the drawer's posted updates land, then scans
        // the adapter for the bookmark's row, for up to 500 tries of 20 ms.
        for (int tries = 0; tries < 500 && position < 0; tries++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((HistoryEntry) list.getAdapter().getItem(i)).getUrl().equals("http://bookmark.example/")) {
                    position = i;
                }
            }
        }
        assertTrue(position >= 0);
        // The found position is passed as both position and id, and the click opens the entry in
        // the current tab.
        list.performItemClick(null, position, position);
        assertEquals("http://bookmark.example/", shadowOf(host.getTabList().getCurrentTab().getWebView()).getLastLoadedUrl());

        // delete reports true, and afterwards the url no longer reads as a bookmark.
        assertTrue(item(bookmarks.delete(new HistoryEntry("http://bookmark.example/", ""))));
        assertFalse(item(bookmarks.isBookmark("http://bookmark.example/")));
    }

    @Test
    public void bridgeTurnsAPageMediaUrlIntoADownloadOption() {
        BrowserTab tab = host.getTabList().getCurrentTab();
        String page = "http://media.example/watch";
        tab.loadUrl(page);
        WebJsBridge bridge = new WebJsBridge(host, tab.getWebView());
        final boolean[] done = {false};
        // Only onDone is recorded; the other callbacks are not expected in this path.
        bridge.setCallback(new WebJsBridge.JsCallback() {
            @Override public void onCancel() { }
            @Override public void onResult(boolean state) { }
            @Override public void onRetry() { }
            @Override public void onDone() { done[0] = true; }
        });
        bridge.processVideo("http://media.example/clip.mp4");
        // The bridge's result is handled on the main looper, so the looper is idled before done is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
        // The task is counted under the page url, not the media url.
        assertEquals(1, DownloadTaskManager.getInstance().countTasks(page));

        ArrayList<Record> records = new ArrayList<>();
        // loadRecords fills the given list for the page. The record keeps the media url as its
        // origin and the page url as its name, and it is not yet downloaded.
        RecordLoader.loadRecords(host, page, records);
        assertEquals(1, records.size());
        assertEquals("http://media.example/clip.mp4", records.get(0).getOriginUrl());
        assertEquals(page, records.get(0).getName());
        assertFalse(records.get(0).isDownloaded());

        // The list drawer shows the option; choosing it enables the download button.
        TextView download = new TextView(host);
        // download is the button the adapter enables, and it starts disabled while nothing is
        // selected.
        DownloadListAdapter drawer = new DownloadListAdapter(host, records, null, download);
        assertEquals(1, drawer.getCount());
        assertFalse(download.isEnabled());
        // getView needs a parent. A click on the row view selects its record and enables the
        // button.
        drawer.getView(0, null, new FrameLayout(host)).performClick();
        assertTrue(records.get(0).isSelected());
        assertTrue(download.isEnabled());
    }

    @Test
    public void webClientRoutesAddressesAsCoded() {
        WebView view = host.getTabList().getCurrentTab().getWebView();
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();

        // A web address is loaded by the client itself, with the tab's request headers.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://plain.example/"));
        // A web address is loaded by the client itself, and the shouldOverrideUrlLoading call
        // above returns true for it.
        assertEquals("http://plain.example/", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getLastAdditionalHttpHeaders().containsKey("X-Requested-With"));

        // tel: goes to another app: the intent carries the number, the browsable category and no
        // component, so the system picks the handler.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals("tel:123", dial.getDataString());
        assertTrue(dial.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(null, dial.getComponent());

        // mailto is taken over by the client as well; its result is seen in the intent that starts
        // and in the reload below.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:someone@example.com?subject=Hi"));
        // The mail intent's action and extras are hidden strings: only its start and the reload show.
        assertTrue(shadowOf(host).getNextStartedActivity() != null);
        // Handling the mail address also reloads the view exactly once.
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }
}
