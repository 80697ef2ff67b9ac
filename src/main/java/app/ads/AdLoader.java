/*
 * Builds ordered lists of AdConfig entries for each ad placement in the app, picking a position
 * key and a set of ad unit objects from the device country code or from a cached plan value read
 * from preferences. Each public getter chooses a branch and passes a fixed set of unit objects to
 * one of the private build methods. That method appends entries to a fresh list through the queue
 * helpers in a set order, then narrows the list with an AdSelector filter. With no publisher id,
 * the list may first be emptied under BuiltInAdPolicy and is then filtered with a config string
 * stored in preferences under the position key; otherwise the publisher id itself drives the
 * filter. getMainPageAds and getDownloadAds share the plan value cached in a static field.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import app.ad.smaato.AdRequestFactory;
import app.ad.support.DownloadDirs;
import lib.adsdk.core.ads.AdConfig;
import app.ads.media.MediaItemBuilder;
import app.ads.prefs.PreferenceHelper;
import app.ads.queue.AdQueueHelper;
import app.ads.queue.AdQueueSupport;
import app.ads.targeting.BuiltInAdPolicy;
import app.ads.targeting.CountryResolver;
import app.ads.units.AdIdentity;
import app.ads.units.AdPositionKey;
import app.ads.units.AdType;
import app.ads.units.BannerAd;
import app.ads.units.BasicAdIdentity;
import app.ads.units.Attachments;
import app.ads.units.ContentAd;
import app.ads.units.CoverSizeProvider;
import app.ads.units.DeviceInfo2;
import app.ads.units.ExtraAd;
import app.ads.units.FooterAd;
import app.ads.units.GroupAd;
import app.ads.units.GroupAdSpec;
import app.ads.units.InterstitialAd;
import app.ads.units.LayoutAdIdentity;
import app.ads.units.LinkUtils;
import app.ads.units.LogoAdHolder;
import app.ads.units.MiddleAd;
import app.ads.units.NativeAd;
import app.ads.units.NativeCard;
import app.ads.units.PositionedAdIdentity;
import app.ads.units.PromoAd;
import app.ads.units.RatioProvider;
import app.ads.units.Reminder;
import app.ads.units.SkipInitAdIdentity;
import app.ads.units.SkipInitProvider;
import app.ads.units.SplashAd;
import app.ads.units.TopAd;
import app.ads.units.Utils;
import app.ads.units.VariantFetcher;
import app.ads.units.VideoAd;
import app.ads.units.VideoVariantFetcher;

import java.util.ArrayList;

/**
 * Holds only static members. The one piece of mutable state is cachedAdPlan; every other value is
 * rebuilt on each call from the context, the country code and preferences, so two calls return two
 * separate lists.
 */
public class AdLoader {


    //this is google publisher id
    public static String getPublisherId(Context ctx) {
        // Returns the same constant for every context; ctx is not read.
        return "pub-0000000000000000";
    }

    //builtin-ads
    public static ArrayList<AdConfig> getMainPageAds(Context ctx, int width, String publisherId, float ratio) {
        // Maps plan "A", "B" and "C" to 0, 1 and 2, and any other cached value to -1, which falls
        // to the country-based default. For example, a stored plan of "B" gives 1 and the position
        // key "B_DrawerB".
        int i = switch (loadPlanValue(ctx)) {
            case "A" -> 0;
            case "B" -> 1;
            case "C" -> 2;
            default -> -1;
        };
        return switch (i) {
            // Plan A fills only the first and last layout slots, tagged "h" and "r" inside
            // buildBannerAds, and passes null for every other slot.
            case 0 -> buildBannerAds(ctx, width, publisherId, new AdPositionKey("B_DrawerA"), new RatioProvider(ratio),
                            new LayoutAdIdentity(ctx, ""), null, null, null, null, null, null, null, null, null, null, null, null, null,
                            new LayoutAdIdentity(ctx, ""));
            // Plan B also fills the fourteenth argument, bannerAdId, which buildBannerAds enqueues
            // with the "m" tag, so all three layout tags are present.
            case 1 -> buildBannerAds(ctx, width, publisherId, new AdPositionKey("B_DrawerB"), new RatioProvider(ratio),
                            new LayoutAdIdentity(ctx, ""), null, null, null, null, null, null, null,
                            new LayoutAdIdentity(ctx, ""), null, null, null, null, null,
                            new LayoutAdIdentity(ctx, ""));
            // Plan C adds a NativeAd in the nativeAdId1 slot on top of plan B; buildBannerAds
            // sends it to MediaItemBuilder.enqueueNativeAd with the "h" tag and the ratio
            // provider.
            case 2 -> buildBannerAds(ctx, width, publisherId, new AdPositionKey("B_DrawerC"), new RatioProvider(ratio),
                            new LayoutAdIdentity(ctx, ""), null, null, new NativeAd(ctx, ""), null, null, null, null,
                            new LayoutAdIdentity(ctx, ""), null, null, null, null, null,
                            new LayoutAdIdentity(ctx, ""));
            // Any value other than A, B or C, including an unset plan, switches to the
            // country-based lists in buildAdUnitAds with the same width, publisher id and ratio.
            default -> buildAdUnitAds(ctx, width, publisherId, ratio);
        };
    }

