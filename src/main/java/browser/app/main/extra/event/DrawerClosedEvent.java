package browser.app.main.extra.event;

/** A download drawer of the browser screen was closed: its views are let go. */
public class DrawerClosedEvent {
}
