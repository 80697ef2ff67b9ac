package lib.adsdk.core.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import app.ad.core.mediation.AdRequestParams;
import app.download.task.AppSettings;

/** Shared steps of the ad tests: fresh singletons, the remove-ads state, list entries, the main looper. */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    /** Clears the static singleton fields of the given classes and the settings singleton. */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        clear(AppSettings.class, "instance");
        for (Class<?> c : classes) {
            clear(c, "instance");
        }
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Stores a remove-ads purchase as IabLife does; 0 is unpaid. */
    public static void setAdState(Context context, int state) {
        AppSettings.getInstance(context).setPurchaseState(state);
    }

    public static ArrayList<AdConfig> list(String type, String unitId) {
        ArrayList<AdConfig> list = new ArrayList<>();
        list.add(new AdConfig(type, "h", new AdRequestParams(unitId)));
        return list;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
