/*
 * Fetches an HLS playlist with the shared cookie client and turns it into StreamInfo entries. Both
 * resolve overloads only build a header string and pass it on to resolveWithHeaders. That method
 * pairs each #EXT-X-STREAM-INF tag with the next URI line, and falls back to the playlist itself
 * when no tag appears. hasTask drops urls the caller already has, and selectStream picks the
 * largest bandwidth from the result.
 */
package app.download.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.http.HttpClients;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.report.ErrorReporter;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads an HLS playlist and lists its variants. A master playlist gives one StreamInfo per
 * #EXT-X-STREAM-INF entry (absolute url, BANDWIDTH, height from RESOLUTION, else the quality the
 * caller assumes); a media playlist gives itself at that quality. Variants whose url is already
 * among the caller's tasks are left out. Any failure gives null.
 */
public class StreamResolver {
    /**
     * find() searches the whole tag line, so "BANDWIDTH=1280000" gives 1280000; digits too long
     * for a long throw, and the call then returns null.
     */
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    /**
     * Captures only the height: "RESOLUTION=1280x720" gives 720.
     */
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=\\d+x(\\d+)");

    public static ArrayList<StreamInfo> resolve(Context context, int quality, String url, List<DownloadTask> tasks) {
        return resolveWithHeaders(context, quality, url, tasks, "");
    }

    /** The playlist is fetched with the given referer and cookie headers, either may be empty. */
    public static ArrayList<StreamInfo> resolve(Context context, String url, String referer, String cookie) {
        // With both values empty the string is empty and no header is added; a missing referer
        // leaves just the Cookie line.
        String headers = (TextUtils.isEmpty(referer) ? "" : "Referer: " + referer + "\n")
                + (TextUtils.isEmpty(cookie) ? "" : "Cookie: " + cookie);
        // No task list is passed, so nothing is filtered out; 720 is the height given to variants
        // that lack RESOLUTION.
        return resolveWithHeaders(context, 720, url, null, headers);
    }

    /** headers holds "Name: Value" lines sent with the playlist request. */
    public static ArrayList<StreamInfo> resolveWithHeaders(Context context, int quality, String url, List<DownloadTask> tasks, String headers) {
        try {
            HttpUrl base = HttpUrl.get(url);
            Request.Builder builder = new Request.Builder().url(base);
            if (!TextUtils.isEmpty(headers)) {
                for (String line : headers.split("\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        builder.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            String body;
            try (Response response = HttpClients.getCookieClient().newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    return null;
                }
                body = response.body().string();
            }
            ArrayList<StreamInfo> streams = new ArrayList<>();
            String[] lines = body.split("\r?\n");
            boolean master = false;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (!line.startsWith("#EXT-X-STREAM-INF:")) {
                    continue;
                }
                // Set on any tag, even when every variant is later skipped, so such a playlist
                // returns an empty list rather than itself.
                master = true;
                long bandwidth = 0;
                int height = quality;
                Matcher m = BANDWIDTH.matcher(line);
                if (m.find()) {
                    bandwidth = Long.parseLong(m.group(1));
                }
                m = RESOLUTION.matcher(line);
                if (m.find()) {
                    height = Integer.parseInt(m.group(1));
                }
                // Skips blank lines and other tags between the tag and its URI; a tag at the end
                // of the body yields no variant.
                while (i + 1 < lines.length && (lines[i + 1].trim().isEmpty() || lines[i + 1].trim().startsWith("#"))) {
                    i++;
                }
                if (i + 1 < lines.length) {
                    HttpUrl variant = base.resolve(lines[++i].trim());
                    if (variant != null && !hasTask(tasks, variant.toString())) {
                        streams.add(new StreamInfo(variant.toString(), bandwidth, height));
                    }
                }
            }
            // Without stream tags the body counts as a media playlist only if it starts exactly
            // with #EXTM3U; otherwise the list stays empty, not null.
            if (!master && body.startsWith("#EXTM3U") && !hasTask(tasks, url)) {
                streams.add(new StreamInfo(url, 1, quality));
            }
            return streams;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            return null;
        }
    }

    /** The variant with the highest bandwidth, or null. */
    public static StreamInfo selectStream(List<StreamInfo> streams) {
        StreamInfo best = null;
        if (streams != null) {
            for (StreamInfo stream : streams) {
                // The strict comparison keeps the first of equal bandwidths; a null or empty list
                // gives null.
                if (best == null || stream.getBandwidth() > best.getBandwidth()) {
                    best = stream;
                }
            }
        }
        return best;
    }

    private static boolean hasTask(List<DownloadTask> tasks, String url) {
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                // Exact string match on the resolved url; null task entries are skipped.
                if (task != null && url.equals(task.getUrl())) {
                    return true;
                }
            }
        }
        return false;
    }
}
