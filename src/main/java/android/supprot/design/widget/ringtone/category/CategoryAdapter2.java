/*
 * Shows ringtone categories in a RecyclerView, one row per RtCategory, with a rounded cover, a
 * title, a song count and one control: a next button, a download button or a spinner.
 * onBindViewHolder picks the control from the DownloadManager singleton's state for the item and
 * from the item's selected flag. It also tags each clickable view with its item, so the single
 * onClick handler can recover it. onClick first sends a selected category whose stored count
 * disagrees with its loaded items to an update dialog. Otherwise it routes the click to the click
 * listener or opens the detail screen.
 */
package android.supprot.design.widget.ringtone.category;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.StringResources;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.download.DownloadManager;
import android.supprot.design.widget.ringtone.download.DownloadState;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.util.AssetUrls;
import android.supprot.design.widget.util.DensityUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Set only through setItems and held by reference, so the rows show the caller's list. It
     * stays null until setItems is called.
     */
    private List<RtCategory> items;
    /**
     * May be null; onClick checks it before every call.
     */
    private CategoryClickListener itemClickListener;
    /**
     * Handed to the update dialog, never called directly here.
     */
    private CategoryActionListener actionListener;
    private Context context;
    private LayoutInflater inflater;

    public CategoryAdapter2(Context context, CategoryClickListener itemClickListener, CategoryActionListener actionListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.actionListener = actionListener;

        /*
         *  填充自 Inflater
         * */
        inflater = LayoutInflater.from(this.context);
    }

    /*
     * 判断是否需要下载更新
     * */
    private boolean needsRefresh(RtCategory select) {
        // True only for a selected category with a loaded item list and a positive count that
        // differs from the list size. For example, count 20 with 18 loaded items gives true, while
        // count 0 gives false whatever the list holds.
        return select != null && select.selected && select.items != null &&
                select.count > 0 && select.count != select.items.size();
    }

    /*
     *  返回项目数量
     * */
    @Override
    public int getItemCount() {
        // Throws NullPointerException if setItems has not been called before the list is laid out.
        return items.size();
    }

    public void setItems(List<RtCategory> items) {
        // Does not notify; the fragment calls notifyDataSetChanged itself after each setItems.
        this.items = items;
    }

    /*
     * 创建 ViewHolder
     * */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(LayoutIds.item_category_music, parent, false);
        return new CategoryViewHolder(v);
    }

    /*
     * 绑定数据
     * ViewHolder
     * position 当前位置
     * */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderCommon, int position) {
        RtCategory item = items.get(position);
        CategoryViewHolder holder = (CategoryViewHolder) holderCommon;
        holder.title.setText(item.coverUrl);
        holder.description.setText(context.getString(StringResources.ringtone_songs_count, "" + item.count));

        String url;
        // A non-null url means the cover is bundled in the app's assets; otherwise the remote
        // address is the AssetUrls base followed by the md5 value.
        if (item.url != null) {
            url = "file:///android_asset/" + item.url;
        } else {
            url = AssetUrls.getBaseUrl(context) + item.md5;
        }
        DrawableRequestBuilder<Uri> request = Glide.with(context).load(Uri.parse(url));
        // The radius is 12dp converted to pixels, with zero margin, rounding all four corners.
        request.bitmapTransform(new Transformation[]{new RoundedCornersTransformation(context, DensityUtils.dpToPx(context, 12f), 0, RoundedCornersTransformation.CornerType.ALL)});
        request.into(holder.cover);

        // A running download overrides the selected flag, so only the spinner shows. Otherwise a
        // selected item shows next and an unselected one shows download.
        if (DownloadManager.getInstance().getState(item) == DownloadState.DOWNLOADING) {
            holder.nextButton.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            if (item.selected) {
                holder.nextButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
            } else {
                holder.nextButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
            }
            holder.progressBar.setVisibility(View.GONE);
        }

        // Tags and listeners are set on every bind because holders are recycled, and each tag must
        // point at the item now in that row.
        holder.nextButton.setTag(item);
        holder.downloadButton.setTag(item);
        holder.itemView.setTag(item);
        holder.nextButton.setOnClickListener(this);
        holder.downloadButton.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
    }

    /*
     * 点击事件
     * */
    @Override
    public void onClick(View v) {
        // The cast holds because every view given this listener was tagged with an RtCategory
        // during binding.
        RtCategory item = (RtCategory) v.getTag();
        // The event is logged before any routing, so clicks that end in the update dialog or are
        // ignored are still counted.
        AdManager.logEvent(context, "模块点击_Categories", item.id);
        if (needsRefresh(item)) {
            // The context must be an Activity here, or the cast throws ClassCastException.
            MusicDataManager.getInstance().showUpdateDialog((Activity) context, item, actionListener);
            return;
        }
        int id = v.getId();
        if (id == DesignWidgetIds.btn_download) {
            if (itemClickListener == null) {
                return;
            }
            itemClickListener.onCategoryClicked(item);
        } else if (id == DesignWidgetIds.btn_next) {
            CategoryDetailActivity.launch(context, item.id);
        } else {
            // A row tapped while its download runs does nothing. Otherwise a selected item opens
            // its details and an unselected one acts like the download button.
            if (DownloadManager.getInstance().getState(item) == DownloadState.DOWNLOADING) {
                return;
            }

            if (item.selected) {
                CategoryDetailActivity.launch(context, item.id);
            } else if (itemClickListener != null) {
                itemClickListener.onCategoryClicked(item);
            }
        }
    }

    /*
     * 回调
     * */
    public interface CategoryClickListener {
        void onCategoryClicked(RtCategory category);
    }

    public interface CategoryActionListener {
        void onCategoryOpened(RtCategory category);

        void onCategoryRefreshed(RtCategory category);
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView description;
        final ImageView cover;
        final ImageView nextButton;
        final ImageView downloadButton;
        final ProgressBar progressBar;

        CategoryViewHolder(View root) {
            super(root);
            cover = root.findViewById(DesignWidgetIds.iv_photo);
            description = root.findViewById(DesignWidgetIds.tv_description);
            title = root.findViewById(DesignWidgetIds.tv_name);
            nextButton = root.findViewById(DesignWidgetIds.btn_next);
            downloadButton = root.findViewById(DesignWidgetIds.btn_download);
            progressBar = root.findViewById(DesignWidgetIds.progress_bar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setIndeterminateTintList exists only from Lollipop, so older devices keep the
                // default spinner colour.
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(0xffcccccc));
            }
        }
    }
}
