/*
 * Each method forwards to AdQueueSupport.enqueue with an "f-" type from SecondaryAdUnitIds. An
 * entry is therefore added only when the ad has a unit id, and each method fixes which extras go
 * in.
 */
package app.ads.media;

import android.content.Context;

import app.ads.queue.AdQueueSupport;
import app.ads.secondary.SecondaryAdUnitIds;
import app.ads.units.AdPositionKey;
import app.ads.units.CoverSizeProvider;
import app.ads.units.LogoAdHolder;
import app.ads.units.MiddleAd;
import app.ads.units.NativeAd;
import app.ads.units.RatioProvider;
import app.ads.units.TopAd;
import app.ads.units.VideoVariantFetcher;
import lib.adsdk.core.ads.AdConfig;

import java.util.ArrayList;

/** Queues the Audience Network entries of a placement, by the same rules as AdQueueHelper. */
public class MediaItemBuilder {
    public static void enqueueTopAd(Context context, ArrayList<AdConfig> queue, TopAd ad, String reqKey, AdPositionKey position, int layoutId, CoverSizeProvider coverSizeProvider, RatioProvider ratioProvider) {
        // Top ads get the native type and are the only ones here that pass a cover size provider,
        // so cover_width goes in when it returns a positive width.
        AdQueueSupport.enqueue(queue, SecondaryAdUnitIds.nativeAd, ad, reqKey, layoutId, coverSizeProvider, position);
    }

    public static void enqueueNativeAd(Context context, ArrayList<AdConfig> queue, NativeAd ad, String reqKey, AdPositionKey position, int layoutId, RatioProvider ratioProvider) {
        // The native banner keeps the layout and position extras but never gets a cover width.
        AdQueueSupport.enqueue(queue, SecondaryAdUnitIds.nativeBanner, ad, reqKey, layoutId, null, position);
    }

    public static void enqueueLogoAd(ArrayList<AdConfig> queue, LogoAdHolder ad, String reqKey) {
        // Logo and video entries carry only the unit id and request key, with no layout, cover or
        // position extras.
        AdQueueSupport.enqueue(queue, SecondaryAdUnitIds.banner, ad, reqKey, 0, null, null);
    }

    public static void enqueueVideoFetcher(ArrayList<AdConfig> queue, VideoVariantFetcher ad, String reqKey) {
        AdQueueSupport.enqueue(queue, SecondaryAdUnitIds.video, ad, reqKey, 0, null, null);
    }

    public static void enqueueMiddleAd(ArrayList<AdConfig> queue, MiddleAd ad, String reqKey, AdPositionKey position) {
        // The interstitial entry gets only the ad_position_key extra, and only when position is
        // non-null.
        AdQueueSupport.enqueue(queue, SecondaryAdUnitIds.interstitial, ad, reqKey, 0, null, position);
    }
}
