package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import util.text.codec.StringEncoder;

public class ElementScanParser extends BaseStreamParser implements VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            String poster = selectText(context, doc, StringEncoder.getString(""));
            if (!TextUtils.isEmpty(poster)) {
                name = poster;
            }
            poster = selectText(context, doc, StringEncoder.getString(""));

            for (org.jsoup.nodes.Element el : doc.select(StringEncoder.getString(""))) {
                String src = null;
                if (el != null) {
                    src = el.attr(StringEncoder.getString(""));
                    if (!TextUtils.isEmpty(src)) {
                        try {
                            String poster2 = el.parent().attr(StringEncoder.getString(""));
                            if (!TextUtils.isEmpty(poster2) && poster2.startsWith(StringEncoder.getString(""))) {
                                poster = poster2;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
