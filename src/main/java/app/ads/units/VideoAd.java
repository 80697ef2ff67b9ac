/*
 * Adds nothing to AdIdentity: only the unit id is kept, not the context.
 */
package app.ads.units;

import android.content.Context;

public class VideoAd extends AdIdentity {
    public VideoAd(Context context, String unitId) {
        super(context, unitId);
    }
}
