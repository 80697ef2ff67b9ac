/*
 * Follows the first script whose decoded attribute contains a decoded marker: it normalizes that
 * value into a URL, fetches it with the plain client, and builds one task per match of a two-group
 * pattern in the response. parse stores title and pageUrl in fields that parseQualityHeight reads,
 * so those are set before the fetch.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import app.report.ErrorReporter;
import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.model.DownloadTask;
import app.http.HttpClients;
import okhttp3.Request;
import okhttp3.Response;
import text.codec.core.StringDecoder;

public class EmbeddedUrlParser extends BaseStreamParser implements VideoParser {
    private String videoTitle;
    private String pageUrl;

    /**
     * In each match, group 1 is the video URL and group 2 the text the quality comes from. Every
     * match yields a task, so repeated matches give repeated tasks.
     */
    private ArrayList<DownloadTask> parseQualityHeight(String data) {
        ArrayList<DownloadTask> videoList = new ArrayList<>();
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(data);
            Request request = builder.build();
            Response response = HttpClients.getPlainClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();
                // Stays empty when the size pattern has no match.
                String filesize = "";
                Pattern pattern = Pattern.compile(StringDecoder.decode(""));
                Matcher matcher = pattern.matcher(html);
                if (matcher.find()) {
                    filesize = MediaParser.normalizeUrl(matcher.group(1));
                }
                Pattern pattern1 = Pattern.compile(StringDecoder.decode(""));
                Matcher matcher1 = pattern1.matcher(html);
                while (matcher1.find()) {
                    // 240 is kept when group 2 lacks the decoded separator; otherwise only the
                    // text before its first occurrence is parsed.
                    int quality = 240;
                    String text = matcher1.group(2);
                    if (text.contains(StringDecoder.decode(""))){
                        quality = DownloadTask.parseQuality(text.substring(0, text.indexOf(StringDecoder.decode(""))));
                    }
                    String videoURL = MediaParser.normalizeUrl(matcher1.group(1));
                    DownloadTask info = NetUtils.buildRangeRequest(videoURL, pageUrl, videoTitle, quality, 0, filesize);
                    info.setSourceUrl(data);
                    videoList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }

    public ArrayList<DownloadTask> parse(Context context, String url, String pageUrl, String html) {
        ArrayList<DownloadTask> taskList = new ArrayList<>();
        this.pageUrl = pageUrl;
        try {
            Document doc = Jsoup.parse(html);
            // Uses the document's own title element; an empty title falls back to url.
            String title = doc.title();
            if (!TextUtils.isEmpty(title)) {
                videoTitle = title;
            } else {
                videoTitle = url;
            }

            Elements scriptTags = doc.getElementsByTag(StringDecoder.decode(""));
            for (Element scriptTag : scriptTags) {
                if (scriptTag != null && scriptTag.hasAttr(StringDecoder.decode(""))) {
                    String src = scriptTag.attr(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(src)) {
                        // Only the first qualifying script is followed, and its result is returned
                        // even when empty.
                        if (src.contains(StringDecoder.decode(""))) {
                            src = MediaParser.normalizeUrl(src);
                            return parseQualityHeight(src);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return taskList;
    }
}
