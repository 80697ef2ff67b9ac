package app.download.manager;

import android.app.Notification;

import com.liulishuo.filedownloader.util.FileDownloadLog;

import text.codec.core.StringDecoder;

public class LogHelper {
    private static final String logPrefix = StringDecoder.decode("");
    private static final String logSuffix = StringDecoder.decode("");

    public static void logNotification(int notificationId, Notification notification) {
        logInternal(StringDecoder.decode(""),
                notificationId, notification);
    }

    private static void logInternal(String action, Object... args) {
        FileDownloadLog.e(LogHelper.class, action + logPrefix + logSuffix, args);
    }

    public static void logBoolean(boolean flag) {
        logInternal(StringDecoder.decode(""),
                flag);
    }

    public static boolean logSuccess() {
        logInternal(StringDecoder.decode(""), new Object[0]);
        return true;
    }

    public static boolean logIntResult(int result) {
        logInternal(StringDecoder.decode(""), result);
        return false;
    }

    public static boolean logStringPair(String first, String second, boolean flag) {
        logInternal(StringDecoder.decode(""),
                first, second, flag);
        return false;
    }

    public static long logLongResult(int result) {
        logInternal(StringDecoder.decode(""), result);
        return 0;
    }

    public static void logEvent() {
        logInternal(StringDecoder.decode(""), new Object[0]);
    }

    public static byte logByteResult(int result) {
        logInternal(StringDecoder.decode(""), result);
        return 0;
    }

    public static long logLongValue(int value) {
        logInternal(StringDecoder.decode(""), value);
        return 0;
    }

    public static boolean logFlagResult(int result) {
        logInternal(StringDecoder.decode(""), result);
        return false;
    }
}
