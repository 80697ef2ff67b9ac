/*
 * Static calls that take an event name and an optional string value; every method body here is
 * empty.
 */
package android.supprot.design.widget.analytics;

public class EventLogger {

    public static void logEvent(String eventName) {
    }

    public static void logEvent(String eventName, String param) {
    }

    public static void logEventValue(String eventName, String paramValue) {
    }
}
