package app.res;

import android.supprot.design.widget.StringResources;

/** The string id table, under the name these callers use: it is StringResources. */
public class AppInfo extends StringResources {
}
