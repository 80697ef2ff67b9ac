/*
 * Shows history entries as rows of title and URL. The host activity receives the presses on a
 * row's more button. The host fills the list with setItems and changes it with remove or clear. It
 * calls release when done, which drops the entries and the listener. A more button pressed after
 * that does nothing.
 */
package browser.shared.base.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantelor.snaptube.R;

import java.util.ArrayList;
import java.util.List;

import app.session.TabSession;
import browser.shared.base.data.HistoryEntry;

/** Rows of the history screen: title, URL and a "more" button that the activity handles. */
public class HistoryAdapter extends BaseAdapter {
    private final List<HistoryEntry> items = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Not final because release clears it; getView's click handler checks for null for that
     * reason.
     */
    private ItemListener listener;

    /** The activity must be an ItemListener. */
    public HistoryAdapter(Activity activity, TabSession session) {
        this.inflater = LayoutInflater.from(activity);
        // The activity is cast here, so an activity that is not an ItemListener fails at
        // construction.
        this.listener = (ItemListener) activity;
    }

    /**
     * Replaces the list with a copy of the caller's entries.
     */
    public void setItems(List<HistoryEntry> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(HistoryEntry entry) {
        // HistoryEntry does not override equals, so only the same instance that was handed to
        // setItems is removed.
        items.remove(entry);
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the rows already shown stay until the list next asks for data.
     */
    public void release() {
        items.clear();
        listener = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HistoryEntry getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_history, parent, false);
        final HistoryEntry entry = items.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(entry.getTitle());
        ((TextView) view.findViewById(R.id.tv_url)).setText(entry.getUrl());
        // Set on every bind, so a recycled row reports the entry it now shows.
        view.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(v, entry);
                }
            }
        });
        return view;
    }

    public interface ItemListener {
        void onMoreClick(View view, HistoryEntry entry);
    }
}
