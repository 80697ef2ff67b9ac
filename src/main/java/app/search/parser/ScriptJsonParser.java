/*
 * Finds JSON inside script tags and turns its source entries into DownloadTasks, falling back
 * first to a remote JSON list fetched over HTTP and then to elements of a decoded class. Title,
 * referer and the scaled setting are stored in fields while entries are read, so the fetch and the
 * element fallback use the values from the last entry processed. Exceptions are printed and the
 * collected tasks returned.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.DownloadTask;
import app.http.HttpClients;
import app.download.manager.NetUtils;
import text.codec.core.StringDecoder;

public class ScriptJsonParser extends BaseStreamParser implements app.search.parser.VideoParser {
    /**
     * Shared between parse and parseQualityHeight; each parse overwrites them, starting with
     * baseUrl.
     */
    private String baseUrl = "";
    private String referer = "";
    private String title = "";
    private int delayMs = 0;

    /**
     * Performs a plain GET through the cookie client and reads the body as a JSON array; each
     * element with a non-empty URL field becomes a task, its quality parsed from another field or
     * a decoded default. A JSON error keeps the tasks built before it, and a non-success response
     * gives an empty list.
     */
    private ArrayList<DownloadTask> parseQualityHeight(String url) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(url);
            okhttp3.Request request = builder.build();
            okhttp3.Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String jsString = response.body().string();
                try {

                    JSONArray jsonArray = new JSONArray(jsString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String streamUrl = obj.optString(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(streamUrl)) {
                            int streamHeight = DownloadTask.parseQuality(obj.optString(StringDecoder.decode(""), StringDecoder.decode("")));
                            DownloadTask item = NetUtils.buildRangeRequest(streamUrl, baseUrl, title, streamHeight, delayMs, referer);
                            result.add(item);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        this.baseUrl = referer;
        try {
            org.jsoup.nodes.Element doc = org.jsoup.Jsoup.parse(html);
            String cloudUrl = "";
            for (org.jsoup.nodes.Element script : doc.getElementsByTag(StringDecoder.decode(""))) {
                for (org.jsoup.nodes.DataNode node : script.dataNodes()) {
                    // Only data nodes containing the decoded marker are examined; the break after
                    // the first such node ends the scan of this script's nodes, but later script
                    // tags are still checked.
                    if (node.getWholeData().contains(StringDecoder.decode(""))) {
                        Pattern p = Pattern.compile(StringDecoder.decode(""));
                        Matcher m = p.matcher(node.getWholeData());
                        if (m.find()) {
                            String jsText = m.group(1);
                            // A decoded suffix is appended to group 1 before parsing; a parse
                            // failure ends the whole method through the outer catch.
                            JSONObject obj = new JSONObject(jsText + StringDecoder.decode(""));
                            JSONArray jsonArray = obj.optJSONArray(StringDecoder.decode(""));
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject entry = (JSONObject) jsonArray.get(i);
                                    JSONObject videoParameters = entry.optJSONObject(StringDecoder.decode(""));
                                    // optJSONObject returns null for a missing key, so a missing
                                    // nested object, or a missing sources array, throws and ends
                                    // parsing with the tasks already added.
                                    JSONObject videoVariables = videoParameters.optJSONObject(StringDecoder.decode(""));
                                    title = videoVariables.optString(StringDecoder.decode(""), "");
                                    this.referer = videoVariables.optString(StringDecoder.decode(""), "");
                                    // The stored value times 1000, 0 when absent; for example 45
                                    // becomes 45000.
                                    delayMs = videoVariables.optInt(StringDecoder.decode(""), 0) * 1000;

                                    JSONArray sources = videoVariables.optJSONArray(StringDecoder.decode(""));
                                    for (int j = 0; j < sources.length(); j++) {
                                        JSONObject source = (JSONObject) sources.get(j);

                                        String url = source.optString(StringDecoder.decode(""), "");
                                        String height = source.optString(StringDecoder.decode(""), "");
                                        String type = source.optString(StringDecoder.decode(""), "");
                                        // Only sources whose type matches the decoded value,
                                        // ignoring case, are used; a flagged one is kept as the
                                        // fetch URL, later ones replacing earlier ones.
                                        if (type.equalsIgnoreCase(StringDecoder.decode(""))) {
                                            boolean cloudFlare = source.optBoolean(StringDecoder.decode(""));
                                            if (cloudFlare) {
                                                cloudUrl = url;
                                            } else {
                                                int streamHeight = DownloadTask.parseQuality(height);
                                                DownloadTask item = NetUtils.buildRangeRequest(url, baseUrl, title, streamHeight, delayMs, this.referer);
                                                result.add(item);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
            if (result.isEmpty() && !TextUtils.isEmpty(cloudUrl)) {
                // The fetched list replaces the result rather than being appended, which loses
                // nothing because the result is empty here.
                result = parseQualityHeight(cloudUrl);
            }
            if (result.isEmpty()) {
                // Last fallback: each element of a decoded class with a non-empty attribute
                // becomes a task whose quality is parsed from the element's text.
                for (org.jsoup.nodes.Element e : doc.getElementsByClass(StringDecoder.decode(""))) {
                    String url = e.attr(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(url)) {
                        int streamHeight = DownloadTask.parseQuality(e.text());
                        DownloadTask item = NetUtils.buildRangeRequest(url, baseUrl, title, streamHeight, delayMs, this.referer);
                        result.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

}
