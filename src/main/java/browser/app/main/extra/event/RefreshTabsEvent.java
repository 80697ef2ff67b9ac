package browser.app.main.extra.event;

/** Asks the browser screen to refresh the bookmark state of its tabs. */
public class RefreshTabsEvent {
}
