/*
 * Static helpers for the media finder: DownloadTask builders for plain and range downloads, a
 * total-length reader for partial-content responses, base-url extraction, and clipboard read and
 * clear. The methods share no state. clearClipboard reads through readClipboardText before
 * writing.
 */
package app.download.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

import app.model.DownloadTask;
import okhttp3.Response;
import text.codec.core.StringDecoder;

public class NetUtils {

    // Reads the number after the separator of a header on a 206 (partial content) response.
    public static long parseTotalLength(Response response) {
        try {
            // Only a 206 response is inspected; a null response or any other code gives 0.
            if (response != null && response.code() == 206) {
                String headerValue = response.header(StringDecoder.decode(""), "");
                // A missing header gives the default "", which splits into one piece and so ends
                // at 0. A second piece that is not a number throws, and the catch turns that into
                // 0.
                String[] ranges = headerValue.split(StringDecoder.decode(""));
                if (ranges.length >= 2) {
                    return Long.parseLong(ranges[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static DownloadTask buildRequest(String url, String pageUrl, int type, String format, String title) {
        // The extra text defaults to "".
        return buildRequestWithExtra(url, pageUrl, type, format, title, "");
    }

    public static DownloadTask buildRequestWithExtra(String url, String pageUrl, int type,
                                                      String format, String title, String extra) {
        DownloadTask request = new DownloadTask();
        request.setUrl(url);
        request.setPageUrl(pageUrl);
        request.setType(type);
        request.setFormat(format);
        request.setTitle(title);
        request.setExtra(extra);
        return request;
    }

    public static DownloadTask buildRangeRequest(String url, String pageUrl, String title, int quality, int durationMs, String thumbnail) {
        return buildRangeRequestWithExtra(url, pageUrl, title, quality, durationMs, thumbnail, "");
    }

    public static DownloadTask buildRangeRequestWithExtra(String url, String pageUrl, String title,
                                                           int quality, int durationMs, String thumbnail, String extra) {
        DownloadTask request = new DownloadTask();
        request.setUrl(url);
        request.setPageUrl(pageUrl);
        // Range downloads are fixed to type 2, get the decoded format and have the range flag set.
        request.setType(2);
        request.setFormat(StringDecoder.decode(""));
        request.setTitle(title);
        request.setQuality(quality);
        request.setDuration(durationMs);
        request.setThumbnail(thumbnail);
        request.setExtra(extra);
        request.setRangeRequest(true);
        return request;
    }

    /**
     * synchronized locks the NetUtils class, so two reads never overlap.
     */
    public static synchronized String readClipboardText(Context context, ClipboardManager cm) {
        try {
            if (cm == null) {
                // A null manager is looked up from the context under the decoded service name.
                cm = (ClipboardManager) context.getSystemService(StringDecoder.decode(""));
            }
            // An empty clipboard, a missing clip or an item with no text throws here, and the
            // catch turns that into "".
            return cm.getPrimaryClip().getItemAt(0).getText().toString().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String extractBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = "";
        boolean matchesPrefix = url.startsWith(StringDecoder.decode(""));
        // Cut the URL at the first '/' after the scheme part.
        int slash = url.indexOf('/', 8);
        if (slash != -1) {
            url = url.substring(0, slash);
        }
        String host = null;
        try {
            // A syntax error leaves host null, which leads to the cut url being returned.
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // When a host is found, the return is the decoded result text followed by the host, so any
        // path and port are dropped.
        if (host != null && !host.isEmpty()) {
            if (!matchesPrefix) {
                result = "";
            }
            return StringDecoder.decode(result) + host;
        } else {
            // The url returned here is the already-cut one, not the argument as passed.
            return url;
        }
    }

    public static void clearClipboard(Context context, ClipboardManager cm) {
        try {
            if (cm == null) {
                cm = (ClipboardManager) context.getSystemService(StringDecoder.decode(""));
            }
            // The clipboard is overwritten with an empty plain-text clip only when it held
            // readable text.
            String text = readClipboardText(context, cm);
            if (!TextUtils.isEmpty(text)) {
                ClipData clip = ClipData.newPlainText("", "");
                cm.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
