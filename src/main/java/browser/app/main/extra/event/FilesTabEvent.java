package browser.app.main.extra.event;

/** Asks the downloads screen to show the tab at this position (1 in progress, 2 finished). */
public class FilesTabEvent {
    public final int position;

    public FilesTabEvent(int position) {
        this.position = position;
    }
}
