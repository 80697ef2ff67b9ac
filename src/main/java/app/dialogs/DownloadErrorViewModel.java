/*
 * Backs the download-error dialog. setDownloadInfo stores the failed download's details and fills
 * a list of error choices that depends on errorType. setCode records a code and publishes through
 * LiveData whether the code is long enough to confirm. shareErrors combines the selected entries
 * with that code, logs them, and hands the report to ShareErrorTask on the TaskExecutor.
 * ShareErrorTask and ShareResultTask read this class's package-private title and context fields,
 * and ShareResultTask sets the static isDownloaded flag after a successful send.
 */
package app.dialogs;

import app.res.AppInfo;
import app.download.task.AppSettings;
import app.download.task.CrashLogger;
import app.download.task.FeedbackSender;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.supprot.design.widgit.vo.ResultInfo;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.download.manager.TaskExecutor;

import java.util.ArrayList;

import text.codec.core.StringDecoder;

/**
 * DownloadError 逻辑处理
 */
public class DownloadErrorViewModel extends AndroidViewModel {

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    /**
     * Package-private so ShareResultTask can read it; a null or empty title skips the stats events
     * after sending.
     */
    String title;
    private String url;
    private String fileName;
    private String code;

    // 画面上的错误选项
    private ArrayList<ResultInfo> errorItems = new ArrayList<>();

    // 是否可以共享错误
    private MutableLiveData<Boolean> canConfirm = new MutableLiveData<>();

    /**
     * Selects the option set in buildErrorItems: 0, 1 and 4 each give four options, and any other
     * value gives all seven.
     */
    private int errorType;

    /**
     * Application context used to resolve item strings and for logging; ShareResultTask also reads
     * it directly when sending.
     */
    Context context;

    /**
     * Static, so it is shared by every instance; ShareResultTask sets it to true once sendEmail
     * reports success, and it is never set back to false here.
     */
    public static boolean isDownloaded = false;

    public DownloadErrorViewModel(Application application) {
        super(application);

        context = application.getApplicationContext();
    }

    /**
     * 创建错误画面内容
     */
    private void buildErrorItems() {
        // Items are only appended and never cleared, so each call adds its set after any earlier
        // one. Example: errorType 4 adds no download detected, too many ads, no browse video and
        // something else, in that order.
        switch (errorType) {
            case 0:
                errorItems.add(new ResultInfo(AppInfo.no_browse_video, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.no_donwload_detected, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.too_many_ads, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.something_else, StringDecoder.decode("")));
                break;
            case 1:
                errorItems.add(new ResultInfo(AppInfo.failed_to_download, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.download_too_slow, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.download_timeout, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.something_else, StringDecoder.decode("")));
                break;
            case 4:
                // 未检测到下载
                errorItems.add(new ResultInfo(AppInfo.no_donwload_detected, StringDecoder.decode("")));
                // 广告太多
                errorItems.add(new ResultInfo(AppInfo.too_many_ads, StringDecoder.decode("")));

                errorItems.add(new ResultInfo(AppInfo.no_browse_video, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.something_else, StringDecoder.decode("")));
                break;
            default:
                errorItems.add(new ResultInfo(AppInfo.no_browse_video, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.no_donwload_detected, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.too_many_ads, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.failed_to_download, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.download_too_slow, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.download_timeout, StringDecoder.decode("")));
                errorItems.add(new ResultInfo(AppInfo.something_else, StringDecoder.decode("")));
                break;

        }

    }

    /**
     * Must be called before the screen reads getErrorItems, because the option list stays empty
     * until buildErrorItems runs here.
     */
    public void setDownloadInfo(int errorType, String url, String fileName, String title) {
        this.errorType = errorType;

        this.url = url;
        this.fileName = fileName;
        this.title = title;
        buildErrorItems();
    }

    /**
     * 发送错误信息
     */
    public void shareErrors(Activity activity) {
        StringBuilder errorCodes = new StringBuilder();
        StringBuilder errorMessages = new StringBuilder();

        // Only items whose isSuccess() is true go into the report. Each adds its code, resolved as
        // a string resource, to errorCodes and its message to errorMessages, one per line.
        for (ResultInfo item: errorItems) {
            if (item.isSuccess()) {
                errorCodes.append(context.getString(item.getCode())).append("\n");
                errorMessages.append(item.getMessage()).append("\n");
            }
        }
        // The typed code ends both texts; if setCode was never called, StringBuilder appends the
        // word null.
        errorCodes.append(code);
        errorMessages.append(code);

        // Both the stored last log and the assembled message text are logged before the report is
        // sent.
        CrashLogger.log(activity, AppSettings.get(activity).getLastLog());
        CrashLogger.log(context, errorMessages.toString());

        FeedbackSender feedbackSender = new FeedbackSender(url, fileName);
        // Sending runs off the calling thread, and errorCodes, not errorMessages, is the text
        // ShareErrorTask passes on.
        TaskExecutor.getInstance().execute(new ShareErrorTask(this, feedbackSender, activity, errorCodes));
    }

    public void setCode(String code) {
        this.code = code;
        // Confirm is enabled only for a code of six or more characters: null or "" gives false,
        // "12345" gives false, and "123456" gives true.
        canConfirm.setValue(!TextUtils.isEmpty(code) && code.length() >= 6);
    }

    // 画面取值
    public ArrayList<ResultInfo> getErrorItems() {
        return errorItems;
    }

    public LiveData<Boolean> getCanConfirm() {
        return canConfirm;
    }
}
