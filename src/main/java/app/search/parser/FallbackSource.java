package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.download.manager.MediaParser;
import app.download.manager.SettingsStore;
import app.http.HttpClients;
import app.model.DownloadTask;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;
import k.a0;
import m.b.a_2;
import m.b.f.i_2;
import m.b.f.m_2;

public class FallbackSource extends PageMetaParser implements VideoParser {
    @Override
    public ArrayList<DownloadTask> parse(Context context, String channelName, String sourceUrl, String inputData) {
        ArrayList<DownloadTask> results = super.parse(context, channelName, sourceUrl, inputData);
        try {
            if (results.isEmpty()) {
                Iterator<i_2> linkElements = a_2.a(inputData).g(StringDecoder.decode("")).iterator();
                while (linkElements.hasNext()) {
                    m_2 linkElement = linkElements.next();
                    if (linkElement != null && linkElement.d(StringDecoder.decode(""))) {
                        String url = linkElement.b(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(url) && url.matches(SettingsStore.getLinkPattern(context))) {
                            MediaParser.collectJsonMedia(context, url, results, sourceUrl, channelName);
                            return results;
                        }
                        // Linked page is fetched and parsed in place of the original one.
                        if (!TextUtils.isEmpty(url) && url.matches(StringDecoder.decode(""))) {
                            a0.a_2 requestBuilder = new a0.a_2();
                            requestBuilder.b(url);
                            a0 request = requestBuilder.a();
                            String responseBody = HttpClients.getCookieClient().a(request).g().b().E();
                            return super.parse(context, channelName, sourceUrl, responseBody);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(context, e);
        }
        return results;
    }
}
