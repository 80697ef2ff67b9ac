/*
 * Backs a pick list of Record entries inside TwitterVideoActivity, binding the same row layout as
 * the private list but always in checkbox mode. Each row shows name, thumbnail, size, duration and
 * progress, and a tap on the row or its checkbox flips the record's hidden flag, redraws the list,
 * then calls updatePickedCount on the activity. The records list is held by reference and its
 * flags are changed in place, so the changes are visible through the caller's list.
 */
package app.vault.adapter;

import app.vault.core.Drawables;
import app.vault.core.Ids;
import app.vault.core.Layouts;
import app.download.task.AppUtils;
import app.download.task.DurationLoadTask;
import app.download.task.ImageLoader;
import app.download.task.SettingsManager;

import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.identity.TwitterVideoActivity;

import java.util.ArrayList;

public class SelectableFileAdapter extends BaseAdapter {
    private TwitterVideoActivity activity;
    private ArrayList<Record> records;

    public SelectableFileAdapter(TwitterVideoActivity activity, ArrayList<Record> records) {
        this.activity = activity;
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
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SelectableViewHolder holder;
        // A view without a holder tag is inflated fresh; otherwise the cached holder is reused and
        // every field below must be reset for this record.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(Layouts.item_private_file, null);
            holder = new SelectableViewHolder();
            holder.nativeAdLayout = convertView.findViewById(Ids.native_ad_layout);
            holder.itemLayout = convertView.findViewById(Ids.item_layout);
            holder.iconLayout = convertView.findViewById(Ids.icon_layout);
            holder.thumb = convertView.findViewById(Ids.thumb);
            holder.flag = convertView.findViewById(Ids.flag);
            holder.duration = convertView.findViewById(Ids.duration);
            holder.fileName = convertView.findViewById(Ids.file_name);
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

        } else holder = (SelectableViewHolder) convertView.getTag();


        // Rounded backgrounds are applied only while isShowAds is true.
        if (SettingsManager.isShowAds(activity)) {
            holder.iconLayout.setBackgroundResource(Drawables.bg_video_item_thumb_round);
            holder.duration.setBackgroundResource(Drawables.bg_video_item_duration_round);
        }

        final Record item = records.get(position);
        // Each bind ends with the ad container gone and the item row visible, whatever a recycled
        // view showed before.
        holder.itemLayout.setVisibility(View.GONE);
        holder.nativeAdLayout.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.fileName.setText(item.getDecodedFileName());
        // Progress appears only for starred records with sortOrder 2 and positive priority, e.g.
        // priority 75 shows "75%".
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
        // A non-positive stored update time is replaced by the existing file's byte length, and
        // that value is what the size label shows.
        if (item.getUpdateTime() <= 0 && item.resolveFile(activity).exists())
            item.setUpdateTime(item.resolveFile(activity).length());
        if (item.getUpdateTime() <= 0) {
            holder.size.setVisibility(View.GONE);
            holder.sizeInvisible.setVisibility(View.GONE);
        } else {
            holder.size.setVisibility(View.VISIBLE);
            holder.size.setText(Formatter.formatFileSize(activity,
                    item.getUpdateTime()));
            // INVISIBLE keeps this view's layout space while not drawing it.
            holder.sizeInvisible.setVisibility(View.INVISIBLE);
            holder.sizeInvisible.setText(Formatter.formatFileSize(activity,
                    11966666));
        }
        holder.thumb.setVisibility(View.INVISIBLE);
        holder.duration.setVisibility(View.GONE);
        holder.flag.setImageResource(Drawables.ic_movie_black_24dp_private);
        holder.label.setImageResource(Drawables.ic_movie_black_24dp_private);
        // The thumbnail comes from the local file when category is empty, otherwise from the
        // category string.
        if (TextUtils.isEmpty(item.getCategory())) {
            if (item.resolveFile(activity).exists())
                ImageLoader.loadFitted(activity, holder.thumb, item.resolveFile(activity));
        } else {
            ImageLoader.loadFitted(activity, holder.thumb, item.getCategory());
        }

        // A createTime of 0 starts a DurationLoadTask, with the badge tagged by the file path,
        // only if the file exists; any other value is formatted directly.
        if (item.getCreateTime() == 0) {
            if (item.resolveFile(activity).exists()) {
                holder.duration.setTag(item.resolveFilePath(activity));
                new DurationLoadTask(activity, holder.duration, item).execute();
            }
        } else {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(AppUtils.formatDuration(item.getCreateTime()));
        }

        // This list is always in pick mode, so the more action stays hidden and the checkbox
        // mirrors the hidden flag.
        holder.actionMore.setVisibility(View.INVISIBLE);
        holder.checkbox.setVisibility(View.VISIBLE);
        holder.checkbox.setChecked(item.isHidden());

        // The list is redrawn before updatePickedCount runs, so the count is taken after the flag
        // has changed.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setHidden(!item.isHidden());
                notifyDataSetChanged();
                activity.updatePickedCount();
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setHidden(!item.isHidden());
                notifyDataSetChanged();
                activity.updatePickedCount();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views, including the ad container, so reused rows skip findViewById.
     */
    private class SelectableViewHolder {
        LinearLayout nativeAdLayout;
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
