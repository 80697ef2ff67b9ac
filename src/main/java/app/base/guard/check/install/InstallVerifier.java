package app.base.guard.check.install;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.Set;

import com.lantelor.snaptube.R;

/**
 * The install check of the browser screen: an install counts as genuine only when the Play Store
 * installed it or when it is signed with one of the maker's release certificates. Those
 * certificates are not part of this source, so only a Play Store install passes; anything else
 * (a side-loaded copy, a test run) is refused.
 */
public final class InstallVerifier {
    static final String PLAY_STORE = "com.android.vending";
    /** SHA-256 of the maker's release certificates: none are known to this source. */
    static final Set<String> RELEASE_CERTIFICATES = Collections.emptySet();

    private InstallVerifier() {
    }

    public static boolean isValid(Context context) {
        return PLAY_STORE.equals(installerOf(context)) || isReleaseSigned(context);
    }

    private static String installerOf(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isReleaseSigned(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return false;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Signature signature : info.signatures) {
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest(signature.toByteArray())) {
                    hex.append(String.format("%02x", b));
                }
                if (!RELEASE_CERTIFICATES.contains(hex.toString())) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void showInvalidDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.install_not_verified)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
