package app.download.task;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import android.content.Intent;
import android.supprot.design.widgit.vo.Record;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/** Small helpers about the device, installed apps, files and the screen. */
public class AppUtils {

    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static long getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Dark dialogs and screens: the remote flag Utils.isSyncEnabled. */
    public static boolean isSyncEnabled(Context context) {
        return Utils.isSyncEnabled(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isInstalledSafely(Context context, String packageName) {
        try {
            return !TextUtils.isEmpty(packageName) && isPackageInstalled(context, packageName);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the address is a media file the WebView plays by itself (its extension is a video or audio type). */
    public static boolean isPlayableMedia(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                android.webkit.MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase());
        return type != null && (type.startsWith("video/") || type.startsWith("audio/"));
    }

    public static boolean isRestrictedRegion(Context context) {
        return RegionChecker.matchesZoneS(context);
    }

    public static boolean isApi26OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isApi27() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Whether the remove-ads purchase is still open, i.e. nothing has been bought. */
    public static boolean isReadyForUpload(Context context) {
        return AppSettings.getInstance(context).getPurchaseState() == 0;
    }

    public static Uri getFileUri(Context context, File file, String authority) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void enableDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /** Tells the media scanner about a file (it drops a path that no longer exists). */
    public static void notifyMediaScanner(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void scanFileIfMedia(Context context, String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        if (type != null && (type.startsWith("video/") || type.startsWith("audio/") || type.startsWith("image/"))) {
            notifyMediaScanner(context, path);
        }
    }

    /** The site of a finished download, for the statistics. */
    public static void saveBackupPath(Context context, String site) {
        StatsReporter.sendEvent(context, "download finished", site);
    }

    /** The site of a failed download, for the statistics. */
    public static void saveMediaPath(Context context, String site) {
        StatsReporter.sendEvent(context, "download failed", site);
    }

    public static String formatSizeRange(Context context, long bytes) {
        return Formatter.formatShortFileSize(context, bytes);
    }

    public static long getStorageSize(Context context) {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Copies a file and tells the media scanner about the copy. */
    public static void copyFile(Context context, File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            scanFileIfMedia(context, target.getAbsolutePath());
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** Shares the record's file; with a package name, straight to that app. */
    /** A record for the file at url, found on the page webUrl, to be saved at targetPath. */
    public static Record createRecord(Activity activity, String url, String webUrl, int type, String targetPath) {
        File target = new File(targetPath);
        Record record = new Record();
        record.setOriginUrl(url);
        record.setName(webUrl);
        record.setType(type);
        record.setDirPath(target.getParent());
        record.setFileName(target.getName());
        return record;
    }

    public static void shareRecord(Activity activity, Record record, String targetPackage) {
        File file = record.resolveFile(activity);
        Intent intent = new Intent(Intent.ACTION_SEND);
        String name = file.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        intent.setType(mime != null ? mime : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, file, activity.getPackageName() + ".fileprovider"));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (targetPackage != null && !targetPackage.isEmpty()) {
            intent.setPackage(targetPackage);
        }
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(intent.setPackage(null), null));
        }
    }
}
