package browser.app.main.extra.event;

/** Asks the browser screen to close. */
public class ExitEvent {
}
