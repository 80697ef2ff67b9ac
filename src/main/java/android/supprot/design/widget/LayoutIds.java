/*
 * Gives the ringtone screens' layouts static int names. Each field copies the id of the R.layout
 * entry with the same name when the class initializes. Because the class is not final,
 * RingtoneLayouts extends it, and callers can read the same ids through either name. The fields
 * only mirror R and carry no other state or logic.
 */
package android.supprot.design.widget;

import com.lantelor.snaptube.R;

/**
 * Aliases the R.layout ids of the ringtone module, the way StringResources aliases R.string ids.
 */
public class LayoutIds {
    /**
     * Layouts of the category detail activity and the main ringtone activity.
     */
    public static final int activity_category_detail = R.layout.activity_category_detail;
    public static final int activity_ringtone_main = R.layout.activity_ringtone_main;
    /**
     * Dialog layouts: the ringtone change result, the permission prompt and its view, the four
     * unlock states, and two VIP dialogs.
     */
    public static final int dialog_modify_ringtone_success = R.layout.dialog_modify_ringtone_success;
    public static final int dialog_permission = R.layout.dialog_permission;
    public static final int dialog_permission_view = R.layout.dialog_permission_view;
    public static final int dialog_unlock_failed = R.layout.dialog_unlock_failed;
    public static final int dialog_unlock_loading = R.layout.dialog_unlock_loading;
    public static final int dialog_unlock_retry = R.layout.dialog_unlock_retry;
    public static final int dialog_unlock_success = R.layout.dialog_unlock_success;
    public static final int dialog_vip = R.layout.dialog_vip;
    public static final int dialog_vip_scene2 = R.layout.dialog_vip_scene2;
    /**
     * Fragment layouts of the category, favourite and popular pages.
     */
    public static final int fragment_category = R.layout.fragment_category;
    public static final int fragment_favorite = R.layout.fragment_favorite;
    public static final int fragment_popular = R.layout.fragment_popular;
    /**
     * Row layouts of the list adapters and of the popular item.
     */
    public static final int item_category_music = R.layout.item_category_music;
    public static final int item_popular_music = R.layout.item_popular_music;
    public static final int item_purchase_popular_music = R.layout.item_purchase_popular_music;
    public static final int layout_property_popular_item = R.layout.layout_property_popular_item;
}
