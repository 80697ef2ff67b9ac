/*
 * Adapts a list of MenuEntry items into rows with a name, a round icon and an optional ad badge.
 * Inflated rows are reused through a view holder kept in the view tag. The icon source depends on
 * the entry's index: indexes 9 and 4 show the badge, and index 4 with a priority of 0 loads the
 * icon from the title instead.
 */
package app.browser.tab;

import app.download.task.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.snaptube.R;

import java.util.List;

import android.supprot.design.widgit.vo.MenuEntry;

public class WebsiteListAdapter extends BaseAdapter {
    private Context context;
    private List<MenuEntry> items;

    public WebsiteListAdapter(Context context, List<MenuEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WebsiteViewHolder holder;
        // A recycled view without a holder tag is treated as new and inflated again.
        if (null == view || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_website, null);
            holder = new WebsiteViewHolder();
            holder.icon = view.findViewById(R.id.iv_icon);
            holder.adIcon = view.findViewById(R.id.iv_ad);
            holder.nameView = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (WebsiteViewHolder) view.getTag();
        }
        MenuEntry item = items.get(i);
        holder.nameView.setText(item.getKey());
        // The badge is hidden first because a recycled row may still show it from an earlier
        // entry.
        holder.adIcon.setVisibility(View.GONE);
        if (item.getIndex() == 9) {
            holder.adIcon.setVisibility(View.VISIBLE);
            // Loads the icon from the entry's priority, with ad_gate_default passed as both
            // fallback images.
            ImageLoader.loadCircleWithSize(context, holder.icon, item.getPriority(), R.drawable.ad_gate_default, R.drawable.ad_gate_default);
            ImageLoader.loadCircle(context, holder.adIcon, R.drawable.games_ad);
        } else if (item.getIndex() == 4) {
            holder.adIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadCircle(context, holder.adIcon, R.drawable.games_ad);

            // A priority of 0 loads the icon from the title instead and returns early.
            if (item.getPriority() == 0) {
                ImageLoader.loadCircleWithSize(context, holder.icon, item.getTitle(), R.drawable.ad_gate_default, R.drawable.ad_gate_default);
                return view;
            }
            ImageLoader.loadCircle(context, holder.icon, item.getPriority());
        } else {
            ImageLoader.loadCircle(context, holder.icon, item.getPriority());
        }

        return view;
    }

    private class WebsiteViewHolder {
        private ImageView icon, adIcon;
        private TextView nameView;
    }
}
