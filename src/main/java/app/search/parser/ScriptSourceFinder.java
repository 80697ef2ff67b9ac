/*
 * Builds download tasks in three stages. `parse` finds the first element whose `src` `CoreService`
 * treats as a video document URL. `collectSources` fetches that player and looks for an inner URL
 * matching the pattern stored in `SettingsStore`. `parseDirectSources` fetches the inner URL and
 * pulls out fixed 360 and 250 quality URLs plus a 720 playlist that `StreamResolver` expands. If
 * the inner stage finds nothing, `collectSources` falls back to `parseDocument` on the player
 * HTML; all values pass as arguments, with no shared fields.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.download.manager.StreamResolver;
import com.liulishuo.filedownloader.services.CoreService;
import app.report.ErrorReporter;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import text.codec.core.StringDecoder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptSourceFinder extends BaseStreamParser implements VideoParser {

    /**
     * Fetches the player page with the cookie client, hands the first matching inner URL to
     * `parseDirectSources`, and falls back to `parseDocument` when that produced nothing.
     */
    private ArrayList<DownloadTask> collectSources(Context context,
                                                   String title,
                                                   String pageUrl,
                                                   String playerUrl,
                                                   String referer) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(playerUrl);
            Request request = reqBuilder.build();

            Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                return tasks;
            }

            String html = response.body().string();
            ArrayList<Element> elements = Jsoup.parse(html).getElementsByTag(StringDecoder.decode(""));
            for (Element el : elements) {
                if (el != null && el.hasAttr(StringDecoder.decode(""))) {
                    String src = el.attr(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(src)
                            && src.matches(SettingsStore.getPlayerUrlPattern(context))) {
                        tasks = parseDirectSources(context, title, pageUrl, src, referer);
                        break;
                    }
                }
            }

            // The fallback also runs when a matching inner URL was found but `parseDirectSources`
            // returned an empty list.
            if (tasks.isEmpty()) {
                // The fallback uses `pageUrl`, not `playerUrl`, as the source URL, and timeout 0.
                tasks.addAll(parseDocument(pageUrl, html, title, 0, referer));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tasks;
    }

    /**
     * Fetches the inner player and applies four regexes in order: referer, the 360 stream, the 250
     * stream, then the 720 playlist. Every task produced records `playerUrl`.
     */
    private ArrayList<DownloadTask> parseDirectSources(Context context,
                                                       String title,
                                                       String pageUrl,
                                                       String playerUrl,
                                                       String referer) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(playerUrl);
            Request request = reqBuilder.build();

            Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                return tasks;
            }

            String html = response.body().string();
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);

            // A referer found in the player page replaces the one passed in
            if (matcher.find()) {
                referer = matcher.group(1);
                if (!TextUtils.isEmpty(referer)) {
                    // Two characters are stripped from each end; a 10-character group keeps
                    // indices 2 to 7. A group of 2 or 3 characters throws, and the outer catch
                    // then discards every task.
                    referer = referer.substring(2, referer.length() - 2);
                }
            }
            Matcher matcher360 = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher360.find()) {
                String stream = matcher360.group(1);
                if (!TextUtils.isEmpty(stream)) {
                    // The same two-character trim applies here, and the task is tagged with the
                    // fixed quality 360.
                    String url360 = stream.substring(2, stream.length() - 2);
                    DownloadTask t = NetUtils.buildRangeRequest(url360, pageUrl, title, 360, 0, referer);
                    t.setPlayerUrl(playerUrl);
                    tasks.add(t);
                }
            }
            Matcher matcher250 = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher250.find()) {
                String stream = matcher250.group(1);
                if (!TextUtils.isEmpty(stream)) {
                    String url250 = stream.substring(2, stream.length() - 2);
                    DownloadTask t = NetUtils.buildRangeRequest(url250, pageUrl, title, 250, 0, referer);
                    t.setPlayerUrl(playerUrl);
                    tasks.add(t);
                }
            }
            Matcher matcher720 = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher720.find()) {
                String stream = matcher720.group(1);
                if (!TextUtils.isEmpty(stream)) {
                    String url720 = stream.substring(2, stream.length() - 2);
                    // The resolver receives 720, the trimmed playlist URL, and the tasks already
                    // built for the 360 and 250 streams.
                    ArrayList<StreamInfo> resolved = StreamResolver.resolve(context, 720, url720, tasks);
                    if (resolved != null) {
                        for (StreamInfo info : resolved) {
                            // Resolved variants with positive bandwidth are added with the quality
                            // the resolver reports.
                            if (info.getBandwidth() > 0) {
                                DownloadTask t = NetUtils.buildRangeRequest(info.getUrl(), pageUrl, title, info.getQuality(), 0, referer);
                                t.setPlayerUrl(playerUrl);
                                tasks.add(t);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tasks;
    }

    public ArrayList<DownloadTask> parse(Context context, String fallbackTitle, String sourceUrl, String html) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            // The referer and title found here are passed down through both later stages.
            // `parseDirectSources` may replace the referer with one found in the player page.
            String referer = selectText(context, doc, StringDecoder.decode(""));
            String extractedTitle = selectText(context, doc, StringDecoder.decode(""));
            String title = !TextUtils.isEmpty(extractedTitle) ? extractedTitle : fallbackTitle;

            ArrayList<Element> elements = doc.getElementsByTag(StringDecoder.decode(""));
            for (Element el : elements) {
                if (el != null && el.hasAttr(StringDecoder.decode(""))) {
                    String src = el.attr(StringDecoder.decode(""));
                    if (CoreService.isDocumentVideoUrl(context, src)) {
                        // Returns on the first element `CoreService` accepts, so later elements
                        // are ignored even when that call yields nothing.
                        return collectSources(context, title, sourceUrl, src, referer);
                    }
                }
            }
            return tasks;
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        return tasks;
    }
}
