package app.session;

/**
 * The browsing session that the component shares (one per component) with the tabs, the history
 * screen, the browser service and receiver. Nothing reads members of it yet.
 */
public class TabSession {
}
