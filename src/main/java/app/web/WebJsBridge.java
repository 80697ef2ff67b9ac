/*
 * Takes media addresses, JSON stream lists and status signals from page scripts in a WebView and
 * turns them into download work. Most entry points post a Runnable through runOnUiThread and check
 * the activity and view again there. They usually clear the DownloadTaskManager singleton's task
 * list for the page's current URL, then add or start new work through it or CoreService. Outcomes
 * reach the host only through the JsCallback given to setCallback, so nothing is reported until
 * one is set. Static fields are shared by all instances: the key of the last accepted eat request,
 * and flags that stop repeated onResult calls once they are set.
 */
package app.web;

import app.download.task.AppSettings;
import app.download.task.AppUtils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import text.codec.core.StringDecoder;

import app.download.manager.DownloadTaskManager;
import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.model.DownloadTask;

import com.liulishuo.filedownloader.services.CoreService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebJsBridge {

    private Activity activity;
    private WebView webView;
    /**
     * Shared by all instances: eat sets it to its time argument after starting a download, and
     * openMedia sets it to empty, so eat can tell a repeated key from a new one.
     */
    private static String currentKey;
    /**
     * Stays null until setCallback; every use below either checks it for null or returns early
     * when it is null.
     */
    private JsCallback callback;

    public static boolean fbNewStyleShown;
    /**
     * Starts at 0 and becomes -1 on the first drinkSuc call; isDrinkDone treats -1 as done.
     */
    private static int drinkDone;
    private static int walkDone;
    public static boolean rdShown;

    /**
     * Package-level read of the shared key; it returns the same value as getCurrentKeyCopy.
     */
    static String getCurrentKey() {
        return currentKey;
    }

    /**
     * Keeps the activity and view for later UI-thread work; the callback is attached separately
     * through setCallback.
     */
    public WebJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Does its work on the UI thread so the WebView getters run there. It replaces the page's
     * listed tasks with one typed task and empties currentKey, so a later eat call with the old
     * time no longer matches and starts fresh.
     */
    private void openMedia(final String url, final boolean isVideo) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity == null || webView == null) {
                    return;
                }

                currentKey = "";

                // The clear runs before the add so the new task is recorded after the page's
                // earlier entries are dropped.
                DownloadTaskManager.getInstance().clearTasks(webView.getUrl());
                DownloadTaskManager.getInstance().addTaskWithType(activity, url, webView.getUrl(), webView.getTitle(), isVideo);

                if(callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    /**
     * A null address is dropped here, before any thread switch.
     */
    @JavascriptInterface
    public void processImage(String url) {

        if(url == null) {
            return;
        }

        openMedia(url, false);
    }

    /**
     * Marks the task as video; otherwise it follows the same path as processImage.
     */
    @JavascriptInterface
    public void processVideo(String url) {

        openMedia(url, true);
    }

    /**
     * Public accessor for the shared key, for callers outside this package.
     */
    public static String getCurrentKeyCopy() {
        return currentKey;
    }

    /**
     * Checks its arguments on the calling thread before posting. On the UI thread it loads a page,
     * with the branch chosen by whether the named package is installed and whether the stored mode
     * equals 0. Any exception is caught and logged, so the script call never fails.
     */
    @JavascriptInterface
    public void packageName(final String packageName) {

        if(activity == null ||
                webView == null ||
                TextUtils.isEmpty(packageName)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!AppUtils.isInstalled(activity, packageName)
                            && AppSettings.getInstance(activity).getMode() == 0) {
                        webView.loadUrl(StringDecoder.decode(""));
                    }
                    else {
                        webView.loadUrl(StringDecoder.decode(""));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels on the host side and drops pending and listed work for the page. It then takes the
     * first capture group of a pattern match on url and builds a file path from the stored prefix,
     * that group and fixed text. If nothing matches, no download starts, but the clearing has
     * already happened.
     */
    @JavascriptInterface
    public void processRd(final String url) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null) {
                    return;
                }

                if (TextUtils.isEmpty(url)) {
                    return;
                }

                try {
                    if(callback != null) {
                        callback.onCancel();
                    }

                    CoreService.removePendingUrl(webView.getUrl());

                    DownloadTaskManager.getInstance().clearTasks(webView.getUrl());

                    // matcher.group(1) needs the pattern to define at least one group; otherwise
                    // it throws, and the catch below only logs it.
                    Pattern pattern = Pattern.compile(StringDecoder.decode(""));
                    Matcher matcher = pattern.matcher(url);

                    if (matcher.find()) {
                        String fileName = matcher.group(1);

                        String filePath = SettingsStore.getRdPrefix(activity) + StringDecoder.decode("") + fileName + StringDecoder.decode("");
                        CoreService.startDownload(activity, webView.getUrl(), filePath, "");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes quality through as the extra argument; unlike eat, it clears no task list first.
     */
    @JavascriptInterface
    public void drink(final String quality) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity == null || webView == null) {
                    return;
                }

                if(callback != null) {
                    callback.onCancel();
                }

                CoreService.startDownloadWithExtra(activity, webView.getUrl(), "", webView.getTitle(), quality);
            }
        });
    }

    /**
     * Accepts time only if it parses as a long: "12345" passes, while "abc" or null is logged and
     * the call returns before any UI work.
     */
    @JavascriptInterface
    public void eat(final String name, final String time) {

        boolean valid = false;
        try {
            Long.parseLong(time);
            valid = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (!valid) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity == null || webView == null || callback == null) {
                    return;
                }

                // Repeated request: the key matches the last accepted one and tasks are still
                // listed for the page. It reports onRetry if the first task finished, or onDone if
                // not, and starts nothing new.
                if (TextUtils.equals(time, getCurrentKey())
                        && DownloadTaskManager.getInstance().countTasks(webView.getUrl()) > 0) {

                    if(DownloadTaskManager.getInstance().isFirstTaskDone(webView.getUrl())) {
                        callback.onRetry();
                    }
                    else {
                        callback.onDone();
                    }
                    return;
                }

                // New key: cancel, drop pending and listed work, add an auto task for name, then
                // start a download whose path is the stored key prefix followed by time, so prefix
                // P and time 42 give P42.
                callback.onCancel();

                CoreService.removePendingUrl(webView.getUrl());
                DownloadTaskManager.getInstance().clearTasks(webView.getUrl());
                DownloadTaskManager.getInstance().addAutoTask(activity, name, webView.getUrl(), webView.getTitle(), false);
                CoreService.startDownload(activity, webView.getUrl(),
                        SettingsStore.getKeyPrefix(activity) + time, webView.getTitle());
                // Recorded last, so only calls made after this one can match in the check at the
                // top.
                currentKey = time;
            }
        });
    }

    /**
     * Adds a task that carries name as an extra value, without clearing earlier tasks, then
     * reports onDone; it does nothing if no callback is set.
     */
    @JavascriptInterface
    public void runV(final String key, final String name) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || callback == null) {
                    return;
                }

                DownloadTaskManager.getInstance().addTaskWithHeader(activity, key, webView.getUrl(), webView.getTitle(), name);
                callback.onDone();
            }
        });
    }

    /**
     * Same as runV except that the task is built with the referer variant and carries no name.
     */
    @JavascriptInterface
    public void runI(final String key) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || webView == null || callback == null) {
                    return;
                }

                DownloadTaskManager.getInstance().addTaskWithReferer(activity, key, webView.getUrl(), webView.getTitle());
                callback.onDone();
            }
        });
    }

    /**
     * Only forwards a cancel to the host; the activity is checked before posting.
     */
    @JavascriptInterface
    public void torch() {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(callback != null) {
                        callback.onCancel();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the calling thread, not the UI thread. It parses the JSON, clears pending and listed
     * work for the URL read from it, and builds tasks. When the array key is present, each element
     * becomes a range request with its quality from parseQuality. Otherwise one direct request is
     * built, with fileExtension as its first argument and 3 as its third.
     */
    @JavascriptInterface
    public void candy(String candyJson) {
        if(activity == null || TextUtils.isEmpty(candyJson)) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(candyJson);
            final String url = jsonObj.optString(StringDecoder.decode(""));
            CoreService.removePendingUrl(url);
            DownloadTaskManager.getInstance().clearTasks(url);

            String mediaTitle = jsonObj.optString(StringDecoder.decode(""));
            String fileExtension = jsonObj.optString(StringDecoder.decode(""));

            List<DownloadTask> taskList = new ArrayList<>();

            // has() only checks presence: if the key holds a non-array value, getJSONArray throws
            // and the catch below abandons the whole call before dispatch.
            boolean hasPlusOrNot = jsonObj.has(StringDecoder.decode(""));
            if(hasPlusOrNot) {
                JSONArray arr = jsonObj.getJSONArray(StringDecoder.decode(""));
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    String docUrl = obj.optString(StringDecoder.decode(""));
                    String qualityName = obj.optString(StringDecoder.decode(""));
                    DownloadTask task = NetUtils.buildRangeRequest(docUrl, url, mediaTitle,
                            parseQuality(qualityName), 0, fileExtension);
                    taskList.add(task);
                }
            }
            else {
                DownloadTask task = NetUtils.buildRequest(fileExtension, url, 3, "", mediaTitle);
                task.setDirect(true);
                taskList.add(task);
            }


            // Dispatches in both branches, including an empty list when the array has no elements.
            CoreService.dispatchResults(activity, url, "", taskList, null);

            // onDone is posted to the UI thread only for the single direct request; the array case
            // reports nothing here.
            if(!hasPlusOrNot) {
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            if(callback != null) {
                                callback.onDone();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries five fixed keys in order, and each adds at most one task through addEntry. The
     * dispatched list therefore holds zero to five tasks, and it is dispatched even when empty.
     */
    @JavascriptInterface
    public void teacher(String url, String title, String json) {
        if(activity == null || TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(json);
            List<DownloadTask> taskList = new ArrayList<>();
            addEntry(taskList, jsonObj, StringDecoder.decode(""), url, title);
            addEntry(taskList, jsonObj, StringDecoder.decode(""), url, title);
            addEntry(taskList, jsonObj, StringDecoder.decode(""), url, title);
            addEntry(taskList, jsonObj, StringDecoder.decode(""), url, title);
            addEntry(taskList, jsonObj, StringDecoder.decode(""), url, title);
            CoreService.dispatchResults(activity, url, "", taskList, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the key when its value is empty or lacks the required prefix. It reads a quality value
     * stored under the key plus a suffix, and resolves another field relative to url for the last
     * argument. An exception loses only this entry, so the other keys in teacher still count.
     */
    private void addEntry(List<DownloadTask> list, JSONObject jsonObj, String type, String url,
                          String title) {
        try {
            String magnetUri = jsonObj.optString(type);
            if (TextUtils.isEmpty(magnetUri) || !magnetUri.startsWith(StringDecoder.decode(""))) {
                return;
            }
            String quality = jsonObj.optString(type + StringDecoder.decode(""));
            DownloadTask task = NetUtils.buildRangeRequest(magnetUri, url, title, parseQuality(quality),
                    0, MediaParser.resolveUrl(url, jsonObj.optString(StringDecoder.decode(""))));
            list.add(task);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 480 for null or empty input. Three names map to 1080 and one to 720; any other name,
     * once the containment check passes, is cut before its first 'p' and passed to
     * DownloadTask.parseQuality.
     */
    private int parseQuality(String qualityName) {

        int quality = 480;

        if(!TextUtils.isEmpty(qualityName)) {
            if (qualityName.equals(StringDecoder.decode(""))
                    || qualityName.equals(StringDecoder.decode(""))
                    || qualityName.equals(StringDecoder.decode(""))) {
                quality = 1080;
            }
            else if (qualityName.equals(StringDecoder.decode(""))) {
                quality = 720;
            }
            else {
                // strip everything from the 'p' suffix before parsing the number
                if(qualityName.contains(StringDecoder.decode(""))) {
                    // indexOf finds the first 'p', so "1440p60" becomes "1440".
                    qualityName = qualityName.substring(0, qualityName.indexOf('p'));
                }
                quality = DownloadTask.parseQuality(qualityName);
            }
        }
        return quality;
    }

    /**
     * Unlike candy, it uses getString and getInt, so any missing field throws and the whole batch
     * is dropped. It dispatches only if at least one element was read, passing url as both the
     * page and the second argument.
     */
    @JavascriptInterface
    public void june(String json) {

        if(activity == null || TextUtils.isEmpty(json)) {
            return;
        }

        try {
            List<DownloadTask> list = new ArrayList<>();

            JSONObject jsonObj = new JSONObject(json);
            String url = jsonObj.getString(StringDecoder.decode(""));
            String title = jsonObj.getString(StringDecoder.decode(""));
            JSONArray arr = jsonObj.getJSONArray(StringDecoder.decode(""));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String docUrl = obj.getString(StringDecoder.decode(""));
                int id = obj.getInt(StringDecoder.decode(""));
                String name = obj.getString(StringDecoder.decode(""));
                DownloadTask task = NetUtils.buildRequest(docUrl, url, id, name, title);
                list.add(task);
            }

            if(list.size() > 0) {
                CoreService.dispatchResults(activity, url, url, list, null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks its arguments on the calling thread. On the UI thread it replaces the page's listed
     * tasks with one auto task flagged true and reports onDone.
     */
    @JavascriptInterface
    public void popupDialog(final String mediaUrl) {

        if (activity == null || webView == null) {
            return;
        }

        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadTaskManager.getInstance().clearTasks(webView.getUrl());
                    DownloadTaskManager.getInstance().addAutoTask(activity, mediaUrl, webView.getUrl(), webView.getTitle(), true);

                    if(callback != null) {
                        callback.onDone();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one request with 2 as its id argument and enqueues it for the page; it neither clears
     * existing tasks nor notifies the callback.
     */
    @JavascriptInterface
    public void tree(final String url) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity == null || webView == null) {
                    return;
                }

                List<DownloadTask> list = new ArrayList<>();
                DownloadTask task = NetUtils.buildRequest(url, webView.getUrl(), 2, "", webView.getTitle());
                list.add(task);

                DownloadTaskManager.getInstance().enqueueTasks(activity, webView.getUrl(), list);
            }
        });
    }

    /**
     * Dispatches an empty task list for the current page, so dispatchResults receives a result
     * with no tasks.
     */
    @JavascriptInterface
    public void tree_fail() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity == null || webView == null) {
                    return;
                }

                CoreService.dispatchResults(activity, webView.getUrl(), "", new ArrayList<DownloadTask>(), null);
            }
        });
    }

    /**
     * Cancels and starts a download with docUrl as the extra value. It then reads the clipboard
     * and clears it only when its text is non-empty and CoreService accepts it as a host URL.
     */
    @JavascriptInterface
    public void walk(final String docUrl) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity == null || webView == null || callback == null) {
                    return;
                }

                callback.onCancel();
                CoreService.startDownloadWithExtra(activity, webView.getUrl(), "", webView.getTitle(), docUrl);

                String sniffUrl = AppUtils.getClipboardText(activity);
                if(!TextUtils.isEmpty(sniffUrl) && CoreService.isHostUrl(activity, sniffUrl)) {
                    NetUtils.clearClipboard(activity, null);
                }
            }
        });
    }

    /**
     * Waits 800 ms on the main looper before acting, and only checks activity and view after that
     * delay; it replaces listed tasks without notifying the callback.
     */
    @JavascriptInterface
    public void toy(final String txt) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if(activity == null || webView == null) {
                    return;
                }

                DownloadTaskManager.getInstance().clearTasks(webView.getUrl());
                DownloadTaskManager.getInstance().addAutoTask(activity, txt, webView.getUrl(), webView.getTitle(), true);
            }
        }, 800);
    }

    /**
     * The flag is set on the calling thread before posting, so later calls skip even if the
     * callback was still null when the first post ran.
     */
    @JavascriptInterface
    public void drinkSuc() {
        if(drinkDone != -1) {
            drinkDone = -1;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onResult(true);
                    }
                }
            });
        }
    }

    /**
     * False until drinkSuc has run, because the field starts at 0.
     */
    public static boolean isDrinkDone() {
        return drinkDone == -1;
    }

    /**
     * Same one-time pattern as drinkSuc, using walkDone.
     */
    @JavascriptInterface
    public void walkSuc() {
        if(walkDone != -1) {
            walkDone = -1;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onResult(true);
                    }
                }
            });
        }
    }

    /**
     * False until walkSuc has run.
     */
    public static boolean isWalkDone() {
        return walkDone == -1;
    }

    /**
     * Same one-time pattern, using the public rdShown flag, which other classes can read or set.
     */
    @JavascriptInterface
    public void rdShowRed() {
        if(!rdShown) {
            rdShown = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onResult(true);
                    }
                }
            });
        }
    }

    /**
     * Same one-time pattern, using the public fbNewStyleShown flag.
     */
    @JavascriptInterface
    public void fbNewStyle() {
        if(!fbNewStyleShown) {
            fbNewStyleShown = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onResult(true);
                    }
                }
            });
        }
    }

    /**
     * Host-side hooks: the bridge invokes all of them from Runnables posted to the UI thread.
     */
    public interface JsCallback {
        void onCancel();
        void onResult(boolean done);
        void onRetry();
        void onDone();
    }

    /**
     * A plain field write with no synchronization; each posted Runnable reads whatever value is
     * set when it runs.
     */
    public void setCallback(JsCallback callback) {
        this.callback = callback;
    }
}
