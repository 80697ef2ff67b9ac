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
import util.text.codec.StringEncoder;

public class NestedJsonParser extends BaseStreamParser implements app.search.parser.VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            Pattern p = Pattern.compile(StringEncoder.getString(""));
            Matcher m = p.matcher(html);
            while (m.find()) {
                String jsString2 = m.group(1);
                JSONObject jsObj2 = new JSONObject(jsString2);
                if (jsObj2.has(StringEncoder.getString(""))) {
                    JSONObject jsData = jsObj2.getJSONObject(StringEncoder.getString("")).getJSONObject(StringEncoder.getString("")).getJSONObject(StringEncoder.getString(""));
                    String title = jsData.optString(StringEncoder.getString(""));
                    if (TextUtils.isEmpty(title)) {
                        title = name;
                    }
                    // the player config is a JSON string inside the JSON object
                    String jsString3 = jsData.optString(StringEncoder.getString(""));
                    JSONObject jsObj3 = new JSONObject(jsString3);
                    int duration = jsObj3.optInt(StringEncoder.getString("")) * 1000;

                    String poster = jsObj3.optString(StringEncoder.getString(""));
                    JSONArray sources = jsObj3.getJSONObject(StringEncoder.getString("")).getJSONArray(StringEncoder.getString(""));
                    int defaultHeight = 360;
                    for (int j = 0; j < sources.length(); j++) {
                        String url = sources.getJSONObject(j).optString(StringEncoder.getString(""));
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
