/*
 * Estimates a speed for each key from a stored sample. update records a timestamp and a byte
 * count, and computeSpeed divides the bytes gained since then by the elapsed milliseconds. All
 * state lives in a static map that is created on first use and shared by every caller in the
 * process.
 */
package app.download.task;

import android.supprot.design.widgit.vo.Range;
import android.text.TextUtils;

import java.util.HashMap;

public class SpeedTracker {
    /**
     * Each Range holds the sample time as start and the byte count as end.
     */
    private static HashMap<String, Range> entries;

    private static void initMap() {
        if (entries == null) {
            entries = new HashMap<>(3);
        }
    }

    public static void update(String key, long current) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        initMap();
        Range range = entries.get(key);
        // The first update for a key only sets the baseline, and computeSpeed returns 0 for keys
        // with no entry.
        if (range == null) {
            range = new Range(System.currentTimeMillis(), current);
            entries.put(key, range);
        } else {
            // Take a new sample at most every six seconds.
            if (System.currentTimeMillis() - range.getStart() > 6000) {
                range.setStart(System.currentTimeMillis());
                range.setEnd(current);
            }
        }
    }

    public static boolean has(String key) {
        return !(TextUtils.isEmpty(key) || entries == null || !entries.containsKey(key));
    }

    public static long computeSpeed(String key, long current) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        initMap();
        Range range = entries.get(key);
        long speed = 0;
        if (range == null) {
            return 0;
        }
        if (range.getStart() != 0) {
            long time = System.currentTimeMillis() - range.getStart();
            if (time != 0) {
                // The result is bytes per millisecond, rounded to the nearest whole number. For
                // example, 3,000,000 more bytes after 6,000 ms gives 500, and 500 * 1024 = 512,000
                // is returned.
                speed = (long) (1.0 * (current - range.getEnd()) / time + 0.5);
            }
        }
        return speed * 1024;
    }

    public static void remove(String url) {
        if (entries == null || TextUtils.isEmpty(url)) {
            return;
        }
        entries.remove(url);
    }

    public static void setBytes(String url, long bytes) {
        // This acts only on keys that update has already created.
        if (SpeedTracker.has(url)) {
            Range range = entries.get(url);
            if (range != null) {
                range.setIgnoredStart(bytes);
            }
        }
    }
}
