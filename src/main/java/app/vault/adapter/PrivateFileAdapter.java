/*
 * Backs a list of Record entries with row views showing name, thumbnail, size, duration and a
 * progress bar, and routes row actions to the hosting fragment and to the static
 * FileActionHolder.listener. getView binds each recycled row through a view holder and installs
 * click handlers whose behaviour depends on the host's selectionMode: in mode 0 a tap opens the
 * file, in any other mode a tap flips the record's hidden flag, which the checkbox displays as the
 * selection mark. The records list is the caller's own list, and handleMissingFile removes entries
 * from it directly. A per-record bottom sheet offers unlock, passing the record's name to
 * onUrlOpen, and delete; the current sheet is kept in moreSheet so it can be replaced or closed by
 * dismissSheet.
 */
package app.vault.adapter;

import app.vault.core.Colors;
import app.vault.core.Drawables;
import app.vault.core.FileActionHolder;
import app.vault.core.Ids;
import app.vault.core.Layouts;
import app.vault.core.ResourceStrings;
import app.records.db.RecordStore;
import app.download.task.AppUtils;
import app.download.task.DialogUtils;
import app.download.task.DurationLoadTask;
import app.download.task.ImageLoader;
import app.download.task.SettingsManager;
import app.download.task.ToastUtils;
import app.pincode.PrivateVideoListFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;

public class PrivateFileAdapter extends BaseAdapter {
    private PrivateVideoListFragment host;
    private Activity activity;
    /**
     * The same list object the caller passed in, so removals made here also change the caller's
     * list.
     */
    private ArrayList<Record> records;
    /**
     * The sheet last built by showActionSheet; it is replaced on each call after any showing one
     * is cancelled.
     */
    private BottomSheetDialog moreSheet;

    public PrivateFileAdapter(PrivateVideoListFragment host, ArrayList<Record> records) {
        this.host = host;
        // The activity is read only once, so the adapter must be constructed while the fragment is
        // attached.
        this.activity = host.getActivity();
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are read by position straight from records; no item object is exposed here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when records are removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PrivateViewHolder holder;
        // A view without a holder tag is inflated fresh; otherwise the cached holder is reused and
        // every field below must be reset because it may still show an earlier record.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(Layouts.item_private_file, null);
            holder = new PrivateViewHolder();
            holder.itemLayout = convertView.findViewById(Ids.item_layout);
            holder.iconLayout = convertView.findViewById(Ids.icon_layout);
            holder.thumb = convertView.findViewById(Ids.thumb);
            holder.flag = convertView.findViewById(Ids.flag);
            holder.duration = convertView.findViewById(Ids.duration);
            holder.fileName = convertView.findViewById(Ids.file_name);
            // The file-name colour never varies per record, so it is set only when the row is
            // created.
            holder.fileName.setTextColor(activity.getResources().getColor(Colors.white));
            holder.checkbox = convertView.findViewById(Ids.checkbox);
            holder.actionMore = convertView.findViewById(Ids.action_more);
            holder.size = convertView.findViewById(Ids.size);
            holder.sizeInvisible = convertView.findViewById(Ids.size_invisible);
            holder.label = convertView.findViewById(Ids.label);
            holder.haveView = convertView.findViewById(Ids.have_view);
            holder.progress = convertView.findViewById(Ids.progress);
            holder.tvProgress = convertView.findViewById(Ids.tv_progress);
            holder.lyTvProgress = convertView.findViewById(Ids.ly_tv_progress);
            convertView.setTag(holder);

        } else holder = (PrivateViewHolder) convertView.getTag();


        // When isShowAds is true the thumbnail frame and duration badge get rounded backgrounds;
        // otherwise the layout's own backgrounds are kept.
        if (SettingsManager.isShowAds(activity)) {
            holder.iconLayout.setBackgroundResource(Drawables.bg_video_item_thumb_round);
            holder.duration.setBackgroundResource(Drawables.bg_video_item_duration_round);
        }

        final Record item = records.get(position);
        holder.fileName.setText(item.getDecodedFileName());
        // Starred records, which openRecord marks once opened, hide haveView; the progress bar
        // appears only when sortOrder is 2 and priority is positive, e.g. priority 40 shows "40%"
        // and sets the bar to 40.
        if (item.isStarred()) {
            holder.haveView.setVisibility(View.GONE);
            if (item.getSortOrder() == 2 && item.getPriority() > 0) {
                holder.lyTvProgress.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.tvProgress.setText(item.getPriority() + "%");
                holder.progress.setProgress(item.getPriority());
            } else {
                holder.lyTvProgress.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }
        } else {
            holder.haveView.setVisibility(View.VISIBLE);
            holder.lyTvProgress.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        }

