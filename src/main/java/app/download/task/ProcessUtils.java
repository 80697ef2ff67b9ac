/*
 * Finds the current process's name by matching its pid in the ActivityManager's list of running
 * processes. It also returns the package name, guarding against a null context. getProcessName
 * returns null when no entry matches or when the lookup throws.
 */
package app.download.task;

import android.app.ActivityManager;
import android.content.Context;

import text.codec.core.StringDecoder;

public class ProcessUtils {

    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(StringDecoder.decode(""));
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            // A null context gives "" instead of throwing.
            return "";
        }
        return context.getPackageName();
    }

}
