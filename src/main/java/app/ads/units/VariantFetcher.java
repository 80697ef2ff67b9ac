/*
 * Adds nothing to AdIdentity; the unit id goes up and the context is unused.
 */
package app.ads.units;

import android.content.Context;

public class VariantFetcher extends AdIdentity {
    public VariantFetcher(Context context, String unitId) {
        super(context, unitId);
    }
}
