/*
 * Loads a Google Mobile Ads native ad and wraps it in a NativeAdView card for a mediation layer.
 * load copies request extras into fields, then starts SDK setup through AdUnitIds.initSdk.
 * InitCallback moves the result onto the UI thread, and on success startLoad builds and runs the
 * AdLoader. When an ad arrives, NativeLoadListener stores it, inflateAdView builds the card or
 * rejects it, and the outcome goes to the MediationListener, after which paid events are reported.
 * load must run first, because the later steps read the lateinit listener and adConfig.
 */
package ads.nativecard

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ad.smaato.InitListener
import app.ads.queue.AdUnitIds
import ads.core.mediation.AdSettings
import ads.core.mediation.device.DeviceChecker
import app.report.ErrorReporter
import app.ads.prefs.PreferenceHelper
import lib.adsdk.core.ads.AdConfig
import lib.adsdk.core.ads.AdError
import app.ad.core.mediation.AdRequestParams
import app.ad.support.IdResources
import app.res.AdLayoutIds
import app.ad.core.mediation.adapter.MediationAdapter
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Mediation adapter that produces one native card view per load; the class is open, so it may be
 * subclassed.
 */
open class AdManagerNativeCard : MediationAdapter() {

    /**
     * Assigned in load and read by InitResultRunnable; reading it before load throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adConfig: AdRequestParams

    /**
     * Assigned in load only after the null checks pass, so every callback after that point can use
     * it.
     */
    private lateinit var listener: MediationAdapter.MediationListener

    /**
     * Read from the "skip_init" extra and passed unchanged to AdUnitIds.initSdk.
     */
    private var skipInit = false

    // 是否是给孩子看的
    private var forChild = false

    // 配置信息
    private var commonConfig: String? = null

    private val tag = "AdManagerNativeCard"

    /**
     * Holds the most recent ad; each onNativeAdLoaded replaces it, and destroy releases and clears
     * it.
     */
    var nativeAd: NativeAd? = null

    // 广告选择按钮好的位置
    private var adChoicesPosition = 1
    /**
     * Stays empty until startLoad runs; getName and paid-event reporting read it.
     */
    private var adUnitId = ""

    // 是否禁止视频广告
    private var banVideo = false

    // 卡片模式专用
    var layoutId = AdLayoutIds.ad_native_card

    // 广告显示区域宽度，用来计算广告显示区域高度
    private var coverWidth = 0f

