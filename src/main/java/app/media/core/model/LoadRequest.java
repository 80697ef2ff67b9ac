package app.media.core.model;

import java.io.Serializable;

/**
 * A page to parse again for a downloaded record (its page url, the quality picked then and the
 * record id). CoreService hands it through to AppConfig.listener.onFinished; a fresh request has
 * no url.
 */
public class LoadRequest implements Serializable {
    private String url;
    private int rank;
    private long id;

    public LoadRequest() {
    }

    public LoadRequest(String url, int rank, long id) {
        this.url = url;
        this.rank = rank;
        this.id = id;
    }

    public String getUrl() { return url; }
    public int getRank() { return rank; }
    public long getId() { return id; }
}
