/*
 * Exposes six drawable resource ids from R.drawable as constants under this class. Each holds the
 * same int as the R field of the same name, so a lookup through either class gives the same
 * drawable.
 */
package app.vault.core;

import com.lantelor.snaptube.R;

// The vault's drawable resources, under the names its screens use.
public final class Drawables {
    public static final int bg_pin = R.drawable.bg_pin;
    public static final int bg_pin_inputed = R.drawable.bg_pin_inputed;
    public static final int ic_toobar_back = R.drawable.ic_toobar_back;
    public static final int bg_video_item_duration_round = R.drawable.bg_video_item_duration_round;
    public static final int bg_video_item_thumb_round = R.drawable.bg_video_item_thumb_round;
    public static final int ic_movie_black_24dp_private = R.drawable.ic_movie_black_24dp_private;
}
