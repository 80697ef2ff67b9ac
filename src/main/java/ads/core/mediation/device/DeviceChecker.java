package ads.core.mediation.device;

import android.app.ActivityManager;
import android.content.Context;

/** Whether this device is driven by an automated monkey or test harness, where ads are not set up. */
public final class DeviceChecker {
    private DeviceChecker() {
    }

    public static boolean check(Context context) {
        return ActivityManager.isUserAMonkey() || ActivityManager.isRunningInTestHarness();
    }
}
