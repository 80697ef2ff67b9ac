/*
 * Builds queue entries for the Ad Manager adapter types in LiveAdManagerIds. Each typed helper
 * picks the extras that apply and calls enqueue. enqueue is the one place that checks the unit id
 * and fills the request's extras bundle, and MediaItemBuilder reuses it with its own types.
 */
package app.ads.queue;

import android.text.TextUtils;

import ads.nativecard.LiveAdManagerIds;
import app.ad.core.mediation.AdRequestParams;
import app.ads.units.AdIdentity;
import app.ads.units.AdPositionKey;
import app.ads.units.ContentAd;
import app.ads.units.CoverSizeProvider;
import app.ads.units.PromoAd;
import app.ads.units.VideoAd;
import lib.adsdk.core.ads.AdConfig;

import java.util.ArrayList;

/** Queues the Ad Manager entries of a placement, by the same rules as AdQueueHelper. */
public class AdQueueSupport {
    public static void enqueueSizedContentAd(ArrayList<AdConfig> queue, ContentAd ad, String reqKey, int layoutId, CoverSizeProvider coverSizeProvider) {
        // Sized content ads use the native type with both the layout id and the cover width.
        enqueue(queue, LiveAdManagerIds.nativeAd, ad, reqKey, layoutId, coverSizeProvider, null);
    }

    public static void enqueueContentAd(ArrayList<AdConfig> queue, ContentAd ad, String reqKey, int layoutId) {
        // Content ads use the native banner type, with the layout id but no cover width.
        enqueue(queue, LiveAdManagerIds.nativeBanner, ad, reqKey, layoutId, null, null);
    }

    public static void enqueuePromoAd(ArrayList<AdConfig> queue, PromoAd ad, String reqKey) {
        // Promo and video entries carry no layout, cover or position extras.
        enqueue(queue, LiveAdManagerIds.banner, ad, reqKey, 0, null, null);
    }

    public static void enqueueVideoAd(ArrayList<AdConfig> queue, VideoAd ad, String reqKey) {
        enqueue(queue, LiveAdManagerIds.video, ad, reqKey, 0, null, null);
    }

    public static void enqueueAdType(ArrayList<AdConfig> queue, app.ads.units.AdType ad, String reqKey, AdPositionKey position) {
        // Only the interstitial helper passes a position, so only its entry can carry
        // ad_position_key.
        enqueue(queue, LiveAdManagerIds.interstitial, ad, reqKey, 0, null, position);
    }

    /**
     * Adds one entry of the given adapter type unless the identity is null or has no unit id.
     * layout_id, cover_width and ad_position_key go in only when given (nonzero, positive, non-null).
     */
    public static void enqueue(ArrayList<AdConfig> queue, String type, AdIdentity identity, String reqKey, int layoutId, CoverSizeProvider coverSizeProvider, AdPositionKey position) {
        // The queue is left unchanged and the caller gets no signal, so a missing unit id simply
        // shortens the queue.
        if (identity == null || TextUtils.isEmpty(identity.getUnitId()))
            return;
        AdRequestParams req = new AdRequestParams(identity.getUnitId());
        if (layoutId != 0)
            req.getExtras().putInt("layout_id", layoutId);
        // A width of 0 or less is left out; 320.5 is stored as the float 320.5.
        if (coverSizeProvider != null && coverSizeProvider.getCoverWidth() > 0F)
            req.getExtras().putFloat("cover_width", coverSizeProvider.getCoverWidth());
        if (position != null)
            req.getExtras().putString("ad_position_key", position.getKey());
        // Entries are appended, so the order of the enqueue calls is the order of the queue.
        queue.add(new AdConfig(type, reqKey, req));
    }
}
