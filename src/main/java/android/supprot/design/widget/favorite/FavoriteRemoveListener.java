/*
 * Callback for a song removed from the favorites adapter.
 */
package android.supprot.design.widget.favorite;

import android.supprot.design.widget.ringtone.model.RtItem;

public interface FavoriteRemoveListener {
    void onSongRemoved(RtItem song);
}
