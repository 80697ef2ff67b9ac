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
import util.text.codec.StringEncoder;

public class DomSourceParser extends BaseStreamParser implements app.search.parser.VideoParser {
    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);

            String _name = selectText(context, doc, StringEncoder.getString(""));
            if (!TextUtils.isEmpty(_name)) {
                name = _name;
            }
            String poster = selectText(context, doc, StringEncoder.getString(""));
            if (TextUtils.isEmpty(poster)) {
                for (org.jsoup.nodes.Node el : doc.getElementsByClass(StringEncoder.getString(""))) {
                    if (el.hasAttr(StringEncoder.getString(""))) {
                        String src = el.attr(StringEncoder.getString(""));
                        if (!TextUtils.isEmpty(src)
                                && (src.contains(StringEncoder.getString("")) || src.contains(StringEncoder.getString("")))) {
                            poster = src;
                            break;
                        }
                    }
                }
            }
            Pattern p = Pattern.compile(StringEncoder.getString(""));
            Matcher m = p.matcher(html);
            if (m.find()) {
                String url = m.group(1);
                if (!TextUtils.isEmpty(url)) {
                    ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, url, result);
                    if (streams != null) {
                        for (StreamInfo i : streams) {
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
