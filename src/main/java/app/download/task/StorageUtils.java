/*
 * Reads storage figures from StatFs for the internal data directory or a given path, returning
 * free megabytes as a float or a formatted used-and-total string from the free resource; any
 * failure yields 100 or "" instead of propagating.
 */
package app.download.task;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;

import app.res.AppInfo;
import text.codec.core.StringDecoder;

public class StorageUtils {
    /**
     * 获取剩余内存？M
     */
    public static float getAvailableMegabytes() {
        float defValue = 100;
        try {
            // 内存存储空间信息的获取.获取内部存储根目录/data的路径
            File path = Environment.getDataDirectory();
            // 内容空间状态信息的获取的封装类,传入内存存储根目录
            StatFs stat = new StatFs(path.getPath());
            // 获取每个block的字节大小
            long blockSize = stat.getBlockSize();
            // 获取可用的block的数量
            long availableBlocks = stat.getAvailableBlocks();
            // block的大小（字节）*可用的block的数量=可用空间的大小（字节）
            float availableKbytes = (blockSize * availableBlocks / 1024);
            float availableMegs = availableKbytes / 1024;
            Log.e(StringDecoder.decode(""), availableMegs + StringDecoder.decode(""));
            // A negative result falls back to defValue, 100.
            return availableMegs >= 0 ? availableMegs : defValue;
        } catch (VerifyError e) {
            e.printStackTrace();
            return 100;
        } catch (Exception e) {
            e.printStackTrace();
            return 100;
        } catch (Error e) {
            e.printStackTrace();
            return 100;
        }
    }

    public static String getFreeSpaceText(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            // Used space is total minus available blocks; available blocks exclude those reserved
            // by the file system, so reserved space counts as used.
            String used = Formatter.formatFileSize(context, (totalBlocks - availableBlocks) * blockSize);
            String total = Formatter.formatFileSize(context, totalBlocks * blockSize);
            // The first format argument is the used size and the second the total.
            return context.getString(AppInfo.free, used, total);
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as getFreeSpaceText for a caller-supplied path; a path StatFs cannot read throws, which
     * is caught and returns "".
     */
    public static String getFreeSpaceTextForPath(Context context, String path) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            String used = Formatter.formatFileSize(context, (totalBlocks - availableBlocks) * blockSize);
            String total = Formatter.formatFileSize(context, totalBlocks * blockSize);
            return context.getString(AppInfo.free, used, total);
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return "";
    }
}
