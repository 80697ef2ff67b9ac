package ads.admob;

import ads.nativecard.AdManagerNativeCard;

/** Adapter of the AdMob native cover ("a-n" keys in native lists): the same card as Ad Manager's. */
public class AdMobNativeAdapter extends AdManagerNativeCard {
}
