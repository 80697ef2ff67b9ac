/*
 * Passes only the space and publisher ids to BannerIds; the context is not passed on.
 */
package app.ads.units;

import android.content.Context;

import app.ad.config.model.BannerIds;

public class BannerAd extends BannerIds {
    public BannerAd(Context context, String spaceId, String publisherId) {
        super(spaceId, publisherId);
    }
}
