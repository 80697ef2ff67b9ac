/*
 * Finds video sources by following a page's script elements to a second document and scraping that
 * document. parse stores pageUrl and a title in fields, then returns on the first script that
 * passes one of four checks, each check handing off to collectFromUrl. collectFromUrl tries three
 * regexes on the fetched body. Failing those, it tries an embedded page read through
 * fetchEmbeddedPage, and lastly parseDocument. The helpers read the fields parse sets, so they
 * only work after parse has set them, and one instance cannot serve two parses at once.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.services.CoreService;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import app.report.ErrorReporter;
import app.download.manager.DeviceSettings;
import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.download.manager.StreamResolver;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.http.HttpClients;
import okhttp3.Request;
import okhttp3.Response;
import text.codec.core.StringDecoder;

public class DocumentVideoParser extends ApiStreamParser implements VideoParser {
    /**
     * Set by parse before any helper runs; used as the title of every task the helpers build.
     */
    private String videoTitle;
    /**
     * pageUrl from the latest parse call. collectFromUrl may send it as a header value, and it
     * becomes the page URL of each task.
     */
    private String pageUrl;

    /**
     * isNulls decides whether the request carries pageUrl under a decoded header name; only the
     * alternate-URL branch of parse passes true.
     */
    private ArrayList<DownloadTask> collectFromUrl(Context context, String url, boolean isNulls) {
        ArrayList<DownloadTask> videoList = new ArrayList<>();
        try {
            Request request = null;
            if (isNulls) {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.addHeader(StringDecoder.decode(""), pageUrl);
                request = builder.build();
            } else {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                request = builder.build();
            }
            // execute blocks until the response arrives, so this runs on the caller's thread.
            Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String responseHtml = response.body().string();
                String filesize = "";
                Matcher sizeMatcher = Pattern.compile(StringDecoder.decode("")).matcher(responseHtml);
                if (sizeMatcher.find()) {
                    filesize = sizeMatcher.group(1);
                    // A group of one to three characters makes substring throw. That lands in the
                    // outer catch and returns an empty list. A group of exactly four becomes an
                    // empty size.
                    if (!TextUtils.isEmpty(filesize)) {
                        // Trim two wrapping characters from each side of the match.
                        filesize = filesize.substring(2, filesize.length() -2);
                    }
                }
                // The first direct URL is tagged quality 360 and the second 250; each pattern adds
                // at most one task because only the first find is used.
                Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(responseHtml);
                if (matcher.find()) {
                    String videoURL = matcher.group(1);
                    if (!TextUtils.isEmpty(videoURL)) {
                        // Same two-character trim from each end as the size value, with the same
                        // failure on groups shorter than four.
                        videoURL = videoURL.substring(2, videoURL.length() -2);
                        DownloadTask info = NetUtils.buildRangeRequest(videoURL, pageUrl, videoTitle, 360, 0, filesize);
                        videoList.add(info);
                    }
                }
                matcher = Pattern.compile(StringDecoder.decode("")).matcher(responseHtml);
                if (matcher.find()) {
                    String videoURL = matcher.group(1);
                    if (!TextUtils.isEmpty(videoURL)) {
                        videoURL = videoURL.substring(2, videoURL.length() -2);
                        DownloadTask info = NetUtils.buildRangeRequest(videoURL, pageUrl, videoTitle, 250, 0, filesize);
                        videoList.add(info);
                    }
                }
                matcher = Pattern.compile(StringDecoder.decode("")).matcher(responseHtml);
                if (matcher.find()) {
                    String videoURL = matcher.group(1);

                    if (!TextUtils.isEmpty(videoURL)) {
                        videoURL = videoURL.substring(2, videoURL.length() -2);
                        // Resolver variants come after the direct entries and are added only when
                        // they report positive bandwidth.
                        ArrayList<StreamInfo> stramList = StreamResolver.resolve(context, 720, videoURL, videoList);
                        if (stramList != null) {
                            for (StreamInfo streamInfo: stramList) {
                                if (streamInfo.getBandwidth() > 0) {
                                    DownloadTask info = NetUtils.buildRangeRequest(streamInfo.getUrl(), pageUrl, videoTitle, streamInfo.getQuality(), 0, filesize);
                                    videoList.add(info);
                                }
                            }
                        }
                    }
                }
                // Each task records the fetched url as its source, not the page URL.
                for (int i = 0; i < videoList.size(); i++) {
                    DownloadTask info = videoList.get(i);
                    info.setSourceUrl(url);
                }
                // The embedded-page lookup runs only when all three patterns produced nothing.
                if (videoList.isEmpty()) {
                    Document doc = Jsoup.parse(responseHtml);
                    Elements scriptTags = doc.getElementsByAttributeValue(StringDecoder.decode(""), StringDecoder.decode(""));
                    for (Element scriptTag : scriptTags) {
                        if (scriptTag != null) {
                            if (scriptTag.hasAttr(StringDecoder.decode(""))) {
                                String src = scriptTag.attr(StringDecoder.decode(""));
                                if (!TextUtils.isEmpty(src)) {
                                    if (CoreService.isPrimaryViewVideoUrl(context, src)) {
                                        // Each qualifying script replaces videoList with its own
                                        // result. The last one therefore decides, even when its
                                        // result is empty and an earlier script's was not.
                                        videoList = fetchEmbeddedPage(context, src);
                                    }
                                }
                            }
                        }
                    }

                    if (videoList.isEmpty()) {
                        // parseDocument is the last resort and is given duration 0 and an empty
                        // size.
                        videoList = parseDocument(pageUrl, responseHtml , videoTitle, 0, "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }

    /**
     * Fetches url with a region header whose name and value come from settings. It then runs the
     * inherited parse on the body with videoTitle as the second argument, and marks every result
     * with url as its source.
     */
    private ArrayList<DownloadTask> fetchEmbeddedPage(Context context, String url) {
        ArrayList<DownloadTask> videoList = new ArrayList<>();
        try {

            String deviceSetting = DeviceSettings.getRegionSetting(context);

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.addHeader(SettingsStore.getRegionHeaderName(context), deviceSetting);
            Request request = builder.build();

            Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String responseHtml = response.body().string();

                ArrayList<DownloadTask> list = super.parse(context, videoTitle, pageUrl, responseHtml);
                videoList.addAll(list);
            }
            // Also runs after an unsuccessful response, when the list is simply empty.
            for (int i = 0; i < videoList.size(); i++) {
                DownloadTask info = videoList.get(i);
                info.setSourceUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }


    /**
     * Scans script elements in document order and returns on the first that meets any check below,
     * even if that yields nothing; a page with no such script returns an empty list.
     */
    @Override
    public ArrayList<DownloadTask> parse(Context context, String url, String pageUrl, String html) {
        ArrayList<DownloadTask> taskList = new ArrayList<>();
        // Stored before scanning so the helpers see the current page.
        this.pageUrl = pageUrl;
        try {
            Document doc = Jsoup.parse(html);
            String title = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(title)) {
                videoTitle = title;
            } else {
                videoTitle = url;
            }

            Elements scriptTags = doc.getElementsByTag(StringDecoder.decode(""));

            for (Element scriptTag : scriptTags) {
                if (scriptTag != null) {
                    if (scriptTag.hasAttr(StringDecoder.decode(""))) {
                        String src = scriptTag.attr(StringDecoder.decode(""));
                        // This mirror-page check comes first; a matching script never reaches the
                        // later checks. The text after the decoded marker becomes either JSON
                        // media data or a URL to fetch.
                        if (CoreService.isPageVideoMirrorUrl(context, pageUrl) && src.contains(StringDecoder.decode(""))) {
                            int startIndex = src.indexOf(StringDecoder.decode(""));
                            String json = src.substring(startIndex + StringDecoder.decode("").length());
                            // The decoded prefix is added only when the extracted part lacks it,
                            // so it never appears twice.
                            if (!json.startsWith(StringDecoder.decode(""))) {
                                json = StringDecoder.decode("") + json;
                            }
                            String site = SettingsStore.getJsonMediaPattern(context);
                            // matches needs the whole string to fit the configured pattern. A fit
                            // is handed to MediaParser, which adds to taskList; anything else is
                            // fetched as a URL.
                            if (json.matches(site)) {
                                MediaParser.collectJsonMedia(context, json, taskList, pageUrl, url);
                                return taskList;
                            }
                            return collectFromUrl(context, json, false);
                        }
                        if (CoreService.isPageVideoAltUrl(context, src)) {
                            return collectFromUrl(context, src, true);
                        }

                        String site = SettingsStore.getEmbedUrlPattern(context);
                        // The whole src must fit the configured embed pattern, not just part of
                        // it.
                        if (src.matches(site)) {
                            return collectFromUrl(context, src, false);
                        }
                        String site86 = SettingsStore.getEmbedHost(context);
                        // Here containment is enough: the configured host followed by the decoded
                        // suffix may appear anywhere in src.
                        if (src.contains(site86 + StringDecoder.decode(""))) {
                            return collectFromUrl(context, src, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return taskList;
    }
}
