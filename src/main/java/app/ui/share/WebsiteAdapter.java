/*
 * Feeds the share dialog's grid from a list of MenuEntry objects, using one inflated website item
 * per row. Rows are recycled through a ViewHolder kept in the view's tag, and each row shows the
 * entry's icon and key.
 */
package app.ui.share;

import app.res.AdLayoutIds;
import app.res.AdResourceIds;

import android.content.Context;
import android.supprot.design.widgit.vo.MenuEntry;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class WebsiteAdapter extends BaseAdapter {

    private Context context = null;
    private List<MenuEntry> items = null;

    public WebsiteAdapter(Context context, List<MenuEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is reused only when it carries a holder; otherwise a fresh row is
        // inflated with no parent.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(AdLayoutIds.common_item_website, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(AdResourceIds.common_iv_icon);
            viewHolder.name = (TextView) convertView.findViewById(AdResourceIds.common_tv_name);
            convertView.setTag(viewHolder);
        }

        MenuEntry entry = items.get(position);
        // The getPriority() value is used as an image resource id, and getKey() as the label.
        viewHolder.icon.setImageResource(entry.getPriority());
        viewHolder.name.setText(entry.getKey());
        return convertView;
    }
}
