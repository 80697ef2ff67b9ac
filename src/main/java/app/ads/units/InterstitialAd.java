/*
 * Passes only the space and publisher ids on to InterstitialIds; the context argument is not
 * passed on.
 */
package app.ads.units;

import android.content.Context;

import app.ad.config.model.InterstitialIds;

public class InterstitialAd extends InterstitialIds {
    public InterstitialAd(Context context, String spaceId, String publisherId) {
        super(spaceId, publisherId);
    }
}
