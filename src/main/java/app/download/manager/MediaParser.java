/*
 * Turns fetched HTML pages, JSON responses and tweet API results into lists of DownloadTask items
 * for a download manager. Each public parser takes page or response text and pulls media links out
 * with jsoup selectors, regular expressions built from decoded keys, or org.json lookups. It works
 * out a quality number and a duration in milliseconds for each link, then passes them to
 * NetUtils.buildRangeRequest or NetUtils.buildRequest. Shared private helpers read element
 * attributes, make links absolute and convert time text. parseVariantList and collectJsonMedia
 * make blocking HTTP calls through the shared cookie client, while fetchTweetMedia is asynchronous
 * and reports through MediaCallback. Most parsers catch exceptions and return whatever they had
 * collected up to that point.
 */
package app.download.manager;

import android.content.Context;
import android.text.TextUtils;

import app.report.ErrorReporter;
import app.download.manager.AppConfig;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.http.HttpClients;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;

import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.TweetEntities;
import com.twitter.sdk.android.core.models.VideoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.codec.core.StringDecoder;

/**
 * Holds no fields and only static methods, so all persistent state lives in DownloadTaskManager,
 * the HTTP client holder and the settings classes that the parsers call.
 */
public class MediaParser {

    // Callback for async parsing
    public interface MediaCallback {
        /**
         * Receives the list built by fetchTweetMedia. Every exit path of that method calls this
         * when a listener is given, and the early exits pass an empty list.
         */
        void onMediaLoaded(List<DownloadTask> tasks);
    }

    // Get tweet ID from url
    public static long parseTweetId(Context ctx, String link) {
        long id = 0;
        try {
            String tmp = link.split(StringDecoder.decode(""))[5];
            String numStr = tmp.split(StringDecoder.decode(""))[0];
            id = Long.parseLong(numStr);
        } catch (Exception e) {
            id = 0;
        }
        return id;
    }

