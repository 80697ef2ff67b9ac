/*
 * Loads an icon for the given path through ApkIconLoader on a background thread, then shows it in
 * the ImageView once it arrives. The icon is shown only if the container's tag still equals the
 * path, so a row reused for another item keeps its own icon. Shown icons go into a caller-supplied
 * map keyed by path.
 */
package app.download.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AppIconTask extends AsyncTask<String, Void, Drawable> {

	private ImageView imageView;
	private RelativeLayout container;
	private Context context;
	/**
	 * Owned by the caller and shared across tasks; values are weak references, so a reader must
	 * expect a cleared entry.
	 */
	private HashMap<String, WeakReference<Drawable>> cache;
	private String path;
	private PackageManager packageManager = null;

	public AppIconTask(Context context, ImageView imageView, RelativeLayout container, String path, HashMap<String, WeakReference<Drawable>> cache) {
		this.context = context;
		this.imageView = imageView;
		this.container = container;
		this.path = path;
		this.cache = cache;
		packageManager = context.getPackageManager();
	}

	@Override
	protected Drawable doInBackground(String... params) {
		return ApkIconLoader.loadApkIcon(context, packageManager, path);
	}

	@Override
	protected void onPostExecute(Drawable icon) {
		// A null icon, an empty path or a changed tag drops the result without caching it.
		if (icon != null &&
				!TextUtils.isEmpty(path) &&
				container.getTag() != null &&
				container.getTag().toString().equals(path)) {

			cache.put(path, new WeakReference<>(icon));
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(icon);
		}
	}
}
