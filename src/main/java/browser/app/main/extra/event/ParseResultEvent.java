package browser.app.main.extra.event;

import app.model.DownloadTask;

/** A download option the media finder added for a page. */
public class ParseResultEvent {
    public final DownloadTask videoInfo;

    public ParseResultEvent(DownloadTask videoInfo) {
        this.videoInfo = videoInfo;
    }
}
