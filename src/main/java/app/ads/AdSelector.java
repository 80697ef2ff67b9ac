/*
 * Turns a JSON array of short string keys into an ordered subset of an ad config list, with one
 * filter method per ad format. Each filter maps each recognized key to a unit id and placement
 * pair, looks it up with findAd, and collects the hits in key order. It then replaces the contents
 * of the caller's list with those hits and returns that same list. A null or empty key string
 * leaves the list untouched, and parse errors are caught and logged.
 */
package app.ads;

import android.text.TextUtils;

import lib.adsdk.core.ads.AdConfig;
import app.ads.queue.AdType;
import ads.nativecard.LiveAdManagerIds;
import app.ads.secondary.SecondaryAdUnitIds;
import app.ad.smaato.SmartAdIds;
import app.ad.support.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * This class filters the ad list by the keys given in a JSON array and keeps
 * only the matching ads, in the order of the keys.
 */

public class AdSelector {

    // A config whose placement is "n" matches any non-empty requested placement.
    public static AdConfig findAd(String unitId, String placement, ArrayList<AdConfig> adList) {
        // Scans in list order and returns the first config whose unit id is equal and whose
        // placement fits. So if a config placed "n" sits ahead of one placed "h" with the same
        // unit id, a request for "h" gets the "n" one.
        for (AdConfig config : adList) {
            if (config.getUnitId().equals(unitId)) {
                // Both placements empty (null or "") is the only way a request without a placement
                // matches. A config with a placement never matches an empty request, and the
                // reverse also holds.
                if (TextUtils.isEmpty(placement) && TextUtils.isEmpty(config.getPlacement())) {
                    return config;
                } else if (!TextUtils.isEmpty(placement) && !TextUtils.isEmpty(config.getPlacement()) && (placement.equals(config.getPlacement()) || "n".equals(config.getPlacement()))) {
                    return config;
                }
            }
        }

        // Null when nothing fits; each filter skips nulls, so an unmatched key simply drops out.
        return null;
    }

