/*
 * Finds an embedded player in the page, fetches it, and locates a second URL inside it that is
 * rewritten into an API endpoint. A form POST to that endpoint returns JSON whose array entries of
 * one type become range-request tasks. `parse` stores `pageUrl`, `title` and `referer` in fields
 * that `parseJsonSources` reads later, so `parse` must run first and one instance serves one page
 * at a time. Each stage stops at its first match, and a non-success response or exception yields
 * an empty or partial list.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.download.manager.NetUtils;
import app.report.ErrorReporter;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import text.codec.core.StringDecoder;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSourceFinder extends BaseStreamParser implements VideoParser {

    /**
     * Set at the start of `parse`, and read by `parseJsonSources` both as a form value and as each
     * task's page URL.
     */
    private String pageUrl;
    /**
     * Overwritten by `parse` with the `selectText` result on every call.
     */
    private String referer = "";
    private String title;

    /**
     * Posts `pageUrl` and the host part of `pageHost` as form fields, sends `pageHost` as a header
     * value, and turns the JSON array in the response into tasks.
     */
    private ArrayList<DownloadTask> parseJsonSources(String apiUrl, String pageHost) {
        String host = "";
        ArrayList<DownloadTask> sources = new ArrayList<>();
        try {
            try {
                // If `pageHost` cannot be parsed as a URI, `host` stays "" and the request is
                // still sent.
                host = new URI(pageHost).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }

            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add(StringDecoder.decode(""), pageUrl);
            formBuilder.add(StringDecoder.decode(""), host);
            FormBody body = formBuilder.build();

            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(apiUrl);
            reqBuilder.post(body);
            reqBuilder.addHeader(StringDecoder.decode(""), pageHost);
            Request request = reqBuilder.build();

            Response response = HttpClients.getCookieClient().newCall(request).execute();
            // A non-2xx response returns the empty list without reading the body.
            if (!response.isSuccessful()) {
                return sources;
            }
            String respBody = response.body().string();

            JSONArray jsonArray = new JSONObject(respBody).getJSONArray(StringDecoder.decode(""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Only array entries whose type field equals the constant are used, and entries
                // with an empty source field are skipped.
                if (TextUtils.equals(obj.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
                    String source = obj.optString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(source)) {
                        // The quality label is converted by `DownloadTask.parseQuality`, and the
                        // task gets timeout 0.
                        int quality = DownloadTask.parseQuality(obj.optString(StringDecoder.decode("")));
                        sources.add(NetUtils.buildRangeRequest(source, pageUrl, title, quality, 0, referer));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sources;
    }

    /**
     * Fetches the player page with the cookie client and scans elements of one tag for a `src`
     * containing a marker. The first hit is rewritten by `replace` into the API URL, and the
     * unchanged `src` is passed as `pageHost`.
     */
    private ArrayList<DownloadTask> parseQualityHeight(String playerUrl) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(playerUrl);
            Request request = reqBuilder.build();

            Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                return tasks;
            }
            String respBody = response.body().string();
            ArrayList<Element> elements = Jsoup.parse(respBody).getElementsByTag(StringDecoder.decode(""));
            for (Element el : elements) {
                if (el != null && el.hasAttr(StringDecoder.decode(""))) {
                    String src = el.attr(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(src) && src.contains(StringDecoder.decode(""))) {
                        // Returns straight away, so later elements are never examined even if the
                        // API call yields nothing.
                        return parseJsonSources(src.replace(StringDecoder.decode(""), StringDecoder.decode("")), src);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tasks;
    }

    public ArrayList<DownloadTask> parse(Context context, String fallbackTitle, String sourceUrl, String html) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        // Must be assigned before `parseQualityHeight` leads to `parseJsonSources`, which reads
        // this field.
        pageUrl = sourceUrl;
        try {
            Document doc = Jsoup.parse(html);
            String extractedTitle = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(extractedTitle)) {
                title = extractedTitle;
            } else {
                title = fallbackTitle;
            }
            referer = selectText(context, doc, StringDecoder.decode(""));
            ArrayList<Element> elements = doc.getElementsByTag(StringDecoder.decode(""));
            for (Element el : elements) {
                if (el != null && el.hasAttr(StringDecoder.decode(""))) {
                    String src = el.attr(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(src) && (src.contains(StringDecoder.decode(""))
                            || src.contains(StringDecoder.decode(""))
                            || src.contains(StringDecoder.decode("")))) {
                        // The first element whose `src` contains any of the three markers decides
                        // the result, even if that result is empty.
                        return parseQualityHeight(src);
                    }
                }
            }
            return tasks;
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        return tasks;
    }
}
