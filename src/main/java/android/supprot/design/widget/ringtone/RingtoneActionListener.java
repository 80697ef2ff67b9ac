/*
 * Applies an item as alarm, notification or ringtone; PopularMusicAdapter always passes 1.
 */
package android.supprot.design.widget.ringtone;

import android.supprot.design.widget.ringtone.model.RtItem;

public interface RingtoneActionListener {
    void setAsAlarm(RtItem rtItem, int i);

    void setAsNotification(RtItem rtItem, int i);

    void setAsRingtone(RtItem rtItem, int i);
}
