/*
 * Starts a download from a URL in up to three steps. start rejects an empty url or a webUrl that
 * LinkChecker reports as a download URL. downloadIfAbsent then looks for an existing record under
 * url, and fetchRecord builds a target path and Record for a new one. Each lookup or build runs on
 * an io thread and delivers its result on the main thread. An existing record only shows a toast;
 * a new one goes through ConfirmDialogs and then openRecord, which hands it to FileDeleter. Errors
 * in either step are reported to ErrorReporter and otherwise dropped.
 */
package app.download.manager2;

import app.download.task.AppUtils;
import app.download.task.DeviceInfo2;
import app.download.task.LinkChecker;
import app.download.task.ToastUtils;
import app.records.db.RecordStore;
import app.report.ErrorReporter;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lantelor.snaptube.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadStarter {

    /**
     * Used by both confirm paths in fetchRecord; the record is added before the refresh so the
     * refresh includes it.
     */
    private static void openRecord(Activity a, Record record) {
        FileDeleter.addRecord(a, record);
        FileDeleter.refresh(a);
    }

    private static void downloadIfAbsent(final Activity a, final String url, final String webUrl, final String title) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Record record = RecordStore.getInstance().findByKey(a, url);
                // A null lookup result means no record exists under this url key, so the flow
                // continues to fetchRecord.
                boolean downloaded = record != null;
                subscriber.onNext(downloaded);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Boolean downloaded) {
                        // Runs on the main thread, which the toast and the confirm dialog started
                        // from fetchRecord both need.
                        if (downloaded) {
                            ToastUtils.showToast(a, a.getString(R.string.lib_have_download), Toast.LENGTH_LONG);
                        } else {
                            fetchRecord(a, url, webUrl, title);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.getInstance().report(a, e);
                        e.printStackTrace();
                    }
                });
    }

    public static void start(final Activity a, final String url, String webUrl, final String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (LinkChecker.getInstance().isDownloadUrl(a, webUrl)) {
            return;
        }
        downloadIfAbsent(a, url, webUrl, title);
    }

    private static void fetchRecord(final Activity a, final String url, final String webUrl, final String parsedTitle) {
        Observable.create(new Observable.OnSubscribe<Record>() {
            @Override
            public void call(Subscriber<? super Record> subscriber) {
                // The extension comes from the url alone; a url without one, or with an unknown
                // one, yields no mime type and falls back to image/png.
                String ext = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "image/png";
                }
                // Path building and record creation stay on the io thread; only the finished
                // Record crosses to the main thread.
                String targetPath = DeviceInfo2.buildTargetPath(a, url, webUrl, 3, mimeType, null, parsedTitle);
                Record record = AppUtils.createRecord(a, url, webUrl, 3, targetPath);
                subscriber.onNext(record);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Record>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(final Record record) {
                        // when confirm returns false the record is opened from the callback instead
                        if (ConfirmDialogs.confirm(a, new ConfirmDialogs.ConfirmCallback() {
                            @Override
                            public void onConfirmed() {
                                openRecord(a, record);
                            }
                        })) {
                            openRecord(a, record);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.getInstance().report(a, e);
                        e.printStackTrace();
                    }
                });
    }
}
