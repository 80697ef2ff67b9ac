/*
 * Reads the pages saved from an earlier session out of the app's files directory into HistoryEntry
 * objects. Lines with an empty url part are skipped.
 */
package app.browser.tab.store;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import browser.shared.base.data.HistoryEntry;

/**
 * Pages saved from an earlier session, one "url<TAB>title" a line in the file "saved_tabs", which
 * the start adds to the bookmark database.
 */
public final class TabStore {
    private TabStore() {
    }

    public static File getFile(Context context) {
        return new File(context.getFilesDir(), "saved_tabs");
    }

    public static List<HistoryEntry> load(Context context) {
        List<HistoryEntry> items = new ArrayList<>();
        File file = getFile(context);
        // With no file there is nothing to restore, so the result is an empty list.
        if (!file.exists()) {
            return items;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 splits only at the first tab, so tabs inside the title stay in
                // it.
                String[] parts = line.split("\t", 2);
                if (!parts[0].isEmpty()) {
                    // A line without a tab uses its url as the title.
                    items.add(new HistoryEntry(parts[0], parts.length > 1 ? parts[1] : parts[0], 0L));
                }
            }
        } catch (IOException e) {
            // A read error ends the loop; the lines read before it are still returned.
            e.printStackTrace();
        }
        return items;
    }
}
