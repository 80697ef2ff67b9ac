// Stand-in for the logging library's logger (not served; its shrunk name is kept): a() gives its
// settings, whose a(level) sets the level; a(message, args) logs unless the level is NONE.
package c.i.a;

import android.util.Log;

public final class e_2 {
    private static final e_2 SETTINGS = new e_2();
    private d_2 level = d_2.FULL;

    public static e_2 a() {
        return SETTINGS;
    }

    public e_2 a(d_2 level) {
        this.level = level;
        return this;
    }

    public static void a(String message, Object... args) {
        if (SETTINGS.level != d_2.NONE) {
            Log.d("Logger", args.length == 0 ? message : String.format(message, args));
        }
    }
}
