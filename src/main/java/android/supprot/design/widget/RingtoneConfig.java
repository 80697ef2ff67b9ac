/*
 * Holds one constant, ringtone_type, as a fixed integer.
 */
package android.supprot.design.widget;

public final class RingtoneConfig {
    public static final int ringtone_type = 2130903044;
}
