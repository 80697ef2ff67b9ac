/*
 * Keeps, for each page url, the download tasks found on that page and decides whether a new task
 * starts, waits or is dropped. The public add methods build a DownloadTask through NetUtils and
 * pass it to addTask, scheduleTask or scheduleTaskIfIdle. These can hold a task in pendingTasks
 * while CoreService reports the page as known but not yet pending. enqueueTasks later starts
 * either the delivered list or the held tasks, then drops the page's pending entry. startTask is
 * the only method that adds to runningTasks, and both maps are shared through the instance from
 * getInstance.
 */
package app.download.manager;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import app.download.manager.AppConfig;
import app.model.DownloadTask;
import app.report.ErrorReporter;

import com.liulishuo.filedownloader.services.CoreService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import text.codec.core.StringDecoder;

public class DownloadTaskManager {

    /**
     * Maps a page url to the tasks accepted for that page. getTasks hands out these live lists, so
     * changes made by callers, and the sorting in getSortedTasks, alter the stored lists.
     */
    private HashMap<String, ArrayList<DownloadTask>> runningTasks;
    /**
     * Maps a page url to tasks held by the schedule methods until enqueueTasks runs for that page.
     * removePending drops the whole entry at once.
     */
    private HashMap<String, ArrayList<DownloadTask>> pendingTasks;

    /**
     * Shared instance, created lazily by getInstance. The constructor is public, so other
     * instances with their own maps can also be made.
     */
    private static DownloadTaskManager instance;

    public DownloadTaskManager() {
        this.runningTasks = new HashMap<>();
        this.pendingTasks = new HashMap<>();
    }

    /**
     * Builds a task. When CoreService classes the referer as a feed or host url, the task is
     * marked as replacing, the page's running list is emptied and the task starts directly. Any
     * other referer goes through scheduleTaskIfIdle, which may hold or drop the task.
     */
    private void addTask(Context context, String url, String refererUrl, int type, String filename, String resolutionLabel) {
        DownloadTask request = NetUtils.buildRequest(url, refererUrl, type, filename, resolutionLabel);
        if (CoreService.isJsonFeedUrl(context, refererUrl) ||
                CoreService.isHostUrl(context, refererUrl)) {
            // replaces whatever was collected for this page so far
            request.setReplace(true);
            // clearTasks empties the existing list in place and keeps the key, so startTask below
            // appends to that same list object.
            clearTasks(refererUrl);
            startTask(context, request);
        } else {
            scheduleTaskIfIdle(context, request);
        }
    }

    /**
     * Appends to the page's pending list and creates the list on first use. Arrival order is kept
     * and duplicate tasks are not filtered out.
     */
    private void addPending(DownloadTask request) {
        if (pendingTasks == null) {
            pendingTasks = new HashMap<>();
        }
        if (pendingTasks.containsKey(request.getPageUrl())) {
            pendingTasks.get(request.getPageUrl()).add(request);
        } else {
            ArrayList<DownloadTask> pending = new ArrayList<>();
            pending.add(request);
            pendingTasks.put(request.getPageUrl(), pending);
        }
    }

