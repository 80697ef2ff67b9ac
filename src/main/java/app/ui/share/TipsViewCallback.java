/*
 * Binds the tips dialog's views once BottomDialog inflates them. It wires the dismiss targets,
 * shows or hides the record row, sets the title, and fills a grid with promo entries. The record
 * listener and the website click listener read this object's activity, url, targetActivity and
 * shareDialog fields, so it is their link back to the dialog.
 */
package app.ui.share;

import app.res.AdResourceIds;
import app.download.task.AppSettings;
import app.download.task.PromoItems;

import android.supprot.design.widgit.vo.MenuEntry;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import me.shaohui.bottomdialog.BottomDialog;

import java.util.ArrayList;

class TipsViewCallback implements BottomDialog.ViewListener {
    final boolean recordEnabled;
    final FragmentActivity activity;
    final String url;
    final String title;
    final Class targetActivity;
    final ShareDialog shareDialog;

    TipsViewCallback(ShareDialog shareDialog, boolean z, FragmentActivity activityVar, String url, String title, Class cls) {
        this.shareDialog = shareDialog;
        this.recordEnabled = z;
        this.activity = activityVar;
        this.url = url;
        this.title = title;
        this.targetActivity = cls;
    }

    @Override
    public void bindView(View view) {

        view.findViewById(AdResourceIds.common_yt_tips).setOnClickListener(shareDialog.dismissClickListener);
        view.findViewById(AdResourceIds.bottom_layout).setOnClickListener(shareDialog.noopClickListener);
        view.findViewById(AdResourceIds.common_iv_close).setOnClickListener(shareDialog.dismissClickListener);
        TextView tw = view.findViewById(AdResourceIds.title);

        // The record-now view gets a listener only when recording is enabled and getRecordCount()
        // is 0; otherwise the recorder view is hidden.
        if (recordEnabled && AppSettings.getSettings(activity).getRecordCount() == 0) {
            view.findViewById(AdResourceIds.yt_tips_record_now).setOnClickListener(new RecordNowClickListener(this));
        } else {
            view.findViewById(AdResourceIds.yt_tips_recorder).setVisibility(View.GONE);
        }

        tw.setText(title);
        // Entries are added in a fixed order, and any factory that returns null is skipped, so the
        // list may be shorter or empty.
        ArrayList<MenuEntry> items = new ArrayList<>();
        MenuEntry tmp = PromoItems.facebookItem(activity);
        if (tmp != null) {
            items.add(tmp);
        }
        tmp = PromoItems.instaItem(activity);
        if (tmp != null) {
            items.add(tmp);
        }
        tmp = PromoItems.vimeoItem(activity);
        if (tmp != null) {
            items.add(tmp);
        }
        tmp = PromoItems.dailymotionItem(activity);
        if (tmp != null) {
            items.add(tmp);
        }
        tmp = PromoItems.twitterItem(activity);
        if (tmp != null) {
            items.add(tmp);
        }
        tmp = PromoItems.tubidyItem(activity);
        if (tmp != null) {
            items.add(tmp);
        }
        // The WhatsApp entry is offered only when a target activity was given.
        if (targetActivity != null) {
            tmp = PromoItems.whatsappItem(activity);
            if (tmp != null) {
                items.add(tmp);
            }
        }
        GridView gv = view.findViewById(AdResourceIds.common_website_list);
        WebsiteAdapter adapter = new WebsiteAdapter(activity, items);
        gv.setAdapter(adapter);
        // The adapter and the click listener share one list, so a grid position names the same
        // entry in both.
        gv.setOnItemClickListener(new WebsiteItemClickListener(this, items));
    }
}
