/*
 * Adds nothing to AdIdentity; only the unit id is kept, the context dropped.
 */
package app.ads.units;

import android.content.Context;

public class TopAd extends AdIdentity {
    public TopAd(Context context, String unitId) {
        super(context, unitId);
    }
}
