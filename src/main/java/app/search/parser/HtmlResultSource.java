package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model.DownloadTask;
import app.search.MediaItemBuilder;
import app.download.manager.MediaParser;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class HtmlResultSource extends PageMetaParser implements VideoParser {
    @Override
    public ArrayList<DownloadTask> parse(Context context,
                                         String origin,
                                         String baseUrl,
                                         String page) {
        ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
        try {
            m.b.f.g_2 document = m.b.a_2.a(page);
            String episodeUrl = MediaParser.resolveUrl(baseUrl, document.f(StringDecoder.decode("")).a(StringDecoder.decode("")));
            String selectedOrigin = selectText(context, document, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(selectedOrigin)) {
                origin = selectedOrigin;
            }

            ArrayList<m.b.f.i_2> scripts = document.f(StringDecoder.decode(""));
            // the last parsed quality carries over to following sources
            int quality = 480;
            for (m.b.f.i_2 script : scripts) {
                if (script != null) {
                    String sourceUrl = script.b(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.contains(StringDecoder.decode(""))) {
                        String attrs = script.G();
                        if (!TextUtils.isEmpty(attrs) && attrs.contains(StringDecoder.decode(""))) {
                            attrs = attrs.substring(0, attrs.indexOf(StringDecoder.decode("")));
                            quality = DownloadTask.parseQuality(attrs);
                        }
                        downloadTasks.add(MediaItemBuilder.createVideoTask(sourceUrl, baseUrl, origin, quality, 0, episodeUrl));
                    }
                }
            }

            if (downloadTasks.isEmpty()) {
                downloadTasks = super.parse(context, origin, baseUrl, page);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return downloadTasks;
    }
}
