/*
 * Adds nothing to AdIdentity: the unit id is stored and the context ignored.
 */
package app.ads.units;

import android.content.Context;

public class NativeCard extends AdIdentity {
    public NativeCard(Context context, String unitId) {
        super(context, unitId);
    }
}
