package app.ads.units;

/** Names a placement's stored ad config and travels with its requests. */
public class AdPositionKey {
    private final String key;

    public AdPositionKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
