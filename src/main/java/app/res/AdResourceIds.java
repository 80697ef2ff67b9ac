package app.res;

import com.lantelor.snaptube.R;

/** view ids */
public final class AdResourceIds {
    public static final int ad_action_button = R.id.ad_action_button;
    public static final int bottom_layout = R.id.bottom_layout;
    public static final int bottom_ui_allow = R.id.bottom_ui_allow;
    public static final int bottom_ui_close = R.id.bottom_ui_close;
    public static final int bottom_ui_desc = R.id.bottom_ui_desc;
    public static final int bottom_ui_icon = R.id.bottom_ui_icon;
    public static final int bottom_ui_title = R.id.bottom_ui_title;
    public static final int btn_good = R.id.btn_good;
    public static final int btn_not_really = R.id.btn_not_really;
    public static final int check = R.id.check;
    public static final int common_iv_close = R.id.common_iv_close;
    public static final int common_iv_icon = R.id.common_iv_icon;
    public static final int common_tv_name = R.id.common_tv_name;
    public static final int common_website_list = R.id.common_website_list;
    public static final int common_yt_tips = R.id.common_yt_tips;
    public static final int file_name = R.id.file_name;
    public static final int file_transfer_close = R.id.file_transfer_close;
    public static final int file_transfer_download = R.id.file_transfer_download;
    public static final int file_transfer_image = R.id.file_transfer_image;
    public static final int item_layout = R.id.item_layout;
    public static final int message = R.id.message;
    public static final int open_copied_link_cancel = R.id.open_copied_link_cancel;
    public static final int open_copied_link_open = R.id.open_copied_link_open;
    public static final int open_copied_link_url = R.id.open_copied_link_url;
    public static final int recycle_view = R.id.recycle_view;
    public static final int send = R.id.send;
    public static final int share_later = R.id.share_later;
    public static final int share_now = R.id.share_now;
    public static final int share_title = R.id.share_title;
    public static final int snackbar_action = R.id.snackbar_action;
    public static final int snackbar_text = R.id.snackbar_text;
    public static final int textInputLayout = R.id.textInputLayout;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int wifi_tips_cancel = R.id.wifi_tips_cancel;
    public static final int wifi_tips_continue = R.id.wifi_tips_continue;
    public static final int wifi_tips_icon = R.id.wifi_tips_icon;
    public static final int wifi_tips_subtitle = R.id.wifi_tips_subtitle;
    public static final int wifi_tips_title = R.id.wifi_tips_title;
    public static final int yt_tips_record_now = R.id.yt_tips_record_now;
    public static final int yt_tips_recorder = R.id.yt_tips_recorder;
}
