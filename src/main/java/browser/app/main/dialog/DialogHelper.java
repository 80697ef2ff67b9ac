/*
 * Builds and shows a dialog whose rows are the given items' titles and sends a tapped row's index
 * back to that item.
 */
package browser.app.main.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A titled dialog with one row per item; tapping a row runs it and closes the dialog.
 */
public final class DialogHelper {

	private DialogHelper() {
	}

	/**
	 * Titles are resolved in item order, so the index the builder passes to onClick picks the
	 * matching item; the dialog is already showing when returned.
	 */
	public static AlertDialog showListDialog(Activity activity, int titleRes, final Item... items) {
		CharSequence[] titles = new CharSequence[items.length];
		for (int i = 0; i < items.length; i++) {
			titles[i] = activity.getString(items[i].titleRes);
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(titleRes)
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						items[which].onClick();
					}
				})
				.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Subclassed per row with a string resource id for the title and the action to run.
	 */
	public abstract static class Item {
		final int titleRes;

		public Item(int titleRes) {
			this.titleRes = titleRes;
		}

		public abstract void onClick();
	}
}
