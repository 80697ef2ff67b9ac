/*
 * Extracts stream download tasks from pages that embed JSON. search() matches the page against
 * decoded patterns, parses the captured JSON and passes it to parseResultObject, which dispatches
 * to an array, map or single-candidate parser. The fields baseUrl, referer and language are shared
 * state: search() sets the first two on each call, and parseResultObject may overwrite referer and
 * language from a metadata object before any builder reads them. When isAlt is true and nothing
 * was found, it first requests the JSON through a URL derived from baseUrl and then follows a
 * selected page link. That link is handled by search() again with isAlt false, so the fallback
 * goes only one level deep.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class JsonResultParser extends BaseStreamParser {
    /**
     * Assigned on each search() call and read by every task builder in this class.
     */
    private String baseUrl;
    private String referer;
    /**
     * Assigned only in parseResultObject, to an empty string when the metadata lacks the key, and
     * otherwise kept across later searches on the same instance.
     */
    private String language;

    /**
     * Yields at most one resolved task. It prefers a URL under either of two direct keys;
     * otherwise every child object with a non-empty URL becomes a Resolution, and after sorting
     * the first non-empty label is used. A child that is not a JSON object throws JSONException to
     * the caller.
     */
    private ArrayList<DownloadTask> parseSingleCandidate(Context context, JSONObject json) throws JSONException {
        ArrayList<DownloadTask> items = new ArrayList<>();
        String candidateUrl = "";
        if (json.has(StringDecoder.decode(""))) {
            candidateUrl = json.getJSONObject(StringDecoder.decode("")).optString(StringDecoder.decode(""));
        }
        // This check comes after the first key, so when both keys are present this URL wins.
        if (json.has(StringDecoder.decode(""))) {
            candidateUrl = json.getJSONObject(StringDecoder.decode("")).optString(StringDecoder.decode(""));
        }
        if (TextUtils.isEmpty(candidateUrl)) {
            ArrayList<Resolution> list = new ArrayList<>();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject candidateJson = json.getJSONObject(key);
                String url = candidateJson.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(url)) {
                    Resolution res = new Resolution(
                            candidateJson.optLong(StringDecoder.decode("")),
                            candidateJson.optLong(StringDecoder.decode("")),
                            url
                    );
                    list.add(res);
                }
            }
            // Order comes from Resolution's compareTo; the loop below stops at the first entry
            // with a non-empty label.
            Collections.sort(list);
            for (Resolution res : list) {
                candidateUrl = res.getLabel();
                if (!TextUtils.isEmpty(candidateUrl)) {
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(candidateUrl)) {
            // This is the default media type. It switches to the alternative only when the
            // lowercased URL contains the decoded marker.
            String mediaType = StringDecoder.decode("");
            if (candidateUrl.toLowerCase().contains(StringDecoder.decode(""))) {
                mediaType = StringDecoder.decode("");
            }
            DownloadTask downloadTask = NetUtils.buildRequestWithExtra(candidateUrl, baseUrl, 3, mediaType, referer, language);
            downloadTask.setResolved(true);
            items.add(downloadTask);
        }
        return items;
    }

    /**
     * Builds a GET URL from baseUrl. The first regex group is placed as a key inside an input
     * object, and that object plus an empty object form a JSON body appended after the path part
     * of baseUrl. A successful response is descended two levels and handed to parseResultObject,
     * which appends to the caller's list. No regex match, a non-success status or any exception
     * leaves the list unchanged.
     */
    private void fetchRedirectedPage(Context context, ArrayList<DownloadTask> downloadTasks) {
        try {
            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            Matcher matcher = pattern.matcher(baseUrl);
            if (matcher.find()) {
                String key = matcher.group(1);
                String originUrl = NetUtils.extractBaseUrl(baseUrl);
                JSONObject bodyJson = new JSONObject();
                JSONObject inputJson = new JSONObject();
                inputJson.put(StringDecoder.decode(""), key);
                inputJson.put(StringDecoder.decode(""), StringDecoder.decode(""));
                inputJson.put(StringDecoder.decode(""), true);
                inputJson.put(StringDecoder.decode(""), true);
                bodyJson.put(StringDecoder.decode(""), inputJson);
                bodyJson.put(StringDecoder.decode(""), new JSONObject());

                // key is reused for the part of baseUrl after the originUrl prefix; if originUrl
                // were longer than baseUrl, substring would throw and the catch would leave the
                // list as it was.
                key = baseUrl.substring(originUrl.length());
                String body = key + StringDecoder.decode("") + bodyJson.toString();
                String url = originUrl + StringDecoder.decode("") + body;

                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(url);
                okhttp3.Request request = builder.build();
                // execute() is synchronous and does network I/O, so this method must run off the
                // Android main thread.
                okhttp3.Response response = HttpClients.getCookieClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    JSONObject result = new JSONObject(json);
                    JSONObject obj = result.getJSONObject(StringDecoder.decode(""));
                    obj = obj.getJSONObject(StringDecoder.decode(""));
                    parseResultObject(context, obj, downloadTasks);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads optional metadata first, so language and referer are updated before any task is built.
     * It then checks three keys in order: the first present selects parseResultArray, the second
     * parseResultMap, and otherwise the third object goes to parseSingleCandidate. Each
     * sub-parser's tasks are added with one addAll, so an exception inside a sub-parser adds
     * nothing from it.
     */
    private void parseResultObject(Context context, JSONObject json, ArrayList<DownloadTask> downloadTasks) {
        try {
            JSONObject meta = json.optJSONObject(StringDecoder.decode(""));
            if (meta != null) {
                language = meta.optString(StringDecoder.decode(""), "");
                // Unlike language, referer keeps its previous value when the metadata has no such
                // key.
                referer = meta.optString(StringDecoder.decode(""), referer);
            }

            JSONObject json2 = json.optJSONObject(StringDecoder.decode(""));
            if (json2 == null) {
                json2 = json.optJSONObject(StringDecoder.decode(""));
                if (json2 == null) {
                    json2 = json.optJSONObject(StringDecoder.decode(""));
                    ArrayList<DownloadTask> tasks = parseSingleCandidate(context, json2);
                    downloadTasks.addAll(tasks);
                } else {
                    ArrayList<DownloadTask> tasks = parseResultMap(context, json2);
                    downloadTasks.addAll(tasks);
                }
            } else {
                ArrayList<DownloadTask> tasks = parseResultArray(context, json2);
                downloadTasks.addAll(tasks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a page and runs search() on it with the current referer and baseUrl and with isAlt
     * false, so no further fallback fetch happens. A non-success status or any exception returns
     * an empty list.
     */
    private ArrayList<DownloadTask> fetchAndParse(Context context, String url) {
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(url);
            okhttp3.Request request = builder.build();
            okhttp3.Response response = HttpClients.getCookieClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String page = response.body().string();
                return search(context, referer, baseUrl, page, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Reads only the first object of each element's inner array. One decoded type value sends that
     * object's result to parseResultMap; any other type sends a nested object one level deeper to
     * parseSingleCandidate. Tasks from all elements are concatenated in array order.
     */
    private ArrayList<DownloadTask> parseResultArray(Context context, JSONObject json) throws JSONException {
        ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
        JSONArray jsonArray1 = json.optJSONArray(StringDecoder.decode(""));
        for (int i = 0; i < jsonArray1.length(); i++) {
            JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
            JSONArray jsonArray2 = jsonObject1.optJSONArray(StringDecoder.decode(""));
            JSONObject jsonObject2 = jsonArray2.optJSONObject(0);
            String type = jsonObject2.optString(StringDecoder.decode(""));
            if (type.equals(StringDecoder.decode(""))) {
                JSONObject result = jsonObject2.optJSONObject(StringDecoder.decode(""));
                ArrayList<DownloadTask> tasks = parseResultMap(context, result);
                downloadTasks.addAll(tasks);
            } else {
                JSONObject result = jsonObject2.optJSONObject(StringDecoder.decode(""));
                result = result.getJSONObject(StringDecoder.decode(""));
                ArrayList<DownloadTask> tasks = parseSingleCandidate(context, result);
                downloadTasks.addAll(tasks);
            }
        }
        return downloadTasks;
    }

    /**
     * Scans the module objects under one key. The first URL containing one marker is emitted at
     * once as a 720 range task, and the scan stops. Until then, the first URL containing a second
     * marker is remembered together with its media type and quality. Only when no direct task was
     * produced is the remembered stream resolved through StreamResolver.
     */
    private ArrayList<DownloadTask> parseResultMap(Context context, JSONObject json) throws JSONException {
        ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
        if (json.has(StringDecoder.decode(""))) {
            JSONObject jsonObject = json.getJSONObject(StringDecoder.decode(""));
            String streamUrl = "";
            String mediaType = "";
            int quality = 0;
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject module = jsonObject.getJSONObject(key);
                String url = module.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(url)) {
                    String lowerCaseUrl = url.toLowerCase();
                    if (lowerCaseUrl.contains(StringDecoder.decode(""))) {
                        mediaType = module.optString(StringDecoder.decode(""));
                        quality = module.optInt(StringDecoder.decode(""));
                        // mediaType and quality are overwritten here, but the break means they are
                        // not used again for the fallback.
                        downloadTasks.add(NetUtils.buildRangeRequestWithExtra(url, baseUrl, referer, 720, quality, mediaType, language));
                        break;
                    }
                }
                // remember the first matching stream as a fallback
                if (TextUtils.isEmpty(streamUrl) && url.contains(StringDecoder.decode(""))) {
                    mediaType = module.optString(StringDecoder.decode(""));
                    quality = module.optInt(StringDecoder.decode(""));
                    streamUrl = url;
                }
            }

            if (downloadTasks.isEmpty() && !TextUtils.isEmpty(streamUrl)) {
                StreamInfo streamInfo = StreamResolver.selectStream(StreamResolver.resolve(context, 720, streamUrl, downloadTasks));
                // A null selection, or a selected stream with bandwidth 0, leaves the result
                // empty.
                if (streamInfo != null && streamInfo.getBandwidth() > 0) {
                    downloadTasks.add(NetUtils.buildRangeRequest(streamInfo.getUrl(), baseUrl, referer, streamInfo.getQuality(), quality, mediaType));
                }
            }
        }
        return downloadTasks;
    }

    /**
     * Tries two decoded patterns on the page, and the second only when the first produced no task.
     * The first capture is used only if its JSON has the decoded key. The second capture is
     * prefixed with a decoded string before it is parsed as JSON. Exceptions are reported, but
     * they do not prevent the isAlt fallbacks below.
     */
    public ArrayList<DownloadTask> search(Context context,
                                          String referer,
                                          String baseUrl,
                                          String page,
                                          boolean isAlt) {
        this.baseUrl = baseUrl;
        this.referer = referer;
        ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
        try {
            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            Matcher matcher = pattern.matcher(page);
            if (matcher.find()) {
                String json = matcher.group(1);                  //获取括号中表达式值
                JSONObject jsonData = new JSONObject(json);

                if(jsonData.has(StringDecoder.decode(""))) {
                    JSONObject module = jsonData.optJSONObject(StringDecoder.decode(""));
                    // Only the object under the first key returned by keys() is parsed; an empty
                    // module makes next() throw, and the catch below reports it.
                    JSONObject temp = module.optJSONObject(module.keys().next());
                    parseResultObject(context, temp, downloadTasks);
                }

            }

            if (downloadTasks.isEmpty()) {
                pattern = Pattern.compile(StringDecoder.decode(""));
                matcher = pattern.matcher(page);
                if (matcher.find()) {
                    String json = matcher.group(1);                  //获取括号中表达式值
                    json = StringDecoder.decode("") + json;
                    JSONObject jsonData = new JSONObject(json);
                    parseResultObject(context, jsonData, downloadTasks);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        // Both fallbacks require isAlt. The second runs only when the redirected request also
        // added nothing.
        if (downloadTasks.isEmpty() && isAlt) {
            fetchRedirectedPage(context, downloadTasks);
        }
        if (downloadTasks.isEmpty() && isAlt) {
            org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(page);
            String containerSelector = StringDecoder.decode("");
            String selectedPageUrl = selectText(context, document, containerSelector);
            // A selected link equal to baseUrl is skipped so the same page is not fetched again.
            if (!TextUtils.isEmpty(selectedPageUrl) && !selectedPageUrl.equals(baseUrl)) {
                // Assigning replaces the list rather than appending to it; the list is empty at
                // this point.
                downloadTasks = fetchAndParse(context, selectedPageUrl);
            }
        }
        return downloadTasks;
    }

}
