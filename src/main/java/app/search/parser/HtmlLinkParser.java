/*
 * Extracts download tasks from a page's HTML, using a content string to choose the extraction
 * route. parseLinks first stores the referer in a field, because parseSourceObject and
 * addLinksFromObject read it, and then picks parseJsonLinks or parseNestedLinks by the markers
 * found in content. Both helpers scan the HTML with decoded regular expressions, parse the matched
 * groups as JSON and walk fixed key paths down to a source object. addLinksFromObject turns that
 * object into tasks at qualities 720, 480 and 10, and parseSourceObject can also emit type 3
 * tasks. All helpers append to one shared list, and parseLinks sets the referer on every task at
 * the end.
 */
package app.search.parser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.manager.NetUtils;
import app.model.DownloadTask;
import text.codec.core.StringDecoder;

public class HtmlLinkParser {

    /**
     * Set by parseLinks before any helper runs; parseSourceObject matches links against it and
     * addLinksFromObject passes it to each task it builds.
     */
    private String referer;

    private void onEmpty() {

    }

    /**
     * Runs two scans of html and forwards each matching source object to parseSourceObject. The
     * first pattern is tried once and its group 1 is parsed as a JSON array. The second is tried
     * for every match, with each group 1 parsed as a JSON object. An entry is used only when its
     * decoded key is non-empty and contains sourceContent.
     */
    private void parseJsonLinks(String sourceContent, String html,  ArrayList<DownloadTask> links) {
        try {
            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                JSONArray jsonArray = new JSONArray(matcher.group(1));
                JSONObject jsonObject;
                String sourceKey;
                // A missing key on any element makes getJSONObject throw, which ends this loop and
                // also skips the second scan, since both share one try block.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    jsonObject = jsonArray.getJSONObject(i).getJSONObject(StringDecoder.decode(""))
                            .getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode(""));

                    sourceKey = jsonObject.optString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(sourceKey) && sourceKey.contains(sourceContent)) {
                        parseSourceObject(jsonObject, links);
                    }
                }
            }

            pattern = Pattern.compile(StringDecoder.decode(""));
            matcher = pattern.matcher(html);
            while (matcher.find()) {
                JSONObject jsonObject = new JSONObject(matcher.group(1));
                if (jsonObject.has(StringDecoder.decode(""))) {
                    jsonObject = jsonObject.getJSONObject(StringDecoder.decode(""))
                            .getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode(""))
                            .getJSONObject(StringDecoder.decode(""));

                    String sourceKey = jsonObject.optString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(sourceKey) && sourceKey.contains(sourceContent)) {
                        parseSourceObject(jsonObject, links);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after both scans; the cookie for a decoded URL is read only when links is still
        // empty.
        if (links.isEmpty()) {
            String cookie = CookieManager.getInstance().getCookie(StringDecoder.decode(""));
            if (TextUtils.isEmpty(cookie) || !cookie.contains(StringDecoder.decode(""))) {
                onEmpty();
            }
        }
    }

    /**
     * Appends up to three tasks from one source object and returns early for null or when the
     * decoded flag is true. All the tasks share the same totalTime, referer field and vid, and
     * they pass an empty user agent.
     */
    private void addLinksFromObject(JSONObject jsonObject, ArrayList<DownloadTask> links) {
        if (null == jsonObject || jsonObject.optBoolean(StringDecoder.decode(""))) {
            return;
        }

        // vid is tried from three key paths in turn. A missing intermediate object throws inside
        // its own try, is logged and leaves vid empty, so the next path runs.
        String vid = "";
        try {
            vid = jsonObject.getJSONObject(StringDecoder.decode("")).optString(StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(vid)) {
            try {
                vid = jsonObject.getJSONObject(StringDecoder.decode(""))
                        .getJSONObject(StringDecoder.decode("")).optString(StringDecoder.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(vid)) {
            try {
                vid = jsonObject.getJSONObject(StringDecoder.decode("")).optString(StringDecoder.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String linkUrl;

        // Defaults to 0 when the key is absent or its value is not numeric.
        final int totalTime = jsonObject.optInt(StringDecoder.decode(""), 0);

        //Hd url
        linkUrl = jsonObject.optString(StringDecoder.decode(""));
        // The fallback key is used when the primary value is empty or lacks the decoded prefix.
        // The 720 task is added only if the chosen value has that prefix.
        if (TextUtils.isEmpty(linkUrl) || !linkUrl.startsWith(StringDecoder.decode(""))) {
            linkUrl = jsonObject.optString(StringDecoder.decode(""));
        }
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith(StringDecoder.decode(""))) {
            links.add(NetUtils.buildRangeRequest(linkUrl, referer, "", 720, totalTime, vid));
        }

        //SD url
        linkUrl = jsonObject.optString(StringDecoder.decode(""));
        // Unlike the 720 case, the 480 value has no prefix check; any non-empty value becomes a
        // task.
        if (TextUtils.isEmpty(linkUrl)) {
            linkUrl = jsonObject.optString(StringDecoder.decode(""));
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            links.add(NetUtils.buildRangeRequest(linkUrl, referer, "", 480, totalTime, vid));
        }

        linkUrl = jsonObject.optString(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(linkUrl)) {
            linkUrl = linkUrl.replace(StringDecoder.decode(""), StringDecoder.decode(""));
            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            final Matcher matcher = pattern.matcher(linkUrl);
            if (matcher.find()) {
                // Group 2 of the match is the embedded URL. After one decoded substring is
                // removed, it becomes a type 4 task at quality 10 with a fixed decoded format.
                String encodeUrl = matcher.group(2);
                encodeUrl = encodeUrl.replace(StringDecoder.decode(""), "");
                DownloadTask task = NetUtils.buildRangeRequest(encodeUrl, referer, "", 10, totalTime, vid);
                task.setType(4);
                task.setFormat(StringDecoder.decode(""));
                links.add(task);
            }
        }
    }

    /**
     * Scans every match of a decoded pattern in html. A match counts when it holds the decoded
     * wrapper key and its tag is non-empty and contained in sourceContent. Each such match yields
     * a source object for addLinksFromObject, and then the titles of all tasks are set.
     */
    private void parseNestedLinks(String sourceContent, String html, ArrayList<DownloadTask> links) {
        try {
            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            Matcher matcher = pattern.matcher(html);
            JSONObject tempJsonObject;
            while (matcher.find()) {
                tempJsonObject = new JSONObject(matcher.group(1));

                if (tempJsonObject.has(StringDecoder.decode(""))) {
                    tempJsonObject = tempJsonObject.getJSONObject(StringDecoder.decode(""));
                    String tag = tempJsonObject.optString(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(tag) || !sourceContent.contains(tag)) continue;

                    JSONObject sourceJSONObject = null;

                    // The branches are tried in order. When none applies, sourceJSONObject stays
                    // null and addLinksFromObject adds nothing.
                    if (tempJsonObject.has(StringDecoder.decode(""))) {
                        sourceJSONObject = tempJsonObject.getJSONObject(StringDecoder.decode(""))
                                .getJSONArray(StringDecoder.decode(""))
                                .getJSONObject(0)
                                .getJSONObject(StringDecoder.decode(""));

                    } else if (tempJsonObject.has(StringDecoder.decode(""))
                            && tempJsonObject.has(StringDecoder.decode(""))) {
                        sourceJSONObject = tempJsonObject;
                    } else if (tempJsonObject.has(StringDecoder.decode(""))) {
                        sourceJSONObject = tempJsonObject.getJSONObject(StringDecoder.decode(""))
                                .getJSONArray(StringDecoder.decode(""))
                                .getJSONObject(0)
                                .getJSONObject(StringDecoder.decode(""));
                    }

                    addLinksFromObject(sourceJSONObject, links);

                    // This local shadows the referer field and is only used as a title. It is set
                    // on every task in the list, including tasks from earlier matches, so the last
                    // match's value wins.
                    String referer = tempJsonObject.getJSONObject(StringDecoder.decode(""))
                            .getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""));
                    for (int ii = 0; ii < links.size(); ++ii) {
                        links.get(ii).setTitle(referer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This fallback title pass runs only when tasks exist and the first one has no title. Each
        // match's group 1 is parsed with decoded text placed in front of it.
        if (links.size() > 0 && TextUtils.isEmpty(links.get(0).getTitle())) {
            try {
                Pattern pattern = Pattern.compile(StringDecoder.decode(""));
                Matcher matcher = pattern.matcher(html);
                JSONObject tempJsonObject;
                while (matcher.find()) {
                    tempJsonObject = new JSONObject(StringDecoder.decode("") + matcher.group(1));
                    if (tempJsonObject.has(StringDecoder.decode(""))) {
                        String tag = tempJsonObject.optString(StringDecoder.decode(""));
                        if (TextUtils.isEmpty(tag) || !sourceContent.contains(tag)) continue;

                        if (tempJsonObject.has(StringDecoder.decode(""))
                                && tempJsonObject.has(StringDecoder.decode(""))) {
                            String referer = tempJsonObject.getJSONObject(StringDecoder.decode(""))
                                    .getString(StringDecoder.decode(""));
                            for (int ii = 0; ii < links.size(); ++ii) {
                                links.get(ii).setTitle(referer);
                            }
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks from an entry to its child object along one of four key paths, chosen by which keys
     * are present, and then reads tasks from that child. Every path assigns childKey, so the
     * lookup after the branches always has a key. Any missing key throws, is logged and stops the
     * method.
     */
    private void parseSourceObject(JSONObject jsonObject, ArrayList<DownloadTask> links) {
        try {
            // Key of the child object, chosen by the branch that located it
            String childKey;
            // The instanceof check sends entries whose value under this key is not an object to
            // the else branch.
            if (jsonObject.has(StringDecoder.decode("")) &&
                    jsonObject.get(StringDecoder.decode("")) instanceof JSONObject) {

                jsonObject = jsonObject.getJSONObject(StringDecoder.decode(""))
                        .getJSONArray(StringDecoder.decode(""))
                        .getJSONObject(0)
                        .getJSONObject(StringDecoder.decode(""));
                childKey = StringDecoder.decode("");
            } else {

                jsonObject = jsonObject.getJSONArray(StringDecoder.decode(""))
                        .getJSONObject(0);

                if (jsonObject.has(StringDecoder.decode(""))) {
                    jsonObject = jsonObject.getJSONObject(StringDecoder.decode(""));
                    if (jsonObject.has(StringDecoder.decode(""))) {
                        childKey = StringDecoder.decode("");
                    } else {
                        jsonObject = jsonObject.getJSONObject(StringDecoder.decode(""))
                                .getJSONObject(StringDecoder.decode(""))
                                .getJSONObject(StringDecoder.decode(""))
                                .getJSONArray(StringDecoder.decode(""))
                                .getJSONObject(0)
                                .getJSONObject(StringDecoder.decode(""));
                        childKey = StringDecoder.decode("");
                    }
                } else {
                    jsonObject = jsonObject.getJSONObject(StringDecoder.decode(""));
                    childKey = StringDecoder.decode("");
                }
            }

            jsonObject = jsonObject.getJSONObject(childKey);

            if (jsonObject.has(StringDecoder.decode(""))) {
                JSONObject sourceJSONObject = jsonObject.getJSONObject(StringDecoder.decode(""));
                // A matching decoded type value gives a direct type 3 task whose URL comes from a
                // nested object; other source objects go through addLinksFromObject.
                if (TextUtils.equals(sourceJSONObject.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
                    DownloadTask task = new DownloadTask();
                    task.setUrl(sourceJSONObject.getJSONObject(StringDecoder.decode(""))
                            .getString(StringDecoder.decode("")));
                    task.setType(3);
                    links.add(task);
                } else {
                    addLinksFromObject(sourceJSONObject, links);
                }

                // links is the shared list, so this type 3 fallback is skipped whenever any task
                // already exists, including tasks from earlier entries.
                if (links.isEmpty() && sourceJSONObject.has(StringDecoder.decode(""))) {
                    String url = sourceJSONObject.getJSONObject(StringDecoder.decode(""))
                            .optString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(url)) {
                        DownloadTask task = new DownloadTask();
                        task.setUrl(url);
                        task.setType(3);
                        links.add(task);
                    }
                }

            } else if (jsonObject.has(StringDecoder.decode(""))) {

                jsonObject = jsonObject.getJSONObject(StringDecoder.decode(""));
                JSONArray sourceJsonArray = jsonObject.getJSONArray(StringDecoder.decode(""));
                JSONObject sourceJSONObject;
                String link;
                // Only array entries whose non-empty link text occurs in the referer field, and
                // whose decoded field equals a decoded value, are expanded. getString throws when
                // the link key is missing, which ends the loop.
                for (int i = 0; i < sourceJsonArray.length(); ++i) {
                    sourceJSONObject = sourceJsonArray.getJSONObject(i)
                            .getJSONObject(StringDecoder.decode(""));
                    link = sourceJSONObject.getString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(link) && referer.contains(link) &&
                            TextUtils.equals(sourceJSONObject.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {

                        addLinksFromObject(sourceJSONObject, links);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The branches are checked in order, so a content string holding several markers takes the
     * first one that matches. The first branch adds no tasks.
     */
    public ArrayList<DownloadTask> parseLinks(Context context, String content, String referer, String html) {
        this.referer = referer;
        ArrayList<DownloadTask> links = new ArrayList<>();
        if (content.contains(StringDecoder.decode(""))) {
            onEmpty();
        } else if (content.contains(StringDecoder.decode(""))) {
            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                content = matcher.group(1);
                parseJsonLinks(content, html, links);
            }
        } else if (content.contains(StringDecoder.decode(""))) {
            int startPos = content.indexOf(StringDecoder.decode(""));
            // The end marker is searched from 15 characters past the start. For a start at 40 and
            // an end found at 120, content becomes characters 40 to 119. With no end found, it
            // runs to the end of the string.
            int endPos = content.indexOf(StringDecoder.decode(""), startPos + 15);
            content = endPos < 0 ? content.substring(startPos) : content.substring(startPos, endPos);
            parseJsonLinks(content, html, links);
        } else if (content.contains(StringDecoder.decode("")) ||
                !content.contains(StringDecoder.decode(""))) {
            parseNestedLinks(content, html, links);
        } else {
            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                content = matcher.group(1);
                parseJsonLinks(content, html, links);
            }
        }

        // Every task, including the type 3 tasks built without buildRangeRequest, gets the
        // caller's referer here.
        for (DownloadTask link : links) {
            link.setReferer(referer);
        }

        return links;
    }
}
