// Stand-in for the Google Mobile Ads SDK (not served): no network; it delivers a placeholder ad.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** Native ad options. */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder b(boolean returnUrlsForImageAssets) {
            return this;
        }

        public Builder c(boolean requestMultipleImages) {
            return this;
        }

        /** AdChoices placement. */
        public Builder a(int adChoicesPlacement) {
            return this;
        }

        /** Media aspect ratio. */
        public Builder b(int mediaAspectRatio) {
            return this;
        }

        public Builder a(VideoOptions videoOptions) {
            return this;
        }

        /** Build. */
        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
