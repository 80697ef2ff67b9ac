/*
 * Exposes string resource ids from R.string as constants under this class. Each equals the
 * R.string field of the same name. The values are int ids, not text, so turning one into words
 * needs a Context or Resources lookup, or a call that takes a string id, such as a toast helper.
 */
package app.vault.core;

import com.lantelor.snaptube.R;

// The vault's string resources, under the names its screens use.
public final class ResourceStrings {
    public static final int modify_pin = R.string.modify_pin;
    public static final int modify_pin_again = R.string.modify_pin_again;
    public static final int modify_pin_current = R.string.modify_pin_current;
    /**
     * Holds the same id that AdType reads directly through R.string for its PIN-mismatch toast, so
     * changing the resource changes both paths.
     */
    public static final int modify_pin_error = R.string.modify_pin_error;
    public static final int modify_pin_new = R.string.modify_pin_new;
    /**
     * Holds the same id that AdType reads through R.string after saving with type 2.
     */
    public static final int modify_pin_success = R.string.modify_pin_success;
    public static final int pin_enter = R.string.pin_enter;
    public static final int pin_error = R.string.pin_error;
    public static final int private_videos = R.string.private_videos;
    public static final int set_pin = R.string.set_pin;
    public static final int selected = R.string.selected;
    public static final int unlock = R.string.unlock;
    public static final int unlock_failed = R.string.unlock_failed;
    public static final int unlock_video_desc = R.string.unlock_video_desc;
    public static final int unlock_video_desc2 = R.string.unlock_video_desc2;
    public static final int unlock_video_success = R.string.unlock_video_success;
    public static final int unlock_video_title = R.string.unlock_video_title;
    public static final int unlock_videos_title = R.string.unlock_videos_title;
    public static final int delete = R.string.delete;
    public static final int action_cancel = R.string.action_cancel;
    public static final int delete_tip = R.string.delete_tip;
    public static final int file_not_exist = R.string.file_not_exist;
}
