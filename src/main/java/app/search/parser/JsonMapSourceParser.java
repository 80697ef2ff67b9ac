/*
 * Reads the title and referer, then takes the data attributes of the first element with a given
 * class. One attribute gives a timeout, multiplied by 1000, and another holds a JSON object that
 * maps quality labels to URLs. Each non-empty URL becomes a range task whose height is parsed from
 * its key. Failures are printed and reported, and tasks added before a failure are kept.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.report.ErrorReporter;
import app.model.DownloadTask;
import app.download.manager.NetUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import text.codec.core.StringDecoder;

public class JsonMapSourceParser extends BaseStreamParser implements VideoParser {

    public ArrayList<DownloadTask> parse(Context context, String altTitle, String sourceUrl, String html) {

        ArrayList<DownloadTask> items = new ArrayList<>();
        try {
            Document doc = org.jsoup.Jsoup.parse(html);

            String title = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(title)) {
                altTitle = title;
            }

            String referer = selectText(context, doc, StringDecoder.decode(""));

            // get(0) throws when no element has the class; the outer catch then returns the empty
            // list.
            Element element = doc.getElementsByClass(StringDecoder.decode("")).get(0);
            Map<String, String> map = element.dataset();
            int timeout = 0;
            if(map.containsKey(StringDecoder.decode(""))) {
                String text = map.get(StringDecoder.decode(""));
                try {
                    // For example, "30" becomes 30000; text that does not parse leaves the timeout
                    // at 0 and parsing continues.
                    timeout = Integer.parseInt(text) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                    timeout = 0;
                }
            }

            if(map.containsKey(StringDecoder.decode(""))) {
                String videoMapString = map.get(StringDecoder.decode(""));
                JSONObject jsonObject = new JSONObject(videoMapString);
                // Keys are visited one by one; an empty key or a key whose URL is empty adds no
                // task.
                for (Iterator<String> keys = jsonObject.keys(); keys.hasNext();) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        int height = DownloadTask.parseQuality(key);
                        String videoUrl = jsonObject.optString(key);
                        if (!TextUtils.isEmpty(videoUrl)) {
                            items.add(NetUtils.buildRangeRequest(videoUrl,sourceUrl,altTitle,height,timeout,referer));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return items;
    }
}
