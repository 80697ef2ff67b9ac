/*
 * Builds tasks from a page's HTML without any network call. The title comes from a regex, then the
 * document title, then the given title. The preview image comes from a selector, then a regex. A
 * duration is parsed from two numeric parts. Each selected element with a non-empty URL attribute
 * becomes a task, with height 480 when its quality attribute is empty. Outer failures are printed
 * and sent to ErrorReporter, and the tasks built so far are returned.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.report.ErrorReporter;
import app.download.manager.NetUtils;
import app.model.DownloadTask;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import text.codec.core.StringDecoder;

public class DocumentStreamParser extends BaseStreamParser implements VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String title, String url, String html) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        try {
            Document document = Jsoup.parse(html);
            String titleText = "";
            Matcher titleMatcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (titleMatcher.find()) titleText = titleMatcher.group(1);
            if (TextUtils.isEmpty(titleText)) titleText = document.title();
            if (TextUtils.isEmpty(titleText)) titleText = title;

            String previewImage = selectText(context, document, StringDecoder.decode(""));
            if (TextUtils.isEmpty(previewImage)) {
                Matcher imageMatcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
                if (imageMatcher.find()) previewImage = imageMatcher.group(1);
            }

            int durationMs = 0;
            Matcher durationMatcher = Pattern.compile(StringDecoder.decode(""))
                    .matcher(html);
            if (durationMatcher.find()) {
                try {
                    String durationText = durationMatcher.group(1);
                    // Three decoded substrings are removed before the text is split into the two
                    // parts.
                    durationText = durationText.replace(StringDecoder.decode(""), "").replace(StringDecoder.decode(""), "")
                            .replace(StringDecoder.decode(""), "");
                    String[] timeParts = durationText.split(StringDecoder.decode(""));
                    int minutes = Integer.parseInt(timeParts[0]);
                    int seconds = Integer.parseInt(timeParts[1]);
                    // Example: parts 12 and 34 give (12 × 60 + 34) × 1000 = 754000. A missing
                    // second part or non-numeric text throws inside the inner try, is only
                    // printed, and leaves the duration at 0.
                    durationMs = (minutes * 60 + seconds) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (Element videoElement : document.select(StringDecoder.decode(""))) {
                if (videoElement != null) {
                    String videoUrl = videoElement.attr(StringDecoder.decode(""));
                    String qualityText = videoElement.attr(StringDecoder.decode(""));
                    int videoHeight = TextUtils.isEmpty(qualityText) ? 480 : DownloadTask.parseQuality(qualityText);
                    if (!TextUtils.isEmpty(videoUrl))
                        list.add(NetUtils.buildRangeRequest(videoUrl, url, titleText, videoHeight, durationMs, previewImage));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only failures outside the duration block reach the reporter.
            ErrorReporter.getInstance().report(context, e);
        }
        return list;
    }
}
