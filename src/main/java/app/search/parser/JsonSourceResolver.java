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

    private ArrayList<DownloadTask> loadSources(String mediaUrl) {
        ArrayList<DownloadTask> list = new ArrayList<>();

        try {
            String mParse = "";

            k.a0.a_2 mBuilder = new k.a0.a_2();
            mBuilder.b(mediaUrl);
            k.a0 mReq = mBuilder.a();
            k.c0 mRes = HttpClients.defaultClient().a(mReq).g();
            if (mRes.E()) {
                mParse = mRes.b().E();

                String parseJson = "";
                Pattern vp = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL);
                Matcher m = vp.matcher(mParse);
                if (m.find()) {
                    parseJson = m.group(1);

                    JSONArray jList = (new JSONObject(parseJson)).getJSONArray(StringDecoder.decode(""));
                    for (int j = 0; j < jList.length(); ++j) {
                        JSONObject jItem = jList.getJSONObject(j);

                        String format = jItem.optString(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(format) && !format.equals(StringDecoder.decode("")))
                            continue;

                        String sUrl = jItem.optString(StringDecoder.decode(""));
                        if (TextUtils.isEmpty(sUrl))
                            continue;

                        String qLable = jItem.optString(StringDecoder.decode(""), StringDecoder.decode(""));
                        int qHeight = DownloadTask.parseHeight(qLable);

                        DownloadTask taskMp4 = NetUtils.buildRangeRequestWithExtra(sUrl, referer, coverUrl, qHeight, 0, pageTitle);
                        list.add(taskMp4);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    public ArrayList<DownloadTask> resolve(Context context, String cover, String referer, String response) {
        ArrayList<DownloadTask> retList = new ArrayList<>();
        this.referer = referer;

        try {
            m.b.f.g_2 e = m.b.a_2.a(response);
            pageTitle = selectText(context, e, StringDecoder.decode(""));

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
                    if (CoreService.B(context, referer)) {
                        retList = this.loadSources(lLink);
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
