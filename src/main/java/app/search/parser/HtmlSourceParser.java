/*
 * Turns an HTML page into download tasks by following one embedded link. parse reads the title and
 * referer, then hands the first link that contains a marker or matches setting 62 to scanPage.
 * scanPage downloads that page and applies three patterns for direct and resolved streams. If it
 * still has nothing, it moves on to the first unvisited matching link on that page. If parse ends
 * with no tasks, it falls back to parseDocument on the original html. baseUrl, sourceTitle,
 * referer and scannedPages are instance state overwritten on each parse call, so one instance
 * should not run two parses at once.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.report.ErrorReporter;
import app.http.HttpClients;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.download.manager.StreamResolver;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import text.codec.core.StringDecoder;

public class HtmlSourceParser extends BaseStreamParser implements VideoParser{
    /**
     * Set to the URL given to parse and used as the source of every task built during that call.
     */
    private String baseUrl;
    private String sourceTitle;
    private String referer = "";
    /**
     * URLs already fetched in the current parse; it is cleared at the start of parse and stops
     * recursive scans from revisiting a page.
     */
    private final HashSet<String> scannedPages = new HashSet<>();

    public ArrayList<DownloadTask> parse(Context context, String altTitle, String sourceUrl, String html) {

        ArrayList<DownloadTask> items = new ArrayList<>();
        baseUrl = sourceUrl;
        scannedPages.clear();
        try {
            Document doc = org.jsoup.Jsoup.parse(html);

            String title = selectText(context, doc, StringDecoder.decode(""));
            // Falls back to altTitle when the selector text is empty.
            sourceTitle = !TextUtils.isEmpty(title) ? title : altTitle;

            referer = selectText(context, doc, StringDecoder.decode(""));

            for (Node element : doc.getElementsByTag(StringDecoder.decode(""))) {
                if (element != null && element.hasAttr(StringDecoder.decode(""))) {
                    String url = element.attr(StringDecoder.decode(""));
                    // URLs that lack the constant prefix get it prepended before matching and
                    // fetching.
                    if(!url.startsWith(StringDecoder.decode(""))) {
                        url = StringDecoder.decode("") + url;
                    }
                    if(url.contains(StringDecoder.decode("")) || url.matches(SettingsStore.getSetting62(context))) {
                        scanPage(context,url,items);
                        // Only the first qualifying link is followed, even if scanning it yields
                        // nothing.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sourceName = StringDecoder.decode("") + e.toString();
            ErrorReporter.getInstance().report(context, e);
        }
        if(items.isEmpty()) {
            // Keeps any error text already set and fills in a default message only when none
            // exists.
            if(TextUtils.isEmpty(sourceName)) {
                sourceName = StringDecoder.decode("");
            }
            final List<DownloadTask> urls = parseDocument(baseUrl, html, sourceTitle,0,referer);
            items.addAll(urls);
        }

        return items;
    }

    /**
     * Appends tasks to the caller's list in place. A response outside 200–299 stores the status
     * code in sourceName and returns without adding anything.
     */
    private void scanPage(Context context,String url,ArrayList<DownloadTask> items) {
        Response r = null;
        Matcher matcher;
        String videoUrl;

        try {
            // Marked before the request, so a URL that fails is still never fetched again during
            // this parse.
            scannedPages.add(url);
            Request.Builder builder = new Request.Builder();
            builder.url(url);

            Request request = builder.build();
            r = HttpClients.getCookieClient().newCall(request).execute();

            if (!r.isSuccessful()) {
                sourceName = StringDecoder.decode("") + r.code();
                return;
            }

            String html = r.body().string();

            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            matcher = pattern.matcher(html);
            if(matcher.find()) {
                videoUrl = matcher.group(1);
                if(!TextUtils.isEmpty(videoUrl)) {
                    // 去掉首尾各两个字符
                    videoUrl = videoUrl.substring(2,videoUrl.length() - 2);
                    // 360 is passed in the height position; the next pattern uses 250.
                    items.add(NetUtils.buildRangeRequest(videoUrl,baseUrl,sourceTitle,360,0,referer));
                }
            }

            pattern = Pattern.compile(StringDecoder.decode(""));
            matcher = pattern.matcher(html);
            if(matcher.find()) {
                videoUrl = matcher.group(1);
                if(!TextUtils.isEmpty(videoUrl)) {
                    // For example, a 10-character capture keeps indices 2 to 7. A capture shorter
                    // than 4 characters throws, and the catch below ends this scan.
                    videoUrl = videoUrl.substring(2,videoUrl.length() - 2);
                    items.add(NetUtils.buildRangeRequest(videoUrl,baseUrl,sourceTitle,250,0,referer));
                }
            }

            pattern = Pattern.compile(StringDecoder.decode(""));
            matcher = pattern.matcher(html);
            if(matcher.find()) {
                videoUrl = matcher.group(1);
                if(!TextUtils.isEmpty(videoUrl)) {
                    videoUrl = videoUrl.substring(2,videoUrl.length() - 2);
                    // Only resolved streams with positive bandwidth become tasks, each carrying
                    // its own quality.
                    ArrayList<StreamInfo> infoList = StreamResolver.resolve(context, 720, videoUrl, items);
                    if(infoList != null) {
                        for (StreamInfo info : infoList) {
                            if(info.getBandwidth() > 0) {
                                items.add(NetUtils.buildRangeRequest(info.getUrl(),baseUrl,sourceTitle,info.getQuality(),0,referer));
                            }
                        }
                    }
                }
            }

            // items is shared across recursion levels, so any task found at any depth stops
            // further descent. The break follows at most one link per page, and the chain ends at
            // a page with no unvisited match.
            if(items.isEmpty()) {
                Document document = org.jsoup.Jsoup.parse(html);
                for (Node e : document.getElementsByTag(StringDecoder.decode(""))) {
                    if (e != null && e.hasAttr(StringDecoder.decode(""))) {
                        String href = e.attr(StringDecoder.decode(""));
                        if (href.matches(SettingsStore.getSetting62(context)) && !scannedPages.contains(href)) {
                            scanPage(context,href,items);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Tasks added before the failure stay in the list.
            sourceName = StringDecoder.decode("") + e.toString();
        }
    }
}