    // Parse video variant object
    private static DownloadTask parseJsonVariant(JSONObject obj, String pageRef,
                                                 String cookies, int timeMs, String title) {
        String bestLink = obj.optString(StringDecoder.decode(""));
        String altLink = obj.optString(StringDecoder.decode(""));
        // Pick preferred url
        if (TextUtils.isEmpty(bestLink)) {
            // The alternative link is taken whenever the preferred field is empty, even if the
            // alternative is empty too. In that case the check below rejects the variant.
            bestLink = altLink;
        } else if (bestLink.toLowerCase().contains(StringDecoder.decode("")) && !TextUtils.isEmpty(altLink)) {
            // A preferred link containing the decoded marker is swapped out only when the
            // alternative is non-empty and lacks that marker. Otherwise the marked link is kept.
            if (!altLink.toLowerCase().contains(StringDecoder.decode(""))) {
                bestLink = altLink;
            }
        }
        // A link that is still empty, or that contains the second decoded marker, produces no
        // task.
        if (TextUtils.isEmpty(bestLink) || bestLink.contains(StringDecoder.decode(""))) {
            return null;
        }
        // Parse quality label
        String qualTxt = obj.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(qualTxt) || qualTxt.equals(StringDecoder.decode(""))) {
            return null;
        }
        int quality = DownloadTask.parseQuality(qualTxt);
        // When this decoded field equals the decoded value, quality becomes 2160 whatever the
        // label said. That variant then outranks any other wherever qualities are compared, for
        // example in selectBestItem.
        String maxLabel = obj.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        if (maxLabel.equals(StringDecoder.decode(""))) {
            quality = 2160;
        }
        // Values are passed on in the order link, pageRef, cookies, quality, timeMs, title, which
        // is also this method's parameter order.
        DownloadTask task = NetUtils.buildRangeRequest(bestLink, pageRef, cookies, quality, timeMs, title);
        return task;
    }

    // Read an attribute of the first element carrying the given attribute value
    public static String getTagText(Context ctx, Document doc, String tagId) {
        return getAttrText(ctx, doc, tagId, StringDecoder.decode(""));
    }

    // Read the default attribute of the first element carrying the given attribute value
    public static String getFirstText(Context ctx, Document doc, String cls) {
        String result = "";
        try {
            // Elements extends ArrayList, which is why the raw ArrayList type can hold the result.
            ArrayList items = doc.getElementsByAttributeValue(StringDecoder.decode(""), cls);
            if (items.size() > 0) {
                // Element extends Node, and hasAttr and attr are declared on Node, so the cast
                // result is used through the Node type.
                Node el = (Element) items.get(0);
                if (el.hasAttr(StringDecoder.decode(""))) {
                    result = el.attr(StringDecoder.decode(""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Extract attribute value
    private static String getAttrText(Context ctx, Document doc, String cls, String attrName) {
        String result = "";
        try {
            ArrayList items = doc.getElementsByAttributeValue(StringDecoder.decode(""), cls);
            if (items.size() > 0) {
                Node el = (Element) items.get(0);
                if (el.hasAttr(attrName)) {
                    result = el.attr(attrName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Download the given url and collect the stream links found in it
    private static List<DownloadTask> parseVariantList(String pageRef, String manifestUrl,
                                                       String postUrl, String playTitle,
                                                       String deviceInfo, int timeMs) {
        List<DownloadTask> tasks = new ArrayList<>();
        try {
            Request.Builder db = new Request.Builder();
            db.url(manifestUrl);
            Request req = db.build();
            Response resp = HttpClients.getCookieClient().newCall(req).execute();
            if (resp.isSuccessful()) {
                String content = resp.body().string();
                String key2 = StringDecoder.decode("");
                Matcher m2 = Pattern.compile(key2, Pattern.DOTALL).matcher(content);
                // Only the first match of this pattern is used. Its task gets quality 10, so with
                // other matches at 240 and 720, selectBestItem would pick the 720 one.
                if (m2.find()) {
                    String vid = m2.group(2);
                    // The replace call removes every occurrence of the prefix text, not only the
                    // leading one.
                    if (vid.startsWith(StringDecoder.decode(""))) {
                        vid = vid.replace(StringDecoder.decode(""), "");
                    } else {
                        // Captured paths without the prefix are appended to postUrl as they are.
                        // For this reason parseJsonFeed makes sure its base ends with a decoded
                        // suffix before passing it in.
                        vid = postUrl + vid;
                    }
                    DownloadTask item2 = NetUtils.buildRangeRequest(vid, pageRef, playTitle, 10, timeMs, deviceInfo);
                    tasks.add(item2);
                }
                String key = StringDecoder.decode("");
                Matcher matcher = Pattern.compile(key, Pattern.DOTALL).matcher(content);
                while (matcher.find()) {
                    // Quality defaults to 240 when group 1 is not an integer. For example, a
                    // capture of "720" gives 720, and a non-numeric capture keeps 240.
                    int qual = 240;
                    try {
                        qual = Integer.parseInt(matcher.group(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String mapped = matcher.group(3);
                    if (mapped.startsWith(StringDecoder.decode(""))) {
                        mapped = mapped.replace(StringDecoder.decode(""), "");
                    } else {
                        mapped = postUrl + mapped;
                    }
                    DownloadTask mt = NetUtils.buildRangeRequest(mapped, pageRef, playTitle, qual, timeMs, deviceInfo);
                    tasks.add(mt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }

    // Normalize url to absolute form
    public static String resolveUrl(String scheme, String link) {
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        if (link.toLowerCase().startsWith(StringDecoder.decode(""))) {
            return link;
        }
        if (TextUtils.isEmpty(scheme)) {
            return StringDecoder.decode("") + link;
        }
        if (scheme.toLowerCase().startsWith(StringDecoder.decode(""))) {
            return StringDecoder.decode("") + link;
        }
        return StringDecoder.decode("") + link;
    }

    // Read another attribute of the first element carrying the given attribute value
    public static String findFirstAttr(Context ctx, Document doc, String tagName) {
        return getAttrText(ctx, doc, tagName, StringDecoder.decode(""));
    }

    // Parse duration in seconds to ms
    public static int parseMillis(Context ctx, String timeStr) {
        int result = 0;
        if (TextUtils.isEmpty(timeStr)) {
            return result;
        }
        try {
            int seconds = Integer.parseInt(timeStr);
            result = seconds * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Parse a two part (minutes, seconds) or three part (hours, minutes, seconds) timestamp to ms
    private static int parseTimestamp(Context ctx, String raw) {
        int result = 0;
        if (TextUtils.isEmpty(raw)) {
            return result;
        }
        try {
            String[] parts = raw.split(StringDecoder.decode(""));
            int total = 0;
            if (parts.length == 2) {
                int m = Integer.parseInt(parts[0]);
                int s = Integer.parseInt(parts[1]);
                total = (m * 60) + s;
            } else if (parts.length == 3) {
                int h = Integer.parseInt(parts[0]);
                int m = Integer.parseInt(parts[1]);
                int s = Integer.parseInt(parts[2]);
                total = (h * 3600) + (m * 60) + s;
            }
            result = total * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Parse quality number from text
    private static int parseBitrate(String qualStr) {
        // The default is whatever DownloadTask.parseQuality gives for an empty label, and it is
        // kept when nothing below matches.
        int val = DownloadTask.parseQuality("");
        if (TextUtils.isEmpty(qualStr)) {
            return val;
        }
        try {
            String key = StringDecoder.decode("");
            Matcher m = Pattern.compile(key).matcher(qualStr);
            // Only group 1 of the first match counts. If it captures "720" the result is 720,
            // while a capture too large for an int throws and keeps the default.
            if (m.find()) {
                val = Integer.parseInt(m.group(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    // Collect media from the video elements of a page
    public static List<DownloadTask> parseHtmlMedia(Context ctx, String pageTitle, String pageRef, String htmlText) {
        List<DownloadTask> results = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(htmlText);
            String key = StringDecoder.decode("");
            Matcher t = Pattern.compile(key).matcher(htmlText);
            String title = "";
            if (t.find()) {
                title = t.group(1);
            }
            if (TextUtils.isEmpty(title)) {
                title = doc.title();
            }
            if (!TextUtils.isEmpty(title)) {
                pageTitle = title;
            }
            String cookies = getFirstText(ctx, doc, StringDecoder.decode(""));
            String key2 = StringDecoder.decode("");
            Matcher m2 = Pattern.compile(key2).matcher(htmlText);
            int durationMs = 0;
            if (m2.find()) {
                try {
                    String txt = m2.group(1);
                    txt = txt.replace(StringDecoder.decode(""), "");
                    String[] parts = txt.split(StringDecoder.decode(""));
                    int m = Integer.parseInt(parts[0]);
                    int s = Integer.parseInt(parts[1]);
                    // For example, parts 4 and 5 give (4*60+5)*1000 = 245000 ms. A missing second
                    // part throws inside this inner try and leaves 0 without stopping the element
                    // scan.
                    durationMs = ((m * 60) + s) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Iterator<Element> vids = doc.select(StringDecoder.decode("")).iterator();
            while (vids.hasNext()) {
                Node v = vids.next();
                if (v != null) {
                    String u = v.attr(StringDecoder.decode(""));
                    String title2 = v.attr(StringDecoder.decode(""));
                    // Quality starts at 720 and drops to 360 only when the element's decoded title
                    // attribute equals the decoded value. Elements without a link are skipped
                    // after this choice.
                    int qual = 720;
                    if (!TextUtils.isEmpty(title2) && title2.equals(StringDecoder.decode(""))) {
                        qual = 360;
                    }
                    if (TextUtils.isEmpty(u)) {
                        continue;
                    }
                    DownloadTask dt = NetUtils.buildRangeRequest(u, pageRef, pageTitle, qual, durationMs, cookies);
                    results.add(dt);
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ctx, e);
            e.printStackTrace();
        }
        return results;
    }

    // Fetch media items from a tweet using api
    public static void fetchTweetMedia(final Context ctx, final String pageTitle, final String pageRef,
                                       final String tweetUrl, final MediaCallback listener) {
        // This final list is shared with the anonymous Callback. The same instance is delivered on
        // every path, and only success adds to it.
        final List<DownloadTask> out = new ArrayList<>();
        if (AppConfig.twitterCredentials == null) {
            if (listener != null) {
                listener.onMediaLoaded(out);
            }
            return;
        }
        long id = parseTweetId(ctx, tweetUrl);
        if (id == 0L) {
            id = parseTweetId(ctx, pageRef);
        }
        if (id == 0L) {
            if (listener != null) {
                listener.onMediaLoaded(out);
            }
            return;
        }
        try {
            TwitterConfig.Builder apiConfig = new TwitterConfig.Builder(ctx);
            apiConfig.twitterAuthConfig(new TwitterAuthConfig(AppConfig.twitterCredentials.getConsumerKey(),
                    AppConfig.twitterCredentials.getConsumerSecret()));
            // Initialisation has to happen before TwitterCore.getInstance() is used on the next
            // line to obtain the API client.
            Twitter.initialize(apiConfig.build());
            // The three null arguments leave the optional lookup parameters of show unset. Only
            // the id selects the tweet.
            TwitterCore.getInstance().getApiClient().getStatusesService().show(id, null, null, null).enqueue(new Callback<Tweet>() {
                @Override
                public void failure(TwitterException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onMediaLoaded(out);
                    }
                }

                @Override
                public void success(Result<Tweet> resp) {
                    // Tasks stored under pageRef are cleared before the response is inspected. A
                    // successful reply therefore replaces earlier results for that page even when
                    // it carries no media.
                    DownloadTaskManager.getInstance().clearTasks(pageRef);
                    try {
                        // These early returns still pass through the finally block, so the
                        // listener receives the list, here still empty.
                        if (resp == null) {
                            return;
                        }
                        if (resp.data == null) {
                            return;
                        }
                        Tweet tw = resp.data;
                        String postTitle = tw.text;
                        if (TextUtils.isEmpty(postTitle)) {
                            postTitle = pageTitle;
                        }
                        TweetEntities e2 = tw.entities;
                        // When the tweet itself has no media entities, the entities of the quoted
                        // tweet are used instead.
                        if (e2 == null || e2.media == null || e2.media.size() == 0) {
                            e2 = tw.quotedStatus.entities;
                        }
                        List<MediaEntity> mediaList = e2.media;
                        if (mediaList == null || mediaList.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < mediaList.size(); i++) {
                            MediaEntity me = mediaList.get(i);
                            if (me == null) {
                                continue;
                            }
                            String imgLink = me.mediaUrlHttps;
                            String typeName = me.type;
                            String modeName = StringDecoder.decode("");
                            String videoMode = StringDecoder.decode("");
                            String photoMode = StringDecoder.decode("");
                            // Two decoded type names take the video branch and a third takes the
                            // photo branch. Media of any other type is ignored.
                            if (typeName.equals(modeName) || typeName.equals(videoMode)) {
                                VideoInfo vi = me.videoInfo;
                                // durationMillis is a long narrowed to int, and the same duration
                                // is used for every variant of this media entity.
                                int dura = (int) vi.durationMillis;
                                for (VideoInfo.Variant vr : vi.variants) {
                                    String rUrl = vr.url;
                                    if (!TextUtils.isEmpty(rUrl)) {
                                        // Only variant URLs containing the decoded marker become
                                        // tasks. Quality is read from the URL text by
                                        // parseBitrate, and the thumbnail link goes in the last
                                        // argument.
                                        boolean accepted = rUrl.contains(StringDecoder.decode(""));
                                        if (accepted) {
                                            int qv = parseBitrate(rUrl);
                                            DownloadTask vd = NetUtils.buildRangeRequest(rUrl, pageRef, postTitle, qv, dura, imgLink);
                                            out.add(vd);
                                        }
                                    }
                                }
                            } else if (typeName.equals(photoMode)) {
                                if (!TextUtils.isEmpty(imgLink)) {
                                    // Photos become plain requests built with the value 3, an
                                    // empty string and the tweet text.
                                    DownloadTask pic = NetUtils.buildRequest(imgLink, pageRef, 3, "", postTitle);
                                    out.add(pic);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Running in finally means the listener fires once per success callback,
                        // whether parsing finished, returned early or threw.
                        if (listener != null) {
                            listener.onMediaLoaded(out);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onMediaLoaded(out);
            }
        }
    }

    // Parse the media of a post from a json response
    public static List<DownloadTask> parseJsonFeed(Context ctx, String pageRef, String jsonText) {
        List<DownloadTask> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(jsonText);
            JSONObject root = arr.getJSONObject(0);
            JSONObject data = root.getJSONObject(StringDecoder.decode(""));
            JSONArray mediaList = data.getJSONArray(StringDecoder.decode(""));
            JSONObject media = mediaList.getJSONObject(0);
            JSONObject ext = media.getJSONObject(StringDecoder.decode(""));
            String mainLink = ext.optString(StringDecoder.decode(""));
            String postTitle = ext.optString(StringDecoder.decode(""));
            boolean isVideo = ext.optBoolean(StringDecoder.decode(""));
            String altReq = "";
            if (isVideo) {
                String baseReq = ext.getString(StringDecoder.decode(""));
                // Ensures the base ends with the decoded suffix, because parseVariantList appends
                // relative paths to it directly.
                if (!baseReq.endsWith(StringDecoder.decode(""))) {
                    baseReq = baseReq + StringDecoder.decode("");
                }
                JSONObject track = ext.getJSONObject(StringDecoder.decode(""));
                JSONObject sub = track.getJSONObject(StringDecoder.decode(""));
                String variantsLink = sub.getString(StringDecoder.decode("")).replace(StringDecoder.decode(""), "");
                // optInt returns 0 for a missing value, so ts is 0 then. A stored 42 becomes 42000
                // ms.
                int ts = sub.optInt(StringDecoder.decode("")) * 1000;
                // Replaces the empty list with the manifest result. This call blocks on a network
                // request inside parseVariantList.
                list = parseVariantList(pageRef, variantsLink, baseReq, mainLink, postTitle, ts);
                String fallbackLink = sub.optString(StringDecoder.decode("")).replace(StringDecoder.decode(""), "");
                if (!TextUtils.isEmpty(fallbackLink)) {
                    // The fallback counts as already present when it contains any collected URL as
                    // a substring. For example, a fallback of "X?tag" matches a collected "X", and
                    // no task is added for it.
                    boolean exists = false;
                    for (int i = 0; i < list.size(); i++) {
                        String listUrl = list.get(i).getUrl();
                        if (fallbackLink.contains(listUrl)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        // Quality defaults to 240 when the decoded key is absent.
                        int qv = sub.optInt(StringDecoder.decode(""), 240);
                        DownloadTask td = NetUtils.buildRangeRequest(fallbackLink, pageRef, mainLink, qv, ts, postTitle);
                        list.add(td);
                    }
                }
                return list;
            } else if (ext.has(StringDecoder.decode(""))) {
                JSONObject imgs = ext.getJSONObject(StringDecoder.decode(""));
                // Each key of the image map yields one optional request. If an entry lacks the
                // nested object or URL, the throw ends the parse, and the entries added before it
                // remain in the returned list.
                Iterator<String> k = imgs.keys();
                while (k.hasNext()) {
                    String rk = k.next();
                    JSONObject one = imgs.getJSONObject(rk);
                    JSONObject res = one.getJSONObject(StringDecoder.decode(""));
                    String cu = res.getString(StringDecoder.decode("")).replace(StringDecoder.decode(""), "");
                    DownloadTask td2 = NetUtils.buildRequest(cu, pageRef, 3, StringDecoder.decode(""), mainLink);
                    td2.setOptional(true);
                    list.add(td2);
                }
                return list;
            } else if (ext.has(StringDecoder.decode("")) &&
                    ext.getJSONObject(StringDecoder.decode("")).has(StringDecoder.decode(""))) {
                JSONObject clipInfo = ext.getJSONObject(StringDecoder.decode(""))
                        .getJSONObject(StringDecoder.decode(""));
                String clipLink = clipInfo.getString(StringDecoder.decode(""));
                // Missing values default to quality 240 and a duration of 0 ms.
                int gq = clipInfo.optInt(StringDecoder.decode(""), 240);
                int gt = clipInfo.optInt(StringDecoder.decode("")) * 1000;
                DownloadTask gdt = NetUtils.buildRangeRequest(clipLink, pageRef, mainLink, gq, gt, postTitle);
                list.add(gdt);
                return list;
            } else {
                // Failures in this inner try are reported but not fatal. Control continues to the
                // text-based fallbacks in the catch block.
                try {
                    JSONObject iobj = ext.getJSONObject(StringDecoder.decode(""))
                            .getJSONArray(StringDecoder.decode("")).getJSONObject(0);
                    // When the deeper nested chain exists, its link becomes a range task at
                    // quality 240 with duration 0, and the method returns at once.
                    if (iobj.has(StringDecoder.decode("")) &&
                            iobj.getJSONObject(StringDecoder.decode("")).has(StringDecoder.decode(""))) {
                        altReq = iobj.getJSONObject(StringDecoder.decode(""))
                                .getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode(""))
                                .getString(StringDecoder.decode("")).replace(StringDecoder.decode(""), "");
                        DownloadTask td3 = NetUtils.buildRangeRequest(altReq, pageRef, mainLink, 240, 0, postTitle);
                        list.add(td3);
                        return list;
                    }
                    // Otherwise the link is read from a shallower nested field and handled by the
                    // optional request code below.
                    altReq = iobj.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""))
                            .replace(StringDecoder.decode(""), "");
                } catch (Exception err) {
                    ErrorReporter.getInstance().report(ctx, err);
                    err.printStackTrace();
                    String photoUrl = ext.optString(StringDecoder.decode(""));
                    // The photo field is tried first and the post text second. Each is tested
                    // case-insensitively for three decoded markers, and the first field that
                    // matches supplies the link.
                    if (photoUrl.toLowerCase().contains(StringDecoder.decode("")) ||
                            photoUrl.toLowerCase().contains(StringDecoder.decode("")) ||
                            photoUrl.toLowerCase().contains(StringDecoder.decode(""))) {
                        altReq = photoUrl;
                    } else if (postTitle.toLowerCase().contains(StringDecoder.decode("")) ||
                            postTitle.toLowerCase().contains(StringDecoder.decode("")) ||
                            postTitle.toLowerCase().contains(StringDecoder.decode(""))) {
                        altReq = postTitle;
                    }
                }
                // With no link found by either route, the list is returned as it stands.
                if (TextUtils.isEmpty(altReq)) {
                    return list;
                }
                DownloadTask final1 = NetUtils.buildRequest(altReq, pageRef, 3, StringDecoder.decode(""), mainLink);
                final1.setOptional(true);
                list.add(final1);
                return list;
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ctx, e);
            e.printStackTrace();
        }
        return list;
    }

    // Parse embedded json inside page
    public static List<DownloadTask> parseEmbeddedJson(Context ctx, String pageTitle, String pageRef, String htmlText) {
        List<DownloadTask> list = new ArrayList<>();
        try {
            String postCookies = "";
            String key = StringDecoder.decode("");
            Matcher m = Pattern.compile(key).matcher(htmlText);
            if (m.find()) {
                postCookies = resolveUrl("", m.group(1));
            }
            String jsonText = "";
            String key2 = StringDecoder.decode("");
            Matcher tb = Pattern.compile(key2).matcher(htmlText);
            if (tb.find()) {
                // The decoded text is removed from the first capture before it is parsed as JSON.
                // The DOTALL alternative is used as captured.
                jsonText = tb.group(1).replace(StringDecoder.decode(""), "");
            } else {
                key2 = StringDecoder.decode("");
                Matcher tmpM = Pattern.compile(key2, Pattern.DOTALL).matcher(htmlText);
                if (tmpM.find()) {
                    jsonText = tmpM.group(1);
                }
            }
            String postTitle = pageTitle;
            String cookieText = "";
            int durMs = 0;
            if (!TextUtils.isEmpty(jsonText)) {
                JSONObject obj = new JSONObject(jsonText);
                obj = obj.getJSONObject(StringDecoder.decode(""));
                // cookieText is set only when the first decoded key exists, and the second key
                // overrides it when it is also present.
                if (obj.has(StringDecoder.decode(""))) {
                    cookieText = obj.getString(StringDecoder.decode(""));
                    if (obj.has(StringDecoder.decode(""))) {
                        cookieText = obj.getString(StringDecoder.decode(""));
                    }
                }
                JSONObject vid = obj.getJSONObject(StringDecoder.decode(""));
                String playLink = vid.getString(StringDecoder.decode(""))
                        .replace(StringDecoder.decode(""), StringDecoder.decode(""));
                playLink = resolveUrl("", playLink);
                if (vid.has(StringDecoder.decode(""))) {
                    // The stored value is read as seconds and converted to milliseconds.
                    durMs = vid.getInt(StringDecoder.decode("")) * 1000;
                }
                if (vid.has(StringDecoder.decode("")) &&
                        !TextUtils.isEmpty(vid.getString(StringDecoder.decode("")))) {
                    postTitle = vid.getString(StringDecoder.decode(""));
                }
                int qual = 240;
                if (vid.has(StringDecoder.decode(""))) {
                    qual = vid.getInt(StringDecoder.decode(""));
                }
                // The root task is added first. Because selectBestItem replaces its pick only on a
                // strictly higher quality, the root task wins ties.
                DownloadTask dtRoot = NetUtils.buildRangeRequestWithExtra(playLink, pageRef, postTitle, qual, durMs, postCookies, cookieText);
                list.add(dtRoot);
                if (vid.has(StringDecoder.decode(""))) {
                    JSONObject mseg = vid.getJSONObject(StringDecoder.decode(""));
                    if (mseg.has(StringDecoder.decode(""))) {
                        JSONObject seg = mseg.getJSONObject(StringDecoder.decode(""));
                        String segUrl = seg.getString(StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""));
                        // Both optional segment tasks default to quality 240 when their decoded
                        // quality key is missing.
                        int how = seg.has(StringDecoder.decode("")) ? seg.getInt(StringDecoder.decode("")) : 240;
                        DownloadTask dt2 = NetUtils.buildRangeRequestWithExtra(segUrl, pageRef, postTitle, how, durMs, postCookies, cookieText);
                        list.add(dt2);
                    }
                    if (mseg.has(StringDecoder.decode(""))) {
                        JSONObject seg2 = mseg.getJSONObject(StringDecoder.decode(""));
                        String urlPiece = seg2.getString(StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""));
                        int pieceQual = seg2.has(StringDecoder.decode("")) ? seg2.getInt(StringDecoder.decode("")) : 240;
                        DownloadTask pieceDt = NetUtils.buildRangeRequestWithExtra(urlPiece, pageRef, postTitle, pieceQual, durMs, postCookies, cookieText);
                        list.add(pieceDt);
                    }
                }
            }
            // This fallback runs only when the JSON step finished without adding anything, for
            // example when no blob was found. An exception in the JSON step jumps to the catch and
            // skips it.
            if (list.isEmpty()) {
                Document md = Jsoup.parse(htmlText);
                String fu = getFirstText(ctx, md, StringDecoder.decode(""));
                if (!TextUtils.isEmpty(fu)) {
                    DownloadTask backup = NetUtils.buildRangeRequestWithExtra(fu, pageRef, postTitle, 480, durMs, postCookies, cookieText);
                    list.add(backup);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, tasks with qualities 240, 720 and 360 reduce to the single 720 task.
        return selectBestItem(list);
    }

    // Collect source elements, falling back to matching links
    public static List<DownloadTask> parseDocMedia(Context ctx, String pageTitle, String pageRef, String htmlText) {
        List<DownloadTask> results = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(htmlText);
            String name = doc.title();
            if (!TextUtils.isEmpty(name)) {
                pageTitle = name;
            }
            String hint = StringDecoder.decode("");
            ArrayList vidEls = doc.select(hint);
            String cookies = "";
            if (vidEls.size() > 0) {
                Node vid = (Element) vidEls.get(0);
                if (vid != null && vid.hasAttr(StringDecoder.decode(""))) {
                    String raw = vid.attr(StringDecoder.decode(""));
                    // A raw value that already starts with the decoded prefix is not used at all,
                    // so cookies stays empty in that case. Other non-empty values get a decoded
                    // prefix added.
                    if (!TextUtils.isEmpty(raw) && !raw.toLowerCase().startsWith(StringDecoder.decode(""))) {
                        cookies = StringDecoder.decode("") + raw;
                    }
                }
            }
            String key = StringDecoder.decode("");
            Matcher tm = Pattern.compile(key).matcher(htmlText);
            int dur = 0;
            if (tm.find()) {
                dur = parseTimestamp(ctx, tm.group(1).trim());
            }
            // The attribute source is consulted only when the regex gave 0, whether from no match,
            // unparseable text or a zero-length time.
            if (dur == 0) {
                ArrayList ssF = doc.select(StringDecoder.decode(""));
                if (ssF.size() > 0) {
                    dur = parseMillis(ctx, ((Element) ssF.get(0)).attr(StringDecoder.decode("")));
                }
            }
            Iterator<Element> srcs = doc.select(StringDecoder.decode("")).iterator();
            while (srcs.hasNext()) {
                Node s = srcs.next();
                if (s != null) {
                    String vu = resolveUrl("", s.attr(StringDecoder.decode("")));
                    String qu = s.attr(StringDecoder.decode(""));
                    int res = DownloadTask.parseQuality(qu);
                    if (!TextUtils.isEmpty(vu)) {
                        DownloadTask de = NetUtils.buildRangeRequest(vu, pageRef, pageTitle, res, dur, cookies);
                        results.add(de);
                    }
                }
            }
            // The anchor scan runs only when no source element produced a task. It keeps links
            // whose resolved form contains the decoded marker and reads quality from the anchor
            // text.
            if (results.size() == 0) {
                for (Element a : doc.select(StringDecoder.decode(""))) {
                    if (a != null) {
                        String au = resolveUrl("", a.attr(StringDecoder.decode("")));
                        if (!TextUtils.isEmpty(au) && au.toLowerCase().contains(StringDecoder.decode(""))) {
                            int s = DownloadTask.parseQuality(a.text());
                            DownloadTask ad = NetUtils.buildRangeRequest(au, pageRef, pageTitle, s, dur, cookies);
                            results.add(ad);
                        }
                    }
                }
            }
        } catch (Exception err) {
            ErrorReporter.getInstance().report(ctx, err);
            err.printStackTrace();
        }
        // This loop sits after the try/catch, so tasks collected before an error also receive the
        // user agent.
        for (int i=0;i<results.size();i++) {
            DownloadTask d = results.get(i);
            d.setUserAgent(SettingsStore.getUserAgent(ctx));
        }
        return results;
    }

    // Collect a single media link from the page attributes
    public static List<DownloadTask> parseSingleMedia(Context ctx, String pageTitle, String pageRef, String htmlText) {
        List<DownloadTask> rs = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(htmlText);
            String tt = getFirstText(ctx, doc, StringDecoder.decode(""));
            if (TextUtils.isEmpty(tt)) {
                tt = pageTitle;
            }
            String cookies = getFirstText(ctx, doc, StringDecoder.decode(""));
            String cov = getFirstText(ctx, doc, StringDecoder.decode(""));
            String data = getFirstText(ctx, doc, StringDecoder.decode(""));
            if (TextUtils.isEmpty(data)) {
                // get(0) throws when no element has that tag, and the catch then returns the empty
                // list.
                data = doc.getElementsByTag(StringDecoder.decode("")).get(0).attr(StringDecoder.decode(""));
            }
            if (!TextUtils.isEmpty(data)) {
                DownloadTask dt = NetUtils.buildRangeRequestWithExtra(data, pageRef, tt, 480, 0, cov, cookies);
                rs.add(dt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    // Keep only the highest quality item unless the first item is of type 3
    public static List<DownloadTask> selectBestItem(List<DownloadTask> src) {
        if (src == null || src.size() == 0) {
            return src;
        }
        if (src.get(0).getType() == 3) {
            return src;
        }
        List<DownloadTask> out = new ArrayList<>();
        int best = 0;
        int target = 0;
        for (int i=0;i<src.size();i++) {
            int value = src.get(i).getQuality();
            if (value > best) {
                best = value;
                target = i;
            }
        }
        out.add(src.get(target));
        return out;
    }

    // Parse the media entries of an api response
    public static List<DownloadTask> parseApiResponse(Context ctx, String pageRef, String orgRef, String dataText) {
        List<DownloadTask> rlist = new ArrayList<>();
        try {
            JSONObject outer = new JSONObject(dataText);
            DownloadTaskManager.getInstance().clearTasks(orgRef);
            // getString throws when the key is missing. That ends the whole parse with an empty
            // list, after the clear above has already run.
            String baseRef = outer.getString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(baseRef)) {
                baseRef = pageRef;
            }
            String dur = "";
            int size = 0;
            JSONArray lst;
            JSONObject itm;
            try {
                // When the first decoded key is absent, the item object is reached through two
                // other nested keys. When it is present, the item sits directly under a decoded
                // key.
                if (!outer.has(StringDecoder.decode(""))) {
                    itm = outer.getJSONObject(StringDecoder.decode(""))
                            .getJSONObject(StringDecoder.decode(""));
                } else {
                    itm = outer.getJSONObject(StringDecoder.decode(""));
                }
                lst = itm.getJSONArray(StringDecoder.decode(""));
                for (int i = 0; i < lst.length(); i++) {
                    JSONObject jO = lst.getJSONObject(i);
                    // dur is overwritten for each entry, so after the loop it holds the last
                    // entry's value, and the fallback path below reuses it.
                    dur = jO.getString(StringDecoder.decode(""));
                    if (jO.has(StringDecoder.decode(""))) {
                        JSONObject om = jO.getJSONObject(StringDecoder.decode(""));
                        if (om.has(StringDecoder.decode(""))) {
                            // size carries over between entries, so an entry without the decoded
                            // key reuses the previous entry's size. Before any entry sets it, size
                            // is 0.
                            size = om.getInt(StringDecoder.decode(""));
                        }
                        JSONArray infoArr = om.getJSONArray(StringDecoder.decode(""));
                        for (int k = 0; k < infoArr.length(); k++) {
                            JSONObject qo = infoArr.getJSONObject(k);
                            if (qo.getString(StringDecoder.decode(""))
                                    .equals(StringDecoder.decode(""))) {
                                String lk = infoArr.getJSONObject(k).getString(StringDecoder.decode(""));
                                int bw = parseBitrate(lk);
                                // Values are passed in the order link, orgRef, baseRef, quality,
                                // size, dur.
                                DownloadTask dt = NetUtils.buildRangeRequest(lk, orgRef, baseRef, bw, size, dur);
                                rlist.add(dt);
                            }
                        }
                    } else if (jO.getString(StringDecoder.decode(""))
                            .equals(StringDecoder.decode(""))) {
                        DownloadTask rd = NetUtils.buildRequest(dur, orgRef, 3, StringDecoder.decode(""), baseRef);
                        rlist.add(rd);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The fallback runs only when nothing was built and the response has the decoded key.
            // It reads a JSON string nested three objects deep and parses it.
            if (rlist.isEmpty() && outer.has(StringDecoder.decode(""))) {
                String scriptJson = outer.getJSONObject(StringDecoder.decode(""))
                        .getJSONObject(StringDecoder.decode(""))
                        .getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""));
                JSONObject rootO = new JSONObject(scriptJson).getJSONObject(StringDecoder.decode(""));
                Iterator<String> keys = rootO.keys();
                while (keys.hasNext()) {
                    String cur = keys.next();
                    // Values that are not objects are skipped, and so are objects lacking the
                    // decoded key. Each remaining object's nested array is scanned like the main
                    // path's info array.
                    if (rootO.get(cur) instanceof JSONObject) {
                        if (rootO.getJSONObject(cur).has(StringDecoder.decode(""))) {
                            lst = rootO.getJSONObject(cur).getJSONObject(StringDecoder.decode(""))
                                    .getJSONArray(StringDecoder.decode(""));
                            for (int k = 0; k < lst.length(); k++) {
                                if (lst.getJSONObject(k).getString(StringDecoder.decode(""))
                                        .equals(StringDecoder.decode(""))) {
                                    String playUrl = lst.getJSONObject(k).getString(StringDecoder.decode(""));
                                    int bw = parseBitrate(playUrl);
                                    DownloadTask rd = NetUtils.buildRangeRequest(playUrl, orgRef, baseRef, bw, size, dur);
                                    rlist.add(rd);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rlist;
    }

    // parse script variables
    public static List<DownloadTask> parseScriptMedia(Context ctx, String pageRef, String pageTitle, String htmlText) {
        List<DownloadTask> items = new ArrayList<>();
        int okDur = 0;
        String okCovers = "";
        String okPreview = "";
        String matchDur = StringDecoder.decode("");
        Matcher dm = Pattern.compile(matchDur).matcher(htmlText);
        if (dm.find()) {
            try {
                // For example, a capture of "90" gives 90000 ms, and a non-numeric capture leaves
                // 0.
                okDur = Integer.parseInt(dm.group(1)) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        matchDur = StringDecoder.decode("");
        Matcher mtv = Pattern.compile(matchDur).matcher(htmlText);
        if (mtv.find()) {
            String matchedStr = mtv.group(1);
            JSONObject jo;
            try {
                jo = new JSONObject(matchedStr);
                // The four decoded keys are checked in priority order. The first key present wins
                // even when its value is empty.
                if (jo.has(StringDecoder.decode(""))) {
                    okCovers = jo.optString(StringDecoder.decode(""));
                } else if (jo.has(StringDecoder.decode(""))) {
                    okCovers = jo.optString(StringDecoder.decode(""));
                } else if (jo.has(StringDecoder.decode(""))) {
                    okCovers = jo.optString(StringDecoder.decode(""));
                } else if (jo.has(StringDecoder.decode(""))) {
                    okCovers = jo.optString(StringDecoder.decode(""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        matchDur = StringDecoder.decode("");
        Matcher pm = Pattern.compile(matchDur).matcher(htmlText);
        if (pm.find()) {
            okPreview = pm.group(1);
        }
        if (TextUtils.isEmpty(okPreview)) {
            okPreview = pageRef;
        }
        matchDur = StringDecoder.decode("");
        Matcher vm = Pattern.compile(matchDur).matcher(htmlText);
        if (vm.find()) {
            JSONArray av;
            // Tasks stored under pageTitle are cleared only when the variant array was found and
            // pageTitle contains the decoded marker.
            if (pageTitle.contains(StringDecoder.decode(""))) {
                DownloadTaskManager.getInstance().clearTasks(pageTitle);
            }
            String rawVideo = vm.group(1);
            try {
                av = new JSONArray(rawVideo);
                for (int i = 0; i < av.length(); i++) {
                    JSONObject qobj = av.getJSONObject(i);
                    String link = qobj.optString(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(link)) {
                        continue;
                    }
                    // Each entry's label defaults to a decoded value before it is converted to a
                    // quality.
                    int qual = DownloadTask.parseQuality(qobj.optString(StringDecoder.decode(""), StringDecoder.decode("")));
                    // Values are passed in the order link, pageTitle, okPreview, quality, okDur,
                    // okCovers.
                    DownloadTask tk = NetUtils.buildRangeRequest(link, pageTitle, okPreview, qual, okDur, okCovers);
                    items.add(tk);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    // Make a link absolute
    public static String normalizeUrl(String link) {
        return resolveUrl("", link);
    }

    // Parse link media
    public static List<DownloadTask> parseLinkMedia(Context ctx, String pageRef, String pageTitle, String htmlText) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        int dur = 0;
        String cover = "";
        String prev = "";
        try {
            Document doc = Jsoup.parse(htmlText);
            // Failures while reading attributes leave the defaults of 0 and empty strings, and the
            // regex steps below still run.
            dur = parseMillis(ctx, getFirstText(ctx, doc, StringDecoder.decode("")));
            cover = getFirstText(ctx, doc, StringDecoder.decode(""));
            prev = getFirstText(ctx, doc, StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(prev)) {
            prev = pageRef;
        }
        String key1 = StringDecoder.decode("");
        Matcher m1 = Pattern.compile(key1).matcher(htmlText);
        if (m1.find()) {
            String u = m1.group(1);
            if (!TextUtils.isEmpty(u)) {
                int res = 360;
                if (!DeviceSettings.isEnabled(ctx)) {
                    res = 720;
                }
                // substring(2, length-2) drops two characters at each end, so a 10-character
                // capture keeps 6. Captures shorter than 4 characters throw, and nothing in this
                // method catches it.
                DownloadTask d2 = NetUtils.buildRangeRequest(u.substring(2, u.length()-2),
                    pageTitle, prev, res, dur, cover);
                list.add(d2);
            }
        }
        String key2 = StringDecoder.decode("");
        Matcher m2 = Pattern.compile(key2).matcher(htmlText);
        if (m2.find()) {
            String u2 = m2.group(1);
            if (!TextUtils.isEmpty(u2)) {
                int pix = 250;
                if (!DeviceSettings.isEnabled(ctx)) {
                    pix = 360;
                }
                DownloadTask d3 = NetUtils.buildRangeRequest(u2.substring(2, u2.length()-2),
                    pageTitle, prev, pix, dur, cover);
                list.add(d3);
            }
        }
        key1 = StringDecoder.decode("");
        Matcher m3 = Pattern.compile(key1).matcher(htmlText);
        if (m3.find()) {
            if (DeviceSettings.isEnabled(ctx)) {
                String uu = m3.group(1);
                if (!TextUtils.isEmpty(uu)) {
                    int res = 720;
                    // The third link is resolved at a requested quality of 720, and the list built
                    // so far is passed along with it.
                    ArrayList<StreamInfo> got = StreamResolver.resolve(ctx, res, uu.substring(2, uu.length()-2), list);
                    if (got != null) {
                        for (StreamInfo si : got) {
                            // Streams with a bandwidth of 0 or less are left out. The rest become
                            // range tasks with their own URL and quality.
                            if (si.getBandwidth() > 0) {
                                DownloadTask st = NetUtils.buildRangeRequest(si.getUrl(),
                                    pageTitle, prev, si.getQuality(), dur, cover);
                                list.add(st);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    // Parse embed player pages
    public static List<DownloadTask> parseEmbedIframe(Context ctx, String pageRef, String sourceRef, String doc) {
        ArrayList<DownloadTask> outs = new ArrayList<>();
        try {
            Document xm = Jsoup.parse(doc);
            String refName = xm.title();
            if (!TextUtils.isEmpty(refName)) {
                pageRef = refName;
            }
            String tag = StringDecoder.decode("");
            Iterator<Element> frames = xm.getElementsByTag(tag).iterator();
            while (frames.hasNext()) {
                Node fr = frames.next();
                if (fr != null) {
                    if (fr.hasAttr(StringDecoder.decode(""))) {
                        String fu = fr.attr(StringDecoder.decode(""));
                        fu = normalizeUrl(fu);
                        if (!TextUtils.isEmpty(fu)) {
                            // String.matches needs the whole URL to match the pattern, not just a
                            // part of it.
                            if (fu.matches(SettingsStore.getEmbedUrlPattern(ctx))) {
                                // Blocks on a network request and fills outs directly. pageRef
                                // here already holds the document title when one was found.
                                collectJsonMedia(ctx, fu, outs, sourceRef, pageRef);
                                return outs;
                            }
                        }
                    }
                }
            }
            return outs;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ctx, e);
            e.printStackTrace();
        }
        return outs;
    }

    // Fetch an embed page and collect media from its json
    public static void collectJsonMedia(Context ctx, String url, List<DownloadTask> out, String sourceRef, String pageTitle) {
        try {
            Request.Builder db = new Request.Builder();
            db.url(url);
            db.addHeader(StringDecoder.decode(""), sourceRef);
            db.addHeader(StringDecoder.decode(""), DeviceSettings.getUserAgent(ctx));
            Request req = db.build();
            Response response = HttpClients.getCookieClient().newCall(req).execute();
            if (!response.isSuccessful()) {
                return;
            }
            String html = response.body().string();
            String okPlay = "";
            String opCookie = url;
            String keystr = StringDecoder.decode("");
            Matcher pm = Pattern.compile(keystr).matcher(html);
            if (pm.find()) {
                // The captured value has a decoded substring replaced before it is passed as the
                // last argument to parseJsonVariant.
                okPlay = pm.group(1).replace(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            keystr = StringDecoder.decode("");
            Matcher cm = Pattern.compile(keystr).matcher(html);
            if (cm.find()) {
                opCookie = cm.group(1);
            }
            String opTitle = pageTitle;
            keystr = StringDecoder.decode("");
            Matcher cm2 = Pattern.compile(keystr, Pattern.DOTALL).matcher(html);
            if (cm2.find()) {
                String strj = cm2.group(1);
                int startP = strj.indexOf('{');
                // JSON parsing starts at the first '{' only when at least one character comes
                // before it. A capture that begins with '{', or has none at all, is skipped.
                if (startP > 0 && startP < strj.length()) {
                    strj = strj.substring(startP);
                    JSONObject hObj = new JSONObject(strj);
                    hObj = hObj.getJSONObject(StringDecoder.decode(""));
                    hObj = hObj.getJSONObject(StringDecoder.decode(""));
                    JSONArray vList = hObj.getJSONArray(StringDecoder.decode(""));
                    for (int i = 0; i < vList.length(); i++) {
                        JSONObject vo = vList.getJSONObject(i);
                        DownloadTask item = parseJsonVariant(vo, sourceRef, opTitle, 0, okPlay);
                        // Null results, meaning the variant had no usable link or quality, are
                        // skipped rather than added.
                        if (item == null) {
                            continue;
                        }
                        // Each task's referer is overwritten with opCookie, which defaults to the
                        // fetched URL.
                        item.setReferer(opCookie);
                        out.add(item);
                    }
                }
            }
            // The second pattern is tried only when the caller's whole list is empty. A list
            // passed in with existing tasks therefore skips this path even if the first pass added
            // nothing.
            if (out.isEmpty()) {
                keystr = StringDecoder.decode("");
                Matcher m2 = Pattern.compile(keystr, Pattern.DOTALL).matcher(html);
                if (m2.find()) {
                    String ff = m2.group(1);
                    try {
                        JSONObject root = new JSONObject(ff);
                        JSONArray jlist = root.getJSONObject(StringDecoder.decode(""))
                                .getJSONObject(StringDecoder.decode(""))
                                .getJSONObject(StringDecoder.decode(""))
                                .getJSONArray(StringDecoder.decode(""));
                        for (int i = 0; i < jlist.length(); i++) {
                            JSONObject jo = jlist.getJSONObject(i);
                            DownloadTask item = parseJsonVariant(jo, sourceRef, opTitle, 0, okPlay);
                            if (item == null) {
                                continue;
                            }
                            item.setReferer(opCookie);
                            out.add(item);
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(ctx, e);
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ctx, e);
            e.printStackTrace();
        }
    }

    // Collect media elements together with the page attributes
    public static List<DownloadTask> parseMetaMedia(Context ctx, String pageRef, String srcRef, String doc) {
        List<DownloadTask> objs = new ArrayList<>();
        try {
            Document t = Jsoup.parse(doc);
            String tt = getFirstText(ctx, t, StringDecoder.decode(""));
            if (TextUtils.isEmpty(tt)) {
                tt = pageRef;
            }
            String co = getFirstText(ctx, t, StringDecoder.decode(""));
            String durItem = StringDecoder.decode("");
            Matcher mdl = Pattern.compile(durItem).matcher(doc);
            int durValue = 0;
            if (mdl.find()) {
                try {
                    String matchTxt = mdl.group(1);
                    // Three decoded substrings are stripped before splitting. For example, parts
                    // 12 and 30 give (12*60+30)*1000 = 750000 ms.
                    matchTxt = matchTxt.replace(StringDecoder.decode(""), "");
                    matchTxt = matchTxt.replace(StringDecoder.decode(""), "");
                    matchTxt = matchTxt.replace(StringDecoder.decode(""), "");
                    String[] tArr = matchTxt.split(StringDecoder.decode(""));
                    int mmm = Integer.parseInt(tArr[0]);
                    int sss = Integer.parseInt(tArr[1]);
                    durValue = ((mmm * 60) + sss) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Iterator<Element> ef = t.select(StringDecoder.decode("")).iterator();
            while (ef.hasNext()) {
                Node el = ef.next();
                if (el != null) {
                    String lk = el.attr(StringDecoder.decode(""));
                    int quality = 480;
                    if (el.hasAttr(StringDecoder.decode(""))) {
                        String qs = el.attr(StringDecoder.decode(""));
                        quality = DownloadTask.parseQuality(qs);
                    }
                    if (TextUtils.isEmpty(lk)) {
                        continue;
                    }
                    DownloadTask dt = NetUtils.buildRangeRequest(lk, srcRef, tt, quality, durValue, co);
                    objs.add(dt);
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ctx, e);
            e.printStackTrace();
        }
        // This loop runs after the try/catch, so tasks collected before an error also get the
        // value.
        for (int j=0;j<objs.size();j++) {
            DownloadTask o = objs.get(j);
            o.setUserAgent(DeviceSettings.getExtendedSetting(ctx));
        }
        return objs;
    }

    // Simple element scanner
    public static List<DownloadTask> parseElementMedia(Context ctx, String pageRef, String dRef, String doc) {
        List<DownloadTask> jList = new ArrayList<>();
        try {
            Document mDoc = Jsoup.parse(doc);
            String ttl = getFirstText(ctx, mDoc, StringDecoder.decode(""));
            if (!TextUtils.isEmpty(ttl)) {
                pageRef = ttl;
            }
            String cov = getFirstText(ctx, mDoc, StringDecoder.decode(""));
            Iterator<Element> eles = mDoc.select(StringDecoder.decode("")).iterator();
            while (eles.hasNext()) {
                Node el = eles.next();
                if (el != null) {
                    String lk = el.attr(StringDecoder.decode(""));
                    int q = 480;
                    if (el.hasAttr(StringDecoder.decode(""))) {
                        q = DownloadTask.parseQuality(el.attr(StringDecoder.decode("")));
                    }
                    if (!TextUtils.isEmpty(lk)) {
                        DownloadTask tsk = NetUtils.buildRangeRequest(lk, dRef, pageRef, q, 0, cov);
                        jList.add(tsk);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ctx, e);
            e.printStackTrace();
        }
        return jList;
    }

    // Parse the media json found in a page script
    public static List<DownloadTask> parseHtmlVideoList(Context ctx, String pageRef, String sourceRef, String doc) {
        List<DownloadTask> li = new ArrayList<>();
        try {
            Document merged = Jsoup.parse(doc);
            String mt = merged.title();
            String vref = (!TextUtils.isEmpty(mt)) ? mt : pageRef;
            String key = StringDecoder.decode("");
            Matcher tmr = Pattern.compile(key).matcher(doc);
            int mtm = 0;
            if (tmr.find()) {
                try {
                    String[] mg = tmr.group(1).replace(StringDecoder.decode(""), "")
                            .replace(" ", "").split(StringDecoder.decode(""));
                    // For example, parts 2 and 15 give (2*60+15)*1000 = 135000 ms. A parse failure
                    // leaves 0 and does not stop the JSON step.
                    mtm = ((Integer.parseInt(mg[0]) * 60) + Integer.parseInt(mg[1])) * 1000;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            String kk = StringDecoder.decode("");
            Matcher fm = Pattern.compile(kk, Pattern.DOTALL).matcher(doc);
            if (fm.find()) {
                // A decoded suffix is appended to the capture before parsing, so the capture plus
                // that suffix has to form one JSON object.
                String selVal = fm.group(1) + StringDecoder.decode("");
                JSONObject jroot = new JSONObject(selVal);
                String vv = jroot.optString(StringDecoder.decode(""));
                String cov = jroot.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(vv)) {
                    DownloadTask ffD = NetUtils.buildRangeRequest(vv, sourceRef, vref, 480, mtm, cov);
                    li.add(ffD);
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ctx, e);
            e.printStackTrace();
        }
        return li;
    }

    // Parse a json array of sources from a page
    public static List<DownloadTask> parseJsonArray(Context ctx, String pageRef, String pt, String dt) {
        List<DownloadTask> res = new ArrayList<>();
        try {
            Document dox = Jsoup.parse(dt);
            String finT = dox.title();
            if (!TextUtils.isEmpty(finT)) {
                pageRef = finT;
            }
            String covx = "";
            String keyx = StringDecoder.decode("");
            Matcher mmx = Pattern.compile(keyx).matcher(dt);
            if (mmx.find()) {
                covx = mmx.group(1);
            }
            keyx = StringDecoder.decode("");
            Matcher mx = Pattern.compile(keyx).matcher(dt);
            if (mx.find()) {
                String zz = mx.group(1) + StringDecoder.decode("");
                JSONArray arySrc = new JSONArray(zz);
                for (int j=0;j<arySrc.length();j++) {
                    String plu = arySrc.getJSONObject(j).optString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(plu)) {
                        // Values are passed in the order link, pt, pageRef (now the title),
                        // quality, 0, covx.
                        DownloadTask dx = NetUtils.buildRangeRequest(plu, pt, pageRef,
                            DownloadTask.parseQuality(arySrc.getJSONObject(j).optString(StringDecoder.decode(""))), 0, covx);
                        res.add(dx);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ctx, e);
            e.printStackTrace();
        }
        return res;
    }

}
