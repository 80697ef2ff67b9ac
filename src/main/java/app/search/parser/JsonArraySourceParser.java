/*
 * Reads the title, referer and a speed text from the page, and turns the speed text into a timeout
 * through lookupSetting. It then captures a JSON array by pattern and makes a range task for each
 * entry that has a non-empty URL and the expected type, taking the height from parseQuality on the
 * entry's label. Exceptions are only printed, and tasks added before one are kept.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.DownloadTask;
import app.download.manager.NetUtils;
import org.jsoup.nodes.Document;
import text.codec.core.StringDecoder;

public class JsonArraySourceParser extends BaseStreamParser implements VideoParser {

    public ArrayList<DownloadTask> parse(Context context, String altTitle, String sourceUrl, String html) {

        ArrayList<DownloadTask> items = new ArrayList<>();
        try {
            Document doc = org.jsoup.Jsoup.parse(html);
            String title = selectText(context, doc, StringDecoder.decode(""));
            // The page title overrides altTitle only when it is non-empty.
            if (!TextUtils.isEmpty(title)) {
                altTitle = title;
            }

            String referer = selectText(context, doc, StringDecoder.decode(""));

            String speedText = selectText(context, doc, StringDecoder.decode(""));
            int timeout = lookupSetting(context, speedText);

            String videoListString = "";
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher.find()) {
                // A constant suffix is appended to the capture before it is parsed as an array.
                videoListString = matcher.group(1) + StringDecoder.decode("");

                JSONArray jsonArray = new JSONArray(videoListString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject videoObject = jsonArray.getJSONObject(i);
                    String resLabel = videoObject.optString(StringDecoder.decode(""));
                    int height = DownloadTask.parseQuality(resLabel);
                    String url = videoObject.optString(StringDecoder.decode(""));
                    String type = videoObject.optString(StringDecoder.decode(""));
                    // optString gives "" for a missing type, so equals never meets null; entries
                    // with another type are skipped.
                    if (!TextUtils.isEmpty(url) && type.equals(StringDecoder.decode(""))) {
                        items.add(NetUtils.buildRangeRequest(url, sourceUrl, altTitle, height, timeout, referer));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
}
