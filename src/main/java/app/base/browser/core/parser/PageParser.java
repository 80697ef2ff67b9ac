package app.base.browser.core.parser;

import android.webkit.WebView;

/**
 * Asks the page in the tab for its media: each video (and its sources) and each large image is
 * handed to the tab's JS bridge ("GetPear"), which turns it into a download option of the page.
 */
public final class PageParser {
    static final String SCRIPT = "javascript:(function(){if(!window.GetPear)return;"
            + "var v=document.querySelectorAll('video,video source');"
            + "for(var i=0;i<v.length;i++){var s=v[i].currentSrc||v[i].src;if(s&&s.indexOf('blob:')!=0)GetPear.processVideo(s);}"
            + "var m=document.images;"
            + "for(var j=0;j<m.length;j++){if(m[j].naturalWidth>=300&&m[j].src)GetPear.processImage(m[j].src);}"
            + "})()";

    private PageParser() {
    }

    public static void parse(WebView webView, String url) {
        if (webView != null && url != null && url.startsWith("http")) {
            webView.loadUrl(SCRIPT);
        }
    }
}
