package app.util;

import java.util.ArrayList;
import java.util.List;

import browser.shared.base.data.HistoryEntry;

/** Small shared helpers: a null check, and the history list last shown on the history screen. */
public final class WebUtils {
    private static volatile List<HistoryEntry> cachedHistory = new ArrayList<>();

    private WebUtils() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void cacheHistory(List<HistoryEntry> history) {
        cachedHistory = new ArrayList<>(history);
    }
}
