/*
 * Formats millisecond durations as zero-padded clock strings and takes the last segment out of a
 * path or URI string.
 */
package android.supprot.design.widget.util;

import android.text.TextUtils;

import java.util.Locale;

public class FormatUtils {

    public static String formatDuration(long millis) {
        return formatDuration(millis, false);
    }

    /**
     * Splits millis into hours, minutes and seconds: 3723456 gives 01:02:03, or 01:02:03.4 with
     * containsTs. Below one hour (3600000 ms) hours are dropped, so 65000 gives 01:05.
     */
    public static String formatDuration(long millis, boolean containsTs) {
        int seconds = (int) (millis / 1000);
        int minutes = seconds / 60;
        seconds %= 60;

        int hours = minutes / 60;
        minutes %= 60;

        if (hours == 0 && minutes == 0 && seconds == 0) {
            seconds = 0;
        }

        if (millis < 3600000) {
            if (containsTs) {
                // ts is the tenths-of-a-second digit, 0 to 9.
                long ts = (millis % 1000) / 100;
                return String.format(Locale.ENGLISH, "%02d:%02d.%d", minutes, seconds, ts);
            } else {
                return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
            }
        } else {
            if (containsTs) {
                long ts = (millis % 1000) / 100;
                return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%d", hours, minutes, seconds, ts);
            } else {
                return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
            }
        }
    }

    public static String getFileName(String uri) {
        return getFileName(uri, "");
    }

    public static String getFileName(String uri, String defaultValue) {
        if (uri == null) {
            return defaultValue;
        }
        String md5 = null;
        int i = Math.max(uri.lastIndexOf('/'), uri.lastIndexOf(':'));
        if (i >= 0) {
            int j = uri.lastIndexOf('?');
            // The ++i runs before either branch, so both substrings start just after the
            // separator.
            if (j > ++i) {
                md5 = uri.substring(i, j);
            } else {
                md5 = uri.substring(i);
            }
        }
        if (TextUtils.isEmpty(md5)) {
            md5 = defaultValue;
        }
        return md5;
    }
}
