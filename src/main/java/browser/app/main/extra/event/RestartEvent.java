package browser.app.main.extra.event;

/** Asks the browser screen to restart (after a language change or a change of the paid state). */
public class RestartEvent {
}
