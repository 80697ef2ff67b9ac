/*
 * Resolves tasks for pages whose media list comes from a separate JSON API. parse pulls a video id
 * and a category from the page and joins them with a host from settings to form an API URL.
 * fetchSources then requests that URL, sending the WebView cookies stored for the referer. Besides
 * returning direct tasks, fetchSources writes the cover, a duration in milliseconds, a playlist
 * source string and collected header pairs into fields. parse reads those fields afterwards, so
 * the order of calls matters. When no direct task comes back, the stored playlist is resolved into
 * streams using the headers. The fields keep their values across calls on the same instance, and
 * headers is only ever appended to.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.download.manager.StreamResolver;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookieSourceResolver extends BaseStreamParser implements VideoParser {

    /**
     * Seconds read from each API source, multiplied by 1000. Every source overwrites it, so the
     * last one wins.
     */
    private int durationMs = 0;
    private String coverUrl = "";
    /**
     * The playlist name joined to the header string by a decoded separator. It is set only when
     * the API response gets through to the playlist block.
     */
    private String sourceData = "";
    /**
     * Accumulated key/value pairs, each joined by one decoded separator, with pairs joined by
     * another.
     */
    private String headers = "";

    /**
     * Returns an empty list when the HTTP status is not successful. Because tasks are added in
     * place, an exception thrown after the source loop still returns the tasks already built, but
     * sourceData is then left unset.
     */
    private ArrayList<DownloadTask> fetchSources(Context context, String title, String referer, String apiUrl) {
        ArrayList<DownloadTask> list = new ArrayList<>();

        try {
            CookieManager cm = CookieManager.getInstance();
            // The cookie string is added as a header only when CookieManager has a non-empty value
            // for the referer.
            String cookieStr = cm.getCookie(referer);

            okhttp3.Request.Builder eBuilder = new okhttp3.Request.Builder();
            eBuilder.url(apiUrl);
            if (!TextUtils.isEmpty(cookieStr)) {
                eBuilder.addHeader(StringDecoder.decode(""), cookieStr);
            }
            okhttp3.Request eReq = eBuilder.build();
            // execute is synchronous and blocks the calling thread until the response arrives.
            okhttp3.Response eRes = HttpClients.getPlainClient().newCall(eReq).execute();
            if (eRes.isSuccessful()) {
                String eParse = eRes.body().string();
                JSONObject jRoot = new JSONObject(eParse);

                String sTitle;
                // The info object is optional. When a key is missing, the passed title and the
                // coverUrl field stay as they were.
                if (jRoot.has(StringDecoder.decode(""))) {
                    JSONObject jInfo = jRoot.getJSONObject(StringDecoder.decode(""));
                    sTitle = jInfo.optString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(sTitle)) {
                        title = sTitle;
                    }

                    if (jInfo.has(StringDecoder.decode(""))) {
                        JSONObject jItem = jInfo.getJSONObject(StringDecoder.decode(""));
                        String imgUrl = jItem.optString(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(imgUrl)) {
                            this.coverUrl = imgUrl;
                        }
                    }
                }

                String sUrl = null;
                String plName = null;
                // getJSONObject and getJSONArray throw when the key is absent, which skips both
                // the direct sources and the playlist block.
                JSONObject jObj = jRoot.getJSONObject(StringDecoder.decode(""));
                JSONArray jSources = jObj.getJSONArray(StringDecoder.decode(""));

                for (int i = 0; i < jSources.length(); ++i) {
                    JSONObject sObj = jSources.getJSONObject(i);
                    sUrl = sObj.optString(StringDecoder.decode(""));
                    // optDouble gives NaN for a missing key, and casting NaN to int gives 0. A
                    // value of 12.7 truncates to 12 and becomes 12000 ms.
                    this.durationMs = (int) sObj.optDouble(StringDecoder.decode(""));
                    this.durationMs *= 1000;
                    // The height defaults to 480 unless the source carries a resolution object
                    // with a label.
                    int qHeight = 480;
                    if (sObj.has(StringDecoder.decode(""))) {
                        JSONObject s2Res = sObj.optJSONObject(StringDecoder.decode(""));
                        String qLabel = s2Res.optString(StringDecoder.decode(""));
                        qHeight = DownloadTask.parseQuality(qLabel);
                    }

                    // Duration is updated even for sources without a URL, which are then skipped.
                    if (!TextUtils.isEmpty(sUrl)) {
                        DownloadTask taskMp4 = NetUtils.buildRangeRequest(sUrl, referer, title, qHeight, this.durationMs, this.coverUrl);
                        list.add(taskMp4);
                    }
                }

                // playlist source and the header pairs needed to request it
                JSONArray jArray = jRoot.getJSONArray(StringDecoder.decode(""));
                // Only the first element of the playlist array is read.
                JSONObject jagent = jArray.optJSONObject(0);
                plName = jagent.optString(StringDecoder.decode(""));
                JSONArray jHeaders = jagent.getJSONArray(StringDecoder.decode(""));
                if (jHeaders.length() > 0) {
                    for (int i = 0; i < jHeaders.length(); ++i) {
                        JSONObject joHeader = jHeaders.getJSONObject(i);
                        if (joHeader == null) continue;
                        String key = joHeader.optString(StringDecoder.decode(""));
                        // Only header entries whose key equals the decoded name are kept; all
                        // others are ignored.
                        if (!StringDecoder.decode("").equals(key)) continue;

                        String kValue = joHeader.optString(StringDecoder.decode(""));
                        String vValue = joHeader.optString(StringDecoder.decode(""));
                        // A pair is dropped unless both its name and its value are non-empty.
                        if (TextUtils.isEmpty(kValue) || TextUtils.isEmpty(vValue)) continue;

                        // The pair separator goes in only between pairs. Two pairs give name1,
                        // sep, value1, pairSep, name2, sep, value2.
                        if (!TextUtils.isEmpty(this.headers)) {
                            this.headers += StringDecoder.decode("");
                        }

                        this.headers += kValue + StringDecoder.decode("") + vValue;
                    }
                }

                this.sourceData = plName + StringDecoder.decode("") + this.headers;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    public ArrayList<DownloadTask> parse(Context context, String cover, String referer, String response) {
        ArrayList<DownloadTask> list = new ArrayList<>();

        try {
            String idVideo = "";
            String category = "";

            // The referer selects the extraction route. One route parses a JSON object for both
            // the id and the category; the other runs two separate patterns over the page.
            if (referer.contains(StringDecoder.decode(""))) {
                Pattern p = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL);
                Matcher m = p.matcher(response);
                if (m.find()) {
                    // A decoded suffix is appended to the captured text before it is parsed as a
                    // JSONObject.
                    String rStr = m.group(1) + StringDecoder.decode("");
                    JSONObject jRoot = new JSONObject(rStr);
                    idVideo = jRoot.optString(StringDecoder.decode(""));
                    category = jRoot.optString(StringDecoder.decode(""));
                }
            } else {
                Pattern p = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL);
                Matcher m = p.matcher(response);
                if (m.find()) {
                    idVideo = m.group(1);
                }

                p = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL);
                m = p.matcher(response);
                if (m.find()) {
                    category = m.group(1);
                }
            }

            // If no pattern matched, id and category are empty, but the URL is still built and
            // requested.
            String apiHost = SettingsStore.getSetting103(context);
            String apiUrl = apiHost + idVideo + StringDecoder.decode("") + category;
            list = fetchSources(context, cover, referer, apiUrl);
            // The playlist fallback depends on sourceData, which fetchSources sets, so this check
            // must follow that call.
            if (list.isEmpty() && !TextUtils.isEmpty(this.sourceData)) {
                ArrayList<StreamInfo> mList = StreamResolver.resolveWithHeaders(context, 720, this.sourceData, list, this.headers);
                if (mList != null) {
                    Iterator<StreamInfo> streamIterator = mList.iterator();

                    while(streamIterator.hasNext()) {
                        StreamInfo si = streamIterator.next();
                        if (si.getBandwidth() > 0) {
                            DownloadTask taskMp4 = NetUtils.buildRangeRequest(si.getUrl(), referer, cover, si.getQuality(), this.durationMs, this.coverUrl);
                            list.add(taskMp4);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are printed and also sent to ErrorReporter.
            ErrorReporter.getInstance().report(context, ex);
        }

        return list;
    }
}
