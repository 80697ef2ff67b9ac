/*
 * Reads title, thumbnail and duration from selectors. Then, for each element with a decoded tag
 * whose attribute contains a decoded marker, it removes the marker from that URL and resolves it
 * through StreamResolver. Each stream with positive bandwidth becomes a task. Several matching
 * elements each add their own streams to the same list. Failures are printed and the tasks built
 * so far are returned.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.model.DownloadTask;
import app.model.StreamInfo;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import text.codec.core.StringDecoder;

public class PlaylistStreamParser extends BaseStreamParser implements VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String title, String url, String html) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        try {
            Document document = Jsoup.parse(html);
            String pageTitle = selectText(context, document, StringDecoder.decode(""));
            // The title from the page replaces the given one only when it is non-empty.
            if (!TextUtils.isEmpty(pageTitle)) title = pageTitle;
            String thumbnail = selectText(context, document, StringDecoder.decode(""));
            int durationSeconds = 0;

            try {
                String durationStr = selectText(context, document, StringDecoder.decode(""));
                // The parsed number is multiplied by 1000, so "95" gives 95000. Empty or
                // non-numeric text throws, is printed, and leaves 0.
                durationSeconds = Integer.parseInt(durationStr) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (Element scriptElement : document.getElementsByTag(StringDecoder.decode(""))) {
                String scriptUrl = scriptElement.attr(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(scriptUrl) && scriptUrl.contains(StringDecoder.decode(""))) {
                    // The current list is passed to the resolver along with a target of 720.
                    ArrayList<StreamInfo> streamList = StreamResolver.resolve(context, 720, scriptUrl.replace(StringDecoder.decode(""), ""), list);
                    if (streamList != null) {
                        for (StreamInfo stream : streamList) {
                            if (stream.getBandwidth() > 0)
                                list.add(NetUtils.buildRangeRequest(stream.getUrl(), url, title, stream.getQuality(), durationSeconds, thumbnail));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
