/*
 * Finds a media-list endpoint named in a page and turns its reply into download tasks. parse reads
 * a category and a channel name, then scans tagged elements for an attribute value containing a
 * marker. The first such value goes to parseMediaList. That method chooses POST or GET from
 * another marker in the endpoint string. A POST reply is read as JSON and filtered by a field
 * value. A GET reply is parsed as HTML source elements, and each one is probed with
 * fetchContentLength. The helpers turn failures into an empty list or zero rather than throwing,
 * and parse logs the final count.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.http.HttpClients;
import app.model.DownloadTask;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class JsonApiSource extends BaseStreamParser implements VideoParser {
    /**
     * Requests the media URL with the page URL in one header and a fixed value in a second, then
     * reads the total length from the response headers via NetUtils.parseTotalLength. Any failure,
     * including a network error, returns 0, which the caller treats as a reason to drop the
     * source.
     */
    private long fetchContentLength(String sourceUrl, String mediaUrl) {
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(mediaUrl);
            builder.addHeader(StringDecoder.decode(""), sourceUrl);
            builder.addHeader(StringDecoder.decode(""), StringDecoder.decode(""));
            Request request = builder.build();
            Response response = HttpClients.getCookieClient().newCall(request).execute();
            // Only the headers are read, so the body is released at once.
            response.close();
            long length = NetUtils.parseTotalLength(response);
            return length;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private ArrayList<DownloadTask> parseMediaList(String channelName, String sourceUrl, String mediaListEndpoint, String category) {
        ArrayList<DownloadTask> results = new ArrayList<>();
        try {
            // The endpoint string doubles as a flag. With the marker it becomes a form POST whose
            // reply is JSON; without it, a plain GET whose reply is HTML.
            boolean isPostRequest = mediaListEndpoint.contains(StringDecoder.decode(""));
            Request request;
            if (isPostRequest) {
                // The marker is removed to form the request URL, while the unmodified endpoint
                // string is still sent as a header value further down.
                String actualEndpoint = mediaListEndpoint.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                FormBody.Builder formBuilder = new FormBody.Builder();
                // The page URL is posted as one form field, alongside a fixed second field.
                formBuilder.add(StringDecoder.decode(""), sourceUrl);
                formBuilder.add(StringDecoder.decode(""), StringDecoder.decode(""));
                FormBody body = formBuilder.build();
                Request.Builder httpBuilder = new Request.Builder();
                httpBuilder.url(actualEndpoint);
                httpBuilder.post(body);
                httpBuilder.addHeader(StringDecoder.decode(""), mediaListEndpoint);
                request = httpBuilder.build();
            } else {
                Request.Builder builder = new Request.Builder();
                builder.url(mediaListEndpoint);
                request = builder.build();
            }

            Response response = HttpClients.getCookieClient().newCall(request).execute();
            // A non-success status leaves the list empty without reporting anything.
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                if (isPostRequest) {
                    JSONObject json = new JSONObject(responseBody);
                    // getJSONArray throws when the field is missing, and the catch turns that into
                    // an empty result.
                    JSONArray mediaArray = json.getJSONArray(StringDecoder.decode(""));
                    for (int i = 0; i < mediaArray.length(); i++) {
                        JSONObject mediaItem = mediaArray.getJSONObject(i);
                        // Items are kept only when one field equals a fixed value, and no
                        // content-length probe is made for them, unlike in the HTML branch.
                        if (mediaItem.optString(StringDecoder.decode("")).equals(StringDecoder.decode(""))) {
                            // Quality comes from parseQuality on a third field, and the fifth
                            // argument is 0.
                            results.add(NetUtils.buildRangeRequest(mediaItem.optString(StringDecoder.decode("")), sourceUrl, channelName,
                                    DownloadTask.parseQuality(mediaItem.optString(StringDecoder.decode(""))), 0, category));
                        }
                    }
                } else {
                    Document doc = Jsoup.parse(responseBody);
                    Iterator<Element> sourceElements = doc.select(StringDecoder.decode("")).iterator();
                    while (sourceElements.hasNext()) {
                        Node sourceElement = sourceElements.next();
                        if (sourceElement != null) {
                            String url = sourceElement.attr(StringDecoder.decode(""));
                            // Elements without the type attribute are skipped, even when they
                            // carry a URL.
                            if (sourceElement.hasAttr(StringDecoder.decode(""))) {
                                String type = sourceElement.attr(StringDecoder.decode(""));
                                int height = DownloadTask.parseQuality(type);
                                if (!TextUtils.isEmpty(url)) {
                                    // A URL with this prefix is resolved against the page URL
                                    // through MediaParser.resolveUrl; other URLs are used as they
                                    // stand.
                                    if (url.toLowerCase().startsWith(StringDecoder.decode(""))) {
                                        url = MediaParser.resolveUrl(sourceUrl, url);
                                    }
                                    // Only sources that report a content length are kept.
                                    long contentLength = fetchContentLength(sourceUrl, url);
                                    // Each candidate costs one extra request, made one after
                                    // another, so a page with many sources waits for every probe.
                                    if (contentLength > 0) {
                                        DownloadTask task = NetUtils.buildRangeRequest(url, sourceUrl, channelName, height, 0, category);
                                        // The probed length is stored on the task, so its size is
                                        // known before downloading starts.
                                        task.setTotalSize(contentLength);
                                        results.add(task);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions here are only printed, not reported; a failure partway returns the tasks
            // added before it.
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public ArrayList<DownloadTask> parse(Context context, String channelName, String sourceUrl, String inputData) {
        ArrayList<DownloadTask> results = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(inputData);
            // Category and name both come from the inherited selectText with decoded selectors; an
            // empty name keeps the caller's channel name.
            String category = selectText(context, doc, StringDecoder.decode(""));
            String name = selectText(context, doc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(name)) {
                channelName = name;
            }
            Iterator<Element> scriptElements = doc.getElementsByTag(StringDecoder.decode("")).iterator();
            while (scriptElements.hasNext()) {
                Node scriptElement = scriptElements.next();
                if (scriptElement != null && scriptElement.hasAttr(StringDecoder.decode(""))) {
                    String html = scriptElement.attr(StringDecoder.decode(""));
                    // Only the first matching attribute value is used; the break ignores every
                    // later element.
                    if (html.contains(StringDecoder.decode(""))) {
                        results = parseMediaList(channelName, sourceUrl, html, category);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportException(context, e);
        }
        // The logged count is 0 when no endpoint was found or an exception hit before
        // parseMediaList returned.
        ErrorReporter.getInstance().logEvent(context, StringDecoder.decode("") + (results == null ? 0 : results.size()));
        return results;
    }
}