    //builtin-ads
    public static ArrayList<AdConfig> getMainPageNativeAds(Context ctx, int width, String publisherId, float ratio, float coverSize) {
        // Both branches build the same unit objects and differ only in the position key. The key
        // decides which preference config buildMainPageAds reads when publisherId is empty, for
        // example "R_N_MainPage_IN" on an IN device.
        String country = CountryResolver.getCountryCode(ctx);
        return switch (country) {
            case "IN" -> buildMainPageAds(ctx, width, publisherId, new AdPositionKey("R_N_MainPage_IN"),
                    new CoverSizeProvider(coverSize), new RatioProvider(ratio),
                    new LayoutAdIdentity(ctx, ""), new ContentAd(ctx, ""),
                    new TopAd(ctx, ""),
                    new GroupAdSpec("", ""), new LayoutAdIdentity(ctx, ""),
                    new NativeCard(ctx, ""), new SplashAd(ctx, "", ""),
                    new Attachments(ctx, ""), new LayoutAdIdentity(ctx, ""));
            default -> buildMainPageAds(ctx, width, publisherId, new AdPositionKey("R_N_MainPage"),
                    new CoverSizeProvider(coverSize), new RatioProvider(ratio),
                    new LayoutAdIdentity(ctx, ""), new ContentAd(ctx, ""),
                    new TopAd(ctx, ""),
                    new GroupAdSpec("", ""), new LayoutAdIdentity(ctx, ""),
                    new NativeCard(ctx, ""), new SplashAd(ctx, "", ""),
                    new Attachments(ctx, ""), new LayoutAdIdentity(ctx, ""));
        };
    }

    //builtin-ads
    private static ArrayList<AdConfig> buildMainPageAds(
            Context ctx,
            int width,
            String publisherId,
            AdPositionKey adPosition,
            CoverSizeProvider coverSizeProvider,
            RatioProvider ratioProvider,
            LayoutAdIdentity coverAdId1,
            ContentAd contentAdId1,
            TopAd topAdId,
            GroupAdSpec groupAdId1,
            LayoutAdIdentity coverAdId2,
            NativeCard nativeCardId,
            SplashAd splashAdId,
            Attachments attachmentsId,
            LayoutAdIdentity coverAdId) {
        // A new list per call, so callers can change the result without affecting other
        // placements. The append order below is the order the list has when it reaches the filter.
        ArrayList<AdConfig> adsList = new ArrayList<>();
        //Cover
        AdQueueHelper.enqueueCoverIdentity(adsList, coverAdId1, "h", width, coverSizeProvider);
        AdQueueHelper.enqueueCoverIdentity(adsList, coverAdId2, "m", width, coverSizeProvider);
        AdQueueHelper.enqueueCoverIdentity(adsList, coverAdId, "r", width, coverSizeProvider);
        //Content
        AdQueueSupport.enqueueSizedContentAd(adsList, contentAdId1, "r", width, coverSizeProvider);
        //Top
        MediaItemBuilder.enqueueTopAd(ctx, adsList, topAdId, "h", adPosition, width, coverSizeProvider, ratioProvider);
        //Ad Splash
        AdRequestFactory.addSplashRequest(adsList, splashAdId, width);
        DownloadDirs.addNativeEntries(adsList, width);
        // TextUtils.isEmpty is true for both null and "", so either one takes the preference path.
        if (TextUtils.isEmpty(publisherId)) {
            // The policy check runs before filtering. When it clears the list, the filter below
            // only receives the now-empty list and the built entries are dropped.
            if (BuiltInAdPolicy.shouldClearBuiltIn(ctx)) {
                adsList.clear();
            }
            // The stored config is looked up under the position key string, so each country
            // variant of a placement has its own preference entry.
            String defaultAdIdList = PreferenceHelper.getNativeAdConfig(ctx, adPosition.getKey());
            AdSelector.filterNatives(defaultAdIdList, adsList);
        } else {
            // A non-empty publisher id skips both the policy check and the preference read and is
            // passed to the filter directly.
            AdSelector.filterNatives(publisherId, adsList);
        }
        return adsList;
    }

