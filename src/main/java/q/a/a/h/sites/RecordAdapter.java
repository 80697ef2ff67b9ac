package q.a.a.h.sites;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lantelor.snaptube.R;

import java.io.File;
import java.util.ArrayList;

import app.download.finished.FinishedFragment;
import app.download.manager.TaskExecutor;
import app.download.manager2.FileDeleter;
import app.download.task.DeviceInfo2;
import app.download.task.ImageLoader;

/**
 * Rows of the finished list. With the host's selection mode off a row opens its file and its "more" button offers
 * open, share, rename and delete; with it on a row toggles its record's hidden flag, which marks the selection.
 */
public class RecordAdapter extends BaseAdapter {
    private static final int MENU_OPEN = 1;
    private static final int MENU_SHARE = 2;
    private static final int MENU_RENAME = 3;
    private static final int MENU_DELETE = 4;

    private final FinishedFragment host;
    private final Activity activity;
    private final ArrayList<Record> records;

    public RecordAdapter(FinishedFragment host, ArrayList<Record> records) {
        this.host = host;
        this.activity = host.getActivity();
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_record, parent, false);
        }
        final Record record = records.get(position);
        File file = record.resolveFile(activity);
        ((TextView) convertView.findViewById(R.id.file_name)).setText(record.getFileName());
        long size = record.getTotalSize() > 0 ? record.getTotalSize() : file.length();
        ((TextView) convertView.findViewById(R.id.size)).setText(Formatter.formatFileSize(activity, size));
        ImageView thumb = convertView.findViewById(R.id.thumb);
        if (file.exists()) {
            ImageLoader.loadFitted(activity, thumb, file);
        } else {
            thumb.setImageDrawable(null);
        }
        CheckBox checkBox = convertView.findViewById(R.id.checkbox);
        final View more = convertView.findViewById(R.id.action_more);
        boolean selecting = host.selectionMode != 0;
        checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        more.setVisibility(selecting ? View.GONE : View.VISIBLE);
        checkBox.setChecked(record.isHidden());
        checkBox.setClickable(false);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host.selectionMode != 0) {
                    record.setHidden(!record.isHidden());
                    host.updateToolbarTitle(true);
                    notifyDataSetChanged();
                } else {
                    FileDeleter.open(activity, record);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (host.selectionMode == 0) {
                    record.setHidden(true);
                    host.enterSelectionMode();
                }
                return true;
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(more, record);
            }
        });
        return convertView;
    }

    private void showMenu(View anchor, final Record record) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenu().add(0, MENU_OPEN, 0, R.string.open);
        popup.getMenu().add(0, MENU_SHARE, 0, R.string.share);
        popup.getMenu().add(0, MENU_RENAME, 0, R.string.action_rename);
        popup.getMenu().add(0, MENU_DELETE, 0, R.string.delete);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case MENU_OPEN:
                        FileDeleter.open(activity, record);
                        break;
                    case MENU_SHARE:
                        DeviceInfo2.shareRecord(activity, record, activity.getPackageName(), activity.getString(R.string.share));
                        break;
                    case MENU_RENAME:
                        DeviceInfo2.showRenameDialog(activity, record, activity.getString(R.string.action_rename), "", RecordAdapter.this, null);
                        break;
                    case MENU_DELETE:
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                FileDeleter.deleteRecord(activity, record);
                            }
                        });
                        break;
                }
                return true;
            }
        });
        popup.show();
    }
}
