/*
 * Passes only the space and publisher ids to SplashIds; the context is not passed on.
 */
package app.ads.units;

import android.content.Context;

import app.ad.config.model.SplashIds;

public class SplashAd extends SplashIds {
    public SplashAd(Context context, String spaceId, String publisherId) {
        super(spaceId, publisherId);
    }
}
