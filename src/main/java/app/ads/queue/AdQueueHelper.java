/*
 * Builds ad request configurations and appends them to a list the caller owns. Each method wraps
 * an identity's unit id in an AdRequestParams, copies its adh_id and ads_id strings into the
 * extras, adds any optional extras for that format (layout, position, cover width, skip_init), and
 * appends an AdConfig tagged with a fixed AdType and the given request key. The shorter overloads
 * pass null for the optional providers and the callback, so every call ends in one of six full
 * methods. A null identity, or one whose unit id is null or empty, is dropped silently and the
 * queue is left unchanged. No state is kept between calls; the passed-in list is the only thing
 * changed.
 */
package app.ads.queue;

import android.text.TextUtils;

import app.ads.units.AdCallback;
import app.ads.units.AdIdentity;
import app.ads.units.AdPositionKey;
import app.ads.units.BasicAdIdentity;
import app.ads.units.CoverSizeProvider;
import app.ads.units.LayoutAdIdentity;
import app.ads.units.PositionedAdIdentity;
import app.ads.units.SkipInitAdIdentity;
import app.ads.units.SkipInitProvider;
import lib.adsdk.core.ads.AdConfig;
import app.ad.core.mediation.AdRequestParams;

import java.util.ArrayList;

public class AdQueueHelper {
  // enqueue BASIC type
  public static void enqueueIdentity(ArrayList<AdConfig> queue, AdIdentity identity, String reqKey) {
    // A null callback means the request is queued without any notification; the resulting config
    // is tagged AdType.banner.
    enqueueIdentityWithCallback(queue, identity, reqKey, null);
  }

  public static void enqueueIdentityWithCallback(ArrayList<AdConfig> queue, AdIdentity identity, String reqKey, AdCallback callback) {
    // Every full method starts with this guard: a null identity or a null or empty unit id returns
    // before any request is built, so nothing is queued and no callback fires.
    if (identity == null || TextUtils.isEmpty(identity.getUnitId()))
      return;

    AdRequestParams req = new AdRequestParams(identity.getUnitId());
    req.getExtras().putString("adh_id", identity.getAdhId());
    req.getExtras().putString("ads_id", identity.getAdsId());

    if (callback != null) {
      req.getExtras();
      // The callback is notified before the config is appended, so at that moment the queue does
      // not yet hold this request.
      callback.notifyRequest();
    }
    queue.add(new AdConfig(AdType.banner, reqKey, req));
  }

  // enqueue SUPPORT_INHOUSE
  public static void enqueuePositionedIdentity(ArrayList<AdConfig> queue, PositionedAdIdentity identity, String reqKey, AdPositionKey position, SkipInitProvider skipInitProvider) {
    enqueuePositionedIdentityWithCallback(queue, identity, reqKey, position, skipInitProvider, null);
  }

  public static void enqueuePositionedIdentityWithCallback(ArrayList<AdConfig> queue, PositionedAdIdentity identity, String reqKey, AdPositionKey position, SkipInitProvider skipInitProvider, AdCallback callback) {
    if (identity == null || TextUtils.isEmpty(identity.getUnitId()))
      return;

    AdRequestParams req = new AdRequestParams(identity.getUnitId());
    req.getExtras().putString("adh_id", identity.getAdhId());
    req.getExtras().putString("ads_id", identity.getAdsId());
    // position is dereferenced without a null check, so a null position throws here, after the
    // guard and before anything is queued.
    req.getExtras().putString("ad_position_key", position.getKey());

    // With no provider, no skip_init key is written at all; with a provider, the key is stored
    // whether its value is true or false.
    if (skipInitProvider != null)
      req.getExtras().putBoolean("skip_init", skipInitProvider.isSkipInit());
    if (callback != null) {
      req.getExtras();
      callback.notifyRequest();
    }
    // Positioned identities are queued as interstitial configs.
    queue.add(new AdConfig(AdType.interstitial, reqKey, req));
  }

  // enqueue NATIVE_BANNER type
  public static void enqueueLayoutIdentity(ArrayList<AdConfig> queue, LayoutAdIdentity identity, String reqKey, int layoutId) {
    enqueueLayoutIdentityWithCallback(queue, identity, reqKey, layoutId, null);
  }

  public static void enqueueLayoutIdentityWithCallback(ArrayList<AdConfig> queue, LayoutAdIdentity identity, String reqKey, int layoutId, AdCallback callback) {
    if (identity == null || TextUtils.isEmpty(identity.getUnitId()))
      return;

    AdRequestParams req = new AdRequestParams(identity.getUnitId());
    // Zero means no layout: a layoutId of 0 writes no layout_id key, while 42 stores layout_id=42.
    if (layoutId != 0)
      req.getExtras().putInt("layout_id", layoutId);
    req.getExtras().putString("adh_id", identity.getAdhId());
    req.getExtras().putString("ads_id", identity.getAdsId());

    if (callback != null) {
      req.getExtras();
      callback.notifyRequest();
    }
    queue.add(new AdConfig(AdType.nativeBanner, reqKey, req));
  }

