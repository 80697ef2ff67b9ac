/*
 * Exposes view ids from R.id as constants under this class. Each equals the R.id field of the same
 * name, so findViewById through either class finds the same view. The entries fall into three
 * runs, and each run is in alphabetical order. The first ends at pin_title, the second runs from
 * ad_layout to unlock_folder_action, and the third from action_more to the end. A new id fits into
 * whichever run it is placed in.
 */
package app.vault.core;

import com.lantelor.snaptube.R;

// The vault's id resources, under the names its screens use.
public final class Ids {
    /**
     * key_0 to key_9 are declared in digit order, followed by key_back. The int values come from
     * R, so code should not assume they are consecutive or can be reached by adding a digit to
     * key_0.
     */
    public static final int key_0 = R.id.key_0;
    public static final int key_1 = R.id.key_1;
    public static final int key_2 = R.id.key_2;
    public static final int key_3 = R.id.key_3;
    public static final int key_4 = R.id.key_4;
    public static final int key_5 = R.id.key_5;
    public static final int key_6 = R.id.key_6;
    public static final int key_7 = R.id.key_7;
    public static final int key_8 = R.id.key_8;
    public static final int key_9 = R.id.key_9;
    public static final int key_back = R.id.key_back;
    public static final int layout_bottom = R.id.layout_bottom;
    public static final int layout_top = R.id.layout_top;
    public static final int pin_forgot = R.id.pin_forgot;
    public static final int pin_layout = R.id.pin_layout;
    public static final int pin_title = R.id.pin_title;
    /**
     * Second alphabetical run, through unlock_folder_action.
     */
    public static final int ad_layout = R.id.ad_layout;
    public static final int delete_all_action = R.id.delete_all_action;
    public static final int empty_layout = R.id.empty_layout;
    public static final int group_ad = R.id.group_ad;
    public static final int group_normal = R.id.group_normal;
    public static final int group_select_mode = R.id.group_select_mode;
    public static final int iv_add_video = R.id.iv_add_video;
    public static final int light_house = R.id.light_house;
    public static final int list_view = R.id.list_view;
    /**
     * Shares its name with ResourceStrings.modify_pin but holds an R.id value, not a string id.
     */
    public static final int modify_pin = R.id.modify_pin;
    public static final int select = R.id.select;
    public static final int select_all = R.id.select_all;
    public static final int space = R.id.space;
    public static final int space_layout = R.id.space_layout;
    public static final int unlock_folder_action = R.id.unlock_folder_action;
    /**
     * Third alphabetical run, to the end of the class.
     */
    public static final int action_more = R.id.action_more;
    public static final int checkbox = R.id.checkbox;
    public static final int duration = R.id.duration;
    public static final int file_name = R.id.file_name;
    public static final int flag = R.id.flag;
    public static final int have_view = R.id.have_view;
    public static final int icon_layout = R.id.icon_layout;
    public static final int item_layout = R.id.item_layout;
    public static final int label = R.id.label;
    public static final int ly_tv_progress = R.id.ly_tv_progress;
    public static final int native_ad_layout = R.id.native_ad_layout;
    public static final int progress = R.id.progress;
    public static final int sheet_title = R.id.sheet_title;
    public static final int size = R.id.size;
    public static final int size_invisible = R.id.size_invisible;
    public static final int thumb = R.id.thumb;
    public static final int tv_delete = R.id.tv_delete;
    public static final int tv_progress = R.id.tv_progress;
    public static final int tv_to_website = R.id.tv_to_website;
    public static final int tv_unlock = R.id.tv_unlock;
}
