/*
 * Turns a page's HTML into download tasks. parse reads a time offset, referrer and image from
 * selectors into fields, then finds a JSON array embedded in the HTML by regex and turns its
 * entries into DownloadTask objects. Entries of one type give either direct sources or a flagged
 * URL. An entry of another type whose value is an array gives hlsUrl. If no direct source was
 * added, fetchJsonList loads the flagged URL's JSON list, and if that also yields nothing, hlsUrl
 * is expanded through StreamResolver. The four fields are set by parse and read by fetchJsonList,
 * so parse must run first, and calls on one instance share them.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.manager.DeviceSettings;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.model.DownloadTask;
import app.model.StreamInfo;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import text.codec.core.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiStreamParser extends BaseStreamParser implements VideoParser {
    /**
     * Instance state written by parse and read when tasks are built; if the selector step throws,
     * every field but title keeps the previous call's value.
     */
    private String title = "";
    private String referrer = "";
    private String imageUrl = "";
    private int timeOffset = 0;

    /**
     * Requests the URL with 10 second timeouts, the page's cookies and the device region setting,
     * then reads the body as a JSON array. Each entry that has a URL becomes a task built from the
     * fields parse set. A non-200 response gives an empty list. Any exception is printed and the
     * tasks collected so far are returned.
     */
    private ArrayList<DownloadTask> fetchJsonList(Context context, String url) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(StringDecoder.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), CookieManager.getInstance().getCookie(url));
            connection.setRequestProperty(StringDecoder.decode(""), DeviceSettings.getRegionSetting(context));
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder response = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) response.append(line);
                }
                // The body must be a top-level JSON array; an object or an empty body throws
                // JSONException, which the catch below turns into an empty list.
                JSONArray array = new JSONArray(response.toString());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String streamUrl = item.optString(StringDecoder.decode(""));
                    // optString returns an empty string for a missing key, so entries without a
                    // URL are skipped rather than failing.
                    if (!TextUtils.isEmpty(streamUrl)) {
                        String qualityLabel = item.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                        int quality = DownloadTask.parseQuality(qualityLabel);
                        // This path uses imageUrl as read from the page, not the page-URL fallback
                        // that parse builds.
                        list.add(NetUtils.buildRangeRequest(streamUrl, title, imageUrl, quality, timeOffset, referrer));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including failures after connect.
            if (connection != null) connection.disconnect();
        }
        return list;
    }

    /**
     * Unlike the other parsers in this package, the second argument here is the page URL and the
     * third is the title. Selector failures are printed and parsing continues with whatever fields
     * were set.
     */
    public ArrayList<DownloadTask> parse(Context context, String url, String title, String html) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        this.title = title;
        String finalUrl = "";
        try {
            Document document = Jsoup.parse(html);
            String offsetText = selectText(context, document, StringDecoder.decode(""));
            // lookupSetting converts the text to milliseconds through MediaParser; a result of 0
            // triggers the second selector below.
            timeOffset = lookupSetting(context, offsetText);
            if (timeOffset == 0) {
                String durationText = selectText(context, document, StringDecoder.decode(""));
                timeOffset = lookupSetting(context, durationText);
            }
            referrer = selectText(context, document, StringDecoder.decode(""));
            imageUrl = selectText(context, document, StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tasks built in parse fall back to the page URL when no image was found.
        String fallbackImage = !TextUtils.isEmpty(imageUrl) ? imageUrl : url;

        // Only the first match is used. Its group 1 has a decoded suffix appended before it is
        // parsed as a JSON array.
        Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
        String hlsUrl = "";
        if (matcher.find()) {
            String jsonText = matcher.group(1) + StringDecoder.decode("");
            try {
                JSONArray jsonArray = new JSONArray(jsonText);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String type = item.optString(StringDecoder.decode(""), "");
                    if (type.equals(StringDecoder.decode(""))) {
                        String file = item.optString(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(file)) {
                            // A flagged entry points to a JSON list that is fetched only when no direct source was added
                            boolean isLegacy = item.optBoolean(StringDecoder.decode(""));
                            // Each flagged entry overwrites finalUrl, so the last one in the array
                            // wins.
                            if (isLegacy) finalUrl = file;
                            else {
                                String label = item.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                                int quality = DownloadTask.parseQuality(label);
                                list.add(NetUtils.buildRangeRequest(file, title, fallbackImage, quality, timeOffset, referrer));
                            }
                        }
                    } else if (item.optString(StringDecoder.decode(""), "").equals(StringDecoder.decode(""))
                            && item.opt(StringDecoder.decode("")) instanceof JSONArray) {
                        // Likewise the last matching entry wins.
                        hlsUrl = item.optString(StringDecoder.decode(""));
                    }
                }
            } catch (JSONException e) {
                // A malformed entry stops the loop, but tasks already added are kept and the
                // fallbacks below still run.
                e.printStackTrace();
            }
        }

        // Replaces the empty list with the fetched one, which may itself be empty.
        if (list.isEmpty() && !TextUtils.isEmpty(finalUrl)) list = fetchJsonList(context, finalUrl);

        if (list.isEmpty() && !TextUtils.isEmpty(hlsUrl)) {
            // The list is passed in as well. Streams with bandwidth of 0 or less are dropped.
            ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, hlsUrl, list);
            if (streams != null) for (StreamInfo stream : streams)
                if (stream.getBandwidth() > 0)
                    list.add(NetUtils.buildRangeRequest(stream.getUrl(), title, fallbackImage, stream.getQuality(), timeOffset, referrer));
        }

        return list;
    }
}
