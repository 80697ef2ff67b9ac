package browser.main.app.feature.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/** The roots of the storage volumes the app can write to (internal first, then SD cards). */
public final class StoragePaths {
    private StoragePaths() {
    }

    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int app = path.indexOf("/Android/data/");
            paths.add(app > 0 ? path.substring(0, app) : path);
        }
        return paths;
    }
}
