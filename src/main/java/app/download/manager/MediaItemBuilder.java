package app.download.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

import app.main.core.model.DownloadTask;
import k.c0;
import text.codec.core.StringDecoder;

public class MediaItemBuilder {

    // Reads the number after the separator of a header on a 206 (partial content) response.
    public static long parseTotalLength(c0 response) {
        try {
            if (response != null && response.A() == 206) {
                String headerValue = response.a(StringDecoder.decode(""), "");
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

    public static DownloadTask buildRequest(String baseUrl, String filename, int fileType, String description, String referer) {
        return buildRequestWithExtra(baseUrl, filename, fileType, description, referer, "");
    }

    public static DownloadTask buildRequestWithExtra(String baseUrl, String filename, int fileType,
                                                      String description, String referer, String extra) {
        DownloadTask request = new DownloadTask();
        request.setUrl(baseUrl);
        request.setFileName(filename);
        request.setFileType(fileType);
        request.setDescription(description);
        request.setReferer(referer);
        request.setExtra(extra);
        return request;
    }

    public static DownloadTask buildRangeRequest(String baseUrl, String filename, String referer, int flag, int start, String cookies) {
        return buildRangeRequestWithExtra(baseUrl, filename, referer, flag, start, cookies, "");
    }

    public static DownloadTask buildRangeRequestWithExtra(String baseUrl, String filename, String referer,
                                                           int flag, int start, String cookies, String extra) {
        DownloadTask request = new DownloadTask();
        request.setUrl(baseUrl);
        request.setFileName(filename);
        request.setFileType(2);
        request.setDescription(StringDecoder.decode(""));
        request.setReferer(referer);
        request.setFlag(flag);
        request.setStart(start);
        request.setCookies(cookies);
        request.setExtra(extra);
        request.setRangeRequest(true);
        return request;
    }

    public static synchronized String readClipboardText(Context context, ClipboardManager cm) {
        try {
            if (cm == null) {
                cm = (ClipboardManager) context.getSystemService(StringDecoder.decode(""));
            }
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
            host = new URI(url).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (host != null && !host.isEmpty()) {
            if (!matchesPrefix) {
                result = "";
            }
            return StringDecoder.decode(result) + host;
        } else {
            return url;
        }
    }

    public static void clearClipboard(Context context, ClipboardManager cm) {
        try {
            if (cm == null) {
                cm = (ClipboardManager) context.getSystemService(StringDecoder.decode(""));
            }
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
