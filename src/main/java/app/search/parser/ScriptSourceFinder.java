package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.download.manager.StreamResolver;
import com.liulishuo.filedownloader.services.CoreService;
import app.report.ErrorReporter;
import k.a0;
import k.c0;
import m.b.a_2;
import m.b.f.g_2;
import m.b.f.i_2;
import text.codec.core.StringDecoder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptSourceFinder extends BaseStreamParser implements VideoParser {

    private ArrayList<DownloadTask> collectSources(Context context,
                                                   String title,
                                                   String pageUrl,
                                                   String playerUrl,
                                                   String referer) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            a0.a_2 reqBuilder = new a0.a_2();
            reqBuilder.b(playerUrl);
            a0 request = reqBuilder.a();

            c0 response = HttpClients.getCookieClient().a(request).g();
            if (!response.E()) {
                return tasks;
            }

            String html = response.b().E();
            ArrayList<i_2> elements = a_2.a(html).g(StringDecoder.decode(""));
            for (i_2 el : elements) {
                if (el != null && el.d(StringDecoder.decode(""))) {
                    String src = el.b(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(src)
                            && src.matches(SettingsStore.getPlayerUrlPattern(context))) {
                        tasks = parseDirectSources(context, title, pageUrl, src, referer);
                        break;
                    }
                }
            }

            if (tasks.isEmpty()) {
                tasks.addAll(parseDocument(pageUrl, html, title, 0, referer));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tasks;
    }

    private ArrayList<DownloadTask> parseDirectSources(Context context,
                                                       String title,
                                                       String pageUrl,
                                                       String playerUrl,
                                                       String referer) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            a0.a_2 reqBuilder = new a0.a_2();
            reqBuilder.b(playerUrl);
            a0 request = reqBuilder.a();

            c0 response = HttpClients.getCookieClient().a(request).g();
            if (!response.E()) {
                return tasks;
            }

            String html = response.b().E();
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);

            // A referer found in the player page replaces the one passed in
            if (matcher.find()) {
                referer = matcher.group(1);
                if (!TextUtils.isEmpty(referer)) {
                    referer = referer.substring(2, referer.length() - 2);
                }
            }
            Matcher matcher360 = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher360.find()) {
                String stream = matcher360.group(1);
                if (!TextUtils.isEmpty(stream)) {
                    String url360 = stream.substring(2, stream.length() - 2);
                    DownloadTask t = NetUtils.buildRangeRequest(url360, pageUrl, title, 360, 0, referer);
                    t.setPlayerUrl(playerUrl);
                    tasks.add(t);
                }
            }
            Matcher matcher250 = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher250.find()) {
                String stream = matcher250.group(1);
                if (!TextUtils.isEmpty(stream)) {
                    String url250 = stream.substring(2, stream.length() - 2);
                    DownloadTask t = NetUtils.buildRangeRequest(url250, pageUrl, title, 250, 0, referer);
                    t.setPlayerUrl(playerUrl);
                    tasks.add(t);
                }
            }
            Matcher matcher720 = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher720.find()) {
                String stream = matcher720.group(1);
                if (!TextUtils.isEmpty(stream)) {
                    String url720 = stream.substring(2, stream.length() - 2);
                    ArrayList<StreamInfo> resolved = StreamResolver.resolveVariants(context, 720, url720, tasks);
                    if (resolved != null) {
                        for (StreamInfo info : resolved) {
                            if (info.getBandwidth() > 0) {
                                DownloadTask t = NetUtils.buildRangeRequest(info.getUrl(), pageUrl, title, info.getQuality(), 0, referer);
                                t.setPlayerUrl(playerUrl);
                                tasks.add(t);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tasks;
    }

    public ArrayList<DownloadTask> findSources(Context context, String fallbackTitle, String sourceUrl, String html) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            g_2 doc = a_2.a(html);
            String referer = selectText(context, doc, StringDecoder.decode(""));
            String extractedTitle = selectText(context, doc, StringDecoder.decode(""));
            String title = !TextUtils.isEmpty(extractedTitle) ? extractedTitle : fallbackTitle;

            ArrayList<i_2> elements = doc.g(StringDecoder.decode(""));
            for (i_2 el : elements) {
                if (el != null && el.d(StringDecoder.decode(""))) {
                    String src = el.b(StringDecoder.decode(""));
                    if (CoreService.v0(context, src)) {
                        return collectSources(context, title, sourceUrl, src, referer);
                    }
                }
            }
            return tasks;
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        return tasks;
    }
}
