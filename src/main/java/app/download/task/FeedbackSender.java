/*
 * Builds a feedback report from the stored content, app version details, device model, OS release,
 * screen size, locale, time zone, an analytics value and an error type, then delivers it.
 * prepareReport logs the report through CrashLogger and zips the secondary file into the primary
 * path. sendEmail then picks whichever of those two files is present and recent, and starts a send
 * intent carrying the recipient, subject, body and attachment Uri. isPendingReport reads and
 * clears a static flag on DownloadErrorViewModel.
 */
package app.download.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

import app.download.config.Analytics;
import app.dialogs.DownloadErrorViewModel;
import app.res.AppInfo;
import app.share.dialog.ThanksFeedbackTip;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class FeedbackSender {
    private String content;
    private String recipient;

    public FeedbackSender(String content, String recipient) {
        this.content = content;
        this.recipient = recipient;
    }

    /**
     * Any lookup failure is printed and yields an empty string, so the report body can still be
     * built.
     */
    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The flag is cleared whether or not the tip was shown, so each setting of the flag produces
     * at most one tip; the return value is whatever show reports.
     */
    public static boolean isPendingReport(Context context) {
        boolean hasQueuedLog = false;
        if (DownloadErrorViewModel.isDownloaded) {
            hasQueuedLog = new ThanksFeedbackTip().show(context);
        }
        DownloadErrorViewModel.isDownloaded = false;
        return hasQueuedLog;
    }

    private String buildReportBody(Context context, String errorType) {
        String formattedLogMessage = content.replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""));
        String versionLabel = StringDecoder.decode("");
        String versionName = getVersionName(context);
        // The version name is not appended directly but passed to DeviceInfo2.readAssetProperty,
        // whose result is appended. Screen width and height are raw pixels, the time zone uses its
        // short standard-time name, and the error type closes the body after a blank line.
        String body = formattedLogMessage
                + versionLabel
                + DeviceInfo2.readAssetProperty(context, versionName)
                + "\n" + Build.MODEL + StringDecoder.decode("") + Build.VERSION.RELEASE
                + StringDecoder.decode("") + context.getResources().getDisplayMetrics().widthPixels
                + StringDecoder.decode("") + context.getResources().getDisplayMetrics().heightPixels
                + "\n" + context.getResources().getConfiguration().locale.getLanguage() + StringDecoder.decode("")
                + context.getResources().getConfiguration().locale.getCountry() + StringDecoder.decode("")
                + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + StringDecoder.decode("")
                + Analytics.getInstance().track(context, StringDecoder.decode(""), StringDecoder.decode("")) + "\n\n" + errorType;
        return body;
    }

    public void prepareReport(Context context, String errorType) {
        String body = buildReportBody(context, errorType);
        CrashLogger.log(context, body);

        File zipFile = PathProvider.getInstance().getPrimarySubdir(context);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        FileZipper logZipper = new FileZipper();
        boolean zipped = logZipper.zipFile(PathProvider.getInstance().getSecondarySubdir(context), PathProvider.getInstance().getPrimarySubdir(context));
        // A failed zip can leave a partial file at the primary path; deleting it means sendEmail
        // finds no primary file and falls back to the secondary one.
        if (!zipped) {
            zipFile = PathProvider.getInstance().getPrimarySubdir(context);
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

    public boolean sendEmail(final Context context, String errorType) {
        boolean result = false;
        ArrayList<Uri> uris = new ArrayList<>();
        File logFile = PathProvider.getInstance().getPrimarySubdir(context);
        // Worked case: timestamps of 1,000,000 and 1,180,000 ms differ by 180,000, which reaches
        // the 120,000 ms limit, so the secondary file is attached in place of the primary. A
        // missing file reports lastModified 0, so when only the primary exists the gap equals its
        // whole timestamp, and with no secondary to fall back on nothing is attached.
        File screenCaptureFile = PathProvider.getInstance().getSecondarySubdir(context);

        // Attach the other file when this one is missing or out of step with it
        if (!logFile.exists() || Math.abs(logFile.lastModified() - screenCaptureFile.lastModified()) >= 2 * 60 * 1000) {
            if (screenCaptureFile.exists()) {
                logFile = screenCaptureFile;
            } else {
                logFile = null;
            }
        }
        if (logFile != null) {
            // At most one Uri is ever added; an empty list is still sent as the attachment extra.
            uris.add(AppUtils.getFileUri(context, logFile, content));
        }
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setType(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), new String[]{recipient});
            intent.putExtra(StringDecoder.decode(""), context.getString(AppInfo.feedback));
            intent.putExtra(StringDecoder.decode(""), buildReportBody(context, errorType));
            // The read-grant flag lets the receiving activity open the attached Uri, and NEW_TASK
            // is required because the context passed in need not be an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putParcelableArrayListExtra(StringDecoder.decode(""), uris);
            // The first installed of two candidate packages pins the intent; when neither is
            // installed, any matching activity may take it.
            if (AppUtils.isPackageInstalled(context, StringDecoder.decode(""))) {
                intent.setPackage(StringDecoder.decode(""));
            } else if (AppUtils.isPackageInstalled(context, StringDecoder.decode(""))) {
                intent.setPackage(StringDecoder.decode(""));
            }
            context.startActivity(intent);
            result = true;
            // After a successful start, the thread count from SettingsManager is copied into
            // AppSettings and applied, but only when isHapticOn is true; the fallback path below
            // does this unconditionally.
            if (SettingsManager.isHapticOn(context)) {
                AppSettings.getInstance(context).setThreadCount(SettingsManager.getThreadCount(context));
                AppSettings.getInstance(context).apply(context);
            }
        } catch (ActivityNotFoundException ex) {
            ErrorReporter.getInstance().report(context, ex);
            ex.printStackTrace();
            try {
                ex.printStackTrace();
                // The retry rebuilds the same intent without setPackage, so a pinned package that
                // cannot take it no longer blocks delivery.
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.setType(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), new String[]{recipient});
                intent.putExtra(StringDecoder.decode(""), context.getString(AppInfo.feedback));
                intent.putExtra(StringDecoder.decode(""), buildReportBody(context, errorType));
                intent.putParcelableArrayListExtra(StringDecoder.decode(""), uris);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = true;

                AppSettings.getInstance(context).setThreadCount(SettingsManager.getThreadCount(context));
                AppSettings.getInstance(context).apply(context);

            } catch (ActivityNotFoundException ex1) {
                ErrorReporter.getInstance().report(context, ex);
                ex1.printStackTrace();
            }
        }
        return result;
    }
}
