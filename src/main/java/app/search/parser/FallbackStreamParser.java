/*
 * parse first looks in the page HTML for a direct low source and adds it at 480. Only when none is
 * found does it take a second capture as the URL of another page. addStreams fetches that page
 * with the cookie client and appends a preview at 360, a low source at 250, and the
 * positive-bandwidth streams StreamResolver returns for a high capture. The thumbnail is the base
 * of the page URL plus a captured path. Errors are printed and the tasks found so far are
 * returned.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.http.HttpClients;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.model.DownloadTask;
import app.model.StreamInfo;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import text.codec.core.StringDecoder;

public class FallbackStreamParser extends BaseStreamParser implements VideoParser {
    /**
     * The parameter named html holds the URL that is requested. Tasks are appended to the caller's
     * list in place, and unlike fetchStreams no page URL is set on them.
     */
    private void addStreams(Context context, String site, String html, String title, String thumb, ArrayList<DownloadTask> tasks) {
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(html);
            Request request = builder.build();
            Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String text = response.body().string();

                Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(text);
                if (matcher.find()) {
                    String preview = matcher.group(1);
                    if (!TextUtils.isEmpty(preview)) {
                        // Drops two characters at each end. A capture of one to three characters
                        // throws and ends addStreams through the outer catch.
                        preview = preview.substring(2, preview.length() - 2);
                        tasks.add(NetUtils.buildRangeRequest(preview, site, title, 360, 0, thumb));
                    }
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(text);
                if (matcher.find()) {
                    String low = matcher.group(1);
                    if (!TextUtils.isEmpty(low)) {
                        low = low.substring(2, low.length() - 2);
                        tasks.add(NetUtils.buildRangeRequest(low, site, title, 250, 0, thumb));
                    }
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(text);
                if (matcher.find()) {
                    String high = matcher.group(1);
                    if (!TextUtils.isEmpty(high)) {
                        high = high.substring(2, high.length() - 2);
                        ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, high, tasks);
                        if (streams != null) {
                            for (StreamInfo stream : streams) {
                                if (stream.getBandwidth() > 0) tasks.add(NetUtils.buildRangeRequest(stream.getUrl(), site, title, stream.getQuality(), 0, thumb));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<DownloadTask> parse(Context context, String title, String url, String html) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        try {
            Document document = Jsoup.parse(html);
            String videoTitle = selectText(context, document, StringDecoder.decode(""));
            if (TextUtils.isEmpty(videoTitle)) videoTitle = title;

            String thumbnail = "";
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
            // The captured path is appended directly to the base of the page URL.
            if (matcher.find()) thumbnail = NetUtils.extractBaseUrl(url) + matcher.group(1);

            matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher.find()) {
                String low = matcher.group(1);
                if (!TextUtils.isEmpty(low)) list.add(NetUtils.buildRangeRequest(low, url, videoTitle, 480, 0, thumbnail));
            }

            // The fetched fallback runs only when the direct source was missing or empty.
            if (list.isEmpty()) {
                matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
                if (matcher.find()) {
                    String high = matcher.group(1);
                    if (!TextUtils.isEmpty(high)) addStreams(context, url, high, videoTitle, thumbnail, list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