    //builtin-ads
    private static ArrayList<AdConfig> buildBannerAds(
            Context ctx,
            int width,
            String publisherId,
            AdPositionKey adPosition,
            RatioProvider ratioProvider,
            LayoutAdIdentity bannerAdId1,
            ContentAd contentAdId,
            PromoAd promoAdId,
            NativeAd nativeAdId1,
            ExtraAd extraAdId,
            AdIdentity bannerAdId2,
            AdIdentity interAdId,
            AdIdentity exitAdId,
            LayoutAdIdentity bannerAdId,
            LogoAdHolder logoAdId, Reminder remindId, DeviceInfo2 deviceInfoId, BannerAd bannerAdId3, Attachments attachmentsId, LayoutAdIdentity bannerAdId4) {
        // Same shape as buildMainPageAds, except that slots without a cover size provider are used
        // and the result goes through the banner config and filterBanners.
        ArrayList<AdConfig> adsList = new ArrayList<>();
        // Layout identities take the width and are tagged "h", "m" and "r" in the order
        // bannerAdId1, bannerAdId, bannerAdId4. These are the sixth, fourteenth and last
        // parameters, so the argument order in the callers sets the tags.
        AdQueueHelper.enqueueLayoutIdentity(adsList, bannerAdId1, "h", width);
        AdQueueHelper.enqueueLayoutIdentity(adsList, bannerAdId, "m", width);
        AdQueueHelper.enqueueLayoutIdentity(adsList, bannerAdId4, "r", width);
        // The plain AdIdentity slots are tagged the same way but without a width: bannerAdId2 "h",
        // interAdId "m" and exitAdId "r".
        AdQueueHelper.enqueueIdentity(adsList, bannerAdId2, "h");
        AdQueueHelper.enqueueIdentity(adsList, interAdId, "m");
        AdQueueHelper.enqueueIdentity(adsList, exitAdId, "r");
        // Here the content ad gets only the width, while buildMainPageAds uses the sized variant
        // with a cover size provider.
        AdQueueSupport.enqueueContentAd(adsList, contentAdId, "r", width);
        AdQueueSupport.enqueuePromoAd(adsList, promoAdId, "r");
        // Of the appended entries, only the native ad receives ctx, the position key and the ratio
        // provider.
        MediaItemBuilder.enqueueNativeAd(ctx, adsList, nativeAdId1, "h", adPosition, width, ratioProvider);
        MediaItemBuilder.enqueueLogoAd(adsList, logoAdId, "h");
        // deviceInfoId goes to the native request and bannerAdId3 to the banner request; the first
        // of these also takes the width.
        AdRequestFactory.addNativeRequest(adsList, deviceInfoId, width);
        AdRequestFactory.addBannerRequest(adsList, bannerAdId3);
        DownloadDirs.addBannerEntries(adsList, width);
        // Same empty-publisher rule as the main-page builder, but reads the banner config for the
        // position key and filters with filterBanners.
        if (TextUtils.isEmpty(publisherId)) {
            if (BuiltInAdPolicy.shouldClearBuiltIn(ctx)) {
                adsList.clear();
            }
            String defaultAdIdList = PreferenceHelper.getBannerAdConfig(ctx, adPosition.getKey());
            AdSelector.filterBanners(defaultAdIdList, adsList);
        } else {
            AdSelector.filterBanners(publisherId, adsList);
        }
        return adsList;
    }

