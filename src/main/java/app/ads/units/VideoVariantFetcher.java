/*
 * Adds nothing to AdIdentity; the unit id is stored and the context dropped.
 */
package app.ads.units;

import android.content.Context;

public class VideoVariantFetcher extends AdIdentity {
    public VideoVariantFetcher(Context context, String unitId) {
        super(context, unitId);
    }
}
