/*
 * Adapter for the favorites list: an item reported as changed is dropped and passed to a
 * FavoriteRemoveListener, and setting a playing title first posts an RtLicense event.
 */
package android.supprot.design.widget.favorite;

import android.content.Context;
import android.supprot.design.widget.ringtone.adapter.PopularMusicAdapter;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.ringtone.model.RtLicense;

import org.greenrobot.eventbus.EventBus;

public class FavoriteAdapter extends PopularMusicAdapter {
    private FavoriteRemoveListener removeListener;

    public FavoriteAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemChanged(RtItem item) {
        // Removal comes before the listener call; with no listener set, removal is the only
        // effect.
        musicList.remove(item);
        if (removeListener != null) {
            removeListener.onSongRemoved(item);
        }
    }

    public void setRemoveListener(FavoriteRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    protected void setPlayingTitle(RtItem item) {
        // PopularMusicFragment receives this RtLicense in onPopularPlayPause and runs its
        // stopAdapterPlayback before the base class handles the title.
        EventBus.getDefault().post(new RtLicense());
        super.setPlayingTitle(item);
    }
}
