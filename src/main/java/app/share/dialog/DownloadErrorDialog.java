/*
 * Maps a URL's rule value to a message and shows it through ShareDialog. When no case matches,
 * control goes back to the caller's callback and nothing is shown.
 */
package app.share.dialog;

import app.download.task.SettingsManager;
import app.res.AppInfo;
import app.ui.share.ShareDialog;
import text.codec.core.StringDecoder;

public class DownloadErrorDialog {
    public void showDownloadError(androidx.fragment.app.FragmentActivity activity, String url, final ShowCallback callback) {
        String value = null;
        int i = SettingsManager.getRuleValue(activity, url);
        // 1 and 2 use fixed strings; 3, 4, 5 and 7 to 10 use a loaded string. Any other value,
        // including 0 and 6, runs the callback and shows nothing.
        switch (i) {
            case 1:
                value = activity.getString(AppInfo.video_cannot_download);
                break;
            case 2:
                value = activity.getString(AppInfo.cant_download_tip);
                break;
            case 4:
            case 3:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
                // The key is a decoded prefix with the rule number appended; for 7 the key ends in
                // "7".
                value = SettingsManager.loadString(activity, AppInfo.cant_download_tip, StringDecoder.decode("") + i);
                break;
            default:
                if (callback != null) {
                    callback.show();
                }
                return;
        }
        showToast(activity, value);
    }

    private void showToast(androidx.fragment.app.FragmentActivity activity, String value) {
        new ShareDialog().show(activity, null, value, false, "");
    }

    public interface ShowCallback {
        void show();
    }
}
