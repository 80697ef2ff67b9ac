package android.supprot.design.widget;

/** The DesignWidgetIds table, under the name its callers use. */
public class RingtoneIds extends DesignWidgetIds {
}
