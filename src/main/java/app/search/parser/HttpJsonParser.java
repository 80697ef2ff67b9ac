/*
 * Builds DownloadTasks from a JSON object embedded in the page, trying sources in order and
 * stopping at the first that yields tasks: height-labelled keys of the object, a list of typed
 * video entries, then a remote JSON list fetched over HTTP, then a URL resolved through
 * StreamResolver. parse stores the page URL, a title, a second selectText value and a per-domain
 * setting in fields that fetchJsonLinks reads, so they must be set before any fetch. Failures are
 * written to the inherited sourceName as a status text, and exceptions in the JSON stage are also
 * sent to ErrorReporter.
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
import org.json.JSONObject;

import app.model.DownloadTask;
import app.model.StreamInfo;
import app.http.HttpClients;
import app.download.manager.DeviceSettings;
import app.download.manager.FileTypeMatcher;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class HttpJsonParser extends BaseStreamParser implements app.search.parser.VideoParser {
    /**
     * Per-call state written by parse and read by fetchJsonLinks; concurrent parses on one
     * instance would overwrite each other's values.
     */
    private String baseUrl = "";
    private String referer = "";
    private String title = "";
    private int delayMs = 0;

    /**
     * Sends a GET with the user agent and baseUrl in two headers, then reads the body as a JSON
     * array; each element with a non-empty URL field becomes a task using the stored title, its
     * quality parsed from another field or a decoded default. Tasks are appended to the caller's
     * list.
     */
    private void fetchJsonLinks(Context context, String url, ArrayList<DownloadTask> result) {
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(url);
            String ua = DeviceSettings.getUserAgent(context);
            builder.addHeader(StringDecoder.decode(""), ua);
            builder.addHeader(StringDecoder.decode(""), baseUrl);

            okhttp3.Request request = builder.build();

            okhttp3.Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String jsString = response.body().string();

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

            } else {
                // A non-success response leaves the list untouched and records a decoded prefix
                // followed by the status code, such as 404.
                sourceName = StringDecoder.decode("") + response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            // Any exception, including a body that is not a JSON array, is reported and its text
            // stored in sourceName; tasks added before the failure remain.
            sourceName = e.toString();
        }
    }

    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        // Unlike the other parsers, the Jsoup and selectText steps before the regex are not inside
        // a try, so exceptions there reach the caller.
        this.baseUrl = referer;
        org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);

        title = selectText(context, doc, StringDecoder.decode(""));
        if (TextUtils.isEmpty(title)) {
            // fetchJsonLinks builds its tasks with this title, while tasks built directly in parse
            // use the caller's name.
            title = name;
        }
        this.referer = selectText(context, doc, StringDecoder.decode(""));
        String domain = selectText(context, doc, StringDecoder.decode(""));
        // The setting looked up by domain fills the argument that EmbeddedJsonParser fills with a
        // duration.
        delayMs = lookupSetting(context, domain);

        Pattern p = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL);
        Matcher m = p.matcher(html);
        if (m.find()) {
            try {
                JSONObject jsObj2 = new JSONObject(m.group(1));
                Iterator<String> it = jsObj2.keys();

                Pattern patternHeight = Pattern.compile(StringDecoder.decode(""));
                while (it.hasNext()) {
                    String key = it.next();
                    Matcher mh = patternHeight.matcher(key);
                    // Keys matched by the height pattern supply the height from group 1; only URL
                    // values with the decoded prefix and an extension accepted by isApk are kept,
                    // and a URL without a detectable extension is skipped.
                    if (mh.find()) {
                        int height = DownloadTask.parseQuality(mh.group(1));
                        String url = jsObj2.optString(key);

                        if (!TextUtils.isEmpty(url) && url.startsWith(StringDecoder.decode(""))) {
                            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                            if (!TextUtils.isEmpty(extension)) {
                                if (FileTypeMatcher.getInstance().isApk(extension)) {
                                    DownloadTask item = NetUtils.buildRangeRequest(url, baseUrl, name, height, delayMs, this.referer);
                                    result.add(item);
                                }
                            }
                        }
                    }

                }

                String cloudFlareUrl = "";
                String siteUrl = "";
                // Second source, tried only if no key qualified: getJSONArray throws when the
                // decoded list key is missing, which the catch reports, leaving the result empty.
                if (result.isEmpty()) {
                    JSONArray videoList = jsObj2.getJSONArray(StringDecoder.decode(""));
                    for (int i = 0; i < videoList.length(); i++) {
                        JSONObject video = videoList.getJSONObject(i);
                        String videoUrl = video.optString(StringDecoder.decode(""));
                        String type = video.optString(StringDecoder.decode(""));
                        // A flagged entry only records its URL for the HTTP fetch; if several are
                        // flagged the last one wins, and the same holds for siteUrl.
                        if (video.optBoolean(StringDecoder.decode(""))) {
                            cloudFlareUrl = video.optString(StringDecoder.decode(""));
                        } else if (!TextUtils.isEmpty(videoUrl)) {
                            if (StringDecoder.decode("").equals(type)) {
                                String quality = video.optString(StringDecoder.decode(""));
                                int height = DownloadTask.parseQuality(quality);
                                DownloadTask item = NetUtils.buildRangeRequest(videoUrl, baseUrl, name, height, delayMs, this.referer);
                                result.add(item);
                            } else if (StringDecoder.decode("").equals(type) && video.opt(StringDecoder.decode("")) instanceof JSONArray) {
                                siteUrl = videoUrl;
                            }
                        }
                    }
                }
                // With nothing found and no fetch URL, sourceName gets a decoded status; when a
                // fetch URL exists, fetchJsonLinks sets sourceName itself on failure.
                if (result.isEmpty() && TextUtils.isEmpty(cloudFlareUrl)) {
                    sourceName = StringDecoder.decode("");
                }
                // fetch the link list over HTTP
                if (result.isEmpty() && !TextUtils.isEmpty(cloudFlareUrl)) {
                    fetchJsonLinks(context, cloudFlareUrl, result);
                }
                // Last resort, reached only if the fetch added nothing: resolve the recorded site
                // URL and keep streams with positive bandwidth.
                if (result.isEmpty() && !TextUtils.isEmpty(siteUrl)) {
                    ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, siteUrl, result);
                    if (streams != null) {
                        for (StreamInfo i : streams) {
                            if (i.getBandwidth() > 0) {
                                DownloadTask item = NetUtils.buildRangeRequest(i.getUrl(), baseUrl, name, i.getQuality(), delayMs, this.referer);
                                result.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(context, e);
            }
        } else {
            // No embedded object matched, so the empty list is returned with a decoded status in
            // sourceName.
            sourceName = StringDecoder.decode("");
        }
        return result;
    }

}