    //builtin-ads
    public static ArrayList<AdConfig> getOpenBackAds(Context ctx, String publisherId) {
        // The country only switches the key between "O_BackApp_IN" and "O_BackApp"; the three
        // identities are built the same way in both branches.
        String country = CountryResolver.getCountryCode(ctx);
        return switch (country) {
            case "IN" -> buildBackAds(ctx, publisherId, new AdPositionKey("O_BackApp_IN"), new SkipInitAdIdentity(ctx, ""),
                    new SkipInitAdIdentity(ctx, ""), new SkipInitAdIdentity(ctx, ""));
            default -> buildBackAds(ctx, publisherId, new AdPositionKey("O_BackApp"), new SkipInitAdIdentity(ctx, ""),
                    new SkipInitAdIdentity(ctx, ""), new SkipInitAdIdentity(ctx, ""));
        };
    }

    //builtin-ads
    private static ArrayList<AdConfig> buildBackAds(
            Context ctx,
            String publisherId,
            AdPositionKey adPosition,
            SkipInitAdIdentity ads_h,
            SkipInitAdIdentity ads_m,
            SkipInitAdIdentity ads_r) {
        // Shared by getOpenBackAds and getOpenAds; the position key passed in is the only
        // difference between those callers' lists.
        ArrayList<AdConfig> adsList = new ArrayList<>();
        // The three skip-init identities are tagged "h", "m" and "r" in parameter order.
        AdQueueHelper.enqueueSkipIdentity(adsList, ads_h, "h");
        AdQueueHelper.enqueueSkipIdentity(adsList, ads_m, "m");
        AdQueueHelper.enqueueSkipIdentity(adsList, ads_r, "r");
        // Open placements read their config with getOpenAds config lookup and filter with
        // filterSplashes, unlike the native, banner, video and interstitial builders.
        if (TextUtils.isEmpty(publisherId)) {
            if (BuiltInAdPolicy.shouldClearBuiltIn(ctx)) {
                adsList.clear();
            }
            String defaultAdIdList = PreferenceHelper.getOpenAdConfig(ctx, adPosition.getKey());
            AdSelector.filterSplashes(defaultAdIdList, adsList);
        } else {
            AdSelector.filterSplashes(publisherId, adsList);
        }
        return adsList;
    }


    //builtin-ads
    private static ArrayList<AdConfig> buildVideoAds(
            Context ctx,
            String publisherId,
            AdPositionKey adPosition,
            BasicAdIdentity adIdentity_h,
            VideoAd videoAdId,
            VideoVariantFetcher variantFetcherId,
            BasicAdIdentity adIdentity_m,
            Utils utilsId,
            LinkUtils linkUtilsId,
            BasicAdIdentity adIdentity_r) {
        // Reached only from getVideoAds. The three basic identities come first, tagged "h", "m"
        // and "r", followed by the video ad and the variant fetcher.
        ArrayList<AdConfig> adsList = new ArrayList<>();
        AdQueueHelper.enqueueBasicIdentity(adsList, adIdentity_h, "h");
        AdQueueHelper.enqueueBasicIdentity(adsList, adIdentity_m, "m");
        AdQueueHelper.enqueueBasicIdentity(adsList, adIdentity_r, "r");
        // The video ad is tagged "r" and the variant fetcher "h", and both are appended after the
        // basic identities regardless of their tags.
        AdQueueSupport.enqueueVideoAd(adsList, videoAdId, "r");
        MediaItemBuilder.enqueueVideoFetcher(adsList, variantFetcherId, "h");

        // Same empty-publisher rule, with the video config and filterVideos.
        if (TextUtils.isEmpty(publisherId)) {
            if (BuiltInAdPolicy.shouldClearBuiltIn(ctx)) {
                adsList.clear();
            }
            String defaultAdIdList = PreferenceHelper.getVideoAdConfig(ctx, adPosition.getKey());
            AdSelector.filterVideos(defaultAdIdList, adsList);
        } else {
            AdSelector.filterVideos(publisherId, adsList);
        }
        return adsList;
    }

