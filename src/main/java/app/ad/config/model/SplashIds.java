package app.ad.config.model;

/** Smaato space id and publisher id of one ad slot. */
public class SplashIds {
    private final String spaceId;
    private final String publisherId;

    public SplashIds(String spaceId, String publisherId) {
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
