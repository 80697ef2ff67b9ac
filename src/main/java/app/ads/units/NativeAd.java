/*
 * Adds nothing to AdIdentity; only the unit id survives construction, the context does not.
 */
package app.ads.units;

import android.content.Context;

public class NativeAd extends AdIdentity {
    public NativeAd(Context context, String unitId) {
        super(context, unitId);
    }
}
