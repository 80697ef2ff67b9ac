package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.DownloadTask;
import app.model.StreamInfo;
import app.http.HttpClients;
import app.download.manager.DeviceSettings;
import app.download.manager.FileTypeMatcher;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.report.ErrorReporter;
import util.text.codec.StringEncoder;

public class HttpJsonParser extends BaseStreamParser implements app.search.parser.VideoParser {
    private String baseUrl = "";
    private String referer = "";
    private String title = "";
    private int delayMs = 0;

    private void fetchJsonLinks(Context context, String url, ArrayList<DownloadTask> result) {
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(url);
            String ua = DeviceSettings.getUserAgent(context);
            builder.addHeader(StringEncoder.getString(""), ua);
            builder.addHeader(StringEncoder.getString(""), baseUrl);

            okhttp3.Request request = builder.build();

            okhttp3.Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String jsString = response.body().string();

                JSONArray jsonArray = new JSONArray(jsString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String streamUrl = obj.optString(StringEncoder.getString(""));
                    if (!TextUtils.isEmpty(streamUrl)) {
                        int streamHeight = DownloadTask.parseQuality(obj.optString(StringEncoder.getString(""), StringEncoder.getString("")));
                        DownloadTask item = NetUtils.buildRangeRequest(streamUrl, baseUrl, title, streamHeight, delayMs, referer);
                        result.add(item);
                    }
                }

            } else {
                sourceName = StringEncoder.getString("") + response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            sourceName = e.toString();
        }
    }

    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        this.baseUrl = referer;
        org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);

        title = selectText(context, doc, StringEncoder.getString(""));
        if (TextUtils.isEmpty(title)) {
            title = name;
        }
        this.referer = selectText(context, doc, StringEncoder.getString(""));
        String domain = selectText(context, doc, StringEncoder.getString(""));
        delayMs = lookupSetting(context, domain);

        Pattern p = Pattern.compile(StringEncoder.getString(""), Pattern.DOTALL);
        Matcher m = p.matcher(html);
        if (m.find()) {
            try {
                JSONObject jsObj2 = new JSONObject(m.group(1));
                Iterator<String> it = jsObj2.keys();

                Pattern patternHeight = Pattern.compile(StringEncoder.getString(""));
                while (it.hasNext()) {
                    String key = it.next();
                    Matcher mh = patternHeight.matcher(key);
                    if (mh.find()) {
                        int height = DownloadTask.parseQuality(mh.group(1));
                        String url = jsObj2.optString(key);

                        if (!TextUtils.isEmpty(url) && url.startsWith(StringEncoder.getString(""))) {
                            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                            if (!TextUtils.isEmpty(extension)) {
                                if (FileTypeMatcher.getInstance().isApk(extension)) {
                                    DownloadTask item = NetUtils.buildRangeRequest(url, baseUrl, name, height, delayMs, this.referer);
                                    result.add(item);
                                }
                            }
                        }
                    }

                }

                String cloudFlareUrl = "";
                String siteUrl = "";
                if (result.isEmpty()) {
                    JSONArray videoList = jsObj2.getJSONArray(StringEncoder.getString(""));
                    for (int i = 0; i < videoList.length(); i++) {
                        JSONObject video = videoList.getJSONObject(i);
                        String videoUrl = video.optString(StringEncoder.getString(""));
                        String type = video.optString(StringEncoder.getString(""));
                        if (video.optBoolean(StringEncoder.getString(""))) {
                            cloudFlareUrl = video.optString(StringEncoder.getString(""));
                        } else if (!TextUtils.isEmpty(videoUrl)) {
                            if (StringEncoder.getString("").equals(type)) {
                                String quality = video.optString(StringEncoder.getString(""));
                                int height = DownloadTask.parseQuality(quality);
                                DownloadTask item = NetUtils.buildRangeRequest(videoUrl, baseUrl, name, height, delayMs, this.referer);
                                result.add(item);
                            } else if (StringEncoder.getString("").equals(type) && video.opt(StringEncoder.getString("")) instanceof JSONArray) {
                                siteUrl = videoUrl;
                            }
                        }
                    }
                }
                if (result.isEmpty() && TextUtils.isEmpty(cloudFlareUrl)) {
                    sourceName = StringEncoder.getString("");
                }
                // fetch the link list over HTTP
                if (result.isEmpty() && !TextUtils.isEmpty(cloudFlareUrl)) {
                    fetchJsonLinks(context, cloudFlareUrl, result);
                }
                if (result.isEmpty() && !TextUtils.isEmpty(siteUrl)) {
                    ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, siteUrl, result);
                    if (streams != null) {
                        for (StreamInfo i : streams) {
                            if (i.getBandwidth() > 0) {
                                DownloadTask item = NetUtils.buildRangeRequest(i.getUrl(), baseUrl, name, i.getQuality(), delayMs, this.referer);
                                result.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(context, e);
            }
        } else {
            sourceName = StringEncoder.getString("");
        }
        return result;
    }

}
