package android.supprot.design.widget;

/** The LayoutIds table, under the name its callers use. */
public class RingtoneLayouts extends LayoutIds {
}
