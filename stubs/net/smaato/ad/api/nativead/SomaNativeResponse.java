// Stand-in for the Smaato SDK (not served): no network; it delivers a placeholder ad.
package net.smaato.ad.api.nativead;

/** A native ad's content: the placeholder, title "Ad" with no images. */
public class SomaNativeResponse {
    public String getTitle() {
        return "Ad";
    }

    public String getDesc() {
        return "";
    }

    public String getClickActionText() {
        return "Ad";
    }

    public ImageInfo getIconInfo() {
        return null;
    }

    public ImageInfo getImageInfo() {
        return null;
    }

    public static class ImageInfo {
        private final String url;

        public ImageInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
