/*
 * Lazily created singleton that checks whether the app's own package is exempt from battery
 * optimization and opens the matching system screen. The check returns true below API 23, when the
 * service lookup yields null, and on any exception, so callers see false only when the
 * PowerManager itself reports the package as not exempt. Both methods print and report failures
 * through ErrorReporter instead of throwing.
 */
package app.download.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class BatteryOptimizer {
    private static BatteryOptimizer instance;

    private BatteryOptimizer() {
    }

    public static BatteryOptimizer getInstance() {
        if (instance == null) {
            instance = new BatteryOptimizer();
        }
        return instance;
    }

    public boolean isIgnoringBatteryOptimizations(Context context) {
        // PowerManager.isIgnoringBatteryOptimizations exists only from API 23 (M), so earlier
        // releases are treated as already exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(StringDecoder.decode(""));
            if (pm != null) {
                return pm.isIgnoringBatteryOptimizations(packageName);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            return true;
        }
    }

    public void openBatterySettings(Context context) {
        try {
            String packageName = context.getPackageName();
            Intent intent = new Intent(StringDecoder.decode(""));
            // The data Uri is a decoded prefix with the package name appended directly after it.
            intent.setData(Uri.parse(StringDecoder.decode("")+ packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e2) {
            e2.printStackTrace();
            ErrorReporter.getInstance().report(context, e2);
        }
    }

}
