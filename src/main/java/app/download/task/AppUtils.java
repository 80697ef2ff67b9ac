/*
 * Static helpers for a download app with no shared mutable state. They format durations, sizes and
 * addresses, read media metadata, screen metrics, installed packages and API levels, and copy or
 * share files through a FileProvider URI with media-scanner notification. They also show Snackbar
 * feedback with a Toast fallback and draw shapes and blend colours. getHost2, getDomain and
 * getSiteName share one parsing sequence: cut the address at the first '/' from index 8, parse the
 * rest with java.net.URI, and fall back to the cut string when no host comes out. The only shared
 * state is the two constant strings schemePrefix and logTag.
 */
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
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;
import com.google.android.material.snackbar.Snackbar;
import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

/** Small helpers about the device, installed apps, files and the screen. */
public class AppUtils {

    /**
     * Truncates to whole seconds, so no rounding happens. Under an hour the result is mm:ss,
     * otherwise h:mm:ss. For example, 3,725,000 ms becomes 3725 s and 1 hour, giving "1:02:05",
     * while 59,999 ms becomes 59 s, giving "00:59".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Returns the duration in milliseconds from the duration metadata key. It returns 0 when that
     * key is missing or when anything throws, including an unreadable path or a non-numeric value.
     */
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

    /**
     * Density is the dp-to-px factor: at 2.0, one dp spans two pixels.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Dark dialogs and screens: the remote flag Utils.isSyncEnabled. */
    public static boolean isSyncEnabled(Context context) {
        return Utils.isSyncEnabled(context);
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for a package that is not
     * installed, and only that exception is mapped to false. Any other exception propagates to the
     * caller.
     */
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

    /**
     * A null or empty name gives false before any package lookup, and any exception from the
     * lookup also gives false instead of propagating.
     */
    public static boolean isInstalledSafely(Context context, String packageName) {
        try {
            return !TextUtils.isEmpty(packageName) && isPackageInstalled(context, packageName);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads this app's own versionName. Any failure yields an empty string rather than an
     * exception.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the address is a media file the WebView plays by itself (its extension is a video or audio type). */
    public static boolean isPlayableMedia(Context context, String url) {
        // getFileExtensionFromUrl yields an empty extension when none is found, so the MIME lookup
        // returns null and the method answers false. The extension is lowercased first so "MP4" is
        // looked up like "mp4".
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

    /**
     * True for API 27 only, not for later levels.
     */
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
        // True only when the stored purchase state is exactly 0; every other value gives false.
        return AppSettings.getInstance(context).getPurchaseState() == 0;
    }

    public static Uri getFileUri(Context context, File file, String authority) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Focus is requested first because the soft keyboard is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view has no window token, so the call is skipped instead of failing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Lets the window extend into the cutout on short edges from API 28. On earlier versions
     * nothing changes.
     */
    public static void enableDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The attributes object is a copy of the window's settings, so it must be set back for
            // the change to take effect.
            activity.getWindow().setAttributes(params);
        }
    }

    /** Tells the media scanner about a file (it drops a path that no longer exists). */
    public static void notifyMediaScanner(Context context, String path) {
        // The application context keeps the scanner connection from holding on to an activity. The
        // null MIME types and null callback leave the type to the scanner and ignore the result.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void scanFileIfMedia(Context context, String path) {
        // Only video, audio and image types are passed to the scanner; other files and unknown
        // extensions are left out.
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
        // Gives a short, locale-aware size string such as "1.5 MB".
        return Formatter.formatShortFileSize(context, bytes);
    }

    /**
     * Returns the total size of the internal data partition, not the free space, or 0 when StatFs
     * fails.
     */
    public static long getStorageSize(Context context) {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Copies a file and tells the media scanner about the copy. */
    public static void copyFile(Context context, File source, File target) {
        // try-with-resources closes both streams even on failure, and an existing target file is
        // overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes counted by read are written, since the last chunk is usually
                // shorter than the 8 KB buffer.
                out.write(buffer, 0, read);
            }
            // The scan runs only after the whole copy has succeeded. An IOException skips the scan
            // and is printed, not rethrown.
            scanFileIfMedia(context, target.getAbsolutePath());
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** Shares the record's file; with a package name, straight to that app. */
    /** A record for the file at url, found on the page webUrl, to be saved at targetPath. */
    public static Record createRecord(Activity activity, String url, String webUrl, int type, String targetPath) {
        // targetPath is split into its parent directory and file name. webUrl is stored as the
        // record's name, and url as its origin.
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
        // The authority is the package name plus ".fileprovider", which must match the provider
        // declared for this app.
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, file, activity.getPackageName() + ".fileprovider"));
        // Grants the receiving app read access to the content URI for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (targetPackage != null && !targetPackage.isEmpty()) {
            intent.setPackage(targetPackage);
        }
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // If the named package cannot handle the intent, its target is cleared and a chooser
            // without a title is shown instead.
            activity.startActivity(Intent.createChooser(intent.setPackage(null), null));
        }
    }


    /**
     * Both values are decoded once at class load. schemePrefix is used by getHost2, and logTag by
     * both showSnackbar overloads.
     */
    private static final String schemePrefix = StringDecoder.decode("");
    private static final String logTag = StringDecoder.decode("");

    /** An address as the address bar shows it: without the trailing slash. */
    public static String formatUrl(String url) {
        // Only one trailing slash is removed, so "a.com//" becomes "a.com/". Null gives an empty
        // string.
        if (url == null) {
            return "";
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static int dpToPx(float dp) {
        // Uses the system resources, so no context is needed. Adding 0.5 rounds positive values to
        // the nearest pixel: 4 dp at density 2.75 gives 11.5, which becomes 11.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * ratio weights color1 and 1 - ratio weights color2, channel by channel with truncation. The
     * input alphas are ignored and the result is always opaque; ratio 0.5 with black and 0x804020
     * gives 0xFF402010.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return 0xff000000 | (((int) r & 0xff) << 16) | (((int) g & 0xff) << 8) | ((int) b & 0xff);
    }

    public static Intent createShareIntent(String title, String text, String subject, String chooserDialogTitle) {
        // Every action, extra key and type comes from decoded constants. The title goes in as a
        // one-element String array, and the intent is returned without being started.
        Intent sharingIntent = new Intent(StringDecoder.decode(""));
        sharingIntent.putExtra(StringDecoder.decode(""), new String[]{title});
        sharingIntent.putExtra(StringDecoder.decode(""), subject);
        sharingIntent.putExtra(StringDecoder.decode(""), text);
        sharingIntent.putExtra(StringDecoder.decode(""), chooserDialogTitle);
        sharingIntent.setType(StringDecoder.decode(""));
        return sharingIntent;
    }

    public static Bitmap padBitmap(Bitmap original) {
        Bitmap result = null;
        try {
            // Adds 4 dp in total to each dimension and draws the original offset by half of it on
            // a transparent ARGB_4444 bitmap. With an odd padding such as 11 px, integer division
            // puts 5 px at the top and left and 6 px at the bottom and right. A failure returns
            // null.
            int paddingPx = dpToPx(4);
            result = Bitmap.createBitmap(original.getWidth() + paddingPx, original.getHeight() + paddingPx, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);
            canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
            canvas.drawBitmap(original, paddingPx / 2, paddingPx / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static File createImageFile() throws IOException {
        // The name is a decoded prefix plus a timestamp and "_". createTempFile appends a
        // generated part so names stay unique, and it throws IOException when the public Pictures
        // directory cannot be written.
        String timeStamp = new SimpleDateFormat(StringDecoder.decode("")).format(new Date());
        String imageFileName = StringDecoder.decode("") + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,
                StringDecoder.decode(""),
                storageDir
        );
    }

    public static String getClipboardText(Context c) {
        try {
            // Returns an empty string when there is no clipboard, no text or any exception.
            ClipboardManager clipboard = (ClipboardManager) c.getSystemService(StringDecoder.decode(""));
            if (clipboard != null && clipboard.getText() != null) {
                return clipboard.getText().toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Null, empty or one decoded sentinel value returns an empty string.
     */
    public static String getHost2(String url) {
        if (url == null || url.isEmpty() || url.equals(StringDecoder.decode(""))) {
            return "";
        }
        String host = null;
        final boolean addSchemePrefix = url.startsWith(schemePrefix);
        int pathIndex = url.indexOf('/', 8);
        if (pathIndex != -1) url = url.substring(0, pathIndex);
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // When the URI cannot be parsed or has no host, the cut string itself is returned. An
        // address starting with schemePrefix gets that prefix back in front of the host; otherwise
        // a 4-character leading marker is dropped from the host if present.
        if (host == null || host.isEmpty()) {
            return url;
        } else {
            if (addSchemePrefix) return schemePrefix + host;
            else return host.startsWith(StringDecoder.decode("")) ? host.substring(4) : host;
        }
    }

    public static void showSnackbar(Activity activity, int resId) {
        try {
            // Snackbar needs the activity's content root. Without it the error is logged and
            // nothing is shown, not even a toast.
            View content = activity.findViewById(android.R.id.content);
            if (content == null) {
                Log.e(logTag, StringDecoder.decode(""), new NullPointerException(StringDecoder.decode("")));
                return;
            }
            Snackbar.make(content, resId, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
            showToast(activity, resId);
        }
    }

    public static void showSnackbar(Activity activity, String text) {
        try {
            View content = activity.findViewById(android.R.id.content);
            if (content == null) {
                Log.e(logTag, StringDecoder.decode(""), new NullPointerException(StringDecoder.decode("")));
                return;
            }
            // Mirrors the resource-id overload; its fallback passes the text to ToastUtils for a
            // short toast.
            Snackbar.make(content, text, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
            ToastUtils.showToast(activity, text, Toast.LENGTH_SHORT);
        }
    }


    public static void showToast(Context c, int resid) {
        ToastUtils.showToast(c, resid);
    }

    /**
     * Fills a trapezoid spanning the full canvas height, with a full-width bottom and a top inset
     * on each side so the sides rise at 60 degrees.
     */
    public static void drawTrapezoid(Canvas canvas, int color, boolean shade) {
        Paint background = new Paint();
        background.setColor(color);
        background.setStyle(Paint.Style.FILL);
        background.setAntiAlias(true);
        background.setDither(true);
        if (shade) {
            // The gradient covers only the bottom tenth of the height, from the colour to a half
            // blend with black. CLAMP keeps the plain colour above it and the darker shade at the
            // very bottom.
            LinearGradient linearGradient = new LinearGradient(0.f, 0.9f * canvas.getHeight(), 0.f, canvas.getHeight(),
                    color, blendColors(Color.BLACK, color, 0.5f), Shader.TileMode.CLAMP);
            background.setShader(linearGradient);
        } else {
            background.setShader(null);
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // diff is height / tan(60°); for a height of 100 that is 57.7, truncated to 57, so the top
        // edge runs from x = 57 to width - 57.
        int diff = (int) (height / Math.tan(2 * Math.PI / 360 * 60));
        Path path = new Path();
        path.reset();
        path.moveTo(0.f, height);
        path.lineTo(width, height);
        path.lineTo(width - diff, 0.f);
        path.lineTo(diff, 0.f);
        path.close();
        canvas.drawPath(path, background);
    }

    /**
     * Null is ignored, and an IOException from close is printed rather than rethrown. Runtime
     * exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isDarkColor(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // weighted gray level, spread over all three channels and compared with 0x727272
        int luminance = ((((int) (0.3f * r)) & 0xff) + (((int) (0.59 * g)) & 0xff) + (((int) (0.11 * b)) & 0xff)) & 0xff;
        // Repeating the 8-bit level in all three bytes multiplies it by 0x10101, so this test is
        // the same as level < 0x72 (114). White gives 76 + 150 + 28 = 254 and is not dark, while
        // pure red gives 76 and is dark.
        return (((luminance << 8) + luminance + (luminance << 16)) < 0x727272);
    }

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory. The first
     * failure stops the walk and returns false, leaving later entries in place, and a null file
     * gives false.
     */
    private static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (String child : children) {
                if (!deleteRecursively(new File(file, child))) {
                    return false;
                }
            }
        }
        return file != null && file.delete();
    }

    /**
     * Uses the same cut and parse as getHost2. A 4-character marker and then a 2-character marker
     * are each dropped if present, so both can be removed from one host.
     */
    public static String getDomain(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        String host = null;
        int pathIndex = url.indexOf('/', 8);
        if (pathIndex != -1) url = url.substring(0, pathIndex);
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (host == null || host.isEmpty()) {
            return url;
        } else {
            if (host.startsWith(StringDecoder.decode(""))) {
                host = host.substring(4);
            }
            if (host.startsWith(StringDecoder.decode(""))) {
                host = host.substring(2);
            }
            return host;
        }
    }

    /**
     * Deletes the cache directory's contents and the directory itself; the result and any
     * exception are ignored.
     */
    public static void clearCache(Context c) {
        try {
            File cacheDir = c.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                deleteRecursively(cacheDir);
            }
        } catch (Exception ex) {
        }
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * After the cut and parse, at most one of the two markers is removed because of the else-if.
     * The label before the first dot is then returned: a host such as "example.co.uk" that starts
     * with neither marker gives "example". A host with no dot, or one starting with a dot, is
     * returned whole.
     */
    public static String getSiteName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        String host = null;
        int pathIndex = url.indexOf('/', 8);
        if (pathIndex != -1) url = url.substring(0, pathIndex);
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (host == null || host.isEmpty()) {
            host = url;
        }
        String result = host;
        if (result.startsWith(StringDecoder.decode("")))
            result = result.substring(4);
        else if (result.startsWith(StringDecoder.decode("")))
            result = result.substring(2);
        int domainIndex = result.indexOf('.');
        return (domainIndex == -1 || domainIndex == 0) ? result : result.substring(0, domainIndex);
    }

    /**
     * Returns the text after the last dot, so "b.mp4" gives "mp4". It returns null when there is
     * no dot or the dot is the last character, as in "file.".
     */
    public static String getFileExtension(String url) {
        int index = url.lastIndexOf('.') + 1;
        if (index > 0) {
            if (url.length() > index) return url.substring(index, url.length());
            return null;
        }
        return null;
    }

    public static boolean isHomepageUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        String host = "";
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Covers both a failed parse and a URI whose getHost returned null.
        if (TextUtils.isEmpty(host))
            return false;
        int index = url.indexOf(host);
        if (index < 0)
            return false;
        int index2 = url.indexOf('/', index);
        return (index2 == -1 || index2 == url.length() - 1);
    }

    /**
     * Both checks must pass. The text must match Patterns.WEB_URL, which accepts "example.com"
     * without a scheme, but new URL then rejects that for having no protocol. toURI then rejects
     * characters that URI syntax forbids, and a null argument ends in the catch, giving false.
     */
    public static boolean isValidUrl(String url) {
        try {
            Matcher matcher = Patterns.WEB_URL.matcher(url);
            if (!matcher.matches())
                return false;
            URL webUrl = new URL(url);
            webUrl.toURI(); // may throw exception
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
