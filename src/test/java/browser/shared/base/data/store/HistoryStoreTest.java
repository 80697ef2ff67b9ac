/*
 * Tests HistoryStore's static reactive operations: visit, loadAll, deleteByUrl and clearAll. Each
 * call is subscribed at once, and urls() reads the current list through loadAll. The expected
 * order is newest visit first, and a revisited URL moves to the top rather than being added twice.
 * The test also checks that delete removes one URL and clear empties the store.
 */
package browser.shared.base.data.store;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.mobile.setup.MobileInit;
import browser.shared.base.data.HistoryEntry;
import reactive.task.core.ItemObserver;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Initialised with the application context before any HistoryStore call in this class.
        MobileInit.init(context);
        // The store is the process's own: visits of other tests' screens stay in it.
        HistoryStore.clearAll().subscribe();
    }

    /**
     * The list is returned right after subscribe, so it holds only entries delivered to onItem
     * before subscribe returns.
     */
    private List<String> urls() {
        final List<String> urls = new ArrayList<>();
        HistoryStore.loadAll().subscribe(new ItemObserver<List<HistoryEntry>>() {
            @Override
            public void onItem(List<HistoryEntry> list) {
                for (HistoryEntry entry : list) {
                    urls.add(entry.getUrl());
                }
            }
        });
        return urls;
    }

    @Test
    public void newestVisitFirstRevisitMovesUpDeleteAndClear() {
        HistoryStore.visit(context, "https://a.example/", "A").subscribe();
        HistoryStore.visit(context, "https://b.example/", "B").subscribe();
        // A revisit of a with a new title: the list stays at two URLs and a moves ahead of b.
        HistoryStore.visit(context, "https://a.example/", "A again").subscribe();
        assertEquals(List.of("https://a.example/", "https://b.example/"), urls());

        // Only a's entry goes; b keeps its place.
        HistoryStore.deleteByUrl("https://a.example/").subscribe();
        assertEquals(List.of("https://b.example/"), urls());

        HistoryStore.clearAll().subscribe();
        assertEquals(List.of(), urls());
    }
}
