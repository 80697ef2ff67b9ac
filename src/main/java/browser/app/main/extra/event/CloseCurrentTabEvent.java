package browser.app.main.extra.event;

/** Asks the browser screen to close its current tab. */
public class CloseCurrentTabEvent {
}
