/*
 * Builds download tasks from a page whose stream address is carried as Base64 inside a JSON
 * fragment embedded in the HTML. The title is taken from an attribute of the first element
 * matching an attribute filter, then the document title, then `fallbackTitle`. The referer comes
 * from `selectText` or else from a matching element's `src`. A regex pulls out the JSON, one field
 * is Base64-decoded into a playlist URL, and `StreamResolver` expands it into variants. Each
 * variant with positive bandwidth becomes a range request, and errors return whatever was
 * collected.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import text.codec.core.StringDecoder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EncodedSourceFinder extends BaseStreamParser implements VideoParser {

    public ArrayList<DownloadTask> parse(Context context, String fallbackTitle, String sourceUrl, String html) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String title = "";
            try {
                // Title lookup has its own try block, so a failure here still lets the referer and
                // stream steps run.
                ArrayList<Element> seriesElements = doc.getElementsByAttributeValue(StringDecoder.decode(""), StringDecoder.decode(""));
                if (seriesElements.size() > 0) {
                    Element series = seriesElements.get(0);
                    if (series.hasAttr(StringDecoder.decode(""))) {
                        title = series.attr(StringDecoder.decode(""));
                        // A title containing the marker substring is dropped, so the code falls
                        // through to `doc.title()`.
                        if (!TextUtils.isEmpty(title) && title.contains(StringDecoder.decode(""))) {
                            title = "";
                        }
                    }
                }
                if (TextUtils.isEmpty(title)) {
                    title = doc.title();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (TextUtils.isEmpty(title)) {
                title = fallbackTitle;
            }

            String referer = selectText(context, doc, StringDecoder.decode(""));
            // The class-based element scan runs only when `selectText` found nothing, and the
            // first `src` containing either marker is used.
            if (TextUtils.isEmpty(referer)) {
                ArrayList<Element> scripts = doc.getElementsByClass(StringDecoder.decode(""));
                for (Element script : scripts) {
                    if (script.hasAttr(StringDecoder.decode(""))) {
                        String src = script.attr(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(src)
                                && (src.contains(StringDecoder.decode(""))
                                || src.contains(StringDecoder.decode("")))) {
                            referer = src;
                            break;
                        }
                    }
                }
            }

            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(html);
            if (matcher.find()) {
                // Group 1 alone is extended with a constant suffix before `JSONObject` parses it.
                // A parse failure goes to the outer catch and leaves the list empty.
                String payload = matcher.group(1) + StringDecoder.decode("");
                String encoded = new JSONObject(payload).optString(StringDecoder.decode(""));

                // The base of `sourceUrl` is joined to the still-encoded value, and this URL is
                // passed to `StreamResolver` alongside the decoded one.
                String encodedUrl = NetUtils.extractBaseUrl(sourceUrl) + StringDecoder.decode("") + encoded;
                // An invalid Base64 string makes `Base64.decode` throw `IllegalArgumentException`,
                // which the outer catch absorbs, leaving no tasks.
                String decoded = new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);

                if (!TextUtils.isEmpty(decoded) && decoded.contains(StringDecoder.decode(""))) {
                    // Keeps everything up to five characters past the start of the first marker;
                    // for example, a marker found at index 40 gives `substring(0, 45)`.
                    String streamUrl = decoded.substring(0, decoded.indexOf(StringDecoder.decode("")) + 5);
                    ArrayList<StreamInfo> streams = StreamResolver.resolve(context, streamUrl, encodedUrl, "");
                    if (streams != null) {
                        for (StreamInfo info : streams) {
                            // Variants reporting bandwidth 0 or less are skipped, and each kept
                            // task gets timeout 0.
                            if (info.getBandwidth() > 0) {
                                tasks.add(NetUtils.buildRangeRequest(info.getUrl(), sourceUrl, title, info.getQuality(), 0, referer));
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tasks;
    }
}
