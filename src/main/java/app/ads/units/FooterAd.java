package app.ads.units;

/** A pair of ids that no builder reads. */
public class FooterAd {
    public FooterAd(String first, String second) {
    }
}
