/*
 * Builds one download task per element of a given class on a list page, taking each URL from an
 * attribute of the element. The category is a selected text resolved against the page URL. The
 * channel name is replaced by a selected page name when that is not empty. Any exception is
 * printed and reported, and it ends the scan with the tasks gathered so far.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.model.DownloadTask;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ListPageSource extends BaseStreamParser implements VideoParser {
    @Override
    public ArrayList<DownloadTask> parse(Context context, String channelName, String sourceUrl, String inputData) {
        ArrayList<DownloadTask> results = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(inputData);
            String category = MediaParser.resolveUrl(sourceUrl, selectText(context, doc, StringDecoder.decode("")));
            String name = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(name)) {
                channelName = name;
            }
            ArrayList<Element> items = doc.getElementsByClass(StringDecoder.decode(""));
            // Height starts at 480 and carries over: an item without the tagged child reuses the
            // height parsed for the last earlier item that had one.
            int defaultHeight = 480;
            for (Element item : items) {
                if (item != null) {
                    String url = item.attr(StringDecoder.decode(""));
                    Element link = item.getElementsByTag(StringDecoder.decode("")).first();
                    if (link != null) {
                        defaultHeight = DownloadTask.parseQuality(link.text());
                    }
                    if (!TextUtils.isEmpty(url)) {
                        // Items with an empty URL are skipped but can still have changed the
                        // height carried forward.
                        results.add(NetUtils.buildRangeRequest(url, sourceUrl, channelName, defaultHeight, 0, category));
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
