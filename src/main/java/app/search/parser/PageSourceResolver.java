/*
 * Follows a chain of pages to find video sources. parse picks the first link that CoreService
 * accepts, or one containing a marker when the referer contains another. parseEmbedPage fetches
 * that page and tries parseDocument. Only when that yields nothing does it look for a link that
 * fully matches a pattern from settings and pass it to parseQualityLinks. That method fetches the
 * last page and uses patterns to pull out a title, two fixed-quality direct URLs and a playlist
 * URL, trimming two characters from each end of every captured value. referer and coverUrl are set
 * by parse and read by both helpers.
 */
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

    /**
     * Returns whatever list holds when an exception occurs, which is empty unless parseDocument
     * had already returned tasks.
     */
    private ArrayList<DownloadTask> parseEmbedPage(Context context, String url) {
        ArrayList<DownloadTask> list = new ArrayList<>();

        try {
            String eParse = "";

            okhttp3.Request.Builder eBuilder = new okhttp3.Request.Builder();
            eBuilder.url(url);
            okhttp3.Request eReq = eBuilder.build();
            okhttp3.Response eRes = HttpClients.getCookieClient().newCall(eReq).execute();
            if (eRes.isSuccessful()) {
                eParse = eRes.body().string();
                org.jsoup.nodes.Document dd = org.jsoup.Jsoup.parse(eParse);
                // When the selector gives no title, an attribute of the first element with a
                // decoded tag is used. The inner try keeps a failure in that fallback from
                // discarding the page.
                String title = selectText(context, dd, StringDecoder.decode(""));
                try {
                    if (TextUtils.isEmpty(title)) {
                        org.jsoup.nodes.Node title1 = dd.getElementsByTag(StringDecoder.decode("")).first();
                        if (title1 != null && title1.hasAttr(StringDecoder.decode(""))) {
                            title = title1.attr(StringDecoder.decode(""));
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // The whole page body goes to parseDocument with duration 0 and the title found
                // above.
                list = parseDocument(this.referer, eParse, this.coverUrl, 0, title);
                if (list.isEmpty()) {
                    Iterator<org.jsoup.nodes.Element> linkIterator = dd.getElementsByTag(StringDecoder.decode("")).iterator();

                    while (linkIterator.hasNext()) {
                        org.jsoup.nodes.Node link1 = linkIterator.next();
                        if (link1 != null && link1.hasAttr(StringDecoder.decode(""))) {
                            String lLink = link1.attr(StringDecoder.decode(""));
                            // String.matches needs the whole link to match the setting's pattern.
                            // The setting is read again for each element, and the first link that
                            // matches is used.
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
            okhttp3.Request.Builder eBuilder = new okhttp3.Request.Builder();
            eBuilder.url(eLink);
            okhttp3.Request eReq = eBuilder.build();
            okhttp3.Response eRes = HttpClients.getCookieClient().newCall(eReq).execute();
            if (eRes.isSuccessful()) {
                ePage = eRes.body().string();
                String title = "";
                Pattern p = Pattern.compile(StringDecoder.decode(""));
                Matcher m = p.matcher(ePage);
                if (m.find()) {
                    title = m.group(1);
                    // A non-empty value shorter than four characters makes the trim below throw,
                    // which ends the method through the outer catch. A value of exactly four
                    // characters trims to an empty string.
                    if (!TextUtils.isEmpty(title)) {
                        // drop the two wrapping characters on each side
                        title = title.substring(2, title.length() - 2);
                    }
                }

                p = Pattern.compile(StringDecoder.decode(""));
                m = p.matcher(ePage);
                String mp4_360;
                if (m.find()) {
                    // The first direct URL is always labeled with height 360, whatever the stream
                    // actually is.
                    mp4_360 = m.group(1);
                    if (!TextUtils.isEmpty(mp4_360)) {
                        mp4_360 = mp4_360.substring(2, mp4_360.length() - 2);
                        DownloadTask taskMp4 = NetUtils.buildRangeRequest(mp4_360, this.referer, this.coverUrl, 360, 0, title);
                        taskMp4.setPageUrl(eLink);
                        retList.add(taskMp4);
                    }
                }

                p = Pattern.compile(StringDecoder.decode(""));
                m = p.matcher(ePage);
                if (m.find()) {
                    // The second direct URL is trimmed the same way and labeled with height 250.
                    mp4_360 = m.group(1);
                    if (!TextUtils.isEmpty(mp4_360)) {
                        mp4_360 = mp4_360.substring(2, mp4_360.length() - 2);
                        DownloadTask taskMp4 = NetUtils.buildRangeRequest(mp4_360, this.referer, this.coverUrl, 250, 0, title);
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
                        // The playlist is resolved at 720, and the list passed in already holds
                        // the direct tasks found above.
                        ArrayList<StreamInfo> cookies = StreamResolver.resolve(context, 720, mp4_720, retList);
                        if (cookies != null) {
                            Iterator<StreamInfo> streamIterator = cookies.iterator();

                            while (streamIterator.hasNext()) {
                                StreamInfo si = streamIterator.next();
                                if (si.getBandwidth() > 0) {
                                    DownloadTask taskMp4 = NetUtils.buildRangeRequest(si.getUrl(), this.referer, this.coverUrl, si.getQuality(), 0, title);
                                    // Each task records eLink as its page URL, just like the
                                    // direct tasks.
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

    public ArrayList<DownloadTask> parse(Context context, String cover, String referer, String response) {
        ArrayList<DownloadTask> retList = new ArrayList<>();
        this.referer = referer;

        try {
            org.jsoup.nodes.Document e = org.jsoup.Jsoup.parse(response);
            String title = selectText(context, e, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(title)) {
                coverUrl = title;
            } else {
                coverUrl = cover;
            }

            Iterator<org.jsoup.nodes.Element> linkIterator = e.getElementsByTag(StringDecoder.decode("")).iterator();

            while (linkIterator.hasNext()) {
                org.jsoup.nodes.Node link = linkIterator.next();
                if (link != null && link.hasAttr(StringDecoder.decode(""))) {
                    String lLink = link.attr(StringDecoder.decode(""));
                    // && binds tighter than ||. A link is therefore taken if CoreService accepts
                    // it, or if the referer and the link both contain their markers.
                    if (CoreService.isResolvedPageUrl(context, lLink) || referer.contains(StringDecoder.decode("")) && lLink.contains(StringDecoder.decode(""))) {
                        retList = this.parseEmbedPage(context, lLink);
                        return retList;
                    }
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
