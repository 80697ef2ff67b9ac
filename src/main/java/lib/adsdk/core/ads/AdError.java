package lib.adsdk.core.ads;

/** Why an adapter or a whole ad list failed to fill. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
