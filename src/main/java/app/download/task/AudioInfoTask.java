/*
 * Looks up one audio entry in the media store on a background thread and copies its label, id and
 * duration into a ContentItem. It then binds that item to the title, subtitle and album-art views.
 * Binding and caching happen only if titleView's tag still equals mediaPath, so views reused for
 * another item before the query finished are left alone. Bound items are stored in a
 * caller-supplied map keyed by path.
 */
package app.download.task;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.supprot.design.widgit.vo.ContentItem;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import app.report.ErrorReporter;

import text.codec.core.StringDecoder;

public class AudioInfoTask extends AsyncTask<String, Void, ContentItem> {

	private TextView titleView;
	private TextView subtitleView;
	private ImageView albumArt;
	private Context context;
	private String mediaPath;
	private HashMap<String, ContentItem> cache;
	
	public AudioInfoTask(Context context, ImageView albumArt, 
		TextView tvTitle,
		TextView tvDescription,
		String mediaPath, 
		HashMap<String, ContentItem> cache) {
		
		this.context = context;
		this.albumArt = albumArt;
		this.titleView = tvTitle;
		this.subtitleView = tvDescription;
		this.mediaPath = mediaPath;
		this.cache = cache;
	}
	
	@Override
	protected ContentItem doInBackground(String... params) {
		// A new item is returned even when no row matches or the query fails, so onPostExecute
		// gets an object that may have no fields set.
		ContentItem info = new ContentItem();
		
		String[] proj = {
			StringDecoder.decode(""),
			StringDecoder.decode(""),
			StringDecoder.decode("")
		};
		
		Cursor cur = null;
		try {
			
			// mediaPath is the only selection argument, so the selection must hold exactly one
			// placeholder.
			cur = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				proj, 
				StringDecoder.decode(""),
				new String[]{ mediaPath }, 
				null
			);
			
			// Only the first matching row is read; any further rows are ignored.
			if (cur != null && cur.moveToNext()) {
				info.setLabel(cur.getString(cur.getColumnIndexOrThrow(StringDecoder.decode(""))));
				info.setItemId(cur.getLong(cur.getColumnIndexOrThrow(StringDecoder.decode(""))));
				// The raw value is kept twice: once as text from AppUtils.formatDuration and once
				// as a number through setIgnoredItemId.
				long secsTotal = cur.getLong(cur.getColumnIndexOrThrow(StringDecoder.decode("")));
				String duration = AppUtils.formatDuration(secsTotal);
				info.setUrl(duration);
				info.setIgnoredItemId(secsTotal);
			}
			
		} catch (Exception e) {
			// Any failure, including a missing column from getColumnIndexOrThrow, leaves the item
			// partly filled instead of ending the task.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				try {
					if (!cur.isClosed()) {
						cur.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return info;
	}
	
	@Override
	protected void onPostExecute(ContentItem info) {
		try {
			if (context != null &&
				!TextUtils.isEmpty(mediaPath) &&
				titleView.getTag() != null && 
				titleView.getTag().toString().equals(mediaPath)) {
				
				// Title and subtitle are set only when non-empty, so the views otherwise keep
				// their earlier text.
				if (!TextUtils.isEmpty(info.getTitle())) {
					titleView.setText(info.getTitle());
				}
				
				if (!TextUtils.isEmpty(info.getSubtitle())) {
					subtitleView.setVisibility(View.VISIBLE);
					subtitleView.setText(info.getSubtitle());
				}
				
				albumArt.setVisibility(View.VISIBLE);
				
				
				DrawableRequestBuilder<Uri> request = Glide.with(context)
				.load(info.getCover());
				// Transparent placeholder and error drawables leave the art slot blank while
				// loading or when the cover cannot be loaded.
				request.placeholder(new ColorDrawable(Color.TRANSPARENT));
				request.error(new ColorDrawable(Color.TRANSPARENT));
				request.crossFade();
				request.into(albumArt);
				
				// Caching only after the tag check means a result for a rebound view never enters
				// the map.
				cache.put(mediaPath, info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Binding errors are printed and also passed to ErrorReporter with the task's context.
			ErrorReporter.getInstance().report(context, e);
		}
	}
}
