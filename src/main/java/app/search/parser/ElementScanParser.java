/*
 * Walks elements chosen by a decoded selector and resolves the first non-empty attribute value of
 * each through StreamResolver, stopping once any element has produced tasks. The first selectText
 * result replaces the caller's name when non-empty, and a poster from selectText can be overridden
 * by an attribute on a matched element's parent. Exceptions are printed and whatever was collected
 * is returned.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import text.codec.core.StringDecoder;

public class ElementScanParser extends BaseStreamParser implements VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            // The variable poster first holds the name candidate; it is reassigned to the real
            // poster lookup two lines on.
            String poster = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(poster)) {
                name = poster;
            }
            poster = selectText(context, doc, StringDecoder.decode(""));

            for (org.jsoup.nodes.Element el : doc.select(StringDecoder.decode(""))) {
                String src = null;
                if (el != null) {
                    src = el.attr(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(src)) {
                        try {
                            // A parent attribute with the decoded prefix replaces the poster, and
                            // the replacement carries over to later elements. A failure here, such
                            // as an element without a parent, is caught locally so resolution
                            // still runs.
                            String poster2 = el.parent().attr(StringDecoder.decode(""));
                            if (!TextUtils.isEmpty(poster2) && poster2.startsWith(StringDecoder.decode(""))) {
                                poster = poster2;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Streams are appended to the shared result list; elements whose attribute
                        // is empty, or whose streams all lack bandwidth, leave it empty and the
                        // loop moves on.
                        ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, src, result);
                        if (streams != null) {
                            for (StreamInfo i : streams) {
                                if (i.getBandwidth() > 0) {
                                    DownloadTask item = NetUtils.buildRangeRequest(i.getUrl(), referer, name, i.getQuality(), 0, poster);
                                    result.add(item);
                                }
                            }
                        }
                    }
                    // stop at the first element that yielded streams
                    if (result.size() > 0) {
                        break;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
