/*
 * Copies string resource identifiers from the app's generated R.string class into int constants of
 * this class. Each field holds an id, not text; resolve it at run time through Context.getString
 * or Resources.getString. The build generates these ids and they can change from one build to the
 * next, so don't write them to preferences or files that outlive an app update. Removing or
 * renaming a string resource makes the matching line here fail to compile, so keep both in step.
 */
package android.supprot.design.widget;

import com.lantelor.snaptube.R;

/**
 * The class declares no constructor, so Java supplies a public default one. No instance is needed,
 * because every member is static.
 */
public class StringResources {
  /**
   * Entries are sorted alphabetically by resource name. Put a new entry in its sorted place so it
   * is easy to find, and so a second copy of a name shows up at once. The compiler would reject a
   * duplicate field anyway.
   */
  public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
  public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
  public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
  public static final int abc_action_mode_done = R.string.abc_action_mode_done;
  public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
  public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
  public static final int abc_capital_off = R.string.abc_capital_off;
  public static final int abc_capital_on = R.string.abc_capital_on;
  public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
  public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
  public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
  public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
  public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
  public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
  public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
  public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
  public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
  public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
  public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
  public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
  public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
  public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
  public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
  public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
  public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
  public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
  public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
  public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
  public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
  public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
  public static final int abc_search_hint = R.string.abc_search_hint;
  public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
  public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
  public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
  public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
  public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
  public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
  public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
  public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
  public static final int accept = R.string.accept;
  public static final int action_cancel = R.string.action_cancel;
  public static final int action_continue = R.string.action_continue;
  public static final int action_download = R.string.action_download;
  public static final int action_ok = R.string.action_ok;
  public static final int action_open = R.string.action_open;
  public static final int ad_consent_dialog_title = R.string.ad_consent_dialog_title;
  public static final int ad_consent_tip = R.string.ad_consent_tip;
  public static final int ad_continue = R.string.ad_continue;
  public static final int ad_later = R.string.ad_later;
  public static final int ad_privacy_policy = R.string.ad_privacy_policy;
  public static final int ad_showing_ads = R.string.ad_showing_ads;
  public static final int ad_tip = R.string.ad_tip;
  public static final int ad_update = R.string.ad_update;
  public static final int add_to_download_queue = R.string.add_to_download_queue;
  public static final int album = R.string.album;
  public static final int allow = R.string.allow;
  public static final int animals = R.string.animals;
  public static final int anime = R.string.anime;
  public static final int app_forcibly_stopped = R.string.app_forcibly_stopped;
  public static final int app_name = R.string.app_name;
  public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
  public static final int audio = R.string.audio;
  public static final int back_here = R.string.back_here;
  public static final int blocked_1_ad = R.string.blocked_1_ad;
  public static final int blocked_ads = R.string.blocked_ads;
  public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
  public static final int cancel_trial_tip = R.string.cancel_trial_tip;
  public static final int cannot_download_tip = R.string.cannot_download_tip;
  public static final int cant_download_tip = R.string.cant_download_tip;
  public static final int car = R.string.car;
  public static final int character_counter_content_description = R.string.character_counter_content_description;
  public static final int character_counter_pattern = R.string.character_counter_pattern;
  public static final int click_dot_copy_link = R.string.click_dot_copy_link;
  public static final int click_share_button = R.string.click_share_button;
  public static final int click_share_copy_link = R.string.click_share_copy_link;
  public static final int click_the_download_button = R.string.click_the_download_button;
  public static final int clipbroad_listener = R.string.clipbroad_listener;
  public static final int close = R.string.close;
  /**
   * Like every entry, this run resolves only if the resource exists in the build's merged
   * resources. If a dependency stops contributing one of these strings, this line fails at compile
   * time rather than at run time.
   */
  public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
  public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
  public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
  public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
  public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
  public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
  public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;
  public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
  public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
  public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
  public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
  public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
  public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
  public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
  public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
  public static final int common_open_on_phone = R.string.common_open_on_phone;
  public static final int common_signin_button_text = R.string.common_signin_button_text;
  public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
  public static final int completed = R.string.completed;
  public static final int congratulations_successfully_downloaded = R.string.congratulations_successfully_downloaded;
  public static final int continue_open_web_site_tip = R.string.continue_open_web_site_tip;
  public static final int copy_video_link = R.string.copy_video_link;
  public static final int current_speed = R.string.current_speed;
  public static final int days_free_trial = R.string.days_free_trial;
  public static final int default_filedownloader_notification_content = R.string.default_filedownloader_notification_content;
  public static final int default_filedownloader_notification_title = R.string.default_filedownloader_notification_title;
  public static final int delete_failed = R.string.delete_failed;
  public static final int delete_hint = R.string.delete_hint;
  public static final int disclaimer = R.string.disclaimer;
  public static final int disclaimer_warning = R.string.disclaimer_warning;
  public static final int download_complete = R.string.download_complete;
  public static final int download_from_app_below = R.string.download_from_app_below;
  public static final int download_timeout = R.string.download_timeout;
  public static final int download_too_slow = R.string.download_too_slow;
  public static final int downloaded = R.string.downloaded;
  public static final int downloader_open_notification_bar_permission = R.string.downloader_open_notification_bar_permission;
  public static final int downloader_share_text = R.string.downloader_share_text;
  public static final int downloading_task = R.string.downloading_task;
  public static final int downloading_tasks = R.string.downloading_tasks;
  public static final int downloading_text = R.string.downloading_text;
  public static final int downloads = R.string.downloads;
  public static final int enjoy_6x_speed = R.string.enjoy_6x_speed;
  public static final int enjoy_6x_speed_des = R.string.enjoy_6x_speed_des;
  public static final int enjoy_6x_speed_red_color = R.string.enjoy_6x_speed_red_color;
  public static final int exit = R.string.exit;
  public static final int expired_link = R.string.expired_link;
  public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
  public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
  public static final int facebook_login = R.string.facebook_login;
  public static final int failed_to_download = R.string.failed_to_download;
  public static final int failed_to_unlock_tip = R.string.failed_to_unlock_tip;
  public static final int family_apps = R.string.family_apps;
  public static final int fast_smart = R.string.fast_smart;
  public static final int feedback = R.string.feedback;
  public static final int feedback_mail_text = R.string.feedback_mail_text;
  public static final int feedback_or_questions_report = R.string.feedback_or_questions_report;
  public static final int file_downloaded = R.string.file_downloaded;
  public static final int file_transfer = R.string.file_transfer;
  public static final int files_path_core_ad = R.string.files_path_core_ad;
  public static final int flowers = R.string.flowers;
  public static final int folder_default = R.string.folder_default;
  public static final int for_background_downloading = R.string.for_background_downloading;
  public static final int free = R.string.free;
  public static final int games = R.string.games;
  public static final int generating_links = R.string.generating_links;
  public static final int good = R.string.good;
  public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
  public static final int how_it_works = R.string.how_it_works;
  public static final int how_it_works_des = R.string.how_it_works_des;
  public static final int how_to_download = R.string.how_to_download;
  public static final int how_to_download_instagram = R.string.how_to_download_instagram;
  public static final int how_to_download_instagram_color = R.string.how_to_download_instagram_color;
  public static final int how_to_download_twitter = R.string.how_to_download_twitter;
  public static final int how_to_get_link = R.string.how_to_get_link;
  public static final int how_to_use = R.string.how_to_use;
  public static final int image = R.string.image;
  public static final int image_size = R.string.image_size;
  public static final int incognito_hint = R.string.incognito_hint;
  public static final int incognito_hint_title = R.string.incognito_hint_title;
  public static final int incognito_mode = R.string.incognito_mode;
  public static final int incognito_tab = R.string.incognito_tab;
  public static final int install = R.string.install;
  public static final int later = R.string.later;
  public static final int lib_rate_btn_go_market = R.string.lib_rate_btn_go_market;
  public static final int lib_rate_btn_rate = R.string.lib_rate_btn_rate;
  public static final int lib_rate_dialog_tip = R.string.lib_rate_dialog_tip;
  public static final int lib_rate_five_stars_confirm_tip = R.string.lib_rate_five_stars_confirm_tip;
  public static final int lib_rate_five_stars_tip = R.string.lib_rate_five_stars_tip;
  public static final int lib_rate_leave_feedback = R.string.lib_rate_leave_feedback;
  public static final int lib_rate_like_you = R.string.lib_rate_like_you;
  public static final int lib_rate_love_it = R.string.lib_rate_love_it;
  public static final int lib_rate_oh_no = R.string.lib_rate_oh_no;
  public static final int lib_rate_roboto_medium = R.string.lib_rate_roboto_medium;
  public static final int lib_rate_roboto_regular = R.string.lib_rate_roboto_regular;
  public static final int lib_rate_thanks_feedback = R.string.lib_rate_thanks_feedback;
  public static final int link_not_supported = R.string.link_not_supported;
  public static final int link_you_copied = R.string.link_you_copied;
  public static final int login_btn_desc = R.string.login_btn_desc;
  public static final int login_tip = R.string.login_tip;
  public static final int long_press_download = R.string.long_press_download;
  public static final int million_of_use = R.string.million_of_use;
  public static final int minimalism = R.string.minimalism;
  public static final int model = R.string.model;
  public static final int money_per_month = R.string.money_per_month;
  public static final int money_per_year = R.string.money_per_year;
  public static final int more_settings = R.string.more_settings;
  public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
  public static final int music = R.string.music;
  public static final int my_files = R.string.my_files;
  /**
   * This comes from R.string, so it is a plain string id. Look it up with getString, not a
   * quantity-based plurals lookup.
   */
  public static final int n_videos = R.string.n_videos;
  public static final int network = R.string.network;
  public static final int new_incognito_tab = R.string.new_incognito_tab;
  public static final int no_browse_video = R.string.no_browse_video;
  public static final int no_donwload_detected = R.string.no_donwload_detected;
  public static final int no_instagram_video_found = R.string.no_instagram_video_found;
  public static final int no_thanks = R.string.no_thanks;
  public static final int no_twitter_video_found = R.string.no_twitter_video_found;
  public static final int no_video_resource = R.string.no_video_resource;
  public static final int no_video_resource_title = R.string.no_video_resource_title;
  public static final int normal_tab = R.string.normal_tab;
  public static final int not_connected_to_wifi = R.string.not_connected_to_wifi;
  public static final int not_connected_to_wifi_ask = R.string.not_connected_to_wifi_ask;
  public static final int not_connected_to_wifi_title = R.string.not_connected_to_wifi_title;
  public static final int not_detected_whatsapp = R.string.not_detected_whatsapp;
  public static final int not_enough_space = R.string.not_enough_space;
  public static final int not_good = R.string.not_good;
  public static final int one_video = R.string.one_video;
  public static final int open_instagram = R.string.open_instagram;
  public static final int open_instagram_copy_link = R.string.open_instagram_copy_link;
  public static final int open_something = R.string.open_something;
  public static final int open_whatsapp = R.string.open_whatsapp;
  public static final int password_toggle_content_description = R.string.password_toggle_content_description;
  public static final int paste_link = R.string.paste_link;
  public static final int paste_share_url = R.string.paste_share_url;
  public static final int path_password_eye = R.string.path_password_eye;
  public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
  public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
  public static final int path_password_strike_through = R.string.path_password_strike_through;
  public static final int permission_dialog_sub_title = R.string.permission_dialog_sub_title;
  public static final int pg_permission_dialog_title = R.string.pg_permission_dialog_title;
  public static final int phone_memery_low = R.string.phone_memery_low;
  public static final int photo = R.string.photo;
  public static final int play = R.string.play;
  public static final int play_now = R.string.play_now;
  public static final int playlist = R.string.playlist;
  public static final int please_read = R.string.please_read;
  public static final int please_try_again_later = R.string.please_try_again_later;
  public static final int please_wait_it_may_take_a_while = R.string.please_wait_it_may_take_a_while;
  public static final int previous_page = R.string.previous_page;
  public static final int price_lifetime = R.string.price_lifetime;
  public static final int privacy_policy_tip = R.string.privacy_policy_tip;
  public static final int private_account = R.string.private_account;
  public static final int private_account_dis = R.string.private_account_dis;
  public static final int private_account_title = R.string.private_account_title;
  public static final int pro = R.string.pro;
  public static final int property = R.string.property;
  public static final int quick_open = R.string.quick_open;
  public static final int rating = R.string.rating;
  public static final int record_now = R.string.record_now;
  public static final int record_video = R.string.record_video;
  public static final int recovery_purchase = R.string.recovery_purchase;
  public static final int reinstall_tip = R.string.reinstall_tip;
  public static final int remove_ad = R.string.remove_ad;
  public static final int rename_failed = R.string.rename_failed;
  public static final int rename_success = R.string.rename_success;
  public static final int resolution = R.string.resolution;
  public static final int retention_desc_0 = R.string.retention_desc_0;
  public static final int retention_desc_1 = R.string.retention_desc_1;
  public static final int retention_title = R.string.retention_title;
  public static final int retry = R.string.retry;
  public static final int ringtone = R.string.ringtone;
  public static final int ringtone_add_favorite = R.string.ringtone_add_favorite;
  public static final int ringtone_alarm = R.string.ringtone_alarm;
  public static final int ringtone_allow = R.string.ringtone_allow;
  public static final int ringtone_author = R.string.ringtone_author;
  public static final int ringtone_cancel = R.string.ringtone_cancel;
  public static final int ringtone_categories = R.string.ringtone_categories;
  public static final int ringtone_contacts = R.string.ringtone_contacts;
  public static final int ringtone_empty_favorite = R.string.ringtone_empty_favorite;
  public static final int ringtone_explore_ringtones = R.string.ringtone_explore_ringtones;
  public static final int ringtone_favourite = R.string.ringtone_favourite;
  public static final int ringtone_info = R.string.ringtone_info;
  public static final int ringtone_is_default = R.string.ringtone_is_default;
  public static final int ringtone_join_pro = R.string.ringtone_join_pro;
  public static final int ringtone_license = R.string.ringtone_license;
  public static final int ringtone_load_failed = R.string.ringtone_load_failed;
  public static final int ringtone_loading = R.string.ringtone_loading;
  public static final int ringtone_no = R.string.ringtone_no;
  public static final int ringtone_notification = R.string.ringtone_notification;
  public static final int ringtone_ok = R.string.ringtone_ok;
  public static final int ringtone_open_setting = R.string.ringtone_open_setting;
  public static final int ringtone_or = R.string.ringtone_or;
  public static final int ringtone_permission_contact_desc = R.string.ringtone_permission_contact_desc;
  public static final int ringtone_permission_desc = R.string.ringtone_permission_desc;
  public static final int ringtone_permission_title_contacts = R.string.ringtone_permission_title_contacts;
  public static final int ringtone_permission_title_files = R.string.ringtone_permission_title_files;
  public static final int ringtone_popular = R.string.ringtone_popular;
  public static final int ringtone_remove_favorite = R.string.ringtone_remove_favorite;
  public static final int ringtone_reset = R.string.ringtone_reset;
  public static final int ringtone_reset_failed = R.string.ringtone_reset_failed;
  public static final int ringtone_reset_success = R.string.ringtone_reset_success;
  public static final int ringtone_retry = R.string.ringtone_retry;
  public static final int ringtone_ringtone = R.string.ringtone_ringtone;
  public static final int ringtone_search = R.string.ringtone_search;
  public static final int ringtone_select = R.string.ringtone_select;
  public static final int ringtone_set = R.string.ringtone_set;
  public static final int ringtone_set_as = R.string.ringtone_set_as;
  public static final int ringtone_set_ringtone_failed = R.string.ringtone_set_ringtone_failed;
  public static final int ringtone_set_ringtone_permission = R.string.ringtone_set_ringtone_permission;
  public static final int ringtone_set_ringtone_succeed_tip = R.string.ringtone_set_ringtone_succeed_tip;
  public static final int ringtone_set_ringtone_success = R.string.ringtone_set_ringtone_success;
  public static final int ringtone_songs_count = R.string.ringtone_songs_count;
  public static final int ringtone_unlock_failed_tip = R.string.ringtone_unlock_failed_tip;
  public static final int ringtone_unlock_failed_title = R.string.ringtone_unlock_failed_title;
  public static final int ringtone_unlock_failed_to_load_desc = R.string.ringtone_unlock_failed_to_load_desc;
  public static final int ringtone_unlock_success_desc = R.string.ringtone_unlock_success_desc;
  public static final int ringtone_unlock_success_title = R.string.ringtone_unlock_success_title;
  public static final int ringtone_unlock_title = R.string.ringtone_unlock_title;
  public static final int ringtone_unlock_wait = R.string.ringtone_unlock_wait;
  public static final int ringtone_update = R.string.ringtone_update;
  public static final int ringtone_update_songs_tip = R.string.ringtone_update_songs_tip;
  public static final int ringtone_watch_ad = R.string.ringtone_watch_ad;
  public static final int ringtone_watch_ad_unlock_ringtone = R.string.ringtone_watch_ad_unlock_ringtone;
  public static final int roboto_condensed = R.string.roboto_condensed;
  public static final int roboto_light = R.string.roboto_light;
  public static final int roboto_medium = R.string.roboto_medium;
  public static final int roboto_regular = R.string.roboto_regular;
  public static final int satisfied_tips = R.string.satisfied_tips;
  public static final int saved_to_gallery = R.string.saved_to_gallery;
  public static final int search_menu_title = R.string.search_menu_title;
  public static final int send = R.string.send;
  public static final int service_started = R.string.service_started;
  public static final int set_as_home_screen = R.string.set_as_home_screen;
  public static final int set_as_lock_screen = R.string.set_as_lock_screen;
  public static final int set_as_wallpaper = R.string.set_as_wallpaper;
  public static final int set_home_screen_success = R.string.set_home_screen_success;
  public static final int set_lock_screen_success = R.string.set_lock_screen_success;
  public static final int set_wallpaper_hint = R.string.set_wallpaper_hint;
  public static final int setup = R.string.setup;
  public static final int share = R.string.share;
  public static final int share_dialog = R.string.share_dialog;
  public static final int share_dialog_title = R.string.share_dialog_title;
  public static final int share_now = R.string.share_now;
  public static final int share_with_app = R.string.share_with_app;
  public static final int share_with_friend = R.string.share_with_friend;
  public static final int something_else = R.string.something_else;
  public static final int song = R.string.song;
  public static final int space_free = R.string.space_free;
  public static final int special_offer = R.string.special_offer;
  public static final int speed_downloading = R.string.speed_downloading;
  public static final int start_6x_speed = R.string.start_6x_speed;
  public static final int start_6x_speed_download = R.string.start_6x_speed_download;
  public static final int start_x_day_free_trial = R.string.start_x_day_free_trial;
  public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
  public static final int status_saver_app_name = R.string.status_saver_app_name;
  public static final int steps_to_download_twitter_video = R.string.steps_to_download_twitter_video;
  public static final int system_alert_window_permission = R.string.system_alert_window_permission;
  public static final int tap_again_to_exit = R.string.tap_again_to_exit;
  public static final int tap_to_download_video = R.string.tap_to_download_video;
  public static final int td_tip = R.string.td_tip;
  public static final int tell_us_your_problem = R.string.tell_us_your_problem;
  public static final int thx_feedback_tip = R.string.thx_feedback_tip;
  public static final int thx_feedback_title = R.string.thx_feedback_title;
  public static final int time_duration = R.string.time_duration;
  public static final int time_remaining_1 = R.string.time_remaining_1;
  public static final int toast_download_post_success = R.string.toast_download_post_success;
  public static final int toast_message = R.string.toast_message;
  public static final int too_many_ads = R.string.too_many_ads;
  public static final int trending = R.string.trending;
  public static final int try_downloading_from_others = R.string.try_downloading_from_others;
  /**
   * Field names match the R.string names exactly, including the double underscore here. A text
   * search for either name finds both.
   */
  public static final int tw__login_btn_txt = R.string.tw__login_btn_txt;
  public static final int two_steps_complete_download = R.string.two_steps_complete_download;
  public static final int two_steps_download_instagram = R.string.two_steps_download_instagram;
  public static final int two_steps_to_download = R.string.two_steps_to_download;
  public static final int type = R.string.type;
  public static final int type_your_problem = R.string.type_your_problem;
  public static final int unlock = R.string.unlock;
  public static final int unlock_success = R.string.unlock_success;
  public static final int unlock_success_tip = R.string.unlock_success_tip;
  public static final int unsuccessful_unlocking = R.string.unsuccessful_unlocking;
  public static final int use_copy_link_to_download = R.string.use_copy_link_to_download;
  public static final int video_cannot_download = R.string.video_cannot_download;
  public static final int view = R.string.view;
  public static final int view_on_whatsapp = R.string.view_on_whatsapp;
  public static final int wallpaper = R.string.wallpaper;
  public static final int watch_ad = R.string.watch_ad;
  public static final int watch_ad_unlock_speed = R.string.watch_ad_unlock_speed;
  public static final int welcome_to_baby_tracker = R.string.welcome_to_baby_tracker;
  public static final int welcome_to_xdownloader_des = R.string.welcome_to_xdownloader_des;
  public static final int youtube_video_not_supported = R.string.youtube_video_not_supported;
}
