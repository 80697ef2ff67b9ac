/*
 * Adds nothing to AdIdentity: the unit id goes up, the context is ignored.
 */
package app.ads.units;

import android.content.Context;

public class SkipInitAdIdentity extends AdIdentity {
    public SkipInitAdIdentity(Context context, String unitId) {
        super(context, unitId);
    }
}
