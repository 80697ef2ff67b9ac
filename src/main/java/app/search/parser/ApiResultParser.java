/*
 * Builds download tasks from a fetched page by trying several sources in turn. parseResponse first
 * looks for an embedded JSON block and builds tasks from its fields. When that block is missing,
 * it checks a type marker in the page and pulls out a single stream URL. If nothing has been
 * produced, it finds a data URL in the page and calls fetchItems, which requests a formatted
 * endpoint and passes the response body to parseItems. As a last resort it downloads rawUrl again
 * and looks for the data URL there. Failures are written as text into the inherited sourceName,
 * and the returned list may be empty but is never null.
 */
package app.search.parser;

import android.content.Context;
import org.apache.commons.lang3.StringEscapeUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.report.ErrorReporter;
import app.config.HeaderConfig;
import app.http.HttpClients;
import app.model.DownloadTask;
import app.download.manager.DeviceSettings;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import okhttp3.Request;
import okhttp3.Response;
import text.codec.core.StringDecoder;

public class ApiResultParser extends BaseStreamParser {
    /**
     * Looks up the default key, or a fallback key when the object lacks the tested field. If that
     * value is an object, the array is read from a field inside it; otherwise the value itself is
     * read as the array. Returns one string field of the first array element, or null when the
     * object is null, the array is missing or empty, or the first element is not an object.
     */
    private static String firstEntryText(JSONObject object) {
        if (object == null) return null;

        String key = StringDecoder.decode("");
        if (!object.has(StringDecoder.decode(""))) {
            key = StringDecoder.decode("");
        }
        JSONObject container = object.optJSONObject(key);
        JSONArray entries = null;

        if (container != null) {
            if (container.has(StringDecoder.decode(""))) {
                entries = container.optJSONArray(StringDecoder.decode(""));
            }
        } else {
            // With no nested object under the key, optJSONArray returns null if the value is not
            // an array, which leads to the null return below.
            entries = object.optJSONArray(key);
        }

        // 取 entries 的第一个条目
        if (entries != null && entries.length() > 0) {
            JSONObject first = entries.optJSONObject(0);
            if (first != null) {
                // optString yields an empty string, not null, when the field is absent, so callers
                // can receive "" here.
                return first.optString(StringDecoder.decode(""));
            }
        }
        return null;
    }

    /**
     * Follows the same container and array steps as firstEntryText. parseItems passes its result
     * as the first argument of the range request for type 2 entries.
     */
    private static String firstEntryLabel(JSONObject object) {
        if (object == null) return null;

        String key = StringDecoder.decode("");
        if (!object.has(StringDecoder.decode(""))) {
            key = StringDecoder.decode("");
        }
        JSONObject container = object.optJSONObject(key);
        JSONArray entries = null;
        if (container != null) {
            if (container.has(StringDecoder.decode(""))) {
                entries = container.optJSONArray(StringDecoder.decode(""));
            }
        } else {
            entries = object.optJSONArray(key);
        }

        if (entries != null && entries.length() > 0) {
            JSONObject first = entries.optJSONObject(0);
            if (first != null) {
                return first.optString(StringDecoder.decode(""));
            }
        }
        return null;
    }


