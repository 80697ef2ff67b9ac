package app.ads.units;

/** A pair of ids that no builder reads. */
public class GroupAdSpec {
    public GroupAdSpec(String first, String second) {
    }
}
