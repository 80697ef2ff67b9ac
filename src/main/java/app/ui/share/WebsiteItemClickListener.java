/*
 * Acts on a tap in the share grid by the tapped entry's getIndex() value. Index 3 launches the
 * target activity, index 5 posts the entry's extra as a UrlHolder on EventBus, and both report a
 * stats event. After any in-range tap the dialog is dismissed, whatever the index.
 */
package app.ui.share;

import app.model.UrlHolder;
import app.download.task.AppUtils;
import app.download.task.StatsReporter;

import android.content.Intent;
import android.supprot.design.widgit.vo.MenuEntry;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import text.codec.core.StringDecoder;

class WebsiteItemClickListener implements AdapterView.OnItemClickListener {

    final TipsViewCallback tipsViewCallback;
    private final ArrayList<MenuEntry> items;

    WebsiteItemClickListener(TipsViewCallback tipsViewCallback, ArrayList<MenuEntry> items) {
        this.tipsViewCallback = tipsViewCallback;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // A position past the list end returns at once, leaving the dialog open.
        if (position >= items.size()) {
            return;
        }
        final int index = this.items.get(position).getIndex();
        switch (index) {
            case 3:
                // Without a target activity, index 3 does nothing but dismiss.
                if (this.tipsViewCallback.targetActivity != null) {
                    Intent intent = new Intent(this.tipsViewCallback.activity, this.tipsViewCallback.targetActivity);
                    // The extra carries the isSyncEnabled flag under a decoded key.
                    intent.putExtra(StringDecoder.decode(""), AppUtils.isSyncEnabled(this.tipsViewCallback.activity));
                    this.tipsViewCallback.activity.startActivity(intent);
                    StatsReporter.sendEvent(this.tipsViewCallback.activity, StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
                }
                break;
            case 5:
                EventBus.getDefault().post(new UrlHolder(this.items.get(position).getExtra()));
                // The stats label ends with the entry's key, so each site is reported apart.
                StatsReporter.sendEvent(this.tipsViewCallback.activity, StringDecoder.decode(""), StringDecoder.decode("") + this.items.get(position).getKey());
                break;
        }
        // Reached for every in-range index, including ones with no case.
        if (tipsViewCallback.shareDialog.dialog != null) {
            tipsViewCallback.shareDialog.dialog.dismiss();
        }
    }
}
