package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.http.HttpClients;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.download.model.DownloadTask;
import app.download.model.StreamInfo;
import k.a0;
import k.c0;
import m.b.a_2;
import m.b.f.g_2;
import text.codec.core.StringDecoder;

public class FallbackStreamParser extends BaseStreamParser implements VideoParser {
    private void addStreams(Context context, String site, String html, String title, String thumb, ArrayList<DownloadTask> tasks) {
        try {
            a0.a_2 builder = new a0.a_2();
            builder.b(html);
            a0 request = builder.a();
            c0 response = HttpClients.getCookieClient().a(request).g();
            if (response.E()) {
                String text = response.b().E();

                Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(text);
                if (matcher.find()) {
                    String preview = matcher.group(1);
                    if (!TextUtils.isEmpty(preview)) {
                        preview = preview.substring(2, preview.length() - 2);
                        tasks.add(NetUtils.createTask(preview, site, title, 360, 0, thumb));
                    }
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(text);
                if (matcher.find()) {
                    String low = matcher.group(1);
                    if (!TextUtils.isEmpty(low)) {
                        low = low.substring(2, low.length() - 2);
                        tasks.add(NetUtils.createTask(low, site, title, 250, 0, thumb));
                    }
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(text);
                if (matcher.find()) {
                    String high = matcher.group(1);
                    if (!TextUtils.isEmpty(high)) {
                        high = high.substring(2, high.length() - 2);
                        ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, high, tasks);
                        if (streams != null) {
                            for (StreamInfo stream : streams) {
                                if (stream.getBandwidth() > 0) tasks.add(NetUtils.createTask(stream.getUrl(), site, title, stream.getQuality(), 0, thumb));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<DownloadTask> parse(Context context, String title, String url, String html) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        try {
            g_2 document = a_2.a(html);
            String videoTitle = selectText(context, document, StringDecoder.decode(""));
            if (TextUtils.isEmpty(videoTitle)) videoTitle = title;

            String thumbnail = "";
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher.find()) thumbnail = NetUtils.getBaseUrl(url) + matcher.group(1);

            matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher.find()) {
                String low = matcher.group(1);
                if (!TextUtils.isEmpty(low)) list.add(NetUtils.createTask(low, url, videoTitle, 480, 0, thumbnail));
            }

            if (list.isEmpty()) {
                matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
                if (matcher.find()) {
                    String high = matcher.group(1);
                    if (!TextUtils.isEmpty(high)) addStreams(context, url, high, videoTitle, thumbnail, list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
