/*
 * Adds nothing to AdIdentity: the unit id is stored and the context ignored.
 */
package app.ads.units;

import android.content.Context;

public class Utils extends AdIdentity {
    public Utils(Context context, String unitId) {
        super(context, unitId);
    }
}
