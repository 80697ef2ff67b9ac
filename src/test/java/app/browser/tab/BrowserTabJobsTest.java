package app.browser.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.supprot.design.widget.RingtoneMainActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.download.manager.DeviceSettings;
import app.download.task.AppSettings;
import app.download.task.UrlUtils;
import app.preference.BrowserPreferences;
import browser.app.main.controller.BrowserPresenter;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.BrowserActivity;
import com.lantelor.snaptube.app.BrowserApp;

/**
 * The browser screen's jobs through the classes the screen uses (the screen itself is refused by
 * the install check): the presenter, the tab list and the tabs, hosted by BrowserHostActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class BrowserTabJobsTest {
    private BrowserHostActivity host;
    private BrowserPresenter presenter;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(BrowserHostActivity.class).setup().get();
        // With no site rules set, every address counts as one behind the disclaimer: accept it once.
        AppSettings.getInstance(host).setDisclaimerAccepted(true);
        presenter = new BrowserPresenter(host, false);
        presenter.setupTabs(null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowWebView web(BrowserTab tab) {
        return shadowOf(tab.getWebView());
    }

    private static String typed(String text) {
        return UrlUtils.toUrl(text, true, BrowserActivity.searchUrlPrefix + "%s");
    }

    @Test
    public void addressBarLoadsAndNavigatesTheCurrentTab() {
        BrowserTab tab = host.tabs.getCurrentTab();
        assertNotNull(tab);
        assertSame(tab.getRootView(), host.tabView);
        assertEquals("about:blank", web(tab).getLastLoadedUrl());

        presenter.loadUrlInCurrentView(typed("example.com"));
        assertEquals("http://example.com/", web(tab).getLastLoadedUrl());
        presenter.loadUrlInCurrentView(typed("HTTPS://Example.org/path"));
        assertEquals("https://Example.org/path", web(tab).getLastLoadedUrl());

        web(tab).setCanGoBack(true);
        assertTrue(tab.canGoBack());
        tab.goBack();
        assertEquals(1, web(tab).getGoBackInvocations());
        tab.reload();
        assertEquals(1, web(tab).getReloadInvocations());
        tab.loadHomepage();
        assertEquals("about:blank", web(tab).getLastLoadedUrl());
    }

    @Test
    public void tabsOpenSwitchCloseAndCountOnTheBadge() {
        presenter.newTab("http://one.example/", true);
        presenter.newTab("http://two.example/", false);
        assertEquals(3, host.tabs.size());
        assertEquals(3, host.arrowCount);
        BrowserTab second = host.tabs.getTabAtPosition(1);
        assertSame(second, host.tabs.getCurrentTab());
        assertSame(second.getRootView(), host.tabView);
        assertEquals("http://one.example/", web(second).getLastLoadedUrl());

        presenter.switchToTab(2);
        assertSame(host.tabs.getTabAtPosition(2), host.tabs.getCurrentTab());
        assertEquals("http://two.example/", host.shownUrl);

        presenter.deleteTab(2);
        assertEquals(2, host.tabs.size());
        assertEquals(2, host.arrowCount);
        assertSame(second, host.tabs.getCurrentTab());

        presenter.newTab(null, true);
        presenter.closeAllOtherTabs();
        assertEquals(1, host.tabs.size());
        assertEquals(1, host.arrowCount);
        assertEquals("about:blank", web(host.tabs.getCurrentTab()).getLastLoadedUrl());
    }

    @Test
    public void openTabsAreSavedAndRestoredAtTheNextStart() {
        presenter.loadUrlInCurrentView("http://saved.example/one");
        presenter.newTab("http://saved.example/two", true);
        presenter.switchToTab(0);
        host.tabs.saveState();

        BrowserHostActivity next = Robolectric.buildActivity(BrowserHostActivity.class).setup().get();
        new BrowserPresenter(next, false).setupTabs(null);
        assertEquals(2, next.tabs.size());
        assertEquals("http://saved.example/one", web(next.tabs.getTabAtPosition(0)).getLastLoadedUrl());
        assertEquals("http://saved.example/two", web(next.tabs.getTabAtPosition(1)).getLastLoadedUrl());
        assertSame(next.tabs.getTabAtPosition(0), next.tabs.getCurrentTab());
    }

    @Test
    public void closingTheLastTabClosesTheBrowser() {
        assertFalse(host.closed);
        presenter.deleteTab(0);
        assertTrue(host.closed);
        assertEquals(1, host.tabs.size());
    }

    @Test
    public void homeGridRingtonesEntryOpensTheRingtones() {
        GridView grid = (GridView) host.tabs.getCurrentTab().getRootView().findViewById(R.id.gv_website);
        ListAdapter adapter = grid.getAdapter();
        int position = -1;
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
        BrowserTab tab = host.tabs.getCurrentTab();
        BrowserPreferences.setUserAgentChoice(1);
        tab.refreshUserAgent(host);
        String mobile = tab.getWebView().getSettings().getUserAgentString();
        assertEquals(DeviceSettings.getUserAgent(host), mobile);
        // The desktop agent itself is a hidden string: the tab leaves the mobile agent all the same.
        BrowserPreferences.setUserAgentChoice(2);
        tab.refreshUserAgent(host);
        assertFalse(mobile.equals(tab.getWebView().getSettings().getUserAgentString()));
    }

    @Test
    public void aPageTitleCountsAsAVisitForHistory() {
        BrowserTab tab = host.tabs.getCurrentTab();
        presenter.loadUrlInCurrentView("http://visit.example/page");
        web(tab).getWebChromeClient().onReceivedTitle(tab.getWebView(), "Visited page");
        assertEquals("http://visit.example/page", host.visited.get(host.visited.size() - 1));
    }

    /** Records the find calls that the WebView gets (Robolectric's WebView does not find). */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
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
    @Config(shadows = FindingWebView.class)
    public void findInPageFindsNextPreviousAndCloses() {
        FindingWebView.calls.clear();
        BrowserTab tab = host.tabs.getCurrentTab();
        // The screen's find entry hands the typed text to the current tab's WebView.
        tab.getWebView().findAllAsync("video");
        tab.findNextMatch();
        tab.findPrevMatch();
        tab.clearMatches();
        assertEquals(Arrays.asList("find video", "next", "previous", "clear"), FindingWebView.calls);
    }
}
