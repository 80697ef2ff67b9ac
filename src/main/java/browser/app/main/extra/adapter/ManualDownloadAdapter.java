/*
 * Binds records to single-choice grid cells labelled by quality, keeping the chosen index in
 * selectedPosition. A tap on a cell not yet downloaded moves the choice, rebinds the rename view
 * to that record and redraws the grid.
 */
package browser.app.main.extra.adapter;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.lantelor.snaptube.five.view.DrawerRenameView;
import com.lantelor.snaptube.R;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * The manual drawer's grid: one cell per quality found on the page, one chosen at a time (the
 * first at start). The rename view above shows the chosen one.
 */
public class ManualDownloadAdapter extends BaseAdapter {
    public final ArrayList<Record> records;
    private final Activity activity;
    private final BottomDialog drawer;
    private final DrawerRenameView renameView;
    /**
     * -1 when there are no records, else the chosen record's index; the drawer reads it through
     * getSelectedPosition.
     */
    private int selectedPosition;

    public ManualDownloadAdapter(Activity activity, ArrayList<Record> records, BottomDialog drawer, DrawerRenameView renameView) {
        this.activity = activity;
        this.records = records;
        this.drawer = drawer;
        this.renameView = renameView;
        // The first record is chosen at start even if it is downloaded, since only taps check that
        // flag.
        this.selectedPosition = records.isEmpty() ? -1 : 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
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

    private static String label(Record record) {
        // A quality of 720 labels the cell "720p"; zero or less falls back to the file name.
        return record.getQuality() > 0 ? record.getQuality() + "p" : record.getFileName();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_manual_record, parent, false));
        final Record record = records.get(position);
        cell.setText(label(record));
        // Selected and enabled states are set on every bind because cells are recycled.
        cell.setSelected(position == selectedPosition);
        cell.setEnabled(!record.isDownloaded());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloaded cells ignore taps and leave the choice where it was.
                if (record.isDownloaded()) {
                    return;
                }
                // The listener captures this bind's position, so a recycled cell gets a new
                // listener with its new position.
                selectedPosition = position;
                // The rename view is optional; without one only the grid's highlight moves.
                if (renameView != null) {
                    renameView.bind(record, records);
                }
                notifyDataSetChanged();
            }
        });
        return cell;
    }
}
