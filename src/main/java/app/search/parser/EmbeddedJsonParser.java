/*
 * Extracts one JSON object embedded in the page with a DOTALL regex and turns its entries into
 * DownloadTasks. Keys whose first character is a digit from 1 to 9 are read as quality labels
 * mapping to URL arrays, and the first URL of each, if it has the decoded prefix, becomes a task.
 * Only when none qualify is a fallback URL resolved through StreamResolver. The page title
 * overrides the caller's name, and all tasks share one poster and one duration in milliseconds.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import text.codec.core.StringDecoder;

/**
 * 内嵌 json 解析器
 */

public class EmbeddedJsonParser extends BaseStreamParser implements app.search.parser.VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);

            String _name = doc.title();
            if (!TextUtils.isEmpty(_name)) {
                name = _name;
            }
            // DOTALL lets the captured JSON span line breaks in the page.
            Pattern p = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL);
            Matcher m = p.matcher(html);
            if (m.find()) {
                JSONObject jsonObject = new JSONObject(m.group(1));
                String poster = jsonObject.optString(StringDecoder.decode(""));

                // optInt yields 0 when the key is missing, so duration is 0; a stored value of 90
                // gives 90000.
                int duration = jsonObject.optInt(StringDecoder.decode("")) * 1000;
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // For example a key "720" is used and passed to parseQuality, while a key
                    // starting with "0" or a letter is skipped.
                    if (key.charAt(0) > '0' && key.charAt(0) <= '9') { // key starts with a digit 1-9
                        // getJSONArray throws if a digit key holds a non-array value, which ends
                        // the whole parse through the catch below, keeping the tasks already
                        // added.
                        JSONArray arr = jsonObject.getJSONArray(key);
                        if (arr.length() > 0) {
                            String url = arr.getString(0);
                            if (!TextUtils.isEmpty(url) && url.startsWith(StringDecoder.decode(""))) {
                                DownloadTask item = NetUtils.buildRangeRequest(url, referer, name, DownloadTask.parseQuality(key), duration, poster);
                                result.add(item);
                            }
                        }
                    }
                }
                // Fallback: getJSONArray and getString(0) throw if the decoded key is missing or
                // its array is empty, leaving the result empty.
                if (result.isEmpty()) {
                    JSONArray arr = jsonObject.getJSONArray(StringDecoder.decode(""));
                    ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, arr.getString(0), result);
                    if (streams != null) {
                        for (StreamInfo i : streams) {

                            if (i.getBandwidth() > 0) {
                                DownloadTask item = NetUtils.buildRangeRequest(i.getUrl(), referer, name, i.getQuality(), duration, poster);
                                result.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
