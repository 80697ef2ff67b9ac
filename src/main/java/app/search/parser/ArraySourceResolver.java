/*
 * Builds download tasks from a page that has already been fetched. It takes a cover and a title
 * from the page, then reads a JSON array of sources that is embedded in the response. Each direct
 * source becomes a range-request task. Sources whose URL contains a decoded marker are not
 * downloaded directly. Instead, the one whose quality label matches a decoded value is kept as a
 * fallback, and it is resolved into streams only when no direct source produced a task. Any
 * exception ends parsing and returns the tasks added up to that point.
 */
package app.search.parser;

import android.content.Context;
import org.apache.commons.lang3.StringEscapeUtils;
import android.text.TextUtils;

import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.manager.NetUtils;
import app.download.manager.StreamResolver;
import text.codec.core.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArraySourceResolver extends BaseStreamParser implements VideoParser {

    public ArrayList<DownloadTask> parse(Context context, String cover, String referer, String response) {
        ArrayList<DownloadTask> retList = new ArrayList<>();

        try {
            org.jsoup.nodes.Document e = org.jsoup.Jsoup.parse(response);
            // The caller's cover is replaced only when the selector yields non-empty text;
            // otherwise the passed value is kept for every task.
            String coverUrl = selectText(context, e, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(coverUrl)) {
                cover = coverUrl;
            }

            String pageTitle = "";
            // The title is the first capture group, HTML-unescaped. It stays empty when the
            // pattern does not match, and tasks are still built.
            Pattern p = Pattern.compile(StringDecoder.decode(""));
            Matcher m = p.matcher(response);
            if (m.find()) {
                pageTitle = StringEscapeUtils.unescapeHtml4(m.group(1));
            }

            // playlist-only source kept in case no direct file is found
            String fallbackUrl = "";

            p = Pattern.compile(StringDecoder.decode(""));
            m = p.matcher(response);
            if (m.find()) {
                String sourceStr = m.group(1);
                // The captured text must be valid JSON array syntax. If parsing fails, control
                // jumps to the catch with nothing added, so the result is empty.
                JSONArray mediaArr = new JSONArray(sourceStr);

                for(int i = 0; i < mediaArr.length(); ++i) {
                    JSONObject mediaData = mediaArr.getJSONObject(i);
                    // An entry without the URL key gives an empty string from optString and is
                    // skipped.
                    String vUrl = StringEscapeUtils.unescapeHtml4(mediaData.optString(StringDecoder.decode("")));
                    if (!TextUtils.isEmpty(vUrl)) {
                        String qLabel = mediaData.optString(StringDecoder.decode(""));
                        // Marked URLs never become tasks here. If several carry the matching
                        // label, each overwrites fallbackUrl, so the last one wins.
                        if (vUrl.contains(StringDecoder.decode(""))) {
                            if (StringDecoder.decode("").equals(qLabel)) {
                                fallbackUrl = vUrl;
                            }

                        } else {
                            // Height comes from the entry's label, and duration is passed as 0
                            // because the array carries none.
                            int height = DownloadTask.parseQuality(qLabel);
                            DownloadTask taskMp4 = NetUtils.buildRangeRequest(vUrl, referer, cover, height, 0, pageTitle);
                            retList.add(taskMp4);
                        }
                    }
                }

                // The fallback runs only when the loop built no direct task and a marked source
                // was seen.
                if (retList.isEmpty()) {
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        // The list passed here is still empty at this point.
                        ArrayList<StreamInfo> streams = StreamResolver.resolve(context, 720, fallbackUrl, retList);
                        if (streams != null) {
                            Iterator<StreamInfo> streamIterator = streams.iterator();

                            while(streamIterator.hasNext()) {
                                StreamInfo si = streamIterator.next();
                                // Streams with zero or negative bandwidth are skipped.
                                if (si.getBandwidth() > 0) {
                                    DownloadTask taskMp4 = NetUtils.buildRangeRequest(si.getUrl(), referer, cover, si.getQuality(), 0, pageTitle);
                                    retList.add(taskMp4);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Failures here are only printed; unlike the other parsers, nothing is sent to
            // ErrorReporter.
            ex.printStackTrace();
        }

        return retList;
    }
}
