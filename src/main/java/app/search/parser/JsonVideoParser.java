/*
 * Pulls video entries from data embedded in a page by trying three regex-located JSON shapes in
 * turn. Each shape is tried only if the earlier ones produced no tasks. If all three fail, it
 * resolves a single remembered stream URL through StreamResolver. Title and size come from
 * selectors, and a duration found by another pattern is turned into milliseconds for every task.
 * candidateUrl is instance state filled by the second shape and by parseJsonItem; parse never
 * clears it, so it persists across calls on one instance.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.model.DownloadTask;
import app.model.StreamInfo;
import text.codec.core.StringDecoder;

public class JsonVideoParser extends BaseStreamParser implements VideoParser {
    // Stream URL kept for the resolver fallback when no direct files are found.
    private String candidateUrl;

    public JsonVideoParser() {
        candidateUrl = "";
    }

    /**
     * Chooses between two decoded fields. The second is taken when the first is empty, or when the
     * first contains a decoded marker and the second is set and lacks it; otherwise the first
     * wins. Returns null when no URL is chosen, when the URL has the decoded stream extension (it
     * may become the candidate instead), or when the format id is empty or equals the decoded
     * default.
     */
    private DownloadTask parseJsonItem(JSONObject obj, String pageUrl, String pageTitle, int duration, String filesize) {
        String videoURL = null;
        String src = obj.optString(StringDecoder.decode(""));
        String s = obj.optString(StringDecoder.decode(""));

        if (TextUtils.isEmpty(src)) {
            if (!TextUtils.isEmpty(s)) {
                videoURL = s;
            }
        } else {
            if (src.toLowerCase().contains(StringDecoder.decode(""))
                    && !TextUtils.isEmpty(s) && !s.toLowerCase().contains(StringDecoder.decode(""))) {
                videoURL = s;
            } else {
                videoURL = src;
            }
        }

        DownloadTask info = null;
        if (!TextUtils.isEmpty(videoURL)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(videoURL);
            if (TextUtils.equals(StringDecoder.decode(""), extension)) {
                // Only the first stream URL seen is kept; later ones are ignored.
                if (TextUtils.isEmpty(candidateUrl)) {
                    candidateUrl = videoURL;
                }
            } else {
                String formatid = obj.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                if (!TextUtils.isEmpty(formatid) && !formatid.equals(StringDecoder.decode(""))) {

                    int quality = DownloadTask.parseQuality(formatid);

                    String text = obj.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                    if (text.equals(StringDecoder.decode(""))) {
                        // One decoded value of this field overrides the parsed quality with 2160.
                        quality = 2160;
                    }
                    info = NetUtils.buildRangeRequest(videoURL, pageUrl, pageTitle, quality, duration, filesize);
                }
            }
        }
        // The second field can still supply the candidate when the first field won the choice
        // above, as long as none is kept yet.
        if (TextUtils.isEmpty(candidateUrl) && !TextUtils.isEmpty(s)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(s);
            if (TextUtils.equals(StringDecoder.decode(""), extension)) {
                candidateUrl = s;
            }
        }
        return info;
    }

    public ArrayList<DownloadTask> parse(Context context, String url, String pageUrl, String html) {
        ArrayList<DownloadTask> taskList = new ArrayList<>();
        String pageTitle = "";
        String filesize = "";
        try {
            Document doc = Jsoup.parse(html);
            // A parse failure leaves title and size empty; the title then falls back to url below.
            filesize = selectText(context, doc, StringDecoder.decode(""));
            pageTitle = selectText(context, doc, StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = url;
        }
        String objectStr;
        String PATTERN = StringDecoder.decode("");
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(html);
        int duration = 0;
        if (matcher.find()) {
            String videoURL = matcher.group(1);
            try {
                // The captured value is read as whole seconds, so 95 becomes 95000; a non-integer
                // leaves duration at 0.
                duration = Integer.parseInt(videoURL) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PATTERN = StringDecoder.decode("");
        pattern = Pattern.compile(PATTERN);
        matcher = pattern.matcher(html);
        if (matcher.find()) {
            objectStr = matcher.group(1);
            try {
                // One trailing decoded character is dropped before the text is parsed as a JSON
                // array.
                if (objectStr.endsWith(StringDecoder.decode(""))) {
                    objectStr = objectStr.substring(0, objectStr.length() - 1);
                }
                JSONArray jsonArray = new JSONArray(objectStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String src = obj.optString(StringDecoder.decode(""));
                    // Entries whose URL contains the decoded marker are skipped. The quality comes
                    // from a decoded field, with a decoded default when that field is absent.
                    if (!TextUtils.isEmpty(src) && !src.contains(StringDecoder.decode(""))) {
                        DownloadTask info = NetUtils.buildRangeRequest(src, pageUrl, pageTitle, DownloadTask.parseQuality(obj.optString(StringDecoder.decode(""), StringDecoder.decode(""))), duration, filesize);
                        taskList.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (taskList.isEmpty()) {
            PATTERN = StringDecoder.decode("");
            pattern = Pattern.compile(PATTERN, Pattern.DOTALL);
            matcher = pattern.matcher(html);
            if (matcher.find()) {
                objectStr = matcher.group(1);
                try {
                    // The candidate and the item array are read in separate try blocks, so a
                    // missing path for one does not stop the other. Setting the candidate first
                    // also means parseJsonItem, which fills it only when empty, does not replace
                    // it.
                    JSONObject responseObj = new JSONObject(objectStr);
                    candidateUrl = responseObj.getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject responseObj = new JSONObject(objectStr);
                    JSONArray jsonArray = responseObj.getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode("")).getJSONArray(StringDecoder.decode(""));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        DownloadTask info = parseJsonItem(obj, pageUrl, pageTitle, duration, filesize);

                        if (info != null) {
                            taskList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (taskList.isEmpty()) {
            // The third shape is an object keyed by quality identifiers; only values that are
            // objects are read.
            PATTERN = StringDecoder.decode("");
            pattern = Pattern.compile(PATTERN, Pattern.DOTALL);
            matcher = pattern.matcher(html);
            if (matcher.find()) {
                objectStr = matcher.group(1);
                try {
                    JSONObject responseObj = new JSONObject(objectStr);
                    JSONObject obj = responseObj.getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode(""));
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String identifier = keys.next();
                        if (!TextUtils.isEmpty(identifier)) {
                            if (obj.get(identifier) instanceof JSONObject) {
                                int quality = DownloadTask.parseQuality(identifier);
                                // As in parseJsonItem, one decoded key maps to 2160.
                                if (identifier.equals(StringDecoder.decode(""))) {
                                    quality = 2160;
                                }
                                JSONObject dataObj = (JSONObject) obj.get(identifier);
                                String videoURL = null;
                                String src = dataObj.optString(StringDecoder.decode(""));
                                // The second field is used only when the first is empty.
                                if (TextUtils.isEmpty(src)) {
                                    videoURL = dataObj.optString(StringDecoder.decode(""));
                                } else {
                                    videoURL = src;
                                }
                                if (!TextUtils.isEmpty(videoURL)) {
                                    DownloadTask info = NetUtils.buildRangeRequest(videoURL, pageUrl, pageTitle, quality, duration, filesize);
                                    taskList.add(info);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs only when all three shapes gave nothing, using whatever candidate this instance
        // holds.
        if (taskList.isEmpty() && !TextUtils.isEmpty(candidateUrl)) {
            ArrayList<StreamInfo> stramList = StreamResolver.resolve(context, 720, candidateUrl, taskList);
            if (stramList != null) {
                for (StreamInfo streamInfo : stramList) {
                    // Only streams with positive bandwidth become tasks, each carrying the page's
                    // duration and size.
                    if (streamInfo.getBandwidth() > 0) {
                        DownloadTask info1 = NetUtils.buildRangeRequest(streamInfo.getUrl(), pageUrl, pageTitle, streamInfo.getQuality(), duration, filesize);
                        taskList.add(info1);
                    }
                }
            }
        }
        return taskList;
    }
}