    /**
     * Scans every list in the map and returns true at the first task whose non-empty filename
     * equals the given one exactly. An empty filename never matches, and null lists are skipped.
     */
    private boolean hasFilename(String filename, HashMap<String, ArrayList<DownloadTask>> map) {
        if (map == null) {
            return false;
        }
        for (String pageUrl : map.keySet()) {
            ArrayList<DownloadTask> running = map.get(pageUrl);
            if (running != null) {
                for (int i = 0; i < running.size(); i++) {
                    DownloadTask task = running.get(i);
                    if (!TextUtils.isEmpty(task.getFilename()) && !TextUtils.isEmpty(filename) && task.getFilename().equals(filename)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * Either merges the request into an equivalent running task of the same page or adds it as a
     * new task. A task is equivalent when it has the same url or when a UrlMatcher rule matches
     * its url against the request's url. On a merge only that task's url is updated, and the
     * listener is not called.
     */
    private synchronized void startTask(Context context, DownloadTask request) {
        if (runningTasks == null) {
            runningTasks = new HashMap<>();
        }
        boolean exists = false;
        if (runningTasks.containsKey(request.getPageUrl())) {
            ArrayList<DownloadTask> running = new ArrayList<>(runningTasks.get(request.getPageUrl()));
            lp:
            for (DownloadTask task : running) {
                if (task != null) {
                    String existingUrl = task.getUrl();
                    if (!TextUtils.isEmpty(existingUrl) && (existingUrl.equals(request.getUrl()) ||
                            UrlMatcher.getInstance().matchesAnyRule(context, existingUrl, request.getUrl()))) {
                        // an equivalent task exists already: only refresh its url
                        exists = true;
                        task.setUrl(request.getUrl());
                        // The first equivalent task wins; any later equivalent tasks in the list
                        // are left unchanged.
                        break lp;
                    }
                }
            }
        }
        if (!exists) {
            // Cookies are looked up only for tasks that name a page.
            if (!TextUtils.isEmpty(request.getPageUrl())) {
                applyCookies(context, request);
            }

            // The listener supplies a missing filename. With no listener the task keeps no
            // filename, and hasFilename then never matches it.
            if (TextUtils.isEmpty(request.getFilename())) {
                if (AppConfig.listener != null) {
                    request.setFilename(AppConfig.listener.resolveFilename(request));
                }
            }

            ArrayList<DownloadTask> running;
            // Appends to the page's existing list or registers a new one. The listener below
            // receives this same list object.
            if (runningTasks.containsKey(request.getPageUrl())) {
                running = runningTasks.get(request.getPageUrl());
                running.add(request);
            } else {
                 running = new ArrayList<>();
                 running.add(request);
                runningTasks.put(request.getPageUrl(), running);
            }

            // Only tasks with no known size, zero or negative, are handed to TaskStarter. A task
            // given a positive size, as addTaskWithSize can set, is stored and reported here but
            // not started.
            if (request.getTotalSize() <= 0) {
                TaskStarter stater = new TaskStarter();
                stater.start(context, request);
            }

            // The listener gets the page's whole live list, and it is called only for newly added
            // tasks.
            if (AppConfig.listener != null) {
                AppConfig.listener.onTasksChanged(request.getPageUrl(), running, true);
            }
        }
    }

    /**
     * For a page that CoreService knows, the request is held while the page is not yet pending.
     * Once the page is pending, the request is dropped while any of the page's tasks has a
     * non-zero quality and is not resolved. Pages CoreService does not know start at once.
     */
    private synchronized void scheduleTask(Context context, DownloadTask request) {
        if (CoreService.isAnyKnownUrl(context, request.getPageUrl())) {
            if (!CoreService.containsPendingUrl(request.getPageUrl())) {
                // kept aside until the page's task list is delivered
                addPending(request);
                return;
            } else {
                if (hasUnfinishedTask(request.getPageUrl())) {
                    return;
                }
            }
        }
        startTask(context, request);
    }

    /**
     * Works like scheduleTask, except that any task with a non-zero quality blocks the request,
     * whether resolved or not. A page that already holds a finished task with a quality therefore
     * takes no further tasks through this path.
     */
    private synchronized void scheduleTaskIfIdle(Context context, DownloadTask request) {
        if (CoreService.isAnyKnownUrl(context, request.getPageUrl())) {
            if (!CoreService.containsPendingUrl(request.getPageUrl())) {
                // kept aside until the page's task list is delivered
                addPending(request);
                return;
            } else {
                if (hasDownloading(request.getPageUrl())) {
                    return;
                }
            }
        }
        startTask(context, request);
    }

    /**
     * Chooses the cookie source by DeviceSettings pattern: the device pattern reads the page url's
     * WebView cookies, and the web pattern reads the download url's cookies. An empty cookie, or a
     * page matching neither pattern, leaves the task's cookie untouched rather than clearing it.
     */
    private void applyCookies(Context context, DownloadTask request) {
        String cookieValue;
        if (DeviceSettings.matchesDevicePattern(context, request.getPageUrl())) {
            cookieValue = CookieManager.getInstance().getCookie(request.getPageUrl());
            if (TextUtils.isEmpty(cookieValue)) {
                return;
            }
        } else if (DeviceSettings.matchesWebPattern(context, request.getPageUrl())) {
            cookieValue = CookieManager.getInstance().getCookie(request.getUrl());
            if (TextUtils.isEmpty(cookieValue)) {
                return;
            }
        } else {
            return;
        }
        request.setCookie(cookieValue);
    }

    /**
     * Drops the page's whole pending list; an empty url is ignored.
     */
    private void removePending(String refererUrl) {
        if (!TextUtils.isEmpty(refererUrl) && pendingTasks != null) {
            pendingTasks.remove(refererUrl);
        }
    }

    /**
     * True when some task of the page has a quality other than zero and is not resolved; tasks
     * with quality 0 are ignored. Example: a task with quality 0 (unresolved) and one with 720
     * (resolved) give false.
     */
    private boolean hasUnfinishedTask(String refererUrl) {
        boolean unfinished = false;
        ArrayList<DownloadTask> taskList = getTasks(refererUrl);
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getQuality() != 0 && !taskList.get(i).isResolved()) {
                unfinished = true;
                break;
            }
        }
        return unfinished;
    }

    /**
     * Returns a new empty list for an empty url or a missing map. Otherwise it returns the stored
     * list itself, which is null when the page has none; enqueueTasks checks for that null.
     */
    private ArrayList<DownloadTask> getPendingTasks(String refererUrl) {
        ArrayList<DownloadTask> pending = new ArrayList<>();
        if (!TextUtils.isEmpty(refererUrl) && pendingTasks != null) {
            pending = pendingTasks.get(refererUrl);
        }
        return pending;
    }

    /**
     * Forgets every page's running list. Lists already handed out by getTasks keep their contents.
     */
    public void clearRunning() {
        if (runningTasks != null) {
            runningTasks.clear();
        }
    }

    public void enqueue(Context context, DownloadTask request) {
        scheduleTaskIfIdle(context, request);
    }

    /**
     * Empties the page's running list, then starts a replacing type-3 task directly, without the
     * pending checks. An empty url changes nothing.
     */
    public void addTaskWithReferer(Context context, String url, String refererUrl, String cookie) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        clearTasks(refererUrl);
        DownloadTask request = NetUtils.buildRequest(url, refererUrl, 3, StringDecoder.decode(""), cookie);
        request.setReplace(true);
        startTask(context, request);
    }

    /**
     * Like addTaskWithReferer, but builds the task with buildRangeRequestWithExtra, passing zeros
     * for both numeric arguments, and does not mark it as replacing.
     */
    public void addTaskWithHeader(Context context, String url, String refererUrl, String extra, String cookie) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        clearTasks(refererUrl);
        DownloadTask request = NetUtils.buildRangeRequestWithExtra(url, refererUrl, extra, 0, 0, cookie, "");
        startTask(context, request);
    }

    /**
     * Builds a type-100 task that carries the given size and the WebView cookie for the download
     * url. Its type is then set from a file name that URLUtil guesses from the url, the content
     * disposition and extraInfo, which is passed as URLUtil's MIME type argument. If this step
     * throws, the error is reported, the task keeps type 100 and is still scheduled.
     */
    public void addTaskWithSize(Context context, String url, String refererUrl, String filename, String contentDisposition, String extraInfo, long totalSize) {
        DownloadTask request = NetUtils.buildRequest(url, refererUrl, 100, "", filename);
        request.setTotalSize(totalSize);
        request.setCookie(CookieManager.getInstance().getCookie(url));

        try {
            String serverFilename = URLUtil.guessFileName(url, contentDisposition, extraInfo);
            request.setContentDisposition(contentDisposition);

            int fileType = FileTypeMatcher.getInstance().typeCodeOfUrl(serverFilename);
            // 100 is the code typeCodeOf returns when no extension list matches.
            if (fileType == 100) {
                // retry with a name guessed from the url alone
                serverFilename = URLUtil.guessFileName(url, "", "");
                fileType = FileTypeMatcher.getInstance().typeCodeOfUrl(serverFilename);
            }
            request.setType(fileType);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        // Even a task with a known size can still be held or dropped by scheduleTaskIfIdle.
        scheduleTaskIfIdle(context, request);
    }

    /**
     * Classifies the url by its extension and forwards a task only for image, apk, audio,
     * compressed or video extensions, or for documents when allowDocuments is set. Extensions that
     * are empty, shorter than three characters or in no list are ignored. When an extension sits
     * in several lists, the branch order decides: image 4, apk 2, document 3, audio 5, compressed
     * 6, video 7.
     */
    public void addAutoTask(Context context, String url, String refererUrl, String filename, boolean allowDocuments) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
            // Cuts the url just before the last occurrence of the marker when both markers are
            // present. The extra -1 also removes the character right before that occurrence.
            url = url.substring(0, url.lastIndexOf(StringDecoder.decode("")) - 1);
        }

        // MimeTypeMap takes the extension from the url and maps it to a MIME type, which may be
        // null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (!TextUtils.isEmpty(extension) && extension.length() >= 3 &&
                (FileTypeMatcher.getInstance().isImage(extension) ||
                        FileTypeMatcher.getInstance().isApk(extension) ||
                        ((FileTypeMatcher.getInstance().isDocument(extension) && allowDocuments)) ||
                        FileTypeMatcher.getInstance().isAudio(extension) ||
                        FileTypeMatcher.getInstance().isCompressed(extension) ||
                        FileTypeMatcher.getInstance().isVideo(extension))) {

            String taskFilename;
            int fileType;

            if (FileTypeMatcher.getInstance().isImage(extension)) {
                fileType = 4;
                // For image, apk, document and video types, a known MIME type is passed as
                // addTask's filename argument in place of the built name. The caller's filename
                // travels as addTask's last argument.
                taskFilename = (TextUtils.isEmpty(mimeType)) ? (StringDecoder.decode("") + extension) : mimeType;
            } else if (FileTypeMatcher.getInstance().isApk(extension)) {
                fileType = 2;
                taskFilename = (TextUtils.isEmpty(mimeType)) ? (StringDecoder.decode("") + extension) : mimeType;
                String reportMsg = StringDecoder.decode("") + url;
                // Apk urls are also reported through ErrorReporter before the task is added.
                ErrorReporter.getInstance().report(context, reportMsg);
            } else if (FileTypeMatcher.getInstance().isDocument(extension) && allowDocuments) {
                fileType = 3;
                taskFilename = (TextUtils.isEmpty(mimeType)) ? (StringDecoder.decode("") + extension) : mimeType;
            } else if (FileTypeMatcher.getInstance().isAudio(extension)) {
                fileType = 5;
                taskFilename = StringDecoder.decode("");
            } else if (FileTypeMatcher.getInstance().isCompressed(extension)) {
                fileType = 6;
                taskFilename = StringDecoder.decode("");
            } else if (FileTypeMatcher.getInstance().isVideo(extension)) {
                fileType = 7;
                taskFilename = (TextUtils.isEmpty(mimeType)) ? (StringDecoder.decode("") + extension) : mimeType;
            } else {
                return;
            }

            addTask(context, url, refererUrl, fileType, taskFilename, filename);
        }
    }

    /**
     * Runs when a page's task list is delivered. A null or empty list starts the held tasks.
     * Otherwise the delivered tasks are started and the held ones are discarded. In both cases the
     * page's pending entry is removed afterwards, and because startTask is called directly, none
     * of these tasks go through the schedule checks.
     */
    public synchronized void enqueueTasks(Context context, String refererUrl, List<DownloadTask> tasks) {
        if (tasks == null || tasks.size() == 0) {
            // nothing delivered: start what was kept aside for this page
            ArrayList<DownloadTask> pending = getPendingTasks(refererUrl);
            if (pending != null && pending.size() > 0) {
                for (DownloadTask request : pending) {
                    startTask(context, request);
                }
            }
        } else {
            // Only the first task's optional flag decides whether the old list is emptied before
            // the new tasks are added.
            if (!tasks.get(0).isOptional()) {
                clearTasks(refererUrl);
            }
            for (DownloadTask request : tasks) {
                startTask(context, request);
            }
        }
        removePending(refererUrl);
    }

    /**
     * Checks every page's running list for the filename. An empty name gives false, and so does
     * any exception thrown during the scan.
     */
    public boolean isFilenameRunning(String filename) {
        boolean exists = false;
        try {
            if (TextUtils.isEmpty(filename)) {
                return false;
            }
            exists = hasFilename(filename, runningTasks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Skips the request when any task of its page already has the same quality value, including 0;
     * otherwise the request goes through scheduleTask.
     */
    public void enqueueIfNew(Context context, DownloadTask request) {
        ArrayList<DownloadTask> running = getTasks(request.getPageUrl());
        boolean hasSameStatus = false;
        if (running != null && running.size() > 0) {
            for (DownloadTask task : running) {
                if (task != null && request.getQuality() == task.getQuality()) {
                    hasSameStatus = true;
                    break;
                }
            }
        }
        if (hasSameStatus) {
            return;
        }
        scheduleTask(context, request);
    }

    /**
     * Returns early when the page's first stored task already has this url. Otherwise it empties
     * the page and schedules a type-2 task with quality 480. Because the page is emptied first,
     * the busy check in scheduleTaskIfIdle finds no tasks, so the request is either held or
     * started.
     */
    public void addLowResTask(Context context, String url, String refererUrl, String filename) {
        ArrayList<DownloadTask> tasks = getTasks(refererUrl);
        if (tasks != null && tasks.size() > 0 && tasks.get(0).getUrl().equals(url)) {
            return;
        }

        DownloadTask request = NetUtils.buildRequest(url, refererUrl, 2, StringDecoder.decode(""), filename);
        request.setQuality(480);

        clearTasks(refererUrl);
        scheduleTaskIfIdle(context, request);
    }

    /**
     * Video urls become type-2 tasks and all other urls become type-3 tasks; both go through
     * addTask with the caller's filename last. An empty url is ignored.
     */
    public void addTaskWithType(Context context, String url, String refererUrl, String filename, boolean isVideo) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isVideo) {
            addTask(context, url, refererUrl, 2, StringDecoder.decode(""), filename);
        } else {
            String fileType = "";
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (TextUtils.equals(extension, StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                fileType = "";
            }
            addTask(context, url, refererUrl, 3, StringDecoder.decode(fileType), filename);
        }
    }

    /**
     * True as soon as one task of the page has a non-zero quality, resolved or not. An empty or
     * unknown page gives false.
     */
    public boolean hasDownloading(String refererUrl) {
        boolean hasActive = false;
        ArrayList<DownloadTask> taskList = getTasks(refererUrl);
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getQuality() != 0) {
                hasActive = true;
                break;
            }
        }
        return hasActive;
    }

    /**
     * Sorts the page's stored list in place and returns it. When both tasks have a positive
     * quality, the higher quality comes first; when either quality is zero or below, the larger
     * total size comes first. Example: qualities 720 and 480 put 720 first, while 720 and 0 are
     * ordered by size. An exception thrown while sorting is printed and the list is returned
     * anyway.
     */
    public ArrayList<DownloadTask> getSortedTasks(String refererUrl) {
        ArrayList<DownloadTask> tasks = getTasks(refererUrl);
        if (tasks.size() > 1) {
            try {
                Collections.sort(tasks, new Comparator<DownloadTask>() {
                    @Override
                    public int compare(DownloadTask o, DownloadTask o2) {
                        // descending by quality when both have one, else descending by size
                        int status1 = o2.getQuality();
                        int status2 = o.getQuality();
                        if (status1 <= 0 || status2 <= 0) {
                            return Long.compare(o2.getTotalSize(), o.getTotalSize());
                        }
                        return Integer.compare(status1, status2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tasks;
    }

    /**
     * Returns the stored list itself, so callers see and change the live data. An empty url or an
     * unknown page gets a new empty list that is not stored.
     */
    public ArrayList<DownloadTask> getTasks(String refererUrl) {
        if (runningTasks == null) {
            runningTasks = new HashMap<>();
        }
        if (TextUtils.isEmpty(refererUrl)) {
            return new ArrayList<>();
        }
        ArrayList<DownloadTask> tasks = runningTasks.get(refererUrl);
        if (tasks != null) {
            return tasks;
        }
        return new ArrayList<>();
    }

    public int countTasks(String refererUrl) {
        return getTasks(refererUrl).size();
    }

    /**
     * Reports whether the first task after getSortedTasks is resolved; getSortedTasks also
     * reorders the stored list. A page with no tasks gives false.
     */
    public boolean isFirstTaskDone(String refererUrl) {
        boolean done = false;
        ArrayList<DownloadTask> sorted = getSortedTasks(refererUrl);
        if (sorted != null && sorted.size() > 0) {
            done = sorted.get(0).isResolved();
        }
        return done;
    }

    /**
     * Empties the page's list in place and keeps the key. Lists handed out earlier, including the
     * one the listener received, become empty too.
     */
    public void clearTasks(String refererUrl) {
        if (runningTasks != null) {
            ArrayList<DownloadTask> tasks = runningTasks.get(refererUrl);
            if (tasks != null && tasks.size() > 0) {
                tasks.clear();
            }
        }
    }
}
