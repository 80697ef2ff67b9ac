/*
 * Robolectric tests of ShareIntentActivity. Each test builds it with a send or view intent, drains
 * every activity it started into a map keyed by class name, and checks which screens opened and
 * with what data. The shared-text test then opens MainTabsActivity with the started intent and
 * reads the URL its current tab was asked to load, both on creation and after a new intent.
 */
package com.lantelor.snaptube.five.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.view.menu.MediaItem;

import com.lantelor.snaptube.activity.BrowserScreen;
import com.lantelor.snaptube.activity.MainTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentActivityTest {

    /** The screens the intake started, by class name (the ad host it may start is left aside). */
    private static Map<String, Intent> started(Activity activity) {
        // Keyed by class name, so if one screen is started twice only its last intent is kept.
        Map<String, Intent> intents = new HashMap<>();
        Intent intent;
        // Each call pops the shadow's queue of started intents, so the loop empties it and a
        // second call would return an empty map.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            intents.put(intent.getComponent().getClassName(), intent);
        }
        return intents;
    }

    @Test
    public void sharedTextOpensTheBrowserOnItsLink() {
        // The link sits between words; the expected data below is the URL alone, without the
        // surrounding text.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://video.example/watch?v=1 shared from the app");
        ShareIntentActivity activity = Robolectric.buildActivity(ShareIntentActivity.class, share).setup().get();
        Intent browser = started(activity).get(MainTabsActivity.class.getName());
        assertEquals("https://video.example/watch?v=1", browser.getDataString());

        // The browser opens the link in a tab, at its start and when it is already running.
        ActivityController<MainTabsActivity> screen = BrowserScreen.open(browser);
        assertEquals("https://video.example/watch?v=1", currentUrl(screen.get()));
        // newIntent reaches the running instance; copying the browser intent keeps its component
        // and extras and changes only the data.
        screen.newIntent(new Intent(browser).setData(Uri.parse("https://video.example/watch?v=2")));
        assertEquals("https://video.example/watch?v=2", currentUrl(screen.get()));
    }

    private static String currentUrl(MainTabsActivity browser) {
        // Reads the URL last passed to loadUrl on the current tab's WebView, as the shadow records
        // it; nothing is fetched.
        return shadowOf(browser.getTabList().getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void viewedFileOpensThePlayerOnTopOfTheBrowser() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Movies/clip.mp4"));
        ShareIntentActivity activity = Robolectric.buildActivity(ShareIntentActivity.class, view).setup().get();
        Map<String, Intent> intents = started(activity);
        assertEquals(true, intents.containsKey(MainTabsActivity.class.getName()));
        // The player intent carries its items as a parcelable list under this extra key.
        ArrayList<MediaItem> items = intents.get(PlayerActivity.class.getName()).getParcelableArrayListExtra("hyfaY85R");
        // The title is the file name without its extension: clip.mp4 gives clip.
        assertEquals("clip", items.get(0).title);
        assertEquals("file:///sdcard/Movies/clip.mp4", items.get(0).url);
    }
}
