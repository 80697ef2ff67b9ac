package app.ads.units;

/** A size ratio that the list builders take and no adapter reads. */
public class RatioProvider {
    public RatioProvider(float ratio) {
    }
}
