package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.DownloadTask;
import app.http.HttpClients;
import app.download.manager.NetUtils;
import util.text.codec.StringEncoder;

public class ScriptJsonParser extends BaseStreamParser implements app.search.parser.VideoParser {
    private String baseUrl = "";
    private String referer = "";
    private String title = "";
    private int delayMs = 0;

    private ArrayList<DownloadTask> parseQualityHeight(String url) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(url);
            okhttp3.Request request = builder.build();
            okhttp3.Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String jsString = response.body().string();
                try {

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

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList<DownloadTask> parse(Context context, String name, String referer, String html) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        this.baseUrl = referer;
        try {
            org.jsoup.nodes.Element doc = org.jsoup.Jsoup.parse(html);
            String cloudUrl = "";
            for (org.jsoup.nodes.Element script : doc.getElementsByTag(StringEncoder.getString(""))) {
                for (org.jsoup.nodes.DataNode node : script.dataNodes()) {
                    if (node.getWholeData().contains(StringEncoder.getString(""))) {
                        Pattern p = Pattern.compile(StringEncoder.getString(""));
                        Matcher m = p.matcher(node.getWholeData());
                        if (m.find()) {
                            String jsText = m.group(1);
                            JSONObject obj = new JSONObject(jsText + StringEncoder.getString(""));
                            JSONArray jsonArray = obj.optJSONArray(StringEncoder.getString(""));
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject entry = (JSONObject) jsonArray.get(i);
                                    JSONObject videoParameters = entry.optJSONObject(StringEncoder.getString(""));
                                    JSONObject videoVariables = videoParameters.optJSONObject(StringEncoder.getString(""));
                                    title = videoVariables.optString(StringEncoder.getString(""), "");
                                    this.referer = videoVariables.optString(StringEncoder.getString(""), "");
                                    delayMs = videoVariables.optInt(StringEncoder.getString(""), 0) * 1000;

                                    JSONArray sources = videoVariables.optJSONArray(StringEncoder.getString(""));
                                    for (int j = 0; j < sources.length(); j++) {
                                        JSONObject source = (JSONObject) sources.get(j);

                                        String url = source.optString(StringEncoder.getString(""), "");
                                        String height = source.optString(StringEncoder.getString(""), "");
                                        String type = source.optString(StringEncoder.getString(""), "");
                                        if (type.equalsIgnoreCase(StringEncoder.getString(""))) {
                                            boolean cloudFlare = source.optBoolean(StringEncoder.getString(""));
                                            if (cloudFlare) {
                                                cloudUrl = url;
                                            } else {
                                                int streamHeight = DownloadTask.parseQuality(height);
                                                DownloadTask item = NetUtils.buildRangeRequest(url, baseUrl, title, streamHeight, delayMs, this.referer);
                                                result.add(item);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
            if (result.isEmpty() && !TextUtils.isEmpty(cloudUrl)) {
                result = parseQualityHeight(cloudUrl);
            }
            if (result.isEmpty()) {
                for (org.jsoup.nodes.Element e : doc.getElementsByClass(StringEncoder.getString(""))) {
                    String url = e.attr(StringEncoder.getString(""));
                    if (!TextUtils.isEmpty(url)) {
                        int streamHeight = DownloadTask.parseQuality(e.text());
                        DownloadTask item = NetUtils.buildRangeRequest(url, baseUrl, title, streamHeight, delayMs, this.referer);
                        result.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

}
