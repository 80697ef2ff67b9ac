package app.ad.config.model;

/** Smaato space id and publisher id of one ad slot. */
public class NativeIds {
    private final String spaceId;
    private final String publisherId;

    public NativeIds(String spaceId, String publisherId) {
        this.spaceId = spaceId;
        this.publisherId = publisherId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getPublisherId() {
        return publisherId;
    }
}
