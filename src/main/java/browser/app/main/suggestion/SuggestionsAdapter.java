package browser.app.main.suggestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lantelor.snaptube.R;

import java.util.ArrayList;
import java.util.List;

import app.browser.tab.WebTab;
import app.browser.tab.WebTabDatabase;
import app.session.TabSession;
import browser.app.main.database.HistoryItem;

/**
 * Address bar suggestions: bookmarks, then history visits, whose address or title contains the
 * typed text. Incognito fields suggest bookmarks only.
 */
public class SuggestionsAdapter extends BaseAdapter implements Filterable {
	private static final int MAX_ROWS = 5;

	private final Context context;
	private final boolean darkTheme;
	private final boolean incognito;
	private final WebTab bookmarks;
	private final List<HistoryItem> rows = new ArrayList<>();

	public SuggestionsAdapter(Context context, boolean darkTheme, boolean incognito, AutoCompleteTextView field) {
		this.context = context;
		this.darkTheme = darkTheme;
		this.incognito = incognito;
		this.bookmarks = new WebTabDatabase(context);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public HistoryItem getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.suggestion_item, parent, false);
		HistoryItem item = rows.get(position);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView url = (TextView) view.findViewById(R.id.url);
		title.setText(item.getTitle());
		url.setText(item.getUrl());
		int color = darkTheme ? 0xffffffff : 0xff212121;
		title.setTextColor(color);
		url.setTextColor(color);
		return view;
	}

	/**
	 * Empties the rows shown, as when the browser closes.
	 */
	public void clearCache() {
		rows.clear();
		notifyDataSetChanged();
	}

	/**
	 * Drops rows that may hold history cleared in the settings meanwhile.
	 */
	public void refreshPreferences() {
		clearCache();
	}

	List<HistoryItem> find(String text) {
		List<HistoryItem> found = new ArrayList<>(bookmarks.findContaining(text, MAX_ROWS));
		if (!incognito && found.size() < MAX_ROWS) {
			for (HistoryItem item : TabSession.getInstance(context).findContaining(text, MAX_ROWS)) {
				boolean shown = false;
				for (HistoryItem other : found) {
					shown |= other.getUrl().equals(item.getUrl());
				}
				if (!shown && found.size() < MAX_ROWS) {
					found.add(item);
				}
			}
		}
		return found;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<HistoryItem> found = constraint == null || constraint.toString().trim().isEmpty()
						? new ArrayList<HistoryItem>() : find(constraint.toString().trim());
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				rows.clear();
				if (results.values != null) {
					rows.addAll((List<HistoryItem>) results.values);
				}
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((HistoryItem) resultValue).getUrl();
			}
		};
	}
}
