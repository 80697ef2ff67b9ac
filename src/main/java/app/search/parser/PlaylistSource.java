/*
 * Collects download tasks for a page from an embedded JSON array and, when needed, from a remote
 * entries list or a playlist. parse first stores the page URL, a looked-up bitrate, the category
 * and the channel name in fields that fetchEntries reads later, so these must be set before it is
 * called. Each step after the embedded array runs only while results is still empty. The steps
 * are, in order: an entries URL built from an id in the page URL, the fetched entries, then
 * streams resolved from a remembered playlist URL. Several failures are written into the inherited
 * sourceName field instead of being thrown.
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

import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.http.HttpClients;
import app.model.DownloadTask;
import app.model.StreamInfo;
import text.codec.core.StringDecoder;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PlaylistSource extends BaseStreamParser implements VideoParser {
    private String sourceUrl = "";
    private String category = "";
    private String channelName = "";
    private int bitrate = 0;
    /**
     * Set only by fetchEntries and read by the last step of parse; nothing in parse clears it, so
     * it keeps its value between calls on the same instance.
     */
    private String playlistUrl = "";

    /**
     * Fetches a JSON array and appends a task for each item that has a URL and the first type
     * value, built from the fields parse stored. An item of the second type whose named field is
     * an array only records its URL in playlistUrl.
     */
    private void fetchEntries(String endpoint, ArrayList<DownloadTask> results) {
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(endpoint);
            Request request = requestBuilder.build();
            Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String url = item.optString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(url)) {
                        String type = item.optString(StringDecoder.decode(""));
                        if (TextUtils.equals(type, StringDecoder.decode(""))) {
                            int height = DownloadTask.parseQuality(item.optString(StringDecoder.decode(""), StringDecoder.decode("")));
                            DownloadTask task = NetUtils.buildRangeRequest(url, sourceUrl, channelName, height, bitrate, category);
                            long size = item.optLong(StringDecoder.decode(""), 0);
                            // Only a positive size is set on the task.
                            if (size > 0) {
                                task.setTotalSize(size);
                            }
                            results.add(task);
                        } else if (TextUtils.equals(type, StringDecoder.decode("")) && item.opt(StringDecoder.decode("")) instanceof JSONArray) {
                            // Kept for resolving its streams once no direct entries were found.
                            playlistUrl = url;
                        }
                    }
                }
            } else {
                // A non-success status sets sourceName to a fixed prefix plus the HTTP code, and
                // no tasks are added.
                sourceName = StringDecoder.decode("") + response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, JSON errors included, sets sourceName to the exception text.
            sourceName = e.toString();
        }
    }

    @Override
    public ArrayList<DownloadTask> parse(Context context, String channelName, String sourceUrl, String inputData) {
        ArrayList<DownloadTask> results = new ArrayList<>();
        this.sourceUrl = sourceUrl;
        try {
            Document document = Jsoup.parse(inputData);
            String bitrateSetting = selectText(context, document, StringDecoder.decode(""));
            // The selected setting text is turned into a number by the inherited lookupSetting.
            this.bitrate = lookupSetting(context, bitrateSetting);
            this.category = selectText(context, document, StringDecoder.decode(""));
            // This field can be empty. The local name below falls back to the caller's channel
            // name, but fetchEntries uses the field as it stands.
            this.channelName = selectText(context, document, StringDecoder.decode(""));
        } catch (Exception e) {
            // A failure here leaves the later fields as they were, and parsing goes on with the
            // raw input.
            e.printStackTrace();
        }

        String entriesUrl = "";
        String name = !TextUtils.isEmpty(this.channelName) ? this.channelName : channelName;
        // The first capture group holds the embedded JSON array; DOTALL lets it span line breaks.
        Matcher matcher = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL).matcher(inputData);
        if (matcher.find()) {
            String jsonData = matcher.group(1);
            try {
                JSONArray array = new JSONArray(jsonData);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Items whose field equals either of two fixed values are skipped. Each other
                    // item with a URL becomes either the entries URL or a direct task.
                    if (!item.optString(StringDecoder.decode(""), "").equals(StringDecoder.decode("")) && !item.optString(StringDecoder.decode(""), "").equals(StringDecoder.decode(""))) {
                        String url = item.optString(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(url)) {
                            if (item.optBoolean(StringDecoder.decode(""))) {
                                // A flagged item gives the entries URL: a URL with the prefix is
                                // used as is, otherwise it is appended to the base of the page
                                // URL. If several items are flagged, the last one wins.
                                entriesUrl = url.startsWith(StringDecoder.decode("")) ? url : NetUtils.extractBaseUrl(sourceUrl) + url;
                            } else {
                                int height = DownloadTask.parseQuality(item.optString(StringDecoder.decode(""), StringDecoder.decode("")));
                                results.add(NetUtils.buildRangeRequest(url, sourceUrl, name, height, bitrate, category));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed array ends the loop, keeping any tasks added before the error.
                e.printStackTrace();
            }
        }

        // Without entries, build the entries URL from the id found in the source URL.
        if (results.isEmpty() && TextUtils.isEmpty(entriesUrl)) {
            try {
                Matcher idMatcher = Pattern.compile(StringDecoder.decode("")).matcher(sourceUrl);
                if (idMatcher.find()) {
                    String id = idMatcher.group(1);
                    // The id is the first capture group matched in the page URL; it is placed
                    // between a fixed path and a fixed suffix on the page's base URL.
                    entriesUrl = NetUtils.extractBaseUrl(sourceUrl) + StringDecoder.decode("") + id + StringDecoder.decode("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (results.isEmpty() && TextUtils.isEmpty(entriesUrl)) {
            // With neither tasks nor an entries URL, sourceName gets a fixed message and
            // fetchEntries is skipped.
            sourceName = StringDecoder.decode("");
        }

        if (results.isEmpty() && !TextUtils.isEmpty(entriesUrl)) {
            fetchEntries(entriesUrl, results);
        }

        if (results.isEmpty() && !TextUtils.isEmpty(playlistUrl)) {
            // Streams are resolved with 720 as the quality argument and results passed along. Only
            // streams with positive bandwidth are added, each using its own quality as the height.
            ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, playlistUrl, results);
            if (streams != null) {
                for (StreamInfo stream : streams) {
                    if (stream.getBandwidth() > 0) {
                        results.add(NetUtils.buildRangeRequest(stream.getUrl(), sourceUrl, name, stream.getQuality(), bitrate, category));
                    }
                }
            }
        }

        return results;
    }
}
