/*
 * Builds download tasks from a page whose referer, title and timeout are read through
 * `selectText`, and uses the inherited `parseDocument` to find the streams. It then stamps every
 * returned task with the WebView cookie stored for the page URL. Any exception is reported and the
 * tasks gathered so far are returned, which may be an empty list.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.model.DownloadTask;
import app.report.ErrorReporter;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import text.codec.core.StringDecoder;

import java.util.ArrayList;

public class CookieSourceFinder extends BaseStreamParser implements VideoParser {

    public ArrayList<DownloadTask> parse(Context context, String fallbackTitle, String sourceUrl, String html) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String referer = selectText(context, doc, StringDecoder.decode(""));
            String extractedTitle = selectText(context, doc, StringDecoder.decode(""));
            // The page's own title wins, and `fallbackTitle` is used only when `selectText` yields
            // null or an empty string.
            String title = !TextUtils.isEmpty(extractedTitle) ? extractedTitle : fallbackTitle;

            String timeOutStr = selectText(context, doc, StringDecoder.decode(""));
            // The timeout stays 0 when the value is missing or is not an integer; for example "15"
            // becomes 15000 milliseconds.
            int timeout = 0;
            if (!TextUtils.isEmpty(timeOutStr)) {
                try {
                    timeout = Integer.parseInt(timeOutStr);
                    timeout *= 1000;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            tasks = parseDocument(sourceUrl, html, title, timeout, referer);

            // `CookieManager` returns null when it holds no cookie for the URL, and that value is
            // set on each task unchanged.
            String cookie = CookieManager.getInstance().getCookie(sourceUrl);
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask task = tasks.get(i);
                task.setCookie(cookie);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        return tasks;
    }
}
