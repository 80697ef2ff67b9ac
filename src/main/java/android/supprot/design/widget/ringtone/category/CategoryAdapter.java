/*
 * Song list adapter for a category page that reuses the popular-music list behaviour and, when an
 * item changes, stores its favourite state and broadcasts a preview event.
 */
package android.supprot.design.widget.ringtone.category;

import android.content.Context;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.adapter.PopularMusicAdapter;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.ringtone.model.RtPreview;

public class CategoryAdapter extends PopularMusicAdapter {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemChanged(RtItem item) {
        // The item's downloaded flag is passed as the favourite value. An empty RtPreview is then
        // posted on the default EventBus for any subscriber of that event type.
        MusicDataManager.getInstance().setFavorite(item, item.downloaded);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RtPreview());
    }
}
