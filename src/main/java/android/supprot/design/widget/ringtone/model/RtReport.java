/*
 * Declares an empty model type; it has no members yet.
 */
package android.supprot.design.widget.ringtone.model;

public class RtReport {
}
