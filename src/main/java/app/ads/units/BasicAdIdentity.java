/*
 * Adds nothing to AdIdentity: the unit id goes up, the context is ignored.
 */
package app.ads.units;

import android.content.Context;

public class BasicAdIdentity extends AdIdentity {
    public BasicAdIdentity(Context context, String unitId) {
        super(context, unitId);
    }
}
