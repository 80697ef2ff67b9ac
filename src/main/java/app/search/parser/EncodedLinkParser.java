/*
 * Turns a JSON array of encoded entries into at most one download task. parse decodes one field of
 * each entry with a fixed chain of replacements and Base64, then prefixes the referer's base URL.
 * Only the last entry's result is kept. parse probes that URL with a blocking HTTP request and, if
 * the response passes the header check, builds a 720 task whose id comes from buildUrl. Any
 * failure is logged and yields an empty list.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.http.HttpClients;
import app.model.DownloadTask;
import okhttp3.Request;
import okhttp3.Response;
import text.codec.core.StringDecoder;

public class EncodedLinkParser extends BaseStreamParser implements VideoParser {

    /**
     * Returns the settings base URL, then the first full match of the decoded pattern in text,
     * then a decoded suffix. Returns an empty string when nothing matches or any step throws.
     */
    private String buildUrl(Context context, String text) {
        String res = "";
        try {
            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                text = matcher.group(0);
                if (!TextUtils.isEmpty(text)) {
                    res = SettingsStore.getBaseUrl(context) + text + StringDecoder.decode("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public ArrayList<DownloadTask> parse(Context context, String userAgent, String referer, String data) {
        ArrayList<DownloadTask> links = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(data);
            String source = "";
            // Each pass overwrites source, so after the loop it holds only the last element's
            // decoded URL. An empty array leaves source empty and skips the request below.
            for (int i = 0; i < jsonArray.length(); ++i) {
                String encode = jsonArray.getJSONObject(i).optString(StringDecoder.decode(""));
                // The five replacements run in this order before Base64 decoding, so each one sees
                // the output of the one before.
                encode = encode.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                encode = encode.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                encode = encode.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                encode = encode.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                encode = encode.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                source = new String(Base64.decode(encode, Base64.DEFAULT), StandardCharsets.UTF_8);

                source = NetUtils.extractBaseUrl(referer) + source;
            }
            if (!TextUtils.isEmpty(source)) {
                String vid = buildUrl(context, source);

                Request request;
                String url, linkUrl;

                Request.Builder builder = new Request.Builder();
                builder.url(source);
                builder.addHeader(StringDecoder.decode(""), StringDecoder.decode(""));
                request = builder.build();
                // execute blocks on the network, so parse must run off the Android main thread.
                Response response = HttpClients.getCookieClient().newCall(request).execute();
                // Only the status and headers are read, so the body is released at once.
                response.close();
                if (response.isSuccessful()) {
                    url = response.header(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(url) && url.startsWith(StringDecoder.decode(""))) {
                        // response.request() is the final request after any redirects; its URL
                        // replaces source only when it is non-empty and differs.
                        linkUrl = response.request().url().toString();

                        links.add(NetUtils.buildRangeRequest(
                                !TextUtils.isEmpty(linkUrl) && !linkUrl.equals(source) ? linkUrl : source,
                                referer, userAgent, 720, 0, vid));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return links;
    }
}
