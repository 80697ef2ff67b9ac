/*
 * Adds nothing to AdIdentity: only the unit id is kept, not the context.
 */
package app.ads.units;

import android.content.Context;

public class PromoAd extends AdIdentity {
    public PromoAd(Context context, String unitId) {
        super(context, unitId);
    }
}
