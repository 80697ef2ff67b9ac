/*
 * Binds records to check rows and keeps an outside download button enabled while a choosable row
 * is chosen. A row tap flips the record's selected flag and redraws through notifyDataSetChanged,
 * which recomputes the button first.
 */
package browser.app.main.extra.adapter;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import com.lantelor.snaptube.R;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * The list drawer's rows: one per media found on the page, with a box to choose it. A row already
 * downloaded (or downloading) cannot be chosen. The download button is enabled while a row is chosen.
 */
public class DownloadListAdapter extends BaseAdapter {
    public final ArrayList<Record> records;
    private final Activity activity;
    private final BottomDialog drawer;
    private final TextView downloadButton;

    public DownloadListAdapter(Activity activity, ArrayList<Record> records, BottomDialog drawer, TextView downloadButton) {
        this.activity = activity;
        this.records = records;
        this.drawer = drawer;
        this.downloadButton = downloadButton;
        // Sets the button once for the initial records, before any row is drawn.
        updateButton();
    }

    private void updateButton() {
        boolean any = false;
        for (Record record : records) {
            // A selected but already downloaded record does not count, so a list of only
            // downloaded rows, or an empty list, leaves the button disabled.
            any |= record.isSelected() && !record.isDownloaded();
        }
        // The button may be null; then only the rows update.
        if (downloadButton != null) {
            downloadButton.setEnabled(any);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Every redraw, including ones started outside, recomputes the button from the records
        // first.
        updateButton();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Record getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old listeners and states, so each is reset below for this
        // position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_download_record, parent, false);
        final Record record = records.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(record.getFileName());
        ((TextView) view.findViewById(R.id.tv_size)).setText(record.getFileSize() > 0
                ? Formatter.formatFileSize(activity, record.getFileSize()) : "");
        final CheckBox box = (CheckBox) view.findViewById(R.id.check);
        // Clearing the listener before setChecked keeps a listener left on a recycled box from
        // firing for this row's state.
        box.setOnCheckedChangeListener(null);
        // Downloaded rows show checked and disabled whatever their selected flag.
        box.setChecked(record.isSelected() || record.isDownloaded());
        box.setEnabled(!record.isDownloaded());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on downloaded rows do nothing.
                if (!record.isDownloaded()) {
                    record.setSelected(!record.isSelected());
                    notifyDataSetChanged();
                }
            }
        });
        // The box does not take touches itself, so a tap anywhere on the row, box included,
        // reaches the row's listener.
        box.setClickable(false);
        return view;
    }
}