    //builtin-ads
    private static ArrayList<AdConfig> buildInterstitialAds(
            Context ctx,
            String publisherId,
            AdPositionKey adPosition,
            SkipInitProvider skipInitProvider,
            PositionedAdIdentity adIdentity_h,
            AdType interAdId,
            MiddleAd interAdId1,
            PositionedAdIdentity adIdentity_m,
            FooterAd footerAdId,
            VariantFetcher variantFetcherId,
            InterstitialAd interAdId2,
            GroupAd groupAdId,
            PositionedAdIdentity adIdentity_r) {
        // Shared by getSplashAds, getDownloadAds and getInterstitialAds.
        ArrayList<AdConfig> adsList = new ArrayList<>();
        // All three positioned identities receive the same skipInitProvider and position key, so
        // the skipInit flag given to getSplashAds applies to each of them.
        AdQueueHelper.enqueuePositionedIdentity(adsList, adIdentity_h, "h", adPosition, skipInitProvider);
        AdQueueHelper.enqueuePositionedIdentity(adsList, adIdentity_m, "m", adPosition, skipInitProvider);
        AdQueueHelper.enqueuePositionedIdentity(adsList, adIdentity_r, "r", adPosition, skipInitProvider);
        // The AdType entry is tagged "r" and the middle ad "h"; both also carry the position key.
        AdQueueSupport.enqueueAdType(adsList, interAdId, "r", adPosition);
        MediaItemBuilder.enqueueMiddleAd(adsList, interAdId1, "h", adPosition);
        // interAdId2 is added with no tag and no position key.
        AdRequestFactory.addInterstitialRequest(adsList, interAdId2);

        // Same empty-publisher rule, with the interstitial config and filterInterstitials.
        if (TextUtils.isEmpty(publisherId)) {
            if (BuiltInAdPolicy.shouldClearBuiltIn(ctx)) {
                adsList.clear();
            }
            String defaultAdIdList = PreferenceHelper.getInterstitialAdConfig(ctx, adPosition.getKey());
            AdSelector.filterInterstitials(defaultAdIdList, adsList);
        } else {
            AdSelector.filterInterstitials(publisherId, adsList);
        }
        return adsList;
    }

    //builtin-ads
    public static ArrayList<AdConfig> getSplashAds(Context ctx, String publisherId, boolean skipInit) {
        // IN maps to 1 and CA to 0, and every other code maps to -1 and the plain "I_Splash" key.
        // The three branches pass the same kinds of objects and differ only in the key.
        String country = CountryResolver.getCountryCode(ctx);
        int inputPlace = switch (country) {
            case "IN" -> 1;
            case "CA" -> 0;
            default -> -1;
        };

        return switch (inputPlace) {
            // The caller's skipInit flag is wrapped once here and shared by all positioned
            // identities in buildInterstitialAds.
            case 0 -> buildInterstitialAds(ctx, publisherId, new AdPositionKey("I_Splash_CA"), new SkipInitProvider(skipInit),
                    new PositionedAdIdentity(ctx, ""), new AdType(ctx, ""), new MiddleAd(ctx, ""), new PositionedAdIdentity(ctx, ""), new FooterAd("", ""), new VariantFetcher(ctx, ""),
                    new InterstitialAd(ctx, "", ""), new GroupAd(ctx, ""), new PositionedAdIdentity(ctx, ""));
            case 1 -> buildInterstitialAds(ctx, publisherId, new AdPositionKey("I_Splash_IN"), new SkipInitProvider(skipInit),
                    new PositionedAdIdentity(ctx, ""), new AdType(ctx, ""), new MiddleAd(ctx, ""), new PositionedAdIdentity(ctx, ""), new FooterAd("", ""), new VariantFetcher(ctx, ""),
                    new InterstitialAd(ctx, "", ""), new GroupAd(ctx, ""), new PositionedAdIdentity(ctx, ""));
            default -> buildInterstitialAds(ctx, publisherId, new AdPositionKey("I_Splash"), new SkipInitProvider(skipInit),
                    new PositionedAdIdentity(ctx, ""), new AdType(ctx, ""), new MiddleAd(ctx, ""), new PositionedAdIdentity(ctx, ""), new FooterAd("", ""), new VariantFetcher(ctx, ""),
                    new InterstitialAd(ctx, "", ""), new GroupAd(ctx, ""), new PositionedAdIdentity(ctx, ""));
        };
    }

