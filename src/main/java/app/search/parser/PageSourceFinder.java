/*
 * Builds download tasks by finding a nested element whose URL `CoreService` recognises and
 * fetching that page. Tasks come from its source elements with assumed qualities or, if there are
 * none, from five JSON keys resolved in parallel on `TaskExecutor`. When that yields nothing,
 * `parseDocument` runs on the original HTML. `parse` fills the fields `pageUrl`, `title`,
 * `referer` and `timeoutMillis`, which the worker threads read while building tasks.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.download.manager.NetUtils;

import app.download.manager.TaskExecutor;
import com.liulishuo.filedownloader.services.CoreService;
import app.report.ErrorReporter;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import text.codec.core.StringDecoder;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class PageSourceFinder extends BaseStreamParser implements VideoParser {

    private String pageUrl;
    private String referer = "";
    private String title;
    /**
     * Not reset at the start of `parse`, so a value from an earlier page is kept when a later page
     * has no parsable timeout.
     */
    private int timeoutMillis = 0;

    /**
     * Runs one key's lookup on the executor. `countDown` sits in `finally`, so the latch is
     * released even when the key is absent or an exception occurs, and `await` in `fetchFromPage`
     * cannot wait on a failed key.
     */
    private void collectSource(final JSONObject json, final String key, final ArrayList<DownloadTask> tasks, final CountDownLatch latch) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (json.has(key)) {
                        // The key's value is treated as a URL and followed through redirects. Only
                        // a final address starting with the constant prefix is kept, and its
                        // quality comes from the sibling key named `key` plus a suffix.
                        String parsed = parseQualityHeight(json.optString(key));
                        if (!TextUtils.isEmpty(parsed) && parsed.startsWith(StringDecoder.decode(""))) {
                            int quality = DownloadTask.parseQuality(json.optString(key + StringDecoder.decode("")));
                            tasks.add(NetUtils.buildRangeRequest(parsed, pageUrl, title, quality, timeoutMillis, referer));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Despite its name, this follows HTTP redirects by hand and returns the last URL reached, or
     * "" for empty input.
     */
    private String parseQualityHeight(String startUrl) {
        if (TextUtils.isEmpty(startUrl)) {
            return "";
        }
        String url = startUrl;
        try {
            // Follows up to five redirects by hand and returns the last location reached
            for (int i = 0; i < 5; i++) {
                try {
                    // Spaces are replaced before the URL is built. A failure on one hop, such as a
                    // non-HTTPS URL failing the cast, is caught, and the loop retries the same URL
                    // up to five attempts in all.
                    HttpsURLConnection conn = (HttpsURLConnection) new URL(url.replace(" ", StringDecoder.decode(""))).openConnection();
                    conn.setRequestMethod(StringDecoder.decode(""));
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(6000);
                    int code = conn.getResponseCode();
                    // Any code outside 301 to 399 ends the loop with the current URL; for example
                    // 200 stops at once, while 302 moves on to the header value.
                    if (code <= 300 || code >= 400) {
                        break;
                    }
                    // If the header is absent, `url` becomes null, the following attempts throw
                    // and are caught, and null is returned, which `collectSource` treats as empty.
                    url = conn.getHeaderField(StringDecoder.decode(""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    private ArrayList<DownloadTask> fetchFromPage(Context context, String targetUrl) {
        ArrayList<DownloadTask> sources = new ArrayList<>();
        String html;
        try {
            String cookie = "";
            // The WebView cookie is read only when the page URL is not the alternate kind;
            // otherwise the empty string is still sent as the header value.
            if (!CoreService.isPageSourceAltUrl(context, this.pageUrl)) {
                cookie = CookieManager.getInstance().getCookie(this.pageUrl);
            }
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(targetUrl);
            // `getCookie` can return null, and in that case no cookie header is added.
            if (cookie != null) {
                reqBuilder.addHeader(StringDecoder.decode(""), cookie);
            }
            Request request = reqBuilder.build();
            Response response = HttpClients.getPlainClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                return sources;
            }
            html = response.body().string();
            ArrayList<Element> sourceElements = Jsoup.parse(html).select(StringDecoder.decode(""));
            // Quality grows as `quality *= count`: the first element gives 360, the second 720,
            // the third 2160 and the fourth 8640. Non-null elements with an empty URL still
            // advance the counter.
            int quality = 360;
            int count = 1;
            for (Element el : sourceElements) {
                if (el != null) {
                    String srcUrl = el.attr(StringDecoder.decode(""));
                    quality *= count;
                    count++;
                    if (!TextUtils.isEmpty(srcUrl)) {
                        sources.add(NetUtils.buildRangeRequest(srcUrl, pageUrl, title, quality, timeoutMillis, referer));
                    }
                }
            }
            if (sources.isEmpty()) {
                // Flag 32 is `Pattern.DOTALL`, so `.` also matches line breaks and the JSON may
                // span several lines.
                Matcher matcher = Pattern.compile(StringDecoder.decode(""), 32).matcher(html);
                if (matcher.find()) {
                    String jsonData = matcher.group(1) + StringDecoder.decode("");
                    JSONObject json = new JSONObject(jsonData);
                    // The count of 5 equals the five `collectSource` calls below, and `await`
                    // blocks this thread with no timeout until all five have counted down.
                    CountDownLatch latch = new CountDownLatch(5);
                    collectSource(json, StringDecoder.decode(""), sources, latch);
                    collectSource(json, StringDecoder.decode(""), sources, latch);
                    collectSource(json, StringDecoder.decode(""), sources, latch);
                    collectSource(json, StringDecoder.decode(""), sources, latch);
                    collectSource(json, StringDecoder.decode(""), sources, latch);
                    latch.await();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sources;
    }

    public ArrayList<DownloadTask> parse(Context context, String fallbackTitle, String sourceUrl, String html) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        pageUrl = sourceUrl;
        try {
            Document doc = Jsoup.parse(html);
            referer = selectText(context, doc, StringDecoder.decode(""));
            String extractedTitle = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(extractedTitle)) {
                title = extractedTitle;
            } else {
                title = fallbackTitle;
            }
            String timeOut = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(timeOut)) {
                try {
                    timeoutMillis = Integer.parseInt(timeOut) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ArrayList<Element> nestedElements = doc.getElementsByTag(StringDecoder.decode(""));
            for (Element el : nestedElements) {
                if (el != null && el.hasAttr(StringDecoder.decode(""))) {
                    String nestedUrl = el.attr(StringDecoder.decode(""));
                    // The first element whose URL `CoreService` accepts is fetched, and the scan
                    // stops there even if that fetch returns nothing.
                    if (CoreService.isPageSourceUrl(context, nestedUrl) || CoreService.isPageSourceAltUrl(context, nestedUrl)) {
                        tasks = fetchFromPage(context, nestedUrl);
                        break;
                    }
                }
            }
            if (tasks.isEmpty()) {
                // The fallback passes `fallbackTitle` rather than the extracted title, along with
                // whatever `timeoutMillis` currently holds.
                tasks = parseDocument(sourceUrl, html, fallbackTitle, timeoutMillis, referer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        return tasks;
    }
}
