// Stand-in for the Google Mobile Ads SDK (not served): no network; it delivers a placeholder ad.
package com.google.android.gms.ads.e0;

import com.google.android.gms.ads.VideoOptions;

/** Native ad options. */
public class d_2 {
    private d_2() {
    }

    public static class a_2 {
        public a_2 b(boolean returnUrlsForImageAssets) {
            return this;
        }

        public a_2 c(boolean requestMultipleImages) {
            return this;
        }

        /** AdChoices placement. */
        public a_2 a(int adChoicesPlacement) {
            return this;
        }

        /** Media aspect ratio. */
        public a_2 b(int mediaAspectRatio) {
            return this;
        }

        public a_2 a(VideoOptions videoOptions) {
            return this;
        }

        /** Build. */
        public d_2 a() {
            return new d_2();
        }
    }
}
