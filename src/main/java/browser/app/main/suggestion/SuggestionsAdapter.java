/*
 * Supplies the address bar's drop-down with at most five pages matching the typed text. Filtering
 * runs off the UI thread in performFiltering, which calls find. Find takes matching bookmarks
 * first, then fills the remaining slots from the full history list, skipping URLs already chosen.
 * In incognito mode it stops after the bookmarks. publishResults then swaps the results into rows
 * on the UI thread and redraws. Picking a row puts its URL into the field.
 */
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
import browser.shared.base.data.store.HistoryStore;
import reactive.task.core.ItemObserver;
import browser.shared.base.data.HistoryEntry;

/**
 * Address bar suggestions: bookmarks, then history visits, whose address or title contains the
 * typed text. Incognito fields suggest bookmarks only.
 */
public class SuggestionsAdapter extends BaseAdapter implements Filterable {
	/**
	 * Cap on the whole list, shared by bookmarks and history: with 3 bookmark matches only 2
	 * history rows fit.
	 */
	private static final int MAX_ROWS = 5;

	private final Context context;
	private final boolean darkTheme;
	private final boolean incognito;
	private final WebTab bookmarks;
	private final List<HistoryEntry> rows = new ArrayList<>();

	public SuggestionsAdapter(Context context, boolean darkTheme, boolean incognito, AutoCompleteTextView field) {
		this.context = context;
		this.darkTheme = darkTheme;
		this.incognito = incognito;
		// Bookmark source; its search results come first in every list.
		this.bookmarks = new WebTabDatabase(context);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public HistoryEntry getItem(int position) {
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
		HistoryEntry item = rows.get(position);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView url = (TextView) view.findViewById(R.id.url);
		title.setText(item.getTitle());
		url.setText(item.getUrl());
		// White text on the dark theme, dark grey otherwise, for both lines of the row.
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

	List<HistoryEntry> find(String text) {
		// The bookmark search is itself capped at MAX_ROWS, so a full set of bookmarks leaves no
		// room for history.
		List<HistoryEntry> found = new ArrayList<>(bookmarks.findContaining(text, MAX_ROWS));
		if (!incognito) {
			// Subscribed without threads, so the history is read here, on the filter's thread.
			final List<HistoryEntry> history = new ArrayList<>();
			HistoryStore.loadAll().subscribe(new ItemObserver<List<HistoryEntry>>() {
				@Override
				public void onItem(List<HistoryEntry> item) {
					history.addAll(item);
				}
			});
			// Matching is case-insensitive on the history side: "News" becomes "news" and matches
			// "example.com/NEWS".
			String lower = text.toLowerCase();
			for (HistoryEntry item : history) {
				// Stops walking the history as soon as the list is full; history comes newest
				// first, so the newest matches win.
				if (found.size() >= MAX_ROWS) {
					break;
				}
				boolean shown = false;
				// A URL already in the list, from a bookmark or an earlier history row, is not
				// shown twice.
				for (HistoryEntry other : found) {
					shown |= other.getUrl().equals(item.getUrl());
				}
				if (!shown && (item.getUrl().toLowerCase().contains(lower)
						|| item.getTitle().toLowerCase().contains(lower))) {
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
				// Null or blank input gives no suggestions; otherwise the text is trimmed, so "
				// news " is searched as "news".
				List<HistoryEntry> found = constraint == null || constraint.toString().trim().isEmpty()
						? new ArrayList<HistoryEntry>() : find(constraint.toString().trim());
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread and replaces the rows wholesale, so rows only ever changes
				// here or in clearCache.
				rows.clear();
				if (results.values != null) {
					rows.addAll((List<HistoryEntry>) results.values);
				}
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Picking a suggestion fills the field with its URL, not its title.
				return ((HistoryEntry) resultValue).getUrl();
			}
		};
	}
}
