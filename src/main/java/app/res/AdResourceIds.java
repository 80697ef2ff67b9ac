package app.res;

import android.supprot.design.widget.DesignWidgetIds;

/** The view id table, under the name these callers use: it is DesignWidgetIds. */
public class AdResourceIds extends DesignWidgetIds {
}
