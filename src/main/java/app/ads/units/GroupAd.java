/*
 * Adds nothing to AdIdentity: the unit id is kept and the context dropped.
 */
package app.ads.units;

import android.content.Context;

public class GroupAd extends AdIdentity {
    public GroupAd(Context context, String unitId) {
        super(context, unitId);
    }
}