    // 来自原生
    @Synchronized
    private fun inflateAdView(activity: Activity, lyId: Int, nativeAd: NativeAd?): View? {
        // Every rejection or exception returns null, and NativeLoadListener then reports a load
        // failure.
        try {
            val adView = LayoutInflater.from(activity).inflate(lyId, null)
            val nativeApp = nativeAd ?: return null
            // Headline and body together form the key checked against the block list, so two ads
            // with the same text count as the same ad.
            val id = "${nativeApp.headline} ${nativeApp.body}"
            if (PreferenceHelper.isBlocked(activity, id)) {
                return null
            }
            // Default width/height ratio, kept when no cover image is available or its ratio falls
            // outside the accepted range.
            var coverRatio = 1.910828f
            // 获取封面信息
            val images = nativeApp.images
            var image: NativeAd.Image? = null
            if (images != null && images.isNotEmpty()) image = images[0]
            if (image != null) {
                try {
                    val drawable = image.drawable
                    if (drawable != null) {
                        // Example ratios: a 1200x628 image gives about 1.91 and is kept; a
                        // 1000x400 image gives 2.5, above 2, so the default stays; an 800x800
                        // image gives 1.0, below 1.25, so the ad is rejected.
                        val ratio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
                        if (!(ratio < 1.25f)) {
                            // 宽高比过大的处理
                            if (ratio > 2f) {
                                // do nothing
                            } else {
                                coverRatio = ratio
                            }
                            ErrorReporter.get().log(activity, "$tag cover ${drawable.intrinsicWidth}/${drawable.intrinsicHeight} # ${drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight}")
                        } else {
                            // 宽高比过小的处理
                            try {
                                ErrorReporter.get().log(activity, "$tag:onAdFailedToLoad bitmap weight/height  < 1.25f, load next.")
                                // Fails the load here, and because null is returned,
                                // NativeLoadListener also reports its own failure.
                                listener.onAdLoadFailed(activity, AdError("$tag:onAdFailedToLoad bitmap weight/height  > 1.25f, load next."))
                                return null
                            } catch (e: Exception) {
                                // Runs only if reporting the failure throws; the narrow ratio is
                                // then used and inflation continues.
                                coverRatio = ratio
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            var isVideo = false
            try {
                // For video the media aspect ratio overrides the image ratio; a value of 0 means
                // none was given, so the earlier ratio is kept.
                if (nativeApp.mediaContent.hasVideoContent()) {
                    val aspectRatio = nativeApp.mediaContent.aspectRatio
                    ErrorReporter.get().log(activity, "UnifiedNativeAd is video $aspectRatio")
                    isVideo = true
                    // Narrow video is rejected without a listener call here; the caller reports
                    // the failure.
                    if (aspectRatio != 0f && aspectRatio < 1.25f) {
                        return null
                    }
                    if (aspectRatio != 0f) {
                        coverRatio = aspectRatio
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            // 比例计算：只有视频按比例计算高度
            var mediaViewLp: LinearLayout.LayoutParams
            // Only video gets a fixed height, for example a 972px coverWidth divided by a 1.91
            // ratio gives 508px; other media wrap their content.
            if (isVideo && coverRatio != 0f) {
                mediaViewLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (coverWidth / coverRatio).toInt())
            } else {
                mediaViewLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
            // The ban is checked after the ratio work, so a banned video still returns null,
            // whatever its shape.
            if (isVideo) {
                // 根据配置文件或者配置参数禁止视频
                if (banVideo || PreferenceHelper.isVideoBanned(activity)) {
                    return null
                }
            }
            // The container uses the application context, while the inflated layout and media view
            // use the activity.
            val adContainer = NativeAdView(activity.applicationContext)
            adContainer.addView(adView)

            // Set other ad assets.
            adContainer.headlineView = adView.findViewById(IdResources.ad_title_textview)
            adContainer.bodyView = adView.findViewById(IdResources.ad_describe_textview)
            adContainer.callToActionView = adView.findViewById(IdResources.ad_action_button)
            adContainer.iconView = adView.findViewById(IdResources.ad_icon_imageview)
            // 隐藏 cover_imageview
            val imageView = adView.findViewById<ImageView>(IdResources.ad_cover_imageview)
            // The static cover image is hidden because the media view below shows the cover
            // instead.
            imageView.visibility = View.GONE
            val mediaViewContainer = adView.findViewById<LinearLayout>(IdResources.ad_cover_mediaview)
            mediaViewContainer.visibility = View.VISIBLE
            // 创建 MediaView
            val mediaView = CoverMediaView(coverRatio, activity, activity)
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            mediaView.layoutParams = mediaViewLp
            mediaViewContainer.addView(mediaView)
            // 设置 MediaView 里面的控件
            mediaView.setOnHierarchyChangeListener(CoverHierarchyListener())
            adContainer.mediaView = mediaView
            mediaView.setMediaContent(nativeApp.mediaContent)

            (adContainer.headlineView as TextView).text = nativeApp.headline
            (adContainer.bodyView as TextView).text = nativeApp.body
            (adContainer.callToActionView as TextView).text = nativeApp.callToAction

            // With no icon the icon view is hidden rather than left empty.
            val icon = nativeApp.icon
            if (icon == null) {
                (adContainer.iconView as ImageView).visibility = View.GONE
            } else {
                (adContainer.iconView as ImageView).setImageDrawable(icon.drawable)
            }
            // Called after all asset views are registered, so the SDK can track clicks and
            // impressions on them.
            adContainer.setNativeAd(nativeApp)
            return adContainer
        } catch (t: Throwable) {
            ErrorReporter.get().log(activity, t)
            return null
        }

    }

    /**
     * Builds the AdLoader with listeners, native options and consent extras, then starts the
     * request; any exception is logged and swallowed without calling the listener.
     */
    private fun startLoad(activity: Activity, params: AdRequestParams) {
        try {
            val id = params.getId()
            if (AdSettings.debug) Log.e("ad_log", "$tag:id $id")
            // 检查如果未初始化则进行初始化
            if (!AdSettings.isEnabled(activity)) {
                if (!DeviceChecker.check(activity)) {
                    AdUnitIds.setup(activity, false)
                }
            }
            adUnitId = id
            val builder = AdLoader.Builder(activity.applicationContext, id)
            // Registers the native-ad callback before build, so the loaded ad reaches
            // NativeLoadListener.
            attachAdListener(activity, builder)
            builder
                    .withAdListener(object : AdListener() {
                        override fun onAdClicked() {
                            super.onAdClicked()
                            ErrorReporter.get().log(activity, "$tag:onAdClicked")
                            listener.onAdClicked(activity)
                        }

                        override fun onAdClosed() {
                            super.onAdClosed()
                            ErrorReporter.get().log(activity, "$tag:onAdClosed")
                        }

                        // Load errors are forwarded with the SDK code and message in the text.
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            val msg = "$tag:onAdFailedToLoad errorCode:" + loadAdError.code + " -> " + loadAdError.message
                            ErrorReporter.get().log(activity, msg)
                            listener.onAdLoadFailed(activity, AdError(msg))
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
                            ErrorReporter.get().log(activity, "$tag:onAdImpression")
                            listener.onAdImpression(activity)
                        }

                        // Only logs; the card is delivered from NativeLoadListener, not from here.
                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            ErrorReporter.get().log(activity, "$tag:onAdLoaded")
                        }

                        override fun onAdOpened() {
                            super.onAdOpened()
                            ErrorReporter.get().log(activity, "$tag:onAdOpened")
                        }
                    })

            // 处理广告设置选项
            val optsBuilder = NativeAdOptions.Builder()
            optsBuilder.setReturnUrlsForImageAssets(false)
            optsBuilder.setRequestMultipleImages(false)
            // The position comes from the "ad_choices_position" extra and defaults to 1.
            optsBuilder.setAdChoicesPlacement(adChoicesPosition)
            // Value 2 is the SDK's landscape media aspect ratio.
            optsBuilder.setMediaAspectRatio(2)
            val videoBuilder = VideoOptions.Builder()
            // Video ads start muted.
            videoBuilder.setStartMuted(true)
            val videoOptions = videoBuilder.build()
            optsBuilder.setVideoOptions(videoOptions)
            val options = optsBuilder.build()
            builder.withNativeAdOptions(options)
            // Start load
            // 处理欧盟合规
            val adLoaderBuilder = AdRequest.Builder()
            // For non-personalized consent, the AdMob extra "npa" = "1" asks for non-personalized
            // ads.
            if (PreferenceHelper.consentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                val extras = Bundle()
                extras.putString("npa", "1")
                adLoaderBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            builder.build().loadAd(adLoaderBuilder.build())
        } catch (t: Throwable) {
            ErrorReporter.get().log(activity, t)
        }

    }

    private fun attachAdListener(activity: Activity, builder: AdLoader.Builder) {
        builder.forNativeAd(NativeLoadListener(activity))
    }

    /**
     * Makes each ImageView the SDK adds to the media view adjust its bounds to the image's aspect
     * ratio.
     */
    internal class CoverHierarchyListener : ViewGroup.OnHierarchyChangeListener {

        override fun onChildViewAdded(parent: View, child: View) {
            if (child is ImageView) {
                child.adjustViewBounds = true
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {

        }
    }

    /**
     * MediaView whose height always follows the ratio given at construction.
     */
    private class CoverMediaView(private val ratio: Float, activity: Activity, context: Context) : MediaView(context) {

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            var heightMeasureSpec = heightMeasureSpec
            // Example: a 1000px width with ratio 2 gives an exact 500px height; a ratio of 0 keeps
            // the parent's height spec.
            if (ratio != 0f) {
                val width = View.MeasureSpec.getSize(widthMeasureSpec)
                val height = (width.toFloat() / ratio).toInt()
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Name example: "AdManagerNativeCard@" followed by formatId of the unit id, which is empty
     * before any load.
     */
    override fun getName(): String {
        return tag + "@" + formatId(adUnitId)
    }

    /**
     * Synchronized like inflateAdView, so the ad is not destroyed while a card is being built from
     * it.
     */
    @Synchronized
    override fun destroy(activity: Activity) {
        try {
            nativeAd?.destroy()
            nativeAd = null
        } catch (throwable: Throwable) {
            ErrorReporter.get().log(activity, throwable)
        }

    }

    /**
     * Validates the arguments, reads options from the request extras, then defers the real request
     * until SDK setup has finished.
     */
    override fun load(activity: Activity?, config: AdConfig?, listener: MediationAdapter.MediationListener?) {
        ErrorReporter.get().log(activity, tag + ":load")
        val adRequestParams = config?.params
        // Without a listener there is no way to report, so it throws; otherwise the missing
        // activity or params is reported as a load failure.
        if (activity == null || adRequestParams == null || listener == null) {
            when {
                listener != null -> listener.onAdLoadFailed(activity, AdError("$tag:Please check params is right."))
                else -> throw IllegalArgumentException("$tag:Please check MediationListener is right.")
            }
            return
        }
        this.listener = listener
        // KITKAT is API 19; older devices fail at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            listener.onAdLoadFailed(activity, AdError("$tag:Android SDK < 19, will not show cover"))
            return
        }

        adConfig = adRequestParams

        // When extras are null, the fields keep their previous or default values.
        var extras = adConfig.extras
        if (extras != null) {
            forChild = extras.getBoolean("ad_for_child")
            adChoicesPosition = extras.getInt("ad_choices_position", 1)
            layoutId = extras.getInt("layout_id", AdLayoutIds.ad_native_card)
            commonConfig = extras.getString("common_config", "")
            banVideo = extras.getBoolean("ban_video", banVideo)
            val resources = activity.resources
            // Defaults to 90% of the screen width, for example 972px on a 1080px-wide display.
            coverWidth = extras.getFloat("cover_width", resources.displayMetrics.widthPixels * 0.9f)
            skipInit = extras.getBoolean("skip_init")
        }
        if (forChild) {
            LiveAdManagerIds.initialize()
        }
        // initSdk answers through InitCallback; it may call back on any thread.
        AdUnitIds.initSdk(activity, skipInit, InitCallback(activity, listener))
    }

    /**
     * Bridges the setup result back into this adapter's load flow.
     */
    private inner class InitCallback(private val activity: Activity, private val listener: MediationAdapter.MediationListener?) : InitListener {
        override fun onInitResult(initialized: Boolean) {
            // Moves to the UI thread, because startLoad and the view work after it touch Android
            // views.
            activity.runOnUiThread(InitResultRunnable(initialized))
        }

        private inner class InitResultRunnable internal constructor(internal val initialized: Boolean) : Runnable {
            override fun run() {
                if (initialized) {
                    // adConfig is set in load before initSdk is called, so it is ready here.
                    startLoad(activity, adConfig)
                } else {
                    val error = "$tag:Admob has not been inited or is initing"
                    listener?.onAdLoadFailed(activity, AdError(error))
                }
            }
        }
    }

    /**
     * Receives the loaded ad, turns it into a card, and reports success or failure.
     */
    private inner class NativeLoadListener internal constructor(private val activity: Activity) : NativeAd.OnNativeAdLoadedListener {
        override fun onNativeAdLoaded(unifiedNativeAd: NativeAd) {
            nativeAd = unifiedNativeAd
            ErrorReporter.get().log(activity, "$tag:onNativeAdLoaded")
            // The view is built from the stored field, which was just set to this ad.
            val adView = inflateAdView(activity, this@AdManagerNativeCard.layoutId, nativeAd)
            if (adView != null) {
                listener.onAdLoaded(activity, adView)
                // The paid-event listener is attached only when a card was produced.
                nativeAd?.setOnPaidEventListener(PaidEventListener())
            } else {
                listener.onAdLoadFailed(activity, AdError("$tag:getAdView return null"))
            }
        }

        private inner class PaidEventListener internal constructor() : OnPaidEventListener {
            override fun onPaidEvent(adValue: AdValue) {
                // Passes the mediation adapter class name, which may be null, so revenue can be
                // attributed to the network that served the ad.
                val name = nativeAd?.responseInfo?.mediationAdapterClassName
                AdUnitIds.reportPaidEvent(activity, adValue, adUnitId, name, tag, commonConfig)
            }
        }
    }
}
