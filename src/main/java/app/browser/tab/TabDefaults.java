/*
 * Returns a new list on each call, holding a single Google bookmark; the context argument is not
 * read.
 */
package app.browser.tab;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import browser.shared.base.data.HistoryEntry;

/** The bookmarks a new install starts with. */
public final class TabDefaults {
    private TabDefaults() {
    }

    public static List<HistoryEntry> create(Context context) {
        List<HistoryEntry> items = new ArrayList<>();
        items.add(new HistoryEntry("https://www.google.com", "Google", 0L));
        return items;
    }
}
