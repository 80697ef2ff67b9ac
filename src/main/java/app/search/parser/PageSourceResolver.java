package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.services.CoreService;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.download.manager.StreamResolver;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageSourceResolver extends BaseStreamParser implements VideoParser {

    private String referer;
    private String coverUrl;

    private ArrayList<DownloadTask> parseEmbedPage(Context context, String url) {
        ArrayList<DownloadTask> list = new ArrayList<>();

        try {
            String eParse = "";

            k.a0.a_2 eBuilder = new k.a0.a_2();
            eBuilder.b(url);
            k.a0 eReq = eBuilder.a();
            k.c0 eRes = HttpClients.defaultClient().a(eReq).g();
            if (eRes.E()) {
                eParse = eRes.b().E();
                m.b.f.g_2 dd = m.b.a_2.a(eParse);
                String title = selectText(context, dd, StringDecoder.decode(""));
                try {
                    if (TextUtils.isEmpty(title)) {
                        m.b.f.m_2 title1 = dd.g(StringDecoder.decode("")).first();
                        if (title1 != null && title1.d(StringDecoder.decode(""))) {
                            title = title1.b(StringDecoder.decode(""));
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                list = parseDocument(this.referer, eParse, this.coverUrl, 0, title);
                if (list.isEmpty()) {
                    Iterator<m.b.f.i_2> linkIterator = dd.g(StringDecoder.decode("")).iterator();

                    while (linkIterator.hasNext()) {
                        m.b.f.m_2 link1 = linkIterator.next();
                        if (link1 != null && link1.d(StringDecoder.decode(""))) {
                            String lLink = link1.b(StringDecoder.decode(""));
                            if (!TextUtils.isEmpty(lLink) && lLink.matches(SettingsStore.getSetting62(context))) {
                                list = this.parseQualityLinks(context, lLink);
                                return list;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    private ArrayList<DownloadTask> parseQualityLinks(Context context, String eLink) {
        ArrayList<DownloadTask> retList = new ArrayList<>();

        try {
            String ePage = "";
            k.a0.a_2 eBuilder = new k.a0.a_2();
            eBuilder.b(eLink);
            k.a0 eReq = eBuilder.a();
            k.c0 eRes = HttpClients.defaultClient().a(eReq).g();
            if (eRes.E()) {
                ePage = eRes.b().E();
                String title = "";
                Pattern p = Pattern.compile(StringDecoder.decode(""));
                Matcher m = p.matcher(ePage);
                if (m.find()) {
                    title = m.group(1);
                    if (!TextUtils.isEmpty(title)) {
                        // drop the two wrapping characters on each side
                        title = title.substring(2, title.length() - 2);
                    }
                }

                p = Pattern.compile(StringDecoder.decode(""));
                m = p.matcher(ePage);
                String mp4_360;
                if (m.find()) {
                    mp4_360 = m.group(1);
                    if (!TextUtils.isEmpty(mp4_360)) {
                        mp4_360 = mp4_360.substring(2, mp4_360.length() - 2);
                        DownloadTask taskMp4 = NetUtils.buildRangeRequestWithExtra(mp4_360, this.referer, this.coverUrl, 360, 0, title);
                        taskMp4.setPageUrl(eLink);
                        retList.add(taskMp4);
                    }
                }

                p = Pattern.compile(StringDecoder.decode(""));
                m = p.matcher(ePage);
                if (m.find()) {
                    mp4_360 = m.group(1);
                    if (!TextUtils.isEmpty(mp4_360)) {
                        mp4_360 = mp4_360.substring(2, mp4_360.length() - 2);
                        DownloadTask taskMp4 = NetUtils.buildRangeRequestWithExtra(mp4_360, this.referer, this.coverUrl, 250, 0, title);
                        taskMp4.setPageUrl(eLink);
                        retList.add(taskMp4);
                    }
                }

                p = Pattern.compile(StringDecoder.decode(""));
                m = p.matcher(ePage);
                if (m.find()) {
                    String mp4_720 = m.group(1);
                    if (!TextUtils.isEmpty(mp4_720)) {
                        mp4_720 = mp4_720.substring(2, mp4_720.length() - 2);
                        ArrayList<StreamInfo> cookies = StreamResolver.resolve(context, 720, mp4_720, retList);
                        if (cookies != null) {
                            Iterator<StreamInfo> streamIterator = cookies.iterator();

                            while (streamIterator.hasNext()) {
                                StreamInfo si = streamIterator.next();
                                if (si.getBandwidth() > 0) {
                                    DownloadTask taskMp4 = NetUtils.buildRangeRequestWithExtra(si.getUrl(), this.referer, this.coverUrl, si.getHeight(), 0, title);
                                    taskMp4.setPageUrl(eLink);
                                    retList.add(taskMp4);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return retList;
    }

    public ArrayList<DownloadTask> resolve(Context context, String cover, String referer, String response) {
        ArrayList<DownloadTask> retList = new ArrayList<>();
        this.referer = referer;

        try {
            m.b.f.g_2 e = m.b.a_2.a(response);
            String title = selectText(context, e, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(title)) {
                coverUrl = title;
            } else {
                coverUrl = cover;
            }

            Iterator<m.b.f.i_2> linkIterator = e.g(StringDecoder.decode("")).iterator();

            while (linkIterator.hasNext()) {
                m.b.f.m_2 link = linkIterator.next();
                if (link != null && link.d(StringDecoder.decode(""))) {
                    String lLink = link.b(StringDecoder.decode(""));
                    if (CoreService.w0(context, lLink) || referer.contains(StringDecoder.decode("")) && lLink.contains(StringDecoder.decode(""))) {
                        retList = this.parseEmbedPage(context, lLink);
                        return retList;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }

        return retList;
    }
}