    /**
     * Shared by every caller and every context for the life of the class. Once it holds a
     * non-empty value, it is never reset in this class, so later changes to the preference are not
     * seen.
     */
    private static String cachedAdPlan = null;

    private static String loadPlanValue(Context ctx) {
        // An empty cache causes a read. Because an empty preference leaves the cache empty, the
        // preference is read again on every call until a non-empty value is stored. For example,
        // storing "C" after several empty reads makes the next call cache "C" and keep it.
        if (TextUtils.isEmpty(cachedAdPlan)) {
            // the plan is read from the "test_ad_plan_value" preference and cached
            String testAdPlanValue = PreferenceHelper.getString(ctx, "test_ad_plan_value", "");
            cachedAdPlan = testAdPlanValue;
            // A null from the preference read becomes "", so the string switches in the callers
            // never receive null, which a Java string switch would reject with a
            // NullPointerException.
            if (TextUtils.isEmpty(cachedAdPlan)) {
                cachedAdPlan = "";
            }
        }
        return cachedAdPlan;
    }

    //builtin-ads
    private static ArrayList<AdConfig> buildAdUnitAds(Context ctx, int i, String str, float ratio) {
        String country = CountryResolver.getCountryCode(ctx);
        return switch (country) {
            // Unlike the plan branches, both country branches fill every slot with an object. They
            // differ in the unit strings assigned to each slot and in the position key, "AD_B_IN"
            // or "AD_B".
            case "IN" ->
                    buildBannerAds(ctx, i, str, new AdPositionKey("AD_B_IN"), new RatioProvider(ratio),
                            new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000003"), new ContentAd(ctx, ""),
                            new PromoAd(ctx, ""),
                            new NativeAd(ctx, "YOUR_FB_PLACEMENT_ID_3"),
                            new ExtraAd("", ""),
                            new AdIdentity(ctx, "ca-app-pub-0000000000000000/0000000003"),
                            new AdIdentity(ctx, "ca-app-pub-0000000000000000/0000000001"),
                            new AdIdentity(ctx, "ca-app-pub-0000000000000000/0000000002"),
                            new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000003"),
                            new LogoAdHolder(ctx, "YOUR_FB_PLACEMENT_ID_4"),
                            new Reminder(ctx, ""),
                            new DeviceInfo2(ctx, "", ""),
                            new BannerAd(ctx, "", ""),
                            new Attachments(ctx, ""),
                            new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000001"));
            default -> buildBannerAds(ctx, i, str, new AdPositionKey("AD_B"), new RatioProvider(ratio),
                    new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000001"),
                    new ContentAd(ctx, ""),
                    new PromoAd(ctx, ""),
                    new NativeAd(ctx, "YOUR_FB_PLACEMENT_ID_1"),
                    new ExtraAd("", ""),
                    new AdIdentity(ctx, "ca-app-pub-0000000000000000/0000000001"),
                    new AdIdentity(ctx, "ca-app-pub-0000000000000000/0000000002"),
                    new AdIdentity(ctx, "ca-app-pub-0000000000000000/0000000002"),
                    new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000002"),
                    new LogoAdHolder(ctx, "YOUR_FB_PLACEMENT_ID_2"),
                    new Reminder(ctx, ""),
                    new DeviceInfo2(ctx, "", ""),
                    new BannerAd(ctx, "", ""),
                    new Attachments(ctx, ""),
                    new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000003"));
        };
    }


    //builtin-ads
    public static ArrayList<AdConfig> getDownloadAds(Context ctx, String publisherId) {
        // The same cached plan as getMainPageAds chooses the download list, so one stored plan
        // value affects both placements. Every branch here uses a SkipInitProvider of false.
        return switch (loadPlanValue(ctx)) {
            // Plan A fills only the last positioned slot, which is tagged "r", and passes null for
            // all the others.
            case "A" -> buildInterstitialAds(ctx, publisherId, new AdPositionKey("I_DownloadA"), new SkipInitProvider(false),
                    null, null, null, null, null, null, null, null,
                    new PositionedAdIdentity(ctx, ""));
            // Plan B fills all three positioned slots, "h", "m" and "r".
            case "B" -> buildInterstitialAds(ctx, publisherId, new AdPositionKey("I_DownloadB"), new SkipInitProvider(false),
                    new PositionedAdIdentity(ctx, ""), null, null, new PositionedAdIdentity(ctx, ""),
                    null, null, null, null, new PositionedAdIdentity(ctx, ""));
            // Plan C adds a MiddleAd to plan B; buildInterstitialAds enqueues it with the "h" tag
            // and the position key.
            case "C" -> buildInterstitialAds(ctx, publisherId, new AdPositionKey("I_DownloadC"), new SkipInitProvider(false),
                    new PositionedAdIdentity(ctx, ""), null, new MiddleAd(ctx, ""), new PositionedAdIdentity(ctx, ""),
                    null, null, null, null, new PositionedAdIdentity(ctx, ""));
            // Without plan A, B or C, the download list falls back to the country-based
            // interstitial list.
            default -> getInterstitialAds(ctx, publisherId);
        };
    }

    //builtin-ads
    public static ArrayList<AdConfig> getExitAppAds(Context ctx, int i, String str, float ratio) {
        // The ratio argument becomes the CoverSizeProvider, and the ratio provider slot gets null,
        // so enqueueTopAd receives a null ratio provider for exit placements.
        String country = CountryResolver.getCountryCode(ctx);
        return switch (country) {
            case "IN" -> buildMainPageAds(ctx, i, str, new AdPositionKey("R_N_ExitApp_IN"), new CoverSizeProvider(ratio), null,
                    new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000002"),
                    new ContentAd(ctx, ""),
                    new TopAd(ctx, "YOUR_FB_PLACEMENT_ID_5"),
                    new GroupAdSpec("", ""), new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000003"),
                    new NativeCard(ctx, ""), new SplashAd(ctx, "", ""), new Attachments(ctx, ""),
                    new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000001"));
            default -> buildMainPageAds(ctx, i, str, new AdPositionKey("R_N_ExitApp"), new CoverSizeProvider(ratio), null,
                    new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000002"), new ContentAd(ctx, ""),
                    new TopAd(ctx, "YOUR_FB_PLACEMENT_ID_5"),
                    new GroupAdSpec("", ""), new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000003"),
                    new NativeCard(ctx, ""), new SplashAd(ctx, "", ""), new Attachments(ctx, ""),
                    new LayoutAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000001"));
        };
    }

    //builtin-ads
    private static ArrayList<AdConfig> getInterstitialAds(Context ctx, String publisherId) {
        // Private and reached only from the default branch of getDownloadAds. The IN branch
        // differs in its position key, middle ad placement and "m" identity string.
        String country = CountryResolver.getCountryCode(ctx);
        return switch (country) {
            case "IN" -> buildInterstitialAds(ctx, publisherId, new AdPositionKey("AD_INTERSTITIAL_IN"), new SkipInitProvider(false),
                    new PositionedAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000004"),
                    new AdType(ctx, ""), new MiddleAd(ctx, "YOUR_FB_PLACEMENT_ID_7"),
                    new PositionedAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000005"),
                    new FooterAd("", ""), new VariantFetcher(ctx, ""), new InterstitialAd(ctx, "", ""),
                    new GroupAd(ctx, ""), new PositionedAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000005"));
            default -> buildInterstitialAds(ctx, publisherId, new AdPositionKey("AD_INTERSTITIAL"), new SkipInitProvider(false),
                    new PositionedAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000004"),
                    new AdType(ctx, ""), new MiddleAd(ctx, "YOUR_FB_PLACEMENT_ID_6"),
                    new PositionedAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000004"),
                    new FooterAd("", ""), new VariantFetcher(ctx, ""), new InterstitialAd(ctx, "", ""),
                    new GroupAd(ctx, ""), new PositionedAdIdentity(ctx, "ca-app-pub-0000000000000000/0000000005"));
        };
    }

    //builtin-ads
    public static ArrayList<AdConfig> getSplashRecommendAds(Context ctx, int i, String str, float ratio) {
        // The group spec and native card slots are null here, and, as in getExitAppAds, ratio
        // becomes the cover size while the ratio provider is null.
        String country = CountryResolver.getCountryCode(ctx);
        return switch (country) {
            case "IN" -> buildMainPageAds(ctx, i, str, new AdPositionKey("R_N_Splash_IN"), new CoverSizeProvider(ratio), null,
                    new LayoutAdIdentity(ctx, ""), new ContentAd(ctx, ""),
                    new TopAd(ctx, ""),
                    null, new LayoutAdIdentity(ctx, ""),
                    null, new SplashAd(ctx, "", ""),
                    new Attachments(ctx, ""), new LayoutAdIdentity(ctx, ""));
            default -> buildMainPageAds(ctx, i, str, new AdPositionKey("R_N_Splash"), new CoverSizeProvider(ratio), null,
                    new LayoutAdIdentity(ctx, ""), new ContentAd(ctx, ""),
                    new TopAd(ctx, ""),
                    null, new LayoutAdIdentity(ctx, ""),
                    null, new SplashAd(ctx, "", ""),
                    new Attachments(ctx, ""), new LayoutAdIdentity(ctx, ""));
        };
    }

    //builtin-ads
    public static ArrayList<AdConfig> getFunnyAds(Context ctx, String str) {
        // The width is fixed at 0 and both providers are null, so every width-taking enqueue in
        // buildMainPageAds gets 0 for this placement.
        String country = CountryResolver.getCountryCode(ctx);
        return switch (country) {
            case "IN" -> buildMainPageAds(ctx, 0, str, new AdPositionKey("R_N_Funny_IN"), null, null,
                    new LayoutAdIdentity(ctx, ""), new ContentAd(ctx, ""),
                    new TopAd(ctx, ""),
                    null, new LayoutAdIdentity(ctx, ""),
                    new NativeCard(ctx, ""), new SplashAd(ctx, "", ""),
                    new Attachments(ctx, ""), new LayoutAdIdentity(ctx, ""));
            // Besides the position key, the only difference from the IN branch is the first string
            // given to the SplashAd.
            default -> buildMainPageAds(ctx, 0, str, new AdPositionKey("R_N_Funny"), null, null,
                    new LayoutAdIdentity(ctx, ""), new ContentAd(ctx, ""),
                    new TopAd(ctx, ""),
                    null, new LayoutAdIdentity(ctx, ""),
                    new NativeCard(ctx, ""), new SplashAd(ctx, "YOUR_SPLASH_APP_ID", ""),
                    new Attachments(ctx, ""), new LayoutAdIdentity(ctx, ""));
        };
    }

    //builtin-ads
    public static ArrayList<AdConfig> getOpenAds(Context ctx, String str) {
        // Uses the same builder as getOpenBackAds but with the keys "O_Splash_IN" and "AD_OPEN",
        // so open and back-to-app placements read separate preference configs.
        String country = CountryResolver.getCountryCode(ctx);
        return switch (country) {
            case "IN" -> buildBackAds(ctx, str, new AdPositionKey("O_Splash_IN"), new SkipInitAdIdentity(ctx, ""),
                    new SkipInitAdIdentity(ctx, ""), new SkipInitAdIdentity(ctx, ""));
            default -> buildBackAds(ctx, str, new AdPositionKey("AD_OPEN"), new SkipInitAdIdentity(ctx, ""),
                    new SkipInitAdIdentity(ctx, ""), new SkipInitAdIdentity(ctx, ""));
        };
    }

    /**
     * Both branches build identical unit objects, and the country only switches the key between
     * "AD_VIDEO_IN" and "AD_VIDEO".
     */
    public static ArrayList<AdConfig> getVideoAds(Context ctx, String str) {
        String country = CountryResolver.getCountryCode(ctx);
        return switch (country) {
            case "IN" -> buildVideoAds(ctx, str, new AdPositionKey("AD_VIDEO_IN"), new BasicAdIdentity(ctx, ""),
                    new VideoAd(ctx, ""), new VideoVariantFetcher(ctx, ""), new BasicAdIdentity(ctx, ""),
                    new Utils(ctx, ""), new LinkUtils(ctx, ""), new BasicAdIdentity(ctx, ""));
            default -> buildVideoAds(ctx, str, new AdPositionKey("AD_VIDEO"), new BasicAdIdentity(ctx, ""),
                    new VideoAd(ctx, ""), new VideoVariantFetcher(ctx, ""), new BasicAdIdentity(ctx, ""),
                    new Utils(ctx, ""), new LinkUtils(ctx, ""), new BasicAdIdentity(ctx, ""));
        };
    }
}
