package app.res;

import com.lantelor.snaptube.R;

/** string ids */
public final class AppInfo {
    public static final int accept = R.string.accept;
    public static final int action_open = R.string.action_open;
    public static final int allow = R.string.allow;
    public static final int app_forcibly_stopped = R.string.app_forcibly_stopped;
    public static final int blocked_1_ad = R.string.blocked_1_ad;
    public static final int blocked_ads = R.string.blocked_ads;
    public static final int cant_download_tip = R.string.cant_download_tip;
    public static final int congratulations_successfully_downloaded = R.string.congratulations_successfully_downloaded;
    public static final int continue_open_web_site_tip = R.string.continue_open_web_site_tip;
    public static final int download_complete = R.string.download_complete;
    public static final int download_timeout = R.string.download_timeout;
    public static final int download_too_slow = R.string.download_too_slow;
    public static final int downloaded = R.string.downloaded;
    public static final int downloader_open_notification_bar_permission = R.string.downloader_open_notification_bar_permission;
    public static final int downloader_share_text = R.string.downloader_share_text;
    public static final int exit = R.string.exit;
    public static final int failed_to_download = R.string.failed_to_download;
    public static final int family_apps = R.string.family_apps;
    public static final int feedback = R.string.feedback;
    public static final int folder_default = R.string.folder_default;
    public static final int for_background_downloading = R.string.for_background_downloading;
    public static final int free = R.string.free;
    public static final int lib_rate_dialog_tip = R.string.lib_rate_dialog_tip;
    public static final int long_press_download = R.string.long_press_download;
    public static final int no_browse_video = R.string.no_browse_video;
    public static final int no_donwload_detected = R.string.no_donwload_detected;
    public static final int not_enough_space = R.string.not_enough_space;
    public static final int permission_dialog_sub_title = R.string.permission_dialog_sub_title;
    public static final int pg_permission_dialog_title = R.string.pg_permission_dialog_title;
    public static final int phone_memery_low = R.string.phone_memery_low;
    public static final int play_now = R.string.play_now;
    public static final int please_read = R.string.please_read;
    public static final int remove_ad = R.string.remove_ad;
    public static final int share_dialog_title = R.string.share_dialog_title;
    public static final int share_with_friend = R.string.share_with_friend;
    public static final int something_else = R.string.something_else;
    public static final int td_tip = R.string.td_tip;
    public static final int thx_feedback_tip = R.string.thx_feedback_tip;
    public static final int thx_feedback_title = R.string.thx_feedback_title;
    public static final int too_many_ads = R.string.too_many_ads;
    public static final int type_your_problem = R.string.type_your_problem;
    public static final int video_cannot_download = R.string.video_cannot_download;
}
