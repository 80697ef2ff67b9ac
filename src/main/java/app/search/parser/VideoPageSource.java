/*
 * Produces at most one download task from a video page. The channel name is the page title when it
 * has one, and a duration is parsed from elements of a given class. A regex capture from the raw
 * page gets a fixed suffix and is then read as JSON for the media URL and category. Any exception
 * outside the duration step is printed and reported, and it yields an empty list.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.download.manager.NetUtils;
import app.model.DownloadTask;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class VideoPageSource extends BaseStreamParser implements VideoParser {
    @Override
    public ArrayList<DownloadTask> parse(Context context, String channelName, String sourceUrl, String inputData) {
        ArrayList<DownloadTask> results = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(inputData);
            String name = doc.title();
            String finalChannelName = !TextUtils.isEmpty(name) ? name : channelName;
            // Stays 0 when no element has parsable duration text.
            int durationMs = 0;
            try {
                ArrayList<Element> durationElements = doc.getElementsByClass(StringDecoder.decode(""));
                for (Element el : durationElements) {
                    if (el != null) {
                        String durationText = el.ownText();
                        if (!TextUtils.isEmpty(durationText)) {
                            // Minutes and seconds, converted to milliseconds.
                            String[] parts = durationText.split(StringDecoder.decode(""));
                            // For parts "3" and "25" this gives (3*60+25)*1000 = 205000. Each
                            // element overwrites the value, so the last one with text wins. Text
                            // that does not split into two numeric parts throws, which abandons
                            // the remaining elements but keeps the value so far.
                            durationMs = (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 1000;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Matcher matcher = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL).matcher(inputData);
            if (matcher.find()) {
                // A fixed suffix is appended to the first capture group before it is parsed as a
                // JSON object; a parse failure ends in the outer catch with no task.
                String videoData = matcher.group(1) + StringDecoder.decode("");
                JSONObject videoJson = new JSONObject(videoData);
                String url = videoJson.optString(StringDecoder.decode(""));
                String category = videoJson.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(url)) {
                    // Height is fixed at 480, and durationMs is passed as the fifth argument.
                    results.add(NetUtils.buildRangeRequest(url, sourceUrl, finalChannelName, 480, durationMs, category));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(context, e);
        }
        return results;
    }
}
