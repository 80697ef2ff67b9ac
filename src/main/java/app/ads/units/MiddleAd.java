/*
 * Adds nothing to AdIdentity: the unit id is kept, the context unused.
 */
package app.ads.units;

import android.content.Context;

public class MiddleAd extends AdIdentity {
    public MiddleAd(Context context, String unitId) {
        super(context, unitId);
    }
}
