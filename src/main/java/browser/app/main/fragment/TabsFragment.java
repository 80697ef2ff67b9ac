/*
 * Shows the open tabs of the host activity's tab list and turns taps into calls on the host, which
 * it reaches by casting getActivity to BrowserView. The fragment keeps no tab state of its own.
 * The inner adapter reads the count, each tab and the current tab from the host every time the
 * list asks. The TabsView callbacks only tell the list to redraw. Row positions are tab positions,
 * so a tap or long press hands the host a position, and a row's close button hands it the tab
 * itself.
 */
package browser.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.TabsManager;

import app.browser.tab.BrowserTab;
import browser.app.main.controller.BrowserView;
import browser.app.main.controller.TabsView;

/**
 * The tabs drawer: one row per open tab with its icon, title and a close button, and a button
 * that opens a new tab. Tapping a row switches to it; a long press offers to close it or the others.
 */
public class TabsFragment extends Fragment implements TabsView {
	/**
	 * One adapter per fragment; it is bound to the list in onCreateView and stays valid across
	 * view recreation because it holds no data.
	 */
	private final TabAdapter adapter = new TabAdapter();

	/**
	 * Stores the two flags in the arguments under "incognito" and "vertical" so they survive the
	 * fragment being recreated by the system.
	 */
	public static TabsFragment newInstance(boolean incognito, boolean useLeftDrawer) {
		TabsFragment fragment = new TabsFragment();
		Bundle args = new Bundle();
		args.putBoolean("incognito", incognito);
		args.putBoolean("vertical", useLeftDrawer);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The host activity must implement BrowserView; any other host fails here with a
	 * ClassCastException.
	 */
	private BrowserView browserView() {
		return (BrowserView) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tabs, container, false);
		ListView list = (ListView) view.findViewById(R.id.tabs_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// The list position is passed on unchanged as the tab index, which holds because
				// the adapter maps position n to the tab list's position n.
				browserView().onTabIndexSelected(position);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
				browserView().showCloseTabDialog(position);
				// Returning true consumes the long press, so the normal click does not also switch
				// to the tab.
				return true;
			}
		});
		view.findViewById(R.id.new_tab_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				browserView().openNewTab();
			}
		});
		return view;
	}

	/**
	 * Every change, whatever its position, redraws the whole list, since the adapter re-reads all
	 * rows from the tab list anyway.
	 */
	public void refreshPreferences() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void tabChanged(int position) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void tabRemoved(int position) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void tabsCleared() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void tabsInitialized() {
		adapter.notifyDataSetChanged();
	}

	private class TabAdapter extends BaseAdapter {
		private TabsManager tabs() {
			// Null while the fragment is detached, so getCount reports 0 rather than touching a
			// missing activity.
			return getActivity() == null ? null : browserView().getTabList();
		}

		@Override
		public int getCount() {
			TabsManager tabs = tabs();
			return tabs == null ? 0 : tabs.size();
		}

		@Override
		public BrowserTab getItem(int position) {
			// Only called by the list after getCount, so the activity is attached here;
			// out-of-range positions give null from the tab list.
			return tabs().getTabAtPosition(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; every field below is set again so no old tab's title, icon
			// or state is left behind.
			View row = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_item, parent, false);
			final BrowserTab tab = getItem(position);
			((TextView) row.findViewById(R.id.tab_title)).setText(tab.getTitle());
			((ImageView) row.findViewById(R.id.tab_icon)).setImageBitmap(tab.getScreenshot());
			// Highlights the row by identity with the current tab, so exactly the current tab's
			// row is selected.
			row.setSelected(tab == tabs().getCurrentTab());
			// The listener is replaced on every bind; a recycled row would otherwise close the tab
			// it showed before.
			row.findViewById(R.id.tab_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					browserView().tabCloseClicked(tab);
				}
			});
			return row;
		}
	}
}
