/*
 * Builds download tasks from a JSON object whose nested field holds a relative path. parse joins
 * that path to the referer's base URL and probes it with one blocking HTTP request. If the
 * response succeeds and its decoded header has the decoded prefix, parse adds a 480 task plus
 * optional 720 and 360 tasks from sibling keys. Afterwards, even when parsing or the request
 * failed, every task gets the device user agent and, if any exist, the referer's cookies.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;

import org.json.JSONObject;

import app.download.manager.DeviceSettings;
import app.download.manager.NetUtils;
import app.http.HttpClients;
import app.model.DownloadTask;
import okhttp3.Request;
import okhttp3.Response;
import text.codec.core.StringDecoder;

public class JsonLinkParser extends BaseStreamParser implements VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String userAgent, String referer, String data) {
        ArrayList<DownloadTask> links = new ArrayList<>();
        String vid;

        final String cookieData;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getJSONObject and getString throw when the keys are missing, which skips the request
            // and returns an empty list.
            String url = NetUtils.extractBaseUrl(referer) +
                    jsonObject.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""));

            Request request;
            String tempUrl;

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.addHeader(StringDecoder.decode(""), StringDecoder.decode(""));
            request = builder.build();
            Response response = HttpClients.getCookieClient().newCall(request)
                    .execute();
            // Only the status and headers are read, so the body is released at once.
            response.close();
            if (response.isSuccessful()) {
                tempUrl = response.header(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(tempUrl) && tempUrl.startsWith(StringDecoder.decode(""))) {

                    // The final URL after redirects; the 480 task uses it when it is non-empty and
                    // differs from the requested url.
                    vid = response.request().url().toString();

                    DownloadTask task = NetUtils.buildRangeRequest(
                            !TextUtils.isEmpty(vid) && !vid.equals(url) ? vid : url,
                            referer, userAgent, 480, 0, "");
                    // A non-positive result leaves the task's total size as buildRangeRequest set
                    // it.
                    long total = NetUtils.parseTotalLength(response);
                    if (total > 0) {
                        task.setTotalSize(total);
                    }
                    links.add(task);

                    // The 720 and 360 tasks are added only after the 480 task and are not probed.
                    // Like the first url, each is built from the referer's base URL plus a stored
                    // path.
                    if (jsonObject.getJSONObject(StringDecoder.decode("")).has(StringDecoder.decode(""))) {
                        links.add(NetUtils.buildRangeRequest(
                                NetUtils.extractBaseUrl(referer) + jsonObject.getJSONObject(StringDecoder.decode(""))
                                        .getString(StringDecoder.decode("")),
                                referer, userAgent, 720, 0, ""));
                    }

                    if (jsonObject.getJSONObject(StringDecoder.decode("")).has(StringDecoder.decode(""))) {
                        links.add(NetUtils.buildRangeRequest(
                                NetUtils.extractBaseUrl(referer) + jsonObject.getJSONObject(StringDecoder.decode(""))
                                        .getString(StringDecoder.decode("")),
                                referer, userAgent, 360, 0, ""));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so it applies to any tasks added before an exception. When the
        // manager has no cookies for referer, the value is empty or null and no cookie is set.
        cookieData = CookieManager.getInstance().getCookie(referer);
        for (int i = 0; i < links.size(); ++i) {
            links.get(i).setUserAgent(DeviceSettings.getPrimarySetting(context));
            if (!TextUtils.isEmpty(cookieData)) {
                links.get(i).setCookie(cookieData);
            }
        }

        return links;
    }
}