    public static ArrayList<AdConfig> filterBanners(String bannerIds, ArrayList<AdConfig> adList) {
        // Null or empty keys mean no filtering: the list is returned as is, not cleared.
        if (bannerIds == null || bannerIds.equals("")) return adList;

        try {
            // A parse failure throws before adList is touched, and the catch below then returns it
            // unchanged.
            JSONArray jsonArray = new JSONArray(bannerIds);

            // Matches are collected here rather than in adList because findAd keeps reading adList
            // throughout the loop; adList is cleared only after the loop ends.
            ArrayList<AdConfig> tempList = new ArrayList<>();
            // Example: ["a-b-m","s"] looks up AdType.banner with placement "m", then
            // AppUtils.listenerClassName with "n", and yields at most those two configs in that
            // order.
            for(int i = 0; i < jsonArray.length(); i++) {
                String jsonId = jsonArray.getString(i);

                // Keys not in this chain leave ad null and are ignored; the same key given twice
                // adds the same config twice.
                AdConfig ad = null;
                if (jsonId.equals("a-b-h")) {
                    ad = findAd(AdType.banner, "h", adList);
                } else if (jsonId.equals("a-b-m")) {
                    ad = findAd(AdType.banner, "m", adList);
                } else if (jsonId.equals("a-b-r")) {
                    ad = findAd(AdType.banner, "r", adList);
                } else if (jsonId.equals("a-n-h")) {
                    ad = findAd(AdType.nativeBanner, "h", adList);
                } else if (jsonId.equals("a-n-m")) {
                    ad = findAd(AdType.nativeBanner, "m", adList);
                } else if (jsonId.equals("a-n-r")) {
                    ad = findAd(AdType.nativeBanner, "r", adList);
                } else if (jsonId.equals("am-b-h")) {
                    ad = findAd(LiveAdManagerIds.banner, "h", adList);
                } else if (jsonId.equals("am-b-m")) {
                    ad = findAd(LiveAdManagerIds.banner, "m", adList);
                } else if (jsonId.equals("am-b-r")) {
                    ad = findAd(LiveAdManagerIds.banner, "r", adList);
                } else if (jsonId.equals("am-n-h")) {
                    ad = findAd(LiveAdManagerIds.nativeBanner, "h", adList);
                } else if (jsonId.equals("am-n-m")) {
                    ad = findAd(LiveAdManagerIds.nativeBanner, "m", adList);
                } else if (jsonId.equals("am-n-r")) {
                    ad = findAd(LiveAdManagerIds.nativeBanner, "r", adList);
                } else if (jsonId.equals("f-b-h")) {
                    ad = findAd(SecondaryAdUnitIds.banner, "h", adList);
                } else if (jsonId.equals("f-b-r")) {
                    ad = findAd(SecondaryAdUnitIds.banner, "r", adList);
                } else if (jsonId.equals("f-n-h")) {
                    ad = findAd(SecondaryAdUnitIds.nativeBanner, "h", adList);
                } else if (jsonId.equals("f-n-r")) {
                    ad = findAd(SecondaryAdUnitIds.nativeBanner, "r", adList);
                } else if (jsonId.equals("s")) {
                    ad = findAd(AppUtils.listenerClassName, "n", adList);
                } else if (jsonId.equals("smt-b")) {
                    ad = findAd(SmartAdIds.banner, "n", adList);
                } else if (jsonId.equals("smt-n")) {
                    ad = findAd(SmartAdIds.nativeBanner, "n", adList);
                }

                if (ad != null) {
                    tempList.add(ad);
                }
            }

            //Only use available ones
            adList.clear();
            // An array whose keys all miss, or "[]", leaves the caller's list empty, since the
            // clear runs no matter how many keys matched.
            adList.addAll(tempList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This is the same object the caller passed, now filtered in place, so any holder of that
        // reference sees the change.
        return adList;
    }

    /**
     * Same flow as filterBanners, but native keys map to the nativeAd unit ids and key "s" looks
     * up AppUtils.cardClassName. Banner-only keys such as "a-b-h" fall through and are ignored.
     */
    public static ArrayList<AdConfig> filterNatives(String nativeIds, ArrayList<AdConfig> adList) {
        if (nativeIds == null || nativeIds.equals("")) return adList;

        try {
            JSONArray jsonArray = new JSONArray(nativeIds);

            ArrayList<AdConfig> tempList = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++) {
                String jsonId = jsonArray.getString(i);

                AdConfig ad = null;
                if (jsonId.equals("a-n-h")) {
                    ad = findAd(AdType.nativeAd, "h", adList);
                } else if (jsonId.equals("a-n-m")) {
                    ad = findAd(AdType.nativeAd, "m", adList);
                } else if (jsonId.equals("a-n-r")) {
                    ad = findAd(AdType.nativeAd, "r", adList);
                } else if (jsonId.equals("am-n-h")) {
                    ad = findAd(LiveAdManagerIds.nativeAd, "h", adList);
                } else if (jsonId.equals("am-n-m")) {
                    ad = findAd(LiveAdManagerIds.nativeAd, "m", adList);
                } else if (jsonId.equals("am-n-r")) {
                    ad = findAd(LiveAdManagerIds.nativeAd, "r", adList);
                } else if (jsonId.equals("f-n-h")) {
                    ad = findAd(SecondaryAdUnitIds.nativeAd, "h", adList);
                } else if (jsonId.equals("f-n-r")) {
                    ad = findAd(SecondaryAdUnitIds.nativeAd, "r", adList);
                } else if (jsonId.equals("s")) {
                    ad = findAd(AppUtils.cardClassName, "n", adList);
                } else if (jsonId.equals("smt-n")) {
                    ad = findAd(SmartAdIds.nativeAd, "n", adList);
                }

                if (ad != null) {
                    tempList.add(ad);
                }
            }

            //Only use available ones
            adList.clear();
            adList.addAll(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adList;
    }

    /**
     * Same flow for interstitial unit ids. There is no "s" key here, and only "smt-i" asks for
     * placement "n".
     */
    public static ArrayList<AdConfig> filterInterstitials(String iIds, ArrayList<AdConfig> adList) {
        if (iIds == null || iIds.equals("")) return adList;

        try {
            JSONArray jsonArray = new JSONArray(iIds);

            ArrayList<AdConfig> tempList = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++) {
                String jsonId = jsonArray.getString(i);

                AdConfig ad = null;
                if (jsonId.equals("a-i-h")) {
                    ad = findAd(AdType.interstitial, "h", adList);
                } else if (jsonId.equals("a-i-m")) {
                    ad = findAd(AdType.interstitial, "m", adList);
                } else if (jsonId.equals("a-i-r")) {
                    ad = findAd(AdType.interstitial, "r", adList);
                } else if (jsonId.equals("am-i-h")) {
                    ad = findAd(LiveAdManagerIds.interstitial, "h", adList);
                } else if (jsonId.equals("am-i-m")) {
                    ad = findAd(LiveAdManagerIds.interstitial, "m", adList);
                } else if (jsonId.equals("am-i-r")) {
                    ad = findAd(LiveAdManagerIds.interstitial, "r", adList);
                } else if (jsonId.equals("f-i-h")) {
                    ad = findAd(SecondaryAdUnitIds.interstitial, "h", adList);
                } else if (jsonId.equals("f-i-r")) {
                    ad = findAd(SecondaryAdUnitIds.interstitial, "r", adList);
                } else if (jsonId.equals("smt-i")) {
                    ad = findAd(SmartAdIds.interstitial, "n", adList);
                }

                if (ad != null) {
                    tempList.add(ad);
                }
            }

            //Only use available ones
            adList.clear();
            adList.addAll(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adList;
    }

    /**
     * Same flow for video unit ids. No key asks for placement "n", so every lookup requests "h",
     * "m" or "r", and each can still hit a config placed "n".
     */
    public static ArrayList<AdConfig> filterVideos(String vIds, ArrayList<AdConfig> adList) {
        if (vIds == null || vIds.equals("")) return adList;

        try {
            JSONArray jsonArray = new JSONArray(vIds);

            ArrayList<AdConfig> tempList = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++) {
                String jsonId = jsonArray.getString(i);

                AdConfig ad = null;
                if (jsonId.equals("a-v-h")) {
                    ad = findAd(AdType.video, "h", adList);
                } else if (jsonId.equals("a-v-m")) {
                    ad = findAd(AdType.video, "m", adList);
                } else if (jsonId.equals("a-v-r")) {
                    ad = findAd(AdType.video, "r", adList);
                } else if (jsonId.equals("am-v-h")) {
                    ad = findAd(LiveAdManagerIds.video, "h", adList);
                } else if (jsonId.equals("am-v-m")) {
                    ad = findAd(LiveAdManagerIds.video, "m", adList);
                } else if (jsonId.equals("am-v-r")) {
                    ad = findAd(LiveAdManagerIds.video, "r", adList);
                } else if (jsonId.equals("f-v-h")) {
                    ad = findAd(SecondaryAdUnitIds.video, "h", adList);
                } else if (jsonId.equals("f-v-r")) {
                    ad = findAd(SecondaryAdUnitIds.video, "r", adList);
                }

                if (ad != null) {
                    tempList.add(ad);
                }
            }

            // Cleared only after the loop, since tempList already holds every match.
            adList.clear();
            adList.addAll(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adList;
    }

    /**
     * Only three keys are recognized, all for AdType.splash, so the result holds at most three
     * configs unless keys repeat.
     */
    public static ArrayList<AdConfig> filterSplashes(String sIds, ArrayList<AdConfig> adList) {
        if (sIds == null || sIds.equals("")) return adList;

        try {
            JSONArray jsonArray = new JSONArray(sIds);

            ArrayList<AdConfig> tempList = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++) {
                String jsonId = jsonArray.getString(i);

                AdConfig ad = null;
                if (jsonId.equals("a-s-h")) {
                    ad = findAd(AdType.splash, "h", adList);
                } else if (jsonId.equals("a-s-m")) {
                    ad = findAd(AdType.splash, "m", adList);
                } else if (jsonId.equals("a-s-r")) {
                    ad = findAd(AdType.splash, "r", adList);
                }

                if (ad != null) {
                    tempList.add(ad);
                }
            }

            adList.clear();
            adList.addAll(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adList;
    }

}
