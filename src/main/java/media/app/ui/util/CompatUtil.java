package media.app.ui.util;

import android.content.Context;

import app.storage.StorageAccess;

public class CompatUtil {

    /**
     * Whether the private folder works here: RecordLocker renames files inside the download folder, which scoped
     * storage (Android 11 on, without the legacy flag; what StorageAccess.isLegacyStorageMode reports) refuses.
     */
    public static boolean isSupported(Context context) {
        return !StorageAccess.isLegacyStorageMode(context);
    }
}
