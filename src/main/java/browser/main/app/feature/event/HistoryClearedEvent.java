package browser.main.app.feature.event;

/** Posted once the browsing history has been cleared. */
public class HistoryClearedEvent {
}
