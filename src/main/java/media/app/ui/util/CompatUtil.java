package media.app.ui.util;

import android.content.Context;

public class CompatUtil {

    /**
     * Whether the private folder works here: RecordLocker only renames files inside the app's own download folder,
     * which the app may do on every SDK.
     */
    public static boolean isSupported(Context context) {
        return true;
    }
}
