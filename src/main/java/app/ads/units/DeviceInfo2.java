/*
 * Passes only the space and publisher ids to NativeIds; the context is not passed on.
 */
package app.ads.units;

import android.content.Context;

import app.ad.config.model.NativeIds;

public class DeviceInfo2 extends NativeIds {
    public DeviceInfo2(Context context, String spaceId, String publisherId) {
        super(spaceId, publisherId);
    }
}
