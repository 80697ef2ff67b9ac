/*
 * Adds nothing to AdIdentity; the unit id goes up and the context is dropped.
 */
package app.ads.units;

import android.content.Context;

public class LogoAdHolder extends AdIdentity {
    public LogoAdHolder(Context context, String unitId) {
        super(context, unitId);
    }
}
