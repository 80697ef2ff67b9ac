/*
 * Builds at most one task from four values read by selectors (title, size, duration and video
 * URL), with quality fixed at 480.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import app.report.ErrorReporter;
import app.download.manager.NetUtils;
import app.model.DownloadTask;
import text.codec.core.StringDecoder;

public class MetaTagVideoParser extends BaseStreamParser implements VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String url, String pageUrl, String html) {
        ArrayList<DownloadTask> videoList = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String title = selectText(context, doc, StringDecoder.decode(""));
            if (TextUtils.isEmpty(title)) {
                title = url;
            }
            String filesize = selectText(context, doc, StringDecoder.decode(""));

            int duration = 0;
            try {
                String text = selectText(context, doc, StringDecoder.decode(""));
                // The text is read as seconds, so 30 gives 30000; a missing or non-integer value
                // leaves duration at 0.
                duration = Integer.parseInt(text) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String videoURL = selectText(context, doc, StringDecoder.decode(""));
            // Without a URL the list stays empty; a title and size alone produce no task.
            if (!TextUtils.isEmpty(videoURL)) {
                DownloadTask info = NetUtils.buildRangeRequest(videoURL, pageUrl, title, 480, duration, filesize);
                videoList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return videoList;
    }
}
