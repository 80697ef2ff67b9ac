/*
 * Adds nothing to AdIdentity; only the unit id is stored, the context is unused.
 */
package app.ads.units;

import android.content.Context;

public class ContentAd extends AdIdentity {
    public ContentAd(Context context, String unitId) {
        super(context, unitId);
    }
}
