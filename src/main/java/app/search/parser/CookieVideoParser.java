/*
 * Extracts downloadable videos from a page's HTML. It first reads elements found by a decoded
 * selector, taking each one's URL and guessing a quality from that URL. If that yields nothing, it
 * matches a stream URL in the raw HTML and expands it through StreamResolver. A size attribute and
 * a page title are copied into every task. Last, every task gets the device user agent and, when
 * present, the WebView cookies stored for pageUrl, so each download is requested with the same
 * session as the page.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import app.report.ErrorReporter;
import app.download.manager.DeviceSettings;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.model.DownloadTask;
import app.model.StreamInfo;
import text.codec.core.StringDecoder;

public class CookieVideoParser extends BaseStreamParser implements VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String url, String pageUrl, String html) {
        ArrayList<DownloadTask> taskList = new ArrayList<>();
        String filesize = "";
        // pageTitle starts as url, so it still has a value when no title element exists or parsing
        // throws early.
        String pageTitle = url;
        try {
            Document doc = Jsoup.parse(html);
            Element filesize_tag = doc.getElementsByClass(StringDecoder.decode("")).first();
            if (filesize_tag != null) {
                filesize = filesize_tag.attr(StringDecoder.decode(""));
            }
            Element page_title_tag = doc.select(StringDecoder.decode("")).first();
            if (page_title_tag != null) {
                pageTitle = page_title_tag.text();
                // A title element that exists but has empty text also falls back to url.
                if (TextUtils.isEmpty(pageTitle)) {
                    pageTitle = url;
                }
            }
            Elements sourceTags = doc.select(StringDecoder.decode(""));

            for (Element sourceTag : sourceTags) {
                if (sourceTag != null) {
                    String video_url = sourceTag.attr(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(video_url)) {
                        // 480 is kept when the decoded pattern does not match or when the quality
                        // parse throws.
                        int quality = 480;
                        try {
                            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
                            Matcher matcher = pattern.matcher(video_url);
                            if (matcher.find()) {
                                String text = matcher.group(1);
                                // Only the text after the last decoded separator is parsed.
                                // lastIndexOf gives -1 when the separator is absent, so the start
                                // index becomes 0 and the whole group is used.
                                text = text.substring(text.lastIndexOf(StringDecoder.decode("")) + 1);
                                quality = DownloadTask.parseQuality(text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.getInstance().report(context, e);
                        }
                        // Duration is always 0 in this parser.
                        DownloadTask info = NetUtils.buildRangeRequest(video_url, pageUrl, pageTitle, quality, 0, filesize);
                        taskList.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        // This fallback sits outside any try, so an exception from the regex or the resolver
        // reaches the caller.
        if (taskList.isEmpty()) {
            String PATTERN = StringDecoder.decode("");
            Pattern pattern = Pattern.compile(PATTERN);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                String videoURL = matcher.group(1);
                ArrayList<StreamInfo> stramList = StreamResolver.resolve(context, 720, videoURL, taskList);
                if (stramList != null) {
                    for (StreamInfo streamInfo: stramList) {
                        // Streams reporting zero or negative bandwidth are skipped.
                        if (streamInfo.getBandwidth() > 0) {
                            DownloadTask info1 = NetUtils.buildRangeRequest(streamInfo.getUrl(), pageUrl, pageTitle, streamInfo.getQuality(), 0, filesize);
                            taskList.add(info1);
                        }
                    }
                }
            }
        }

        // Cookies are read once for pageUrl rather than for each video URL, then applied to every
        // task, including those from the fallback.
        String cookies = CookieManager.getInstance().getCookie(pageUrl);
        for (int j = 0; j < taskList.size(); j++) {
            DownloadTask info = taskList.get(j);
            info.setUserAgent(DeviceSettings.getUserAgent(context));
            // A null or empty cookie string leaves the task's cookie unset.
            if (!TextUtils.isEmpty(cookies)) {
                info.setCookie(cookies);
            }
        }
        return taskList;
    }
}
