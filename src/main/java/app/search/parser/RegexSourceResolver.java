/*
 * Builds tasks from a page's media markup. It reads a title, a cover and a duration in seconds
 * through selectors. It then takes each element of a decoded tag whose type attribute equals a
 * decoded value and whose URL contains a marker, reading the quality from the URL itself. When no
 * such element exists, it tries two selectors and then MediaParser.getTagText, in that order, for
 * a single URL. That URL is added at a fixed height of 480.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import app.model.DownloadTask;
import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexSourceResolver extends BaseStreamParser implements VideoParser {

    /**
     * Returns 360 when the pattern finds no quality in the URL; otherwise it returns parseQuality
     * applied to the first capture group.
     */
    private int parseQualityHeight(String mediaUrl) {
        int height = 360;

        try {
            String vPattern = StringDecoder.decode("");
            Pattern vp = Pattern.compile(vPattern, Pattern.DOTALL);
            Matcher m = vp.matcher(mediaUrl);
            if (m.find()) {
                String mStr = m.group(1);
                height = DownloadTask.parseQuality(mStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return height;
    }

    public ArrayList<DownloadTask> parse(Context context, String cover, String referer, String response) {
        ArrayList<DownloadTask> retList = new ArrayList<>();

        try {
            org.jsoup.nodes.Document e = org.jsoup.Jsoup.parse(response);

            String title = selectText(context, e, StringDecoder.decode(""));
            String coverUrl = selectText(context, e, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(coverUrl)) {
                cover = coverUrl;
            }

            int duration = 0;
            String dur = selectText(context, e, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(dur)) {
                try {
                    // Seconds become milliseconds: "95" gives 95000. Text that is not an integer
                    // is caught here, so duration stays 0 and parsing continues.
                    int vUrl = Integer.parseInt(dur);
                    duration = vUrl * 1000;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            Iterator<org.jsoup.nodes.Element> linkIterator = e.getElementsByTag(StringDecoder.decode("")).iterator();

            while (linkIterator.hasNext()) {
                org.jsoup.nodes.Node link = linkIterator.next();
                if (link.hasAttr(StringDecoder.decode(""))) {
                    String vType = link.attr(StringDecoder.decode(""));
                    // The type check and the URL marker must both pass before a task is built.
                    if (!TextUtils.isEmpty(vType) && vType.equals(StringDecoder.decode(""))) {
                        String vUrl2 = link.attr(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(vUrl2) && vUrl2.contains(StringDecoder.decode(""))) {
                            // Each accepted element gets its own height, taken from its URL.
                            DownloadTask taskMp4 = NetUtils.buildRangeRequest(vUrl2, referer, cover, parseQualityHeight(vUrl2), duration, title);
                            retList.add(taskMp4);
                        }
                    }
                }
            }

            // The fallback chain runs only when no typed element produced a task. Each later
            // source is tried only while the URL is still empty.
            if (retList.isEmpty()) {
                String vUrl2 = selectText(context, e, StringDecoder.decode(""));
                if (TextUtils.isEmpty(vUrl2)) {
                    vUrl2 = selectText(context, e, StringDecoder.decode(""));
                }

                if (TextUtils.isEmpty(vUrl2)) {
                    vUrl2 = MediaParser.getTagText(context, e, StringDecoder.decode(""));
                }

                if (!TextUtils.isEmpty(vUrl2)) {
                    // The height 480 is fixed because a fallback URL carries no quality of its
                    // own.
                    DownloadTask taskMp4 = NetUtils.buildRangeRequest(vUrl2, referer, cover, 480, duration, title);
                    retList.add(taskMp4);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are printed and sent to ErrorReporter.
            ErrorReporter.getInstance().report(context, ex);
        }

        return retList;
    }
}
