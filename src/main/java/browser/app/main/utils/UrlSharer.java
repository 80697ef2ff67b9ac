/*
 * Sends a page's address as plain text through the system chooser, using the title as subject and
 * chooser title.
 */
package browser.app.main.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a page's address with another app.
 */
public class UrlSharer {
	private final Activity activity;

	public UrlSharer(Activity activity) {
		this.activity = activity;
	}

	public void share(String url, String title) {
		// Without an address there is nothing to share, so no chooser opens.
		if (url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject is only added when a title is known.
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
