/*
 * Adds nothing to AdIdentity: the unit id is passed up and the context dropped.
 */
package app.ads.units;

import android.content.Context;

public class AdType extends AdIdentity {
    public AdType(Context context, String unitId) {
        super(context, unitId);
    }
}
