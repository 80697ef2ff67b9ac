package app.ads.units;

/** A pair of ids that no builder reads. */
public class ExtraAd {
    public ExtraAd(String first, String second) {
    }
}
