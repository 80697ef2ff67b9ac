/*
 * Holds helpers shared by the stream parsers. Thin wrappers pass selector lookup, millisecond
 * parsing and URL normalizing to MediaParser, and a private method maps quality labels to heights.
 * fetchStreams downloads a page with the cookie client and pulls from it a thumbnail, a preview
 * URL at 360, a low URL at 250, and a high URL that StreamResolver expands. parseDocument turns
 * selected source elements into tasks, inferring quality from attributes. Both methods print
 * exceptions and return the tasks built so far.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.http.HttpClients;
import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.model.DownloadTask;
import app.model.StreamInfo;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import text.codec.core.StringDecoder;

public class BaseStreamParser {
    public String sourceName;

    // Maps a quality label to a height; other labels go through DownloadTask.parseQuality
    private int parseQualityHeight(String stream) {
        if (TextUtils.isEmpty(stream)) return 480;
        String label = stream.toUpperCase().trim();
        if (label.equals(StringDecoder.decode(""))) return 720;
        if (label.equals(StringDecoder.decode(""))) return 540;
        if (label.equals(StringDecoder.decode(""))) return 480;
        if (label.equals(StringDecoder.decode(""))) return 360;
        if (label.equals(StringDecoder.decode(""))) return 240;
        return DownloadTask.parseQuality(label);
    }

    public int lookupSetting(Context context, String string) {
        return MediaParser.parseMillis(context, string);
    }

    public String selectText(Context context, Document document, String selector) {
        return MediaParser.getFirstText(context, document, selector);
    }

    public String normalizeUrl(String url) {
        return MediaParser.normalizeUrl(url);
    }

    /**
     * Each task here gets the requested URL as its page URL. An I/O or parse failure ends
     * extraction and returns the tasks built before it.
     */
    protected ArrayList<DownloadTask> fetchStreams(Context context, String site, String title, String url) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String content = response.body().string();
                String thumb = "";

                Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(content);
                if (matcher.find()) {
                    thumb = matcher.group(1);
                    // Each capture loses two characters at each end. A non-empty capture shorter
                    // than four characters throws, which the outer catch handles by ending the
                    // method.
                    if (!TextUtils.isEmpty(thumb)) thumb = thumb.substring(2, thumb.length() - 2);
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(content);
                if (matcher.find()) {
                    String preview = matcher.group(1);
                    if (!TextUtils.isEmpty(preview)) {
                        preview = preview.substring(2, preview.length() - 2);
                        DownloadTask task = NetUtils.buildRangeRequest(preview, site, title, 360, 0, thumb);
                        task.setPageUrl(url);
                        tasks.add(task);
                    }
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(content);
                if (matcher.find()) {
                    String low = matcher.group(1);
                    if (!TextUtils.isEmpty(low)) {
                        low = low.substring(2, low.length() - 2);
                        DownloadTask task = NetUtils.buildRangeRequest(low, site, title, 250, 0, thumb);
                        task.setPageUrl(url);
                        tasks.add(task);
                    }
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(content);
                if (matcher.find()) {
                    String high = matcher.group(1);
                    if (!TextUtils.isEmpty(high)) {
                        high = high.substring(2, high.length() - 2);
                        // The high capture is expanded through StreamResolver with a target of
                        // 720, and the current task list is passed along. Only streams with
                        // positive bandwidth become tasks.
                        ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, high, tasks);
                        if (streams != null) {
                            for (StreamInfo stream : streams) {
                                if (stream.getBandwidth() > 0) {
                                    DownloadTask task = NetUtils.buildRangeRequest(stream.getUrl(), site, title, stream.getQuality(), 0, thumb);
                                    task.setPageUrl(url);
                                    tasks.add(task);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }

    /**
     * Picks a quality for each selected source, rewrites relative or protocol-less src values, and
     * adds a task for each non-empty src.
     */
    public ArrayList<DownloadTask> parseDocument(String site, String html, String title, int duration, String thumb) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            Document document = Jsoup.parse(html);
            ArrayList<Element> sources = document.select(StringDecoder.decode(""));
            // prevQuality and multiplier carry over between elements, and multiplier is never
            // reset.
            int prevQuality = 480;
            int multiplier = 1;

            for (Element source : sources) {
                if (source != null) {
                    String src = source.attr(StringDecoder.decode(""));
                    int quality = 0;
                    if (source.hasAttr(StringDecoder.decode(""))) {
                        String qualityStr = source.attr(StringDecoder.decode(""));
                        // A labeled source sets prevQuality but leaves multiplier unchanged.
                        quality = parseQualityHeight(qualityStr);
                        prevQuality = quality;
                    } else if (!source.hasAttr(StringDecoder.decode(""))) {
                        // Sources without the attribute take the last quality times a growing factor
                        quality = prevQuality * multiplier;
                        prevQuality = quality;
                        multiplier++;
                    } else {
                        String qualityStr = source.attr(StringDecoder.decode(""));
                        quality = parseQualityHeight(qualityStr);
                        prevQuality = quality;
                    }

                    // A source with an empty src still advances prevQuality and multiplier but
                    // adds no task.
                    if (!TextUtils.isEmpty(src)) {
                        // A src with the first decoded prefix is kept as is. One with the second
                        // prefix is normalized. One with the third prefix gets the base URL of
                        // site in front. Any other src is used unchanged.
                        if (!src.toLowerCase().startsWith(StringDecoder.decode(""))) {
                            if (src.toLowerCase().startsWith(StringDecoder.decode(""))) src = normalizeUrl(src);
                            else if (src.startsWith(StringDecoder.decode(""))) src = NetUtils.extractBaseUrl(site) + src;
                        }
                        tasks.add(NetUtils.buildRangeRequest(src, site, title, quality, duration, thumb));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }
}
