package app.ads.units;

import android.content.Context;

/** The unit id of one ad slot in a placement's list. */
public class AdIdentity {
    private final String unitId;

    public AdIdentity(Context context, String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    /** Id of the same slot on the in-house "h" server; none is configured. */
    public String getAdhId() {
        return null;
    }

    /** Id of the same slot on the in-house "s" server; none is configured. */
    public String getAdsId() {
        return null;
    }
}
