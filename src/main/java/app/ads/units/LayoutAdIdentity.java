/*
 * Adds nothing to AdIdentity; the unit id is stored and the context ignored.
 */
package app.ads.units;

import android.content.Context;

public class LayoutAdIdentity extends AdIdentity {
    public LayoutAdIdentity(Context context, String unitId) {
        super(context, unitId);
    }
}
