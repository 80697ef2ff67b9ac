/*
 * Extends the base song-list adapter with one extra card placed after the songs. The card shows
 * the first category from MusicDataManager and is present while that category is missing or not
 * selected. getItemCount and getItemViewType both ask shouldShowHeader, so the extra position and
 * its view type stay in step. Type 1 and ItemHolder go to the base class, and the card goes to
 * bindHolder. The card's views carry the category as a tag, so onClick can tell card clicks from
 * song-row clicks and send them to the detail screen or the listener.
 */
package android.supprot.design.widget.music.popular;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.StringResources;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.adapter.ItemHolder;
import android.supprot.design.widget.ringtone.download.DownloadManager;
import android.supprot.design.widget.ringtone.download.DownloadState;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.ringtone.model.RtSettings;
import android.supprot.design.widget.ringtone.category.CategoryAdapter2;
import android.supprot.design.widget.ringtone.category.CategoryDetailActivity;
import android.supprot.design.widget.util.AssetUrls;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.Glide;

import java.util.List;

public class PopularMusicAdapter extends android.supprot.design.widget.ringtone.adapter.PopularMusicAdapter {
    /**
     * May be null; each onClick branch that needs it returns silently in that case.
     */
    private CategoryAdapter2.CategoryClickListener listener2;

    public PopularMusicAdapter(Context context, CategoryAdapter2.CategoryClickListener listener) {
        super(context);
        listener2 = listener;
    }

    /**
     * Returns without touching the views when there are no categories, so a recycled holder keeps
     * whatever it showed before.
     */
    private void bindHolder(ViewHolder viewHolder) {
        List<RtCategory> rtCategories = MusicDataManager.getInstance().getCategories();

        if (rtCategories.isEmpty()) {
            return;
        }

        RtCategory category = rtCategories.get(0);

        viewHolder.nameText.setText(category.coverUrl);
        // The count is turned into a String by concatenation before it is passed as the format
        // argument.
        viewHolder.description.setText(context.getString(StringResources.ringtone_songs_count, "" + category.count));

        String iconUrl;
        if (category.url != null) {
            iconUrl = "file:///android_asset/" + category.url;
        } else {
            iconUrl = AssetUrls.getBaseUrl(context) + category.md5;
        }

        Glide.with(context).load(Uri.parse(iconUrl)).into(viewHolder.photo);
        // Exactly one control is visible: next when selected, the spinner while downloading, and
        // download otherwise.
        if (category.selected) {
            viewHolder.nextButton.setVisibility(View.VISIBLE);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            if (DownloadManager.getInstance().getState(category) == DownloadState.DOWNLOADING) {
                viewHolder.nextButton.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nextButton.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
            }
        }

        // The RtCategory tag is what onClick checks to route these views away from the base
        // class's handler.
        viewHolder.nextButton.setTag(category);
        viewHolder.downloadButton.setTag(category);
        viewHolder.itemView.setTag(category);
        viewHolder.nextButton.setOnClickListener(this);
        viewHolder.downloadButton.setOnClickListener(this);
        viewHolder.itemView.setOnClickListener(this);
    }

    /**
     * Returns true for an empty list, a null first entry or an unselected first entry. It re-reads
     * the data on every call, so the count follows the current selection state.
     */
    private boolean shouldShowHeader() {
        List<RtCategory> rtCategories = MusicDataManager.getInstance().getCategories();
        if (!rtCategories.isEmpty()) {
            RtCategory category = rtCategories.get(0);
            if (category != null && category.selected)
                return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // With a base count of 10 and the card shown, this gives 11, and position 10 is the card.
        return shouldShowHeader() ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    protected void onItemChanged(RtItem item) {
        // The favorite flag is taken from the item's downloaded state.
        MusicDataManager.getInstance().setFavorite(item, item.downloaded);
    }

    // View type 1 is a regular song row, 2 the popular music card after the list
    @Override
    public int getItemViewType(int position) {
        // With an empty song list the only position is the card, when it is shown.
        if (musicList.isEmpty()) {
            return shouldShowHeader() ? 2 : 1;
        }

        // The card sits directly after the last song: with 5 songs it is at position 5.
        if (position == musicList.size() && shouldShowHeader()) {
            return 2;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other type inflates the card layout.
        if (viewType == 1) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View view = inflater.inflate(LayoutIds.item_purchase_popular_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void setPlayingTitle(RtItem item) {
        // The RtSettings event is posted before the base class updates the title.
        EventBus.getDefault().post(new RtSettings());
        super.setPlayingTitle(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, matching what onCreateViewHolder built for each type.
        if (holder instanceof ItemHolder) {
            super.onBindViewHolder(holder, position);
        } else if (holder instanceof ViewHolder) {
            bindHolder((ViewHolder) holder);
        }
    }

    @Override
    public void onClick(View v) {
        // The download button hands the category to the listener, and the next button opens its
        // detail screen. A click on the card body is ignored while downloading, opens details if
        // the category is selected, and otherwise goes to the listener.
        if (v.getTag() instanceof RtCategory) {
            RtCategory category = (RtCategory) v.getTag();
            int id = v.getId();
            CategoryAdapter2.CategoryClickListener listener;
            if (id == DesignWidgetIds.btn_download) {
                listener = listener2;
                if (listener == null) return;
            } else if (id == DesignWidgetIds.btn_next) {
                CategoryDetailActivity.launch(context, category.id);
                return;
            } else {
                if (DownloadManager.getInstance().getState(category) == DownloadState.DOWNLOADING) {
                    return;
                }

                if (category.selected) {
                    CategoryDetailActivity.launch(context, category.id);
                    return;
                }

                listener = listener2;
                if (listener  == null) return;
            }
            listener.onCategoryClicked(category);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Holds the card's views, looked up once per inflated card.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView description;
        final TextView nameText;
        final ImageView nextButton;
        final ImageView downloadButton;
        final ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(DesignWidgetIds.iv_photo);
            description = itemView.findViewById(DesignWidgetIds.tv_description);
            nameText = itemView.findViewById(DesignWidgetIds.tv_name);
            nextButton = itemView.findViewById(DesignWidgetIds.btn_next);
            downloadButton = itemView.findViewById(DesignWidgetIds.btn_download);
            progressBar = itemView.findViewById(DesignWidgetIds.progress_bar);
            // setIndeterminateTintList exists from API 21 onward; older devices keep the spinner's
            // default tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
            }
        }
    }
}
