/*
 * Holds the base URL for remote ringtone assets, read lazily and cached in a static field, along
 * with a shared table of play-icon drawables.
 */
package android.supprot.design.widget.util;

import android.content.Context;
import android.text.TextUtils;

import android.supprot.design.widget.DrawableResources;

public class AssetUrls {
    /**
     * Stays null until the first getBaseUrl call.
     */
    private static String baseUrl;
    
    /**
     * Eight play-icon drawable ids in display order.
     */
    public static final int[] playIcons = new int[]{DrawableResources.ic_play1, DrawableResources.ic_play2,
            DrawableResources.ic_play3, DrawableResources.ic_play4, DrawableResources.ic_play5,
            DrawableResources.ic_play6, DrawableResources.ic_play7, DrawableResources.ic_play8};

    public static String getBaseUrl(Context ctx) {
        if (TextUtils.isEmpty(baseUrl)) {
            // The system property ringtone.baseUrl points it at a server on this machine.
            baseUrl = System.getProperty("ringtone.baseUrl", "https://ringtones.example/website/RingtoneMaker/");
        }
        return baseUrl;
    }
}
