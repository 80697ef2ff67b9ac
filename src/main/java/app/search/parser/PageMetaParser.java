/*
 * Collects a title, poster and per-page setting from the HTML and passes them with the raw HTML to
 * the inherited parseDocument, whose list becomes the result. The title comes from selectText,
 * then the document title, else the caller's name; the poster comes from selectText, then an
 * attribute of the first element with a decoded tag, then MediaParser.findFirstAttr. An exception
 * leaves the empty list.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model.DownloadTask;
import app.download.manager.MediaParser;
import text.codec.core.StringDecoder;

public class PageMetaParser extends BaseStreamParser implements app.search.parser.VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            String _name = selectText(context, doc, StringDecoder.decode(""));
            if (TextUtils.isEmpty(_name)) {
                _name = doc.title();
            }
            if (!TextUtils.isEmpty(_name)) {
                name = _name;
            }
            String poster = selectText(context, doc, StringDecoder.decode(""));
            if (TextUtils.isEmpty(poster)) {
                org.jsoup.nodes.Node el = doc.getElementsByTag(StringDecoder.decode("")).first();
                if (el != null && el.hasAttr(StringDecoder.decode(""))) {
                    poster = el.attr(StringDecoder.decode(""));
                }
            }
            // This last fallback also runs when a found poster does not start with the decoded
            // prefix, compared in lower case, so an earlier value may be replaced.
            if (TextUtils.isEmpty(poster) || !poster.toLowerCase().startsWith(StringDecoder.decode(""))) {
                poster = MediaParser.findFirstAttr(context, doc, StringDecoder.decode(""));
            }
            String selector = selectText(context, doc, StringDecoder.decode(""));
            // The selectText value selects the setting that parseDocument receives as delayMs.
            int delayMs = lookupSetting(context, selector);
            result = parseDocument(referer, html, name, delayMs, poster);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
