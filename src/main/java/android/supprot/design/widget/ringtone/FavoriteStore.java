package android.supprot.design.widget.ringtone;

import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.util.IoUtils;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of the favourite songs in the order they were added, kept in filesDir/favorites, one id
 * a line. load runs on the file executor while the lists read it, so every member locks.
 */
public class FavoriteStore {
    private final Set<String> ids = new LinkedHashSet<>();

    private static File getFile() {
        return new File(AppEnvironment.getInstance().getFilesDir(), "favorites");
    }

    public synchronized void load() {
        ids.clear();
        String text = getFile().exists() ? IoUtils.readFileToString(getFile(), "UTF-8") : null;
        if (text != null) {
            for (String id : text.split("\n")) {
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                }
            }
        }
    }

    public synchronized int size() {
        return ids.size();
    }

    /**
     * Iterates over a copy, so a change made meanwhile does not break the caller.
     */
    public synchronized Iterator<String> iterator() {
        return new ArrayList<>(ids).iterator();
    }

    public synchronized void setFavorite(String id, boolean favorite) {
        boolean changed = favorite ? ids.add(id) : ids.remove(id);
        if (changed) {
            IoUtils.writeStringToFile(TextUtils.join("\n", ids), getFile(), "UTF-8");
        }
    }

    public synchronized boolean isFavorite(String id) {
        return ids.contains(id);
    }
}
