package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model.DownloadTask;
import app.download.manager.MediaParser;
import util.text.codec.StringEncoder;

public class PageMetaParser extends BaseStreamParser implements app.search.parser.VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            String _name = selectText(context, doc, StringEncoder.getString(""));
            if (TextUtils.isEmpty(_name)) {
                _name = doc.title();
            }
            if (!TextUtils.isEmpty(_name)) {
                name = _name;
            }
            String poster = selectText(context, doc, StringEncoder.getString(""));
            if (TextUtils.isEmpty(poster)) {
                org.jsoup.nodes.Node el = doc.getElementsByTag(StringEncoder.getString("")).first();
                if (el != null && el.hasAttr(StringEncoder.getString(""))) {
                    poster = el.attr(StringEncoder.getString(""));
                }
            }
            if (TextUtils.isEmpty(poster) || !poster.toLowerCase().startsWith(StringEncoder.getString(""))) {
                poster = MediaParser.findFirstAttr(context, doc, StringEncoder.getString(""));
            }
            String selector = selectText(context, doc, StringEncoder.getString(""));
            int delayMs = lookupSetting(context, selector);
            result = parseDocument(referer, html, name, delayMs, poster);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
