/*
 * Finds media sources through a linked page. parse records a page title and a cover, then scans
 * elements of a decoded tag for the first attribute value that CoreService accepts, and passes
 * that URL to loadSources. loadSources fetches it with the cookie-aware client and pulls an
 * embedded JSON object out by pattern. Each entry in the object's list that has an accepted or
 * empty format and a non-empty URL becomes a range-request task. referer, coverUrl and pageTitle
 * are fields written by parse and read by loadSources, so parse must set them before the call.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.services.CoreService;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.download.manager.NetUtils;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSourceResolver extends BaseStreamParser implements VideoParser {

    private String referer;
    private String coverUrl;
    private String pageTitle;

    /**
     * Returns an empty list when the response fails or the pattern does not match. Tasks added
     * before an exception are kept.
     */
    private ArrayList<DownloadTask> loadSources(String mediaUrl) {
        ArrayList<DownloadTask> list = new ArrayList<>();

        try {
            String mParse = "";

            okhttp3.Request.Builder mBuilder = new okhttp3.Request.Builder();
            mBuilder.url(mediaUrl);
            okhttp3.Request mReq = mBuilder.build();
            okhttp3.Response mRes = HttpClients.getCookieClient().newCall(mReq).execute();
            if (mRes.isSuccessful()) {
                mParse = mRes.body().string();

                String parseJson = "";
                Pattern vp = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL);
                Matcher m = vp.matcher(mParse);
                if (m.find()) {
                    parseJson = m.group(1);

                    JSONArray jList = (new JSONObject(parseJson)).getJSONArray(StringDecoder.decode(""));
                    for (int j = 0; j < jList.length(); ++j) {
                        JSONObject jItem = jList.getJSONObject(j);

                        String format = jItem.optString(StringDecoder.decode(""));
                        // Entries with an empty format are kept; only a non-empty format different
                        // from the decoded one is skipped.
                        if (!TextUtils.isEmpty(format) && !format.equals(StringDecoder.decode("")))
                            continue;

                        String sUrl = jItem.optString(StringDecoder.decode(""));
                        if (TextUtils.isEmpty(sUrl))
                            continue;

                        // When the label key is missing, a decoded default is used, and it is
                        // converted to a height like any other label.
                        String qLable = jItem.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                        int qHeight = DownloadTask.parseQuality(qLable);

                        // Duration is always 0 here; the JSON entries are not read for it.
                        DownloadTask taskMp4 = NetUtils.buildRangeRequest(sUrl, referer, coverUrl, qHeight, 0, pageTitle);
                        list.add(taskMp4);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    public ArrayList<DownloadTask> parse(Context context, String cover, String referer, String response) {
        ArrayList<DownloadTask> retList = new ArrayList<>();
        this.referer = referer;

        try {
            org.jsoup.nodes.Document e = org.jsoup.Jsoup.parse(response);
            // This may be empty, and tasks are still built with it.
            pageTitle = selectText(context, e, StringDecoder.decode(""));

            // The text from this selector becomes coverUrl when non-empty; otherwise the caller's
            // cover is used.
            String title = selectText(context, e, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(title)) {
                coverUrl = title;
            } else {
                coverUrl = cover;
            }

            // Only the first accepted link is followed. If none is found, the empty list is
            // returned.
            Iterator<org.jsoup.nodes.Element> linkIterator = e.getElementsByTag(StringDecoder.decode("")).iterator();

            while (linkIterator.hasNext()) {
                org.jsoup.nodes.Node link = linkIterator.next();
                if (link != null && link.hasAttr(StringDecoder.decode(""))) {
                    String lLink = link.attr(StringDecoder.decode(""));
                    if (CoreService.isJsonSourceResolverUrl(context, lLink)) {
                        retList = this.loadSources(lLink);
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
