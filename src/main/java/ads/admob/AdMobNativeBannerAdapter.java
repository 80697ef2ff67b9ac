package ads.admob;

import ads.nativecard.AdManagerNativeCard;

/** Adapter of the AdMob native banner ("a-n" keys in banner lists): the card in the slot's layout. */
public class AdMobNativeBannerAdapter extends AdManagerNativeCard {
}
