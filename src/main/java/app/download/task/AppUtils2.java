package app.download.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class AppUtils2 {

    private static final String schemePrefix = StringDecoder.decode("");
    private static final String logTag = StringDecoder.decode("");

    /** An address as the address bar shows it: without the trailing slash. */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static int dpToPx(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return 0xff000000 | (((int) r & 0xff) << 16) | (((int) g & 0xff) << 8) | ((int) b & 0xff);
    }

    public static Intent createShareIntent(String title, String text, String subject, String chooserDialogTitle) {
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
            ClipboardManager clipboard = (ClipboardManager) c.getSystemService(StringDecoder.decode(""));
            if (clipboard != null && clipboard.getText() != null) {
                return clipboard.getText().toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }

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
        if (host == null || host.isEmpty()) {
            return url;
        } else {
            if (addSchemePrefix) return schemePrefix + host;
            else return host.startsWith(StringDecoder.decode("")) ? host.substring(4) : host;
        }
    }

    public static void showSnackbar(Activity activity, int resId) {
        try {
            View content = activity.findViewById(android.R.id.content);
            if (content == null) {
                Log.e(logTag, StringDecoder.decode(""), new NullPointerException(StringDecoder.decode("")));
                return;
            }
            Snackbar.make(content, resId, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
            AppUtils2.showToast(activity, resId);
        }
    }

    public static void showSnackbar(Activity activity, String text) {
        try {
            View content = activity.findViewById(android.R.id.content);
            if (content == null) {
                Log.e(logTag, StringDecoder.decode(""), new NullPointerException(StringDecoder.decode("")));
                return;
            }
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

    public static void drawTrapezoid(Canvas canvas, int color, boolean shade) {
        Paint background = new Paint();
        background.setColor(color);
        background.setStyle(Paint.Style.FILL);
        background.setAntiAlias(true);
        background.setDither(true);
        if (shade) {
            LinearGradient linearGradient = new LinearGradient(0.f, 0.9f * canvas.getHeight(), 0.f, canvas.getHeight(),
                    color, blendColors(Color.BLACK, color, 0.5f), Shader.TileMode.CLAMP);
            background.setShader(linearGradient);
        } else {
            background.setShader(null);
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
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
        return (((luminance << 8) + luminance + (luminance << 16)) < 0x727272);
    }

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
        if (TextUtils.isEmpty(host))
            return false;
        int index = url.indexOf(host);
        if (index < 0)
            return false;
        int index2 = url.indexOf('/', index);
        return (index2 == -1 || index2 == url.length() - 1);
    }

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