  // enqueue MOBILE_COVER type
  public static void enqueueCoverIdentity(ArrayList<AdConfig> queue, LayoutAdIdentity identity, String reqKey, int layoutId, CoverSizeProvider coverSizeProvider) {
    // Passes a null skip-init provider and then a null callback down the chain, so neither
    // skip_init nor a notification is added.
    enqueueCoverIdentityWithSkipInit(queue, identity, reqKey, layoutId, coverSizeProvider, null);
  }

  public static void enqueueCoverIdentityWithSkipInit(ArrayList<AdConfig> queue, LayoutAdIdentity identity, String reqKey, int layoutId, CoverSizeProvider coverSizeProvider, SkipInitProvider skipInitProvider) {
    enqueueCoverIdentityWithSkipInitAndCallback(queue, identity, reqKey, layoutId, coverSizeProvider, skipInitProvider, null);
  }

  public static void enqueueCoverIdentityWithSkipInitAndCallback(ArrayList<AdConfig> queue, LayoutAdIdentity identity, String reqKey, int layoutId, CoverSizeProvider coverSizeProvider, SkipInitProvider skipInitProvider, AdCallback callback) {
    if (identity == null || TextUtils.isEmpty(identity.getUnitId()))
      return;

    AdRequestParams req = new AdRequestParams(identity.getUnitId());
    req.getExtras().putString("adh_id", identity.getAdhId());
    req.getExtras().putString("ads_id", identity.getAdsId());

    if (layoutId != 0)
      req.getExtras().putInt("layout_id", layoutId);
    // Only a positive width is forwarded: 0F or a negative width leaves cover_width absent, while
    // 320F stores 320F. The provider is queried twice, once for the check and once for the stored
    // value.
    if (coverSizeProvider != null && coverSizeProvider.getCoverWidth() > 0F)
      req.getExtras().putFloat("cover_width", coverSizeProvider.getCoverWidth());
    if (skipInitProvider != null)
      req.getExtras().putBoolean("skip_init", skipInitProvider.isSkipInit());
    if (callback != null) {
      req.getExtras();
      callback.notifyRequest();
    }
    // Cover requests use the nativeAd type, unlike the nativeBanner type that the layout method
    // queues.
    queue.add(new AdConfig(AdType.nativeAd, reqKey, req));
  }

  // enqueue INHOUSE_BANNER type
  public static void enqueueSkipIdentity(ArrayList<AdConfig> queue, SkipInitAdIdentity identity, String reqKey) {
    // Delegates with a null provider and a null callback, so the splash config carries only the
    // unit id and the two id extras.
    enqueueSkipIdentityWithSkipInit(queue, identity, reqKey, null);
  }

  public static void enqueueSkipIdentityWithSkipInit(ArrayList<AdConfig> queue, SkipInitAdIdentity identity, String reqKey, SkipInitProvider skipInitProvider) {
    enqueueSkipIdentityWithSkipInitAndCallback(queue, identity, reqKey, skipInitProvider, null);
  }

  public static void enqueueSkipIdentityWithSkipInitAndCallback(ArrayList<AdConfig> queue, SkipInitAdIdentity identity, String reqKey, SkipInitProvider skipInitProvider, AdCallback callback) {
    if (identity == null || TextUtils.isEmpty(identity.getUnitId()))
      return;

    AdRequestParams req = new AdRequestParams(identity.getUnitId());
    req.getExtras().putString("adh_id", identity.getAdhId());
    req.getExtras().putString("ads_id", identity.getAdsId());

    if (skipInitProvider != null)
      req.getExtras().putBoolean("skip_init", skipInitProvider.isSkipInit());
    if (callback != null) {
      req.getExtras();
      callback.notifyRequest();
    }
    queue.add(new AdConfig(AdType.splash, reqKey, req));
  }

  // enqueue DMP type
  public static void enqueueBasicIdentity(ArrayList<AdConfig> queue, BasicAdIdentity identity, String reqKey) {
    enqueueBasicIdentityWithCallback(queue, identity, reqKey, null);
  }

  public static void enqueueBasicIdentityWithCallback(ArrayList<AdConfig> queue, BasicAdIdentity identity, String reqKey, AdCallback callback) {
    if (identity == null || TextUtils.isEmpty(identity.getUnitId()))
      return;

    // Basic identities get only the two id extras, with no format-specific keys.
    AdRequestParams req = new AdRequestParams(identity.getUnitId());

    req.getExtras().putString("adh_id", identity.getAdhId());
    req.getExtras().putString("ads_id", identity.getAdsId());

    if (callback != null) {
      req.getExtras();
      callback.notifyRequest();
    }
    // Basic identities are queued as video configs.
    queue.add(new AdConfig(AdType.video, reqKey, req));
  }
}
