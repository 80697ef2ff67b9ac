/*
 * Sends a link as plain text through the system chooser, with the title as subject and chooser
 * title.
 */
package browser.shared.base.util;

import android.app.Activity;
import android.content.Intent;

/** Shares a page's link through the system chooser. */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title is put in even when null.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
