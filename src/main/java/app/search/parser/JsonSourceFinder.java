package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.download.manager.NetUtils;
import app.report.ErrorReporter;
import k.a0;
import k.c0;
import k.q_2;
import m.b.a_2;
import m.b.f.g_2;
import m.b.f.i_2;
import text.codec.core.StringDecoder;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSourceFinder extends BaseStreamParser implements VideoParser {

    private String pageUrl;
    private String referer = "";
    private String title;

    private ArrayList<DownloadTask> parseJsonSources(String apiUrl, String pageHost) {
        String host = "";
        ArrayList<DownloadTask> sources = new ArrayList<>();
        try {
            try {
                host = new URI(pageHost).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }

            q_2.a_2 formBuilder = new q_2.a_2();
            formBuilder.a(StringDecoder.decode(""), pageUrl);
            formBuilder.a(StringDecoder.decode(""), host);
            q_2 body = formBuilder.a();

            a0.a_2 reqBuilder = new a0.a_2();
            reqBuilder.b(apiUrl);
            reqBuilder.a(body);
            reqBuilder.a(StringDecoder.decode(""), pageHost);
            a0 request = reqBuilder.a();

            c0 response = HttpClients.getCookieClient().a(request).g();
            if (!response.E()) {
                return sources;
            }
            String respBody = response.b().E();

            JSONArray jsonArray = new JSONObject(respBody).getJSONArray(StringDecoder.decode(""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (TextUtils.equals(obj.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
                    String source = obj.optString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(source)) {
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

    private ArrayList<DownloadTask> parseQualityHeight(String playerUrl) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            a0.a_2 reqBuilder = new a0.a_2();
            reqBuilder.b(playerUrl);
            a0 request = reqBuilder.a();

            c0 response = HttpClients.getCookieClient().a(request).g();
            if (!response.E()) {
                return tasks;
            }
            String respBody = response.b().E();
            ArrayList<i_2> elements = a_2.a(respBody).g(StringDecoder.decode(""));
            for (i_2 el : elements) {
                if (el != null && el.d(StringDecoder.decode(""))) {
                    String src = el.b(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(src) && src.contains(StringDecoder.decode(""))) {
                        return parseJsonSources(src.replace(StringDecoder.decode(""), StringDecoder.decode("")), src);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tasks;
    }

    public ArrayList<DownloadTask> findSources(Context context, String fallbackTitle, String sourceUrl, String html) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        pageUrl = sourceUrl;
        try {
            g_2 doc = a_2.a(html);
            String extractedTitle = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(extractedTitle)) {
                title = extractedTitle;
            }
            referer = selectText(context, doc, StringDecoder.decode(""));
            ArrayList<i_2> elements = doc.g(StringDecoder.decode(""));
            for (i_2 el : elements) {
                if (el != null && el.d(StringDecoder.decode(""))) {
                    String src = el.b(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(src) && (src.contains(StringDecoder.decode(""))
                            || src.contains(StringDecoder.decode(""))
                            || src.contains(StringDecoder.decode("")))) {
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
