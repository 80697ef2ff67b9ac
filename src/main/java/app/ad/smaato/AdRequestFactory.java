/*
 * Builds Smaato ad request entries and appends them to a list that the caller owns. Each of the
 * four methods has the same shape. It drops the request when the ids object is null or its space
 * or publisher id is empty. Otherwise it copies both ids (and, for splash and native, a non-zero
 * layout id) into the extras of a new AdRequestParams. It then wraps those params in an AdConfig
 * with a SmartAdIds type and the tag "n", and adds that to the list. The extras keys are the ones
 * SmaatoNativeCard.load reads back.
 */
package app.ad.smaato;

import android.text.TextUtils;

import app.ad.config.model.BannerIds;
import app.ad.config.model.InterstitialIds;
import app.ad.config.model.NativeIds;
import app.ad.config.model.SplashIds;
import lib.adsdk.core.ads.AdConfig;
import app.ad.core.mediation.AdRequestParams;

import java.util.ArrayList;

public class AdRequestFactory {

    /**
     * A null ids object, an empty space id or an empty publisher id returns quietly and leaves the
     * list unchanged, so callers cannot tell a skipped request from an added one except by the
     * list size.
     */
    public static void addSplashRequest(ArrayList<AdConfig> adRequestParams,
                                        SplashIds splashParams, int layoutId) {
        if (splashParams == null || TextUtils.isEmpty(splashParams.getSpaceId()) || TextUtils
                .isEmpty(splashParams.getPublisherId())) {
            return;
        }

        // The space id goes in twice, once as the params' constructor argument and once under
        // "space_id", because the adapter reads the ids only from the extras.
        AdRequestParams params = new AdRequestParams(splashParams.getSpaceId());

        params.getExtras().putString("space_id", splashParams.getSpaceId());
        params.getExtras().putString("publisher_id", splashParams.getPublisherId());

        // Zero means no layout was given, so the key is left out and the reader falls back to its
        // own default layout (ad_native_card in SmaatoNativeCard).
        if (layoutId != 0) {
            params.getExtras().putInt("layout_id", layoutId);
        }

        // Splash entries are tagged with the SmartAdIds.nativeAd type, not a splash-specific one.
        AdConfig adRequest = new AdConfig(SmartAdIds.nativeAd,
                "n", params);

        // No duplicate check is made, so calling this twice with the same ids adds two entries.
        adRequestParams.add(adRequest);
    }

    /**
     * Banner requests carry no layout id, so a reader using "layout_id" gets its default.
     */
    public static void addBannerRequest(ArrayList<AdConfig> adRequestParams,
                                        BannerIds bannerParams) {
        if (bannerParams == null || TextUtils.isEmpty(bannerParams.getSpaceId()) || TextUtils
                .isEmpty(bannerParams.getPublisherId())) {
            return;
        }

        AdRequestParams params = new AdRequestParams(bannerParams.getSpaceId());

        params.getExtras().putString("space_id", bannerParams.getSpaceId());
        params.getExtras().putString("publisher_id", bannerParams.getPublisherId());

        AdConfig adRequest = new AdConfig(SmartAdIds.banner,
                "n", params);

        adRequestParams.add(adRequest);
    }

    /**
     * Interstitial requests are built like banner ones, differing only in the SmartAdIds type.
     */
    public static void addInterstitialRequest(ArrayList<AdConfig> adRequestParams,
                                              InterstitialIds interstitialParams) {
        if (interstitialParams == null || TextUtils.isEmpty(interstitialParams.getSpaceId()) || TextUtils
                .isEmpty(interstitialParams.getPublisherId())) {
            return;
        }

        AdRequestParams params = new AdRequestParams(interstitialParams.getSpaceId());

        params.getExtras().putString("space_id", interstitialParams.getSpaceId());
        params.getExtras().putString("publisher_id", interstitialParams.getPublisherId());

        AdConfig adRequest = new AdConfig(SmartAdIds.interstitial,
                "n", params);

        adRequestParams.add(adRequest);
    }

    /**
     * Native requests are built like splash ones but use the SmartAdIds.nativeBanner type.
     */
    public static void addNativeRequest(ArrayList<AdConfig> adRequestParams,
                                        NativeIds nativeParams, int layoutId) {
        if (nativeParams == null || TextUtils.isEmpty(nativeParams.getSpaceId()) || TextUtils
                .isEmpty(nativeParams.getPublisherId())) {
            return;
        }

        AdRequestParams params = new AdRequestParams(nativeParams.getSpaceId());

        params.getExtras().putString("space_id", nativeParams.getSpaceId());
        params.getExtras().putString("publisher_id", nativeParams.getPublisherId());

        if (layoutId != 0) {
            params.getExtras().putInt("layout_id", layoutId);
        }

        AdConfig adRequest = new AdConfig(SmartAdIds.nativeBanner,
                "n", params);

        adRequestParams.add(adRequest);
    }
}
