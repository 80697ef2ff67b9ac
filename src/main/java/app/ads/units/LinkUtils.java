/*
 * Adds nothing to AdIdentity: only the unit id is kept, not the context.
 */
package app.ads.units;

import android.content.Context;

public class LinkUtils extends AdIdentity {
    public LinkUtils(Context context, String unitId) {
        super(context, unitId);
    }
}