    /**
     * Parses html as a JSON object and walks one of its arrays. Type 1 builds a plain request from
     * firstEntryText. Type 2 builds a range request from the label and a nested URL. Type 8 holds
     * sub-entries handled by the same 1/2 rules, and all other types are ignored. Any failure that
     * reaches the outer catch stops the loop and keeps tasks already added.
     */
    private ArrayList<DownloadTask> parseItems(Context context, String altTitle, String sourceUrl, String html) {
        ArrayList<DownloadTask> items = new ArrayList<>();
        try {
            JSONObject all = new JSONObject(html);
            JSONArray data = all.getJSONArray(StringDecoder.decode(""));
            for (int o = 0; o < data.length(); o++) {
                JSONObject item = data.getJSONObject(o);
                // optInt returns 0 when the field is missing or not numeric, so such entries are
                // skipped by the check below.
                int itemType = item.optInt(StringDecoder.decode(""));
                String tempTitle = "";
                try {
                    // A missing title is only printed and leaves tempTitle empty, so one untitled
                    // entry does not abort the whole list.
                    tempTitle = StringEscapeUtils.unescapeHtml4(item.getJSONObject(StringDecoder.decode("")).optString(StringDecoder.decode("")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(itemType != 0) {
                    if(itemType == 1) {
                        String partUrl = firstEntryText(item);
                        DownloadTask videoUrl = NetUtils.buildRequestWithExtra(partUrl, sourceUrl,
                                3, StringDecoder.decode(""), altTitle, tempTitle);
                        items.add(videoUrl);
                    } else if(itemType == 2) {
                        String speedText = firstEntryLabel(item);
                        String videoUrl = "";
                        try {
                            // If the nested lookup fails, videoUrl stays empty but the task is
                            // still added.
                            videoUrl = item.getJSONObject(StringDecoder.decode("")).getJSONArray(StringDecoder.decode("")).getJSONObject(0).optString(StringDecoder.decode(""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DownloadTask videoUrlResult = NetUtils.buildRangeRequestWithExtra(speedText, sourceUrl, altTitle, 0, 0, videoUrl, tempTitle);
                        items.add(videoUrlResult);
                    } else if(itemType == 8) {
                        // getJSONArray throws when the field is missing, which ends the whole
                        // parse through the outer catch and drops the remaining entries.
                        JSONArray subItems = item.getJSONArray(StringDecoder.decode(""));
                        for (int i = 0; i < subItems.length(); i++) {
                            JSONObject tempObj = subItems.getJSONObject(i);
                            int subType = tempObj.optInt(StringDecoder.decode(""));
                            if(subType == 1) {
                                String tempUrl = firstEntryText(tempObj);
                                // Sub-entries reuse the parent entry's tempTitle; sub-types other
                                // than 1 and 2 are skipped.
                                DownloadTask videoUrl = NetUtils.buildRequestWithExtra(tempUrl, sourceUrl, 3, StringDecoder.decode(""), altTitle, tempTitle);
                                items.add(videoUrl);
                            } else if(subType == 2) {
                                String speedText = firstEntryLabel(tempObj);
                                String videoUrl = "";
                                try {
                                    videoUrl = tempObj.getJSONObject(StringDecoder.decode("")).getJSONArray(StringDecoder.decode("")).getJSONObject(0).optString(StringDecoder.decode(""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DownloadTask videoUrlResult = NetUtils.buildRangeRequestWithExtra(speedText, sourceUrl, altTitle, 0, 0, videoUrl, tempTitle);
                                items.add(videoUrlResult);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
            // The exception text is kept in sourceName so callers can show why the list is short
            // or empty.
            sourceName = e.toString();
        }
        return items;
    }

    /**
     * Formats a stored URL template with dataUrl, adds each configured header only when it is
     * non-empty, and runs the request synchronously on the cookie client. execute() blocks the
     * calling thread. Any exception, including a network error, returns an empty list and stores a
     * prefixed message in sourceName.
     */
    private ArrayList<DownloadTask> fetchItems(Context context, String dataUrl, String altTitle, String sourceUrl) {
        ArrayList<DownloadTask> items = new ArrayList<>();
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(String.format(SettingsStore.getSetting116(context), dataUrl));

            if (!TextUtils.isEmpty(HeaderConfig.cookie)) {
                builder.addHeader(StringDecoder.decode(""), HeaderConfig.cookie);
            }
            if (!TextUtils.isEmpty(HeaderConfig.referer)) {
                builder.addHeader(StringDecoder.decode(""), HeaderConfig.referer);
            }
            if (!TextUtils.isEmpty(HeaderConfig.origin)) {
                builder.addHeader(StringDecoder.decode(""), HeaderConfig.origin);
            }

            Request request = builder.build();

            Response r = HttpClients.getCookieClient().newCall(request).execute();

            // The whole body is read into one string before parsing.
            items = parseItems(context, altTitle, sourceUrl, r.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            sourceName = StringDecoder.decode("") + e.toString();
        }
        return items;
    }

    /**
     * rawUrl is used only by the last fallback; every other step works on html.
     */
    public ArrayList<DownloadTask> parseResponse(Context context, String altTitle, String sourceUrl, String html,String rawUrl) {

        ArrayList<DownloadTask> items = new ArrayList<>();
        // DOTALL lets the pattern span line breaks, so a JSON block spread over several lines is
        // still captured as group 1.
        Matcher matcher = Pattern.compile(StringDecoder.decode(""), Pattern.DOTALL).matcher(html);

        if (matcher.find()) {
            String jsonText = matcher.group(1);
            try {
                JSONObject root = new JSONObject(jsonText);

                String videoUrl  = "";
                try {
                    // This nested value fills the last argument of every task built below, the
                    // slot that parseItems fills with the entry title; a failure leaves it empty.
                    videoUrl = root.getJSONObject(StringDecoder.decode("")).getJSONArray(StringDecoder.decode("")).getJSONObject(0).getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""));
                    videoUrl = StringEscapeUtils.unescapeHtml4(videoUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When the root flag is true, one range task is built from the root. Otherwise, if
                // a string field equals a constant, each list entry becomes a range or plain task
                // according to its own flag. If neither holds, nothing is added and the fallbacks
                // below run.
                if (root.optBoolean(StringDecoder.decode(""))) {
                    DownloadTask url_result = NetUtils.buildRangeRequestWithExtra(root.getString(StringDecoder.decode("")), sourceUrl, altTitle, 0, 0, root.optString(StringDecoder.decode("")), videoUrl);
                    items.add(url_result);
                } else if (TextUtils.equals(root.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
                    // A missing field throws here; the catch below reports it and keeps any tasks
                    // already added.
                    JSONArray list = root.getJSONObject(StringDecoder.decode("")).getJSONArray(StringDecoder.decode(""));
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject entry = list.getJSONObject(i).getJSONObject(StringDecoder.decode(""));
                        if (entry.optBoolean(StringDecoder.decode(""))) {
                            DownloadTask url_result = NetUtils.buildRangeRequestWithExtra(entry.getString(StringDecoder.decode("")), sourceUrl, altTitle, 0, 0, entry.optString(StringDecoder.decode("")),videoUrl);
                            items.add(url_result);
                        } else {
                            DownloadTask url_result = NetUtils.buildRequestWithExtra(entry.optString(StringDecoder.decode("")), sourceUrl, 3, StringDecoder.decode(""), altTitle,videoUrl);
                            items.add(url_result);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().report(context, e);
                e.printStackTrace();
            }
        } else {
            // Without a JSON block, a second pattern captures a type marker, and a stream URL is
            // extracted only when that marker equals a constant.
            Matcher typeMatcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (typeMatcher.find() && TextUtils.equals(typeMatcher.group(1), StringDecoder.decode(""))) {
                Matcher matcherUrl = Pattern
                        .compile(StringDecoder.decode(""))
                        .matcher(html);

                if (matcherUrl.find()) {
                    // replace removes every occurrence of the decoded substring from the captured
                    // URL.
                    String streamUrl = matcherUrl.group(1).replace(StringDecoder.decode(""), "");
                    DownloadTask urlResult = NetUtils.buildRequestWithExtra(streamUrl, sourceUrl, 3, StringDecoder.decode(""), altTitle,"");
                    items.add(urlResult);
                }
            }
        }

        // Runs whenever the earlier paths produced nothing, including after a caught exception.
        if (items.isEmpty()) {
            matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
            String dataUrl = "";
            if (matcher.find()) {
                dataUrl = matcher.group(1);
                // fetchItems returns a new list that replaces items.
                items = fetchItems(context,dataUrl,altTitle,sourceUrl);
            }
        }

        if (items.isEmpty()) {
            Response r = null;
            String dataUrl = null;

            // 去掉缓存主机后缀，保留其首字符
            if (rawUrl.endsWith(DeviceSettings.loadCachedHost(context))) {
                // For example, rawUrl "abcXYZ" with cached host "XYZ" gives substring(0, 6 - 3 +
                // 1) = "abcX".
                rawUrl = rawUrl.substring(0, rawUrl.length() - DeviceSettings.loadCachedHost(context).length() + 1);
            }

            try {
                Request.Builder builder = new Request.Builder();
                builder.url(rawUrl);
                Request request = builder.build();
                r = HttpClients.getCookieClient().newCall(request).execute();

                Pattern pattern = Pattern.compile(StringDecoder.decode(""));
                matcher = pattern.matcher(r.body().string());
                if(matcher.find()) {
                    dataUrl = matcher.group(1);
                } else {
                    dataUrl = "";
                }
                // A missing or empty data URL sets sourceName to a fixed message and returns the
                // empty list.
                if (TextUtils.isEmpty(dataUrl)) {
                    sourceName = StringDecoder.decode("");
                    return items;
                }
                items = fetchItems(context,dataUrl,altTitle,sourceUrl);
            } catch (Exception e) {
                // Only printed here; items stays empty unless fetchItems already returned tasks.
                e.printStackTrace();
            }
        }
        return items;
    }
}
