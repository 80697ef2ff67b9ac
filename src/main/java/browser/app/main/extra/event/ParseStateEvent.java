package browser.app.main.extra.event;

/** The media finder's state for a page: 0 parsing, 1 finished with results, 2 finished without. */
public class ParseStateEvent {
    public final String url;
    public final int state;

    public ParseStateEvent(String url, int state) {
        this.url = url;
        this.state = state;
    }
}
