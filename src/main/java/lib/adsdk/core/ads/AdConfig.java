package lib.adsdk.core.ads;

import app.ad.core.mediation.AdRequestParams;

/**
 * One entry of a placement's ad list: the adapter type (the adapter's class name), the slot it was
 * queued for ("h", "m", "r", or "n" for any slot) and the request parameters handed to the adapter.
 */
public class AdConfig {
    private final String type;
    private final String placement;
    private final AdRequestParams params;

    public AdConfig(String type, String placement, AdRequestParams params) {
        this.type = type;
        this.placement = placement;
        this.params = params;
    }

    /** The adapter type that serves this entry (callers of the selection code name it unit id). */
    public String getUnitId() {
        return type;
    }

    public String getPlacement() {
        return placement;
    }

    public AdRequestParams getParams() {
        return params;
    }
}
