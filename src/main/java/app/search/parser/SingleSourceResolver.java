/*
 * Builds at most one task from a page. A duration in seconds and a video URL are each taken from
 * the first capture group of a pattern run over the raw response. The document title and a
 * selector result go into that single task at a fixed height of 480.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import app.model.DownloadTask;
import app.download.manager.NetUtils;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingleSourceResolver extends BaseStreamParser implements VideoParser {

    public ArrayList<DownloadTask> parse(Context context, String cover, String referer, String response) {
        ArrayList<DownloadTask> retList = new ArrayList<>();

        try {
            org.jsoup.nodes.Document e = org.jsoup.Jsoup.parse(response);
            String title = e.title();
            int duration = 0;
            String coverUrl = "";
            if (!TextUtils.isEmpty(title)) {
                // The document title is passed in the cover position. The caller's cover is used
                // only when the page has no title.
                coverUrl = title;
            } else {
                coverUrl = cover;
            }

            String pageTitle = selectText(context, e, StringDecoder.decode(""));

            Pattern vp = Pattern.compile(StringDecoder.decode(""));
            Matcher m = vp.matcher(response);
            if (m.find()) {
                String vr = m.group(1);
                if (!TextUtils.isEmpty(vr)) {
                    try {
                        // Despite its name, this holds seconds. "60" gives a duration of 60000 ms,
                        // and a parse failure leaves it at 0.
                        int qHeight = Integer.parseInt(vr);
                        duration = qHeight * 1000;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            vp = Pattern.compile(StringDecoder.decode(""));
            m = vp.matcher(response);
            if (m.find()) {
                String vUrl = m.group(1);
                if (!TextUtils.isEmpty(vUrl)) {
                    // A task is added only when the URL pattern matches with a non-empty group.
                    // Otherwise the list stays empty.
                    DownloadTask taskMp4 = NetUtils.buildRangeRequest(vUrl, referer, coverUrl, 480, duration, pageTitle);
                    retList.add(taskMp4);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }

        return retList;
    }
}
