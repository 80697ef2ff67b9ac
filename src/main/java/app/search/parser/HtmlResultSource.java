/*
 * Extracts downloadable video sources from an HTML page parsed with jsoup. It resolves one episode
 * link against the base URL and may replace the origin with a selected element's text. Each
 * matching source element then becomes a range download task. If no element yields a task, it
 * falls back to the inherited page-meta parsing; any exception is reported and returns the tasks
 * collected up to that point.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model.DownloadTask;
import app.download.manager.NetUtils;
import app.download.manager.MediaParser;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class HtmlResultSource extends PageMetaParser implements VideoParser {
    @Override
    public ArrayList<DownloadTask> parse(Context context,
                                         String origin,
                                         String baseUrl,
                                         String page) {
        ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
        try {
            org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(page);
            // The attribute is resolved against baseUrl so a relative link becomes absolute, and
            // the result is attached to every task built in the loop.
            String episodeUrl = MediaParser.resolveUrl(baseUrl, document.getElementsByClass(StringDecoder.decode("")).attr(StringDecoder.decode("")));
            String selectedOrigin = selectText(context, document, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(selectedOrigin)) {
                origin = selectedOrigin;
            }

            ArrayList<org.jsoup.nodes.Element> scripts = document.getElementsByClass(StringDecoder.decode(""));
            // the last parsed quality carries over to following sources
            int quality = 480;
            for (org.jsoup.nodes.Element script : scripts) {
                if (script != null) {
                    String sourceUrl = script.attr(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.contains(StringDecoder.decode(""))) {
                        String attrs = script.html();
                        if (!TextUtils.isEmpty(attrs) && attrs.contains(StringDecoder.decode(""))) {
                            // Only the text before the first occurrence of the marker is passed to
                            // DownloadTask.parseQuality.
                            attrs = attrs.substring(0, attrs.indexOf(StringDecoder.decode("")));
                            quality = DownloadTask.parseQuality(attrs);
                        }
                        // Sources whose URL lacks the decoded substring are skipped without any
                        // task.
                        downloadTasks.add(NetUtils.buildRangeRequest(sourceUrl, baseUrl, origin, quality, 0, episodeUrl));
                    }
                }
            }

            // The fallback sits inside the try, so an exception from super.parse is reported as
            // well and leaves the list empty.
            if (downloadTasks.isEmpty()) {
                downloadTasks = super.parse(context, origin, baseUrl, page);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return downloadTasks;
    }
}
