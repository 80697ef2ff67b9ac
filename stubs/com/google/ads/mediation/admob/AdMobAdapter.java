// Stand-in for the Google Mobile Ads SDK (not served): the AdMob network, named for its request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
