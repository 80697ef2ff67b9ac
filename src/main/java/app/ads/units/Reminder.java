/*
 * Adds nothing to AdIdentity; the unit id is stored and the context unused.
 */
package app.ads.units;

import android.content.Context;

public class Reminder extends AdIdentity {
    public Reminder(Context context, String unitId) {
        super(context, unitId);
    }
}
