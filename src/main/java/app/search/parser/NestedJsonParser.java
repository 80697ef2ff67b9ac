/*
 * Scans the HTML for every regex match, parses each as JSON and, when it holds a decoded key,
 * follows a fixed three-level path to a data object whose player config is itself a JSON string.
 * Each config's source URLs become DownloadTasks with title, duration and poster taken from that
 * config, and tasks from all matches collect in one list. Any exception stops the scan and returns
 * what was collected.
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
import text.codec.core.StringDecoder;

public class NestedJsonParser extends BaseStreamParser implements app.search.parser.VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            Pattern p = Pattern.compile(StringDecoder.decode(""));
            Matcher m = p.matcher(html);
            while (m.find()) {
                String jsString2 = m.group(1);
                JSONObject jsObj2 = new JSONObject(jsString2);
                if (jsObj2.has(StringDecoder.decode(""))) {
                    // getJSONObject throws if any level of the path is missing, which ends the
                    // scan for all remaining matches.
                    JSONObject jsData = jsObj2.getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode(""));
                    String title = jsData.optString(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(title)) {
                        // Falls back to the caller's name when the data object has no title.
                        title = name;
                    }
                    // the player config is a JSON string inside the JSON object
                    String jsString3 = jsData.optString(StringDecoder.decode(""));
                    JSONObject jsObj3 = new JSONObject(jsString3);
                    // Duration is the stored value times 1000; a missing value gives 0.
                    int duration = jsObj3.optInt(StringDecoder.decode("")) * 1000;

                    String poster = jsObj3.optString(StringDecoder.decode(""));
                    JSONArray sources = jsObj3.getJSONObject(StringDecoder.decode("")).getJSONArray(StringDecoder.decode(""));
                    // No height is read from the sources, so one is assigned by position:
                    // non-empty URLs get 360, 720, 1440 and so on, doubling for each, while empty
                    // URLs do not advance it.
                    int defaultHeight = 360;
                    for (int j = 0; j < sources.length(); j++) {
                        String url = sources.getJSONObject(j).optString(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(url)) {
                            DownloadTask item = NetUtils.buildRangeRequest(url, referer, title, defaultHeight, duration, poster);
                            result.add(item);
                            defaultHeight *= 2;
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
