/*
 * Exposes layout resource ids from the app's R class as constants under this class. Callers can
 * therefore name these layouts through app.res without touching R. Each constant holds the same
 * int as the R.layout field of the same name, so inflating through either class gives the same
 * layout.
 */
package app.res;

import com.lantelor.snaptube.R;

/** layout ids */
public final class AdLayoutIds {
    public static final int activity_feedback = R.layout.activity_feedback;
    public static final int ad_native_card = R.layout.ad_native_card;
    public static final int common_dialog_inshare = R.layout.common_dialog_inshare;
    public static final int common_item_website = R.layout.common_item_website;
    public static final int common_share = R.layout.common_share;
    public static final int common_youtube_tips = R.layout.common_youtube_tips;
    public static final int dialog_open_copied_link = R.layout.dialog_open_copied_link;
    public static final int dialog_open_copied_link_dark = R.layout.dialog_open_copied_link_dark;
    public static final int dialog_rename = R.layout.dialog_rename;
    public static final int dialog_satisfied_tip = R.layout.dialog_satisfied_tip;
    public static final int item_feedback = R.layout.item_feedback;
    public static final int layout_bottom_dialog_ui = R.layout.layout_bottom_dialog_ui;
    public static final int wifi_tips_drawer = R.layout.wifi_tips_drawer;
}
