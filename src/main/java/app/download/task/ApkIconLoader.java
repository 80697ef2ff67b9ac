/*
 * Reads an APK file on disk as a package archive and loads its application icon as a Drawable,
 * without the package being installed. The method returns null when the archive cannot be parsed,
 * and also when any step throws; the exception is first printed and then reported.
 */
package app.download.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.report.ErrorReporter;

public class ApkIconLoader {

    public static Drawable loadApkIcon(Context context, PackageManager pm, String apkPath) {
        Drawable drawable = null;
        try {
            // Flags 0 requests only the basic package info. The result is null when the file is
            // not a parsable archive.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // The archive paths must be set so that the icon resources can be read.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                drawable = appInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return drawable;
    }
}
