package app.ad.core.mediation;

import android.os.Bundle;

/** The unit id an adapter asks its network for, with the extras the list builders put in. */
public class AdRequestParams {
    private final String id;
    private final Bundle extras = new Bundle();

    public AdRequestParams(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Bundle getExtras() {
        return extras;
    }
}