        // If no positive update time is stored and the file exists, the file's byte length is
        // cached into the record's update time, so later binds skip the file query; that stored
        // value is what the size label formats.
        if (item.getUpdateTime() <= 0 && item.resolveFile(activity).exists())
            item.setUpdateTime(item.resolveFile(activity).length());
        if (item.getUpdateTime() <= 0) {
            holder.size.setVisibility(View.GONE);
            holder.sizeInvisible.setVisibility(View.GONE);
        } else {
            holder.size.setVisibility(View.VISIBLE);
            holder.size.setText(Formatter.formatFileSize(activity,
                    item.getUpdateTime()));
            // INVISIBLE keeps this view's layout space while not drawing it, unlike GONE in the
            // branch above; it is filled with a formatted fixed byte count.
            holder.sizeInvisible.setVisibility(View.INVISIBLE);
            holder.sizeInvisible.setText(Formatter.formatFileSize(activity,
                    11966666));
        }
        // Thumbnail and duration start hidden on each bind so a recycled row does not keep the
        // previous record's values.
        holder.thumb.setVisibility(View.INVISIBLE);
        holder.duration.setVisibility(View.GONE);
        holder.flag.setImageResource(Drawables.ic_movie_black_24dp_private);
        holder.label.setImageResource(Drawables.ic_movie_black_24dp_private);
        // With an empty category the thumbnail is loaded from the local file, and only if it
        // exists; otherwise the category string is handed to the loader as the image source.
        if (TextUtils.isEmpty(item.getCategory())) {
            if (item.resolveFile(activity).exists())
                ImageLoader.loadFitted(activity, holder.thumb, item.resolveFile(activity));
        } else {
            ImageLoader.loadFitted(activity, holder.thumb, item.getCategory());
        }

        // The tag is cleared first so a recycled badge no longer carries an earlier record's path;
        // it is set to this record's path only when a DurationLoadTask is started. A createTime of
        // 0 means no stored duration, and any other value is shown formatted.
        holder.duration.setTag(null);
        if (item.getCreateTime() == 0) {
            if (item.resolveFile(activity).exists()) {
                holder.duration.setTag(item.resolveFilePath(activity));
                new DurationLoadTask(activity, holder.duration, item).execute();
            }
        } else {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(AppUtils.formatDuration(item.getCreateTime()));
        }

        // selection mode 0 shows the "more" action, any other mode shows the checkbox
        if (host.selectionMode != 0) {
            holder.actionMore.setVisibility(View.INVISIBLE);
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setChecked(item.isHidden());
        } else {
            holder.actionMore.setVisibility(View.VISIBLE);
            holder.checkbox.setVisibility(View.INVISIBLE);
        }


