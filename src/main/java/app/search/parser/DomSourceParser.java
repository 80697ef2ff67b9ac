/*
 * Parses an HTML page with Jsoup, takes a title and a poster from it, then finds one stream URL
 * with a decoded regex and hands it to StreamResolver. Each resolved stream with positive
 * bandwidth becomes a DownloadTask carrying the name, referer and poster. Any exception is printed
 * and the tasks collected so far are returned, so callers get a possibly empty list rather than an
 * error.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import text.codec.core.StringDecoder;

public class DomSourceParser extends BaseStreamParser implements app.search.parser.VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);

            // The caller's name is kept unless this selectText lookup returns non-empty text.
            String _name = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(_name)) {
                name = _name;
            }
            String poster = selectText(context, doc, StringDecoder.decode(""));
            // Fallback poster: scan elements of a decoded class and take the first attribute value
            // that contains either of two decoded substrings; the loop breaks on the first hit, so
            // document order decides which one wins.
            if (TextUtils.isEmpty(poster)) {
                for (org.jsoup.nodes.Node el : doc.getElementsByClass(StringDecoder.decode(""))) {
                    if (el.hasAttr(StringDecoder.decode(""))) {
                        String src = el.attr(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(src)
                                && (src.contains(StringDecoder.decode("")) || src.contains(StringDecoder.decode("")))) {
                            poster = src;
                            break;
                        }
                    }
                }
            }
            Pattern p = Pattern.compile(StringDecoder.decode(""));
            Matcher m = p.matcher(html);
            // Only the first regex match is used, and its group 1 must hold the URL; an empty
            // capture skips resolution and returns the empty list.
            if (m.find()) {
                String url = m.group(1);
                if (!TextUtils.isEmpty(url)) {
                    ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, url, result);
                    if (streams != null) {
                        for (StreamInfo i : streams) {
                            // Streams reporting zero or negative bandwidth are skipped; each kept
                            // one is built with 0 in the argument that EmbeddedJsonParser fills
                            // with a duration.
                            if (i.getBandwidth() > 0) {
                                DownloadTask item = NetUtils.buildRangeRequest(i.getUrl(), referer, name, i.getQuality(), 0, poster);
                                result.add(item);
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
