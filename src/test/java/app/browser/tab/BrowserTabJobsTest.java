/*
 * Drives the browser screen from BrowserScreen.open through the jobs a user does. These cover
 * typing addresses and going back, managing tabs from the drawer, saving and restoring tabs across
 * a restart, and closing the last tab. They also cover the home grid's ringtone entry, user agent
 * switching, history from page titles and find in page. The FindingWebView shadow replaces
 * WebView's find calls with a shared log. The idle, press and type helpers run the main looper
 * after each input, so posted work has finished before assertions read state.
 */
package app.browser.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widget.RingtoneMainActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.download.manager.DeviceSettings;
import app.preference.BrowserPreferences;
import browser.shared.base.data.HistoryEntry;
import browser.shared.base.data.store.HistoryStore;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.BrowserScreen;
import com.lantelor.snaptube.activity.MainTabsActivity;
import com.lantelor.snaptube.activity.TabsManager;
import com.lantelor.snaptube.app.BrowserApp;
import reactive.task.core.ItemObserver;

/** The browser screen's jobs on the real screen, begun behind the install check (a Play Store install). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class, shadows = BrowserTabJobsTest.FindingWebView.class)
public class BrowserTabJobsTest {
    /**
     * The controller is kept so a test can drive the screen's lifecycle, as the save test does
     * with pause().
     */
    private ActivityController<MainTabsActivity> screen;
    private MainTabsActivity host;
    private TabsManager tabs;

    @Before
    public void setUp() {
        screen = BrowserScreen.open(null);
        host = screen.get();
        tabs = host.getTabList();
    }

    /**
     * Runs every task on the main looper that is due now, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowWebView web(BrowserTab tab) {
        return shadowOf(tab.getWebView());
    }

    private void press(int keyCode) {
        // Both halves of the key press are sent, down then up, as a real key gives them.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        // IME_ACTION_GO calls the field's editor action handling, as the Go key on a keyboard
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    private ListView tabsDrawer() {
        return (ListView) host.findViewById(R.id.tabs_list);
    }

    @Test
    public void typedAddressLoadsSurvivesItsLoadAndBackGoesBack() {
        BrowserTab tab = tabs.getCurrentTab();
        assertEquals("about:blank", web(tab).getLastLoadedUrl());
        type((EditText) tab.getRootView().findViewById(R.id.search_view), "example.com");
        // A bare host gets the http scheme and a trailing slash.
        assertEquals("http://example.com/", web(tab).getLastLoadedUrl());

        // The page reaches 75 % and the client scrolls it 2 s later.
        WebView view = tab.getWebView();
        // Progress 100 is reported, and the clock moves 3 s so the 2 s delayed work has run.
        web(tab).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(host.isFinishing());

        EditText address = (EditText) host.findViewById(R.id.search);
        type(address, "HTTPS://Example.org/path");
        // Only the scheme is lower-cased; the host's case and the path are kept.
        assertEquals("https://Example.org/path", web(tab).getLastLoadedUrl());

        // Back first leaves the address bar for the page, then goes back.
        web(tab).setCanGoBack(true);
        // With canGoBack set, the first back press only takes focus off the address bar, and the
        // second calls goBack on the page.
        address.requestFocus();
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(address.hasFocus());
        assertEquals(0, web(tab).getGoBackInvocations());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(1, web(tab).getGoBackInvocations());

        host.findViewById(R.id.reload_layout).performClick();
        // reload_layout reloads the page once, and onHomeClick goes back to about:blank.
        assertEquals(1, web(tab).getReloadInvocations());
        host.onHomeClick();
        assertEquals("about:blank", web(tab).getLastLoadedUrl());
    }

    @Test
    public void tabsOpenSwitchCloseFromTheDrawer() {
        ListView drawer = tabsDrawer();
        // The button opens one tab and newTab opens another, so together with the first tab there
        // are three rows.
        host.findViewById(R.id.new_tab_button).performClick();
        // With false, the url tab is added without becoming current; the tab the button made stays
        // current, as the next assertions show.
        host.newTab("http://two.example/", false);
        idle();
        assertEquals(3, drawer.getAdapter().getCount());
        BrowserTab second = tabs.getTabAtPosition(1);
        assertSame(second, tabs.getCurrentTab());

        // Clicking row 2 switches to the url tab, which has already loaded its address.
        drawer.performItemClick(null, 2, 2);
        assertSame(tabs.getTabAtPosition(2), tabs.getCurrentTab());
        assertEquals("http://two.example/", web(tabs.getCurrentTab()).getLastLoadedUrl());

        // The close button inside row 2's view closes that tab.
        drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.tab_close).performClick();
        idle();
        assertEquals(2, drawer.getAdapter().getCount());

        // A long click on row 0 opens a choice dialog whose second item is close_other_tabs;
        // picking it leaves only one tab.
        drawer.getOnItemLongClickListener().onItemLongClick(drawer, null, 0, 0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.close_other_tabs), choice.getListView().getAdapter().getItem(1));
        choice.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(1, tabs.size());
        assertEquals(1, drawer.getAdapter().getCount());
    }

    @Test
    public void openTabsAreSavedAndRestoredAtTheNextStart() {
        BrowserTab first = tabs.getCurrentTab();
        first.loadUrl("http://saved.example/one");
        host.newTab("http://saved.example/two", false);
        // The screen saves its tabs when it pauses; the next start opens them again.
        screen.pause();
        // Reopening the screen after the pause must bring back the tabs that were saved.
        MainTabsActivity next = BrowserScreen.open(null).get();
        TabsManager restored = next.getTabList();
        // The new screen has its own TabsManager, so the urls come from the saved state and not
        // from the old list.
        assertNotSame(tabs, restored);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < restored.size(); i++) {
            urls.add(web(restored.getTabAtPosition(i)).getLastLoadedUrl());
        }
        // containsAll is used instead of equality, so any other restored tab does not break the
        // check.
        assertTrue(urls.toString(), urls.containsAll(Arrays.asList("http://saved.example/one", "http://saved.example/two")));
    }

    @Test
    public void closingTheLastTabClosesTheBrowser() {
        ListView drawer = tabsDrawer();
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.tab_close).performClick();
        // The clock moves 1 s so that delayed work from the close runs before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(host.isFinishing());
    }

    @Test
    public void homeGridRingtonesEntryOpensTheRingtones() {
        GridView grid = (GridView) tabs.getCurrentTab().getRootView().findViewById(R.id.gv_website);
        ListAdapter adapter = grid.getAdapter();
        int position = -1;
        // Each cell is built through getView and its tv_name compared with the ringtone string;
        // the last match found is kept.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView name = (TextView) adapter.getView(i, null, grid).findViewById(R.id.tv_name);
            if (host.getString(R.string.ringtone).contentEquals(name.getText())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        grid.performItemClick(null, position, position);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RingtoneMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void desktopModeSwitchesTheUserAgent() {
        BrowserTab tab = tabs.getCurrentTab();
        // Choice 1 must give the mobile agent from DeviceSettings, and refreshUserAgent applies
        // the choice to the tab's WebView.
        BrowserPreferences.setUserAgentChoice(1);
        tab.refreshUserAgent(host);
        String mobile = tab.getWebView().getSettings().getUserAgentString();
        assertEquals(DeviceSettings.getUserAgent(host), mobile);
        // The desktop agent itself is a hidden string: the tab leaves the mobile agent all the same.
        BrowserPreferences.setUserAgentChoice(2);
        // Choice 2 must change the agent away from the mobile one.
        tab.refreshUserAgent(host);
        assertFalse(mobile.equals(tab.getWebView().getSettings().getUserAgentString()));
    }

    @Test
    public void aPageTitleCountsAsAVisitForHistory() throws Exception {
        BrowserTab tab = tabs.getCurrentTab();
        tab.loadUrl("http://visit.example/page");
        // Receiving a title is what records the visit, and the loop then polls the store every 20
        // ms, up to 250 tries.
        web(tab).getWebChromeClient().onReceivedTitle(tab.getWebView(), "Visited page");
        final List<String> urls = new ArrayList<>();
        for (int tries = 0; tries < 250 && urls.isEmpty(); tries++) {
            Thread.sleep(20);
            HistoryStore.loadAll().subscribe(new ItemObserver<List<HistoryEntry>>() {
                @Override
                public void onItem(List<HistoryEntry> list) {
                    for (HistoryEntry entry : list) {
                        urls.add(entry.getUrl());
                    }
                }
            });
        }
        // The first non-empty result must hold only this url.
        assertEquals(Arrays.asList("http://visit.example/page"), urls);
    }

    /** Records the find calls that the WebView gets (Robolectric's WebView does not find). */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * The log is static and shared by every shadowed WebView, so the find test clears it
         * before use.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void findAllAsync(String find) {
            calls.add("find " + find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            calls.add(forward ? "next" : "previous");
        }

        @Implementation
        protected void clearMatches() {
            calls.add("clear");
        }
    }

    @Test
    public void findInPageFindsNextPreviousAndCloses() {
        FindingWebView.calls.clear();
        // The find menu item opens a dialog whose custom panel holds the text field as its first
        // child.
        shadowOf(host).clickMenuItem(R.id.action_find);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("video");
        // Confirming starts the search for the typed text. next, back and quit then map to
        // findNext(true), findNext(false) and clearMatches, in that order.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        host.findViewById(R.id.button_next).performClick();
        host.findViewById(R.id.button_back).performClick();
        host.findViewById(R.id.button_quit).performClick();
        assertEquals(Arrays.asList("find video", "next", "previous", "clear"), FindingWebView.calls);
    }
}
