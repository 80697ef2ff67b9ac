package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.http.HttpClients;
import app.model.DownloadTask;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;
import k.a0;
import k.c0;
import k.q_2;
import m.b.a_2;
import m.b.f.g_2;
import m.b.f.i_2;
import m.b.f.m_2;

public class JsonApiSource extends BaseStreamParser implements VideoParser {
    private long fetchContentLength(String sourceUrl, String mediaUrl) {
        try {
            a0.a_2 builder = new a0.a_2();
            builder.b(mediaUrl);
            builder.a(StringDecoder.decode(""), sourceUrl);
            builder.a(StringDecoder.decode(""), StringDecoder.decode(""));
            a0 request = builder.a();
            long length = NetUtils.parseTotalLength(HttpClients.getCookieClient().a(request).g());
            return length;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private ArrayList<DownloadTask> parseMediaList(String channelName, String sourceUrl, String mediaListEndpoint, String category) {
        ArrayList<DownloadTask> results = new ArrayList<>();
        try {
            boolean isPostRequest = mediaListEndpoint.contains(StringDecoder.decode(""));
            a0 request;
            if (isPostRequest) {
                String actualEndpoint = mediaListEndpoint.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                q_2.a_2 formBuilder = new q_2.a_2();
                formBuilder.a(StringDecoder.decode(""), sourceUrl);
                formBuilder.a(StringDecoder.decode(""), StringDecoder.decode(""));
                q_2 body = formBuilder.a();
                a0.a_2 httpBuilder = new a0.a_2();
                httpBuilder.b(actualEndpoint);
                httpBuilder.a(body);
                httpBuilder.a(StringDecoder.decode(""), mediaListEndpoint);
                request = httpBuilder.a();
            } else {
                a0.a_2 builder = new a0.a_2();
                builder.b(mediaListEndpoint);
                request = builder.a();
            }

            c0 response = HttpClients.getCookieClient().a(request).g();
            if (response.E()) {
                String responseBody = response.b().E();
                if (isPostRequest) {
                    JSONObject json = new JSONObject(responseBody);
                    JSONArray mediaArray = json.getJSONArray(StringDecoder.decode(""));
                    for (int i = 0; i < mediaArray.length(); i++) {
                        JSONObject mediaItem = mediaArray.getJSONObject(i);
                        if (mediaItem.optString(StringDecoder.decode("")).equals(StringDecoder.decode(""))) {
                            results.add(NetUtils.buildRangeRequest(mediaItem.optString(StringDecoder.decode("")), sourceUrl, channelName,
                                    DownloadTask.parseHeight(mediaItem.optString(StringDecoder.decode(""))), 0, category));
                        }
                    }
                } else {
                    g_2 doc = a_2.a(responseBody);
                    Iterator<i_2> sourceElements = doc.i(StringDecoder.decode("")).iterator();
                    while (sourceElements.hasNext()) {
                        m_2 sourceElement = sourceElements.next();
                        if (sourceElement != null) {
                            String url = sourceElement.b(StringDecoder.decode(""));
                            if (sourceElement.d(StringDecoder.decode(""))) {
                                String type = sourceElement.b(StringDecoder.decode(""));
                                int height = DownloadTask.parseHeight(type);
                                if (!TextUtils.isEmpty(url)) {
                                    if (url.toLowerCase().startsWith(StringDecoder.decode(""))) {
                                        url = MediaParser.resolveUrl(sourceUrl, url);
                                    }
                                    // Only sources that report a content length are kept.
                                    long contentLength = fetchContentLength(sourceUrl, url);
                                    if (contentLength > 0) {
                                        DownloadTask task = NetUtils.buildRangeRequest(url, sourceUrl, channelName, height, 0, category);
                                        task.setSize(contentLength);
                                        results.add(task);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public ArrayList<DownloadTask> parse(Context context, String channelName, String sourceUrl, String inputData) {
        ArrayList<DownloadTask> results = new ArrayList<>();
        try {
            g_2 doc = a_2.a(inputData);
            String category = selectText(context, doc, StringDecoder.decode(""));
            String name = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(name)) {
                channelName = name;
            }
            Iterator<i_2> scriptElements = doc.g(StringDecoder.decode("")).iterator();
            while (scriptElements.hasNext()) {
                m_2 scriptElement = scriptElements.next();
                if (scriptElement != null && scriptElement.d(StringDecoder.decode(""))) {
                    String html = scriptElement.b(StringDecoder.decode(""));
                    if (html.contains(StringDecoder.decode(""))) {
                        results = parseMediaList(channelName, sourceUrl, html, category);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(context, e);
        }
        ErrorReporter.getInstance().logEvent(context, StringDecoder.decode("") + (results == null ? 0 : results.size()));
        return results;
    }
}