        // Listeners are reassigned on every bind so they capture this row's item rather than one
        // from an earlier binding of the same view.
        holder.actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSheet(item);
            }
        });

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the flag, refreshing the host's action bar and redrawing keeps the
                // checkbox and the action bar in step with the selection.
                item.setHidden(!item.isHidden());
                host.updateActionBar(true);
                notifyDataSetChanged();

            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host.selectionMode == 0) {
                    openRecord(item);
                } else {
                    item.setHidden(!item.isHidden());
                    host.updateActionBar(true);
                    notifyDataSetChanged();
                }
            }
        });

        // A long press marks this item and asks the host to enter selection mode; returning true
        // consumes the event so the click listener does not also run.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                item.setHidden(true);
                host.enterSelectionMode();
                return true;
            }
        });

        return convertView;
    }

    /**
     * Opens only when the file exists: flags launchingActivity on the host, marks the record
     * starred and persists it through updateKey the first time, then hands the item and the whole
     * list to onRecordOpen. A missing file goes to handleMissingFile instead.
     */
    private void openRecord(Record item) {
        if (item.resolveFile(activity).exists()) {
            host.launchingActivity = true;
            if (!item.isStarred()) {
                item.setStarred(true);
                RecordStore.getInstance().updateKey(activity, item);
                notifyDataSetChanged();
            }
            if (FileActionHolder.listener != null) FileActionHolder.listener.onRecordOpen(item, records);
        } else {
            handleMissingFile(item);
        }
    }

    /**
     * Drops the record from the shared list and redraws before deleting it from the store, then
     * sets level 1 and, when author is non-empty, appends the author to the file name and clears
     * it, before passing the altered record to onRecordMissing.
     */
    private void handleMissingFile(Record item) {
        ToastUtils.showToast(activity, activity.getString(ResourceStrings.file_not_exist), Toast.LENGTH_LONG);
        records.remove(item);
        notifyDataSetChanged();
        RecordStore.getInstance().deleteById(activity, item.getRecordId());
        item.setLevel(1);
        if (!TextUtils.isEmpty(item.getAuthor())) {
            item.setFileName(item.getFileName() + item.getAuthor());
            item.setAuthor(null);
        }
        if (FileActionHolder.listener != null) FileActionHolder.listener.onRecordMissing(item);
    }

    /**
     * Deletion runs only from the positive button and only when a listener is set; the host list
     * is refreshed afterwards.
     */
    private void confirmDelete(final Record item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(ResourceStrings.delete_tip));
        builder.setNegativeButton(activity.getString(ResourceStrings.action_cancel), null);
        builder.setPositiveButton(activity.getString(ResourceStrings.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (FileActionHolder.listener != null) {
                    FileActionHolder.listener.onRecordDelete(item);
                    if (host != null) {
                        host.refreshRecords();
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Button colours are set in onShow because the dialog's buttons are only available once it
        // is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(Colors.xplayer_green));
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(Colors.xplayer_green));
            }
        });
        DialogUtils.showDialogStyled(activity, dialog, true);
    }

    /**
     * Builds a bottom sheet of actions for one record, sized to its content and pinned to the top
     * of the screen.
     */
    private void showActionSheet(final Record record) {
        try {
            // Cancels any sheet still showing so at most one is open; a failure is printed, not
            // rethrown.
            if (moreSheet != null && moreSheet.isShowing())
                moreSheet.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        moreSheet = new BottomSheetDialog(activity);
        View view = View.inflate(activity, Layouts.bottom_sheet_private, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actions are dispatched by view id, and every branch falls through to dismissing
                // the sheet at the end.
                if (v.getId() == Ids.tv_unlock) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The title resource is formatted with a count of 1 because a single record is
                    // being unlocked.
                    builder.setTitle(activity.getString(ResourceStrings.unlock_video_title, 1));
                    builder.setMessage(activity.getString(ResourceStrings.unlock_video_desc));
                    builder.setPositiveButton(ResourceStrings.unlock, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            host.unlockRecord(record, true);
                            host.refreshRecords();
                        }
                    });
                    builder.setNegativeButton(ResourceStrings.action_cancel, null);
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setTextColor(activity.getResources().getColor(Colors.xplayer_green));
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                                    .setTextColor(activity.getResources().getColor(Colors.xplayer_green));
                        }
                    });
                    DialogUtils.showDialogStyled(activity, dialog, true);

                } else if (v.getId() == Ids.tv_to_website) {
                    if (FileActionHolder.listener != null) FileActionHolder.listener.onUrlOpen(record.getName());
                } else if (v.getId() == Ids.tv_delete) {
                    confirmDelete(record);
                }
                moreSheet.dismiss();
            }
        };

        // Unlock is offered only when the file exists at its resolved path, the website action
        // only when the name is non-empty, and delete always.
        if (new File(record.resolveFilePath(activity)).exists()) {
            view.findViewById(Ids.tv_unlock)
                    .setOnClickListener(listener);
        } else {
            view.findViewById(Ids.tv_unlock).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(record.getName())) {
            view.findViewById(Ids.tv_to_website)
                    .setOnClickListener(listener);
        } else {
            view.findViewById(Ids.tv_to_website)
                    .setVisibility(View.GONE);
        }
        view.findViewById(Ids.tv_delete).setOnClickListener(listener);
        ((TextView) view.findViewById(Ids.sheet_title))
                .setText(record.getPlainText());
        moreSheet.setContentView(view);
        // After setContentView the view's parent is the sheet container that the behaviour is
        // attached to.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) is an unspecified measure spec, so the measured height is the full content
        // height; using it as peek height with the expanded state shows the whole sheet.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        moreSheet.show();
    }

    /**
     * Lets the host close the current sheet; any exception is swallowed.
     */
    public void dismissSheet() {
        try {
            if (moreSheet != null && moreSheet.isShowing())
                moreSheet.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Caches the row's child views so reused rows skip findViewById.
     */
    private class PrivateViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout iconLayout;
        ImageView thumb;
        ImageView flag;
        TextView duration, fileName;
        CheckBox checkbox;
        ImageView actionMore;
        TextView size, sizeInvisible;
        ImageView label;
        TextView haveView;
        ProgressBar progress;
        TextView tvProgress;
        RelativeLayout lyTvProgress;
    }
}
