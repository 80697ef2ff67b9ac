package android.supprot.design.widget.ringtone;

import java.util.HashSet;
import java.util.Set;

/**
 * The songs shipped as assets (RtItem.free), used as the popular list until catalogue data is
 * loaded. Each row is id (the title), author, asset name and length in ms.
 */
public class BuiltInRingtones {
    static final String[][] SONGS = {
            {"Morning Bell", "Built-in", "builtin_morning_bell.wav", "500"},
            {"Soft Chime", "Built-in", "builtin_soft_chime.wav", "500"},
            {"Quiet Alarm", "Built-in", "builtin_quiet_alarm.wav", "500"},
    };

    /**
     * Ids the lists leave out because they are featured elsewhere; none of the shipped songs is.
     */
    private static final Set<String> FEATURED = new HashSet<>();

    public static boolean isFeatured(String id) {
        return FEATURED.contains(id);
    }
}
