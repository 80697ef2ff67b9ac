package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.http.HttpClients;
import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.download.model.DownloadTask;
import app.download.model.StreamInfo;
import k.a0;
import k.c0;
import m.b.a_2;
import m.b.f.g_2;
import m.b.f.i_2;
import text.codec.core.StringDecoder;

public class BaseStreamParser {
    public String sourceName;

    // Maps a quality label to a height; other labels go through DownloadTask.parseQuality
    private int parseQualityHeight(String stream) {
        if (TextUtils.isEmpty(stream)) return 480;
        String label = stream.toUpperCase().trim();
        if (label.equals(StringDecoder.decode(""))) return 720;
        if (label.equals(StringDecoder.decode(""))) return 540;
        if (label.equals(StringDecoder.decode(""))) return 480;
        if (label.equals(StringDecoder.decode(""))) return 360;
        if (label.equals(StringDecoder.decode(""))) return 240;
        return DownloadTask.parseQuality(label);
    }

    public int lookupSetting(Context context, String string) {
        return MediaParser.parseMillis(context, string);
    }

    public String selectText(Context context, g_2 document, String selector) {
        return MediaParser.getFirstText(context, document, selector);
    }

    public String normalizeUrl(String url) {
        return MediaParser.normalizeUrl(url);
    }

    protected ArrayList<DownloadTask> fetchStreams(Context context, String site, String title, String url) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            a0.a_2 builder = new a0.a_2();
            builder.b(url);
            a0 request = builder.a();
            c0 response = HttpClients.getCookieClient().a(request).g();
            if (response.E()) {
                String content = response.b().E();
                String thumb = "";

                Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(content);
                if (matcher.find()) {
                    thumb = matcher.group(1);
                    if (!TextUtils.isEmpty(thumb)) thumb = thumb.substring(2, thumb.length() - 2);
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(content);
                if (matcher.find()) {
                    String preview = matcher.group(1);
                    if (!TextUtils.isEmpty(preview)) {
                        preview = preview.substring(2, preview.length() - 2);
                        DownloadTask task = NetUtils.createTask(preview, title, site, 360, 0, thumb);
                        task.setPageUrl(url);
                        tasks.add(task);
                    }
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(content);
                if (matcher.find()) {
                    String low = matcher.group(1);
                    if (!TextUtils.isEmpty(low)) {
                        low = low.substring(2, low.length() - 2);
                        DownloadTask task = NetUtils.createTask(low, title, site, 250, 0, thumb);
                        task.setPageUrl(url);
                        tasks.add(task);
                    }
                }

                matcher = Pattern.compile(StringDecoder.decode("")).matcher(content);
                if (matcher.find()) {
                    String high = matcher.group(1);
                    if (!TextUtils.isEmpty(high)) {
                        high = high.substring(2, high.length() - 2);
                        ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, high, tasks);
                        if (streams != null) {
                            for (StreamInfo stream : streams) {
                                if (stream.getBandwidth() > 0) {
                                    DownloadTask task = NetUtils.createTask(stream.getUrl(), title, site, stream.getQuality(), 0, thumb);
                                    task.setPageUrl(url);
                                    tasks.add(task);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }

    public ArrayList<DownloadTask> parseDocument(String site, String html, String title, int duration, String thumb) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            g_2 document = a_2.a(html);
            ArrayList<i_2> sources = document.i(StringDecoder.decode(""));
            int prevQuality = 480;
            int multiplier = 1;

            for (i_2 source : sources) {
                if (source != null) {
                    String src = source.b(StringDecoder.decode(""));
                    int quality = 0;
                    if (source.d(StringDecoder.decode(""))) {
                        String qualityStr = source.b(StringDecoder.decode(""));
                        quality = parseQualityHeight(qualityStr);
                        prevQuality = quality;
                    } else if (!source.d(StringDecoder.decode(""))) {
                        // Sources without the attribute take the last quality times a growing factor
                        quality = prevQuality * multiplier;
                        prevQuality = quality;
                        multiplier++;
                    } else {
                        String qualityStr = source.b(StringDecoder.decode(""));
                        quality = parseQualityHeight(qualityStr);
                        prevQuality = quality;
                    }

                    if (!TextUtils.isEmpty(src)) {
                        if (!src.toLowerCase().startsWith(StringDecoder.decode(""))) {
                            if (src.toLowerCase().startsWith(StringDecoder.decode(""))) src = normalizeUrl(src);
                            else if (src.startsWith(StringDecoder.decode(""))) src = NetUtils.getBaseUrl(site) + src;
                        }
                        tasks.add(NetUtils.createTask(src, site, title, quality, duration, thumb));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }
}
