package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.model.DownloadTask;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;
import m.b.a_2;
import m.b.f.g_2;
import m.b.f.i_2;

public class ListPageSource extends BaseStreamParser implements VideoParser {
    @Override
    public ArrayList<DownloadTask> parse(Context context, String channelName, String sourceUrl, String inputData) {
        ArrayList<DownloadTask> results = new ArrayList<>();
        try {
            g_2 doc = a_2.a(inputData);
            String category = MediaParser.resolveUrl(sourceUrl, selectText(context, doc, StringDecoder.decode("")));
            String name = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(name)) {
                channelName = name;
            }
            ArrayList<i_2> items = doc.f(StringDecoder.decode(""));
            int defaultHeight = 480;
            for (i_2 item : items) {
                if (item != null) {
                    String url = item.b(StringDecoder.decode(""));
                    i_2 link = item.g(StringDecoder.decode("")).first();
                    if (link != null) {
                        defaultHeight = DownloadTask.parseHeight(link.L());
                    }
                    if (!TextUtils.isEmpty(url)) {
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
