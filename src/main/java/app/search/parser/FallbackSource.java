/*
 * Extends the inherited page-metadata parse with a fallback. The inherited parse runs first, and
 * the fallback runs only when it finds nothing. It then scans tagged elements in document order
 * for a link attribute. A link matching the pattern from SettingsStore goes to
 * MediaParser.collectJsonMedia, which fills the same result list. A link matching a second, fixed
 * pattern is fetched with the cookie client, and its body goes through the inherited parse
 * instead. Any exception is printed and reported, and the list gathered so far is returned.
 */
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
import okhttp3.Request;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class FallbackSource extends PageMetaParser implements VideoParser {
    @Override
    public ArrayList<DownloadTask> parse(Context context, String channelName, String sourceUrl, String inputData) {
        // The inherited list is reused, so the fallback adds to it rather than building a new one.
        ArrayList<DownloadTask> results = super.parse(context, channelName, sourceUrl, inputData);
        try {
            if (results.isEmpty()) {
                Iterator<Element> linkElements = Jsoup.parse(inputData).getElementsByTag(StringDecoder.decode("")).iterator();
                while (linkElements.hasNext()) {
                    Node linkElement = linkElements.next();
                    if (linkElement != null && linkElement.hasAttr(StringDecoder.decode(""))) {
                        String url = linkElement.attr(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(url) && url.matches(SettingsStore.getLinkPattern(context))) {
                            // Scanning stops at the first link matching the settings pattern,
                            // whether or not collectJsonMedia added anything.
                            MediaParser.collectJsonMedia(context, url, results, sourceUrl, channelName);
                            return results;
                        }
                        // Linked page is fetched and parsed in place of the original one.
                        if (!TextUtils.isEmpty(url) && url.matches(StringDecoder.decode(""))) {
                            Request.Builder requestBuilder = new Request.Builder();
                            requestBuilder.url(url);
                            Request request = requestBuilder.build();
                            // The call is synchronous and blocks until the whole body is read; a
                            // network failure throws into the catch below, and the still-empty
                            // list is returned.
                            String responseBody = HttpClients.getCookieClient().newCall(request).execute().body().string();
                            // The original sourceUrl is still passed, so tasks found on the
                            // fetched page are tied to the first page.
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
