/*
 * Shows bookmarks from a WebTabDatabase in a list and forwards row taps, the star and back to the
 * hosting BrowserView. Each refresh reads every entry, observed on the main scheduler, and swaps
 * them into one shared list. Only a refresh given a URL also updates the star, so handleUpdatedUrl
 * is the call that keeps the star in step with the page shown.
 */
package browser.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantelor.snaptube.R;

import java.util.ArrayList;
import java.util.List;

import app.browser.tab.WebTab;
import app.browser.tab.WebTabDatabase;
import browser.app.main.controller.BookmarksView;
import browser.app.main.controller.BrowserView;
import browser.shared.base.data.HistoryEntry;
import reactive.task.core.ItemObserver;
import reactive.task.core.SingleTask;
import reactive.task.core.TaskSchedulers;

/**
 * The bookmarks drawer: the saved pages, newest last, and a star that bookmarks the page shown
 * or removes its bookmark. Tapping a row opens it in the current tab.
 */
public class BookmarksFragment extends Fragment implements BookmarksView {
	/**
	 * The list the adapter reads; load replaces its contents in place, so the adapter keeps the
	 * same list.
	 */
	private final List<HistoryEntry> bookmarks = new ArrayList<>();
	private ArrayAdapter<HistoryEntry> adapter;
	private ImageView star;
	/**
	 * Set in onCreateView; load does nothing before that.
	 */
	private WebTab database;

	public static BookmarksFragment newInstance(boolean incognito) {
		BookmarksFragment fragment = new BookmarksFragment();
		Bundle args = new Bundle();
		args.putBoolean("incognito", incognito);
		fragment.setArguments(args);
		return fragment;
	}

	private BrowserView browserView() {
		// The host activity must implement BrowserView or this cast fails.
		return (BrowserView) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bookmarks, container, false);
		database = new WebTabDatabase(inflater.getContext());
		// The row layout's title id is handed to the base adapter, which fills it; the override
		// then sets title and URL itself.
		adapter = new ArrayAdapter<HistoryEntry>(inflater.getContext(), R.layout.suggestion_item, R.id.title, bookmarks) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				HistoryEntry item = getItem(position);
				((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
				((TextView) row.findViewById(R.id.url)).setText(item.getUrl());
				return row;
			}
		};
		ListView list = (ListView) view.findViewById(R.id.bookmarks_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// Positions index the same list the adapter shows, so a tap maps to its entry.
				browserView().onLoadRequested(bookmarks.get(position));
			}
		});
		star = (ImageView) view.findViewById(R.id.bookmark_star);
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				browserView().toggleBookmark();
			}
		});
		// The first read passes no URL, so the star keeps its layout state until handleUpdatedUrl
		// runs.
		load(null);
		return view;
	}

	/**
	 * Reads the bookmarks again; with a URL, the star then shows whether it is bookmarked.
	 */
	private void load(final String url) {
		if (database == null) {
			return;
		}
		// The read is scheduled on io and its result observed on main, where onItem touches the
		// views.
		SingleTask<List<HistoryEntry>> task = database.getAll();
		task.subscribeOn(TaskSchedulers.io());
		task.observeOn(TaskSchedulers.main());
		task.subscribe(new ItemObserver<List<HistoryEntry>>() {
			@Override
			public void onItem(List<HistoryEntry> items) {
				bookmarks.clear();
				bookmarks.addAll(items);
				adapter.notifyDataSetChanged();
				if (url != null) {
					// The star is selected only if a saved URL equals the page's exactly; a URL
					// differing by a trailing slash counts as not saved.
					boolean saved = false;
					for (HistoryEntry item : items) {
						saved |= item.getUrl().equals(url);
					}
					star.setSelected(saved);
				}
			}
		});
	}

	public void refreshPreferences() {
		load(null);
	}

	@Override
	public void handleUpdatedUrl(String url) {
		load(url);
	}

	/**
	 * The deleted item is not used: the whole list is read again and the star is left as it was.
	 */
	@Override
	public void handleBookmarkDeleted(HistoryEntry item) {
		load(null);
	}

	@Override
	public void navigateBack() {
		// Back while the drawer is open just asks the host to close it.
		browserView().closeBookmarksDrawer();
	}
}
