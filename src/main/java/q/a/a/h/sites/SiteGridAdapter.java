/*
 * Grid adapter that renders a list of DeviceInfo entries as square colored tiles sized from the
 * screen height. The entry fields supply the tile: getOsVersion and getBrand are parsed as color
 * strings, and getModel is the label. isRooted together with getSdkLevel chooses between an image
 * loaded from getSerial and a resource id.
 */
package q.a.a.h.sites;

import app.download.task.AppUtils;

import android.content.Context;
import android.graphics.Color;
import android.supprot.design.widgit.vo.DeviceInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.lantelor.snaptube.R;

import java.util.ArrayList;

public class SiteGridAdapter extends BaseAdapter {
    private ArrayList<DeviceInfo> sites;
    private Context context;
    private int itemSize;

    public SiteGridAdapter(Context context, ArrayList<DeviceInfo> sites) {
        this.context = context;
        this.sites = sites;
        // One third of the screen height, rounded to the nearest pixel. For example, 2000 gives
        // 666.67 + 0.5, which truncates to 667.
        itemSize = (int) (AppUtils.getScreenHeight(context) / 3f + 0.5);
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view without a ViewHolder tag is replaced by a fresh inflation.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_video_site, null);
            holder = new ViewHolder();
            holder.background = (RelativeLayout) view.findViewById(R.id.site_backg);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.adIcon = (ImageView) view.findViewById(R.id.iv_ad);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ViewGroup.LayoutParams params = holder.background.getLayoutParams();
        // Sizes are reapplied on every bind. The icon is three quarters of the tile, so 640 gives
        // 480.
        params.width = params.height = itemSize;
        holder.background.setLayoutParams(params);
        params = holder.icon.getLayoutParams();
        params.width = (int) (itemSize / 4f * 3);
        params.height = params.width;
        holder.icon.setLayoutParams(params);

        DeviceInfo site = sites.get(i);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so these
        // fields must hold color strings such as "#FF0000".
        holder.background.setBackgroundColor(Color.parseColor(site.getOsVersion()));
        holder.name.setText(site.getModel());
        holder.name.setTextColor(Color.parseColor(site.getBrand()));
        DrawableRequestBuilder<?> builder;
        // Flagged entries show the ad badge. With getSdkLevel 0, their icon comes from getSerial,
        // with site_default as both placeholder and error image. Otherwise getSdkLevel is loaded
        // as a resource id. Unflagged entries hide the badge and always load getSdkLevel.
        if (site.isRooted()) {
            holder.adIcon.setVisibility(View.VISIBLE);
            if (site.getSdkLevel() == 0) {
                builder = Glide.with(context).load(site.getSerial());
                builder.dontAnimate();
                builder.placeholder(R.drawable.site_default);
                builder.error(R.drawable.site_default);
            } else {
                builder = Glide.with(context).load(site.getSdkLevel());
                builder.dontAnimate();
            }
        } else {
            holder.adIcon.setVisibility(View.GONE);
            builder = Glide.with(context).load(site.getSdkLevel());
            builder.dontAnimate();
        }

        builder.into(holder.icon);
        return view;
    }

    private class ViewHolder {
        RelativeLayout background;
        ImageView icon;
        TextView name;
        ImageView adIcon;
    }
}
