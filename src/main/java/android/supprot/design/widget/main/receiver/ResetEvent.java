package android.supprot.design.widget.main.receiver;

import android.supprot.design.widget.ringtone.model.RtRating;

/**
 * Posted by the browser before it restarts; as an RtRating it also closes the ringtone screen,
 * which subscribes to that type.
 */
public class ResetEvent extends RtRating {
}
