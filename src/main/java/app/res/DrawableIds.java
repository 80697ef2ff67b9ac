/*
 * Maps drawable names to int ids, one public static final int field per drawable, with no methods;
 * callers read a field to get an id. Most fields get a literal inline and so are compile-time
 * constants, which javac copies into every class that reads them. The rest are blank finals given
 * their values in the static initializer at the end, so reads of those go through this class at
 * run time and first trigger its initialization. Every id has the upper half 0x7f08, and the lower
 * half rises in declaration order, with gaps that the static-block values partly fill.
 */
package app.res;

/** drawable ids */
public final class DrawableIds {
    /**
     * A literal initializer makes this a constant expression: a class reading it gets 0x7f080007
     * baked in at compile time, so a new value here reaches that class only when it is recompiled
     * as well.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    /**
     * The ids in this run step by exactly one per field, e.g. abc_btn_check_material is 0x7f08000a
     * and the two fields after it are 0x7f08000b and 0x7f08000c.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
    public static final int abc_btn_colored_material = 0x7f08000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000e;
    public static final int abc_btn_radio_material = 0x7f08000f;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080010;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080011;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080012;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080013;
    public static final int abc_cab_background_internal_bg = 0x7f080014;
    public static final int abc_cab_background_top_material = 0x7f080015;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080016;
    public static final int abc_control_background_material = 0x7f080017;
    public static final int abc_dialog_material_background = 0x7f080018;
    public static final int abc_edit_text_material = 0x7f080019;
    public static final int abc_ic_ab_back_material = 0x7f08001a;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001b;
    public static final int abc_ic_clear_material = 0x7f08001c;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001d;
    public static final int abc_ic_go_search_api_material = 0x7f08001e;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001f;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080020;
    public static final int abc_ic_menu_overflow_material = 0x7f080021;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080022;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080023;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080024;
    public static final int abc_ic_search_api_material = 0x7f080025;
    public static final int abc_ic_star_black_16dp = 0x7f080026;
    public static final int abc_ic_star_black_36dp = 0x7f080027;
    public static final int abc_ic_star_black_48dp = 0x7f080028;
    public static final int abc_ic_star_half_black_16dp = 0x7f080029;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002b;
    public static final int abc_ic_voice_search_api_material = 0x7f08002c;
    public static final int abc_item_background_holo_dark = 0x7f08002d;
    public static final int abc_item_background_holo_light = 0x7f08002e;
    public static final int abc_list_divider_material = 0x7f08002f;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080030;
    public static final int abc_list_focused_holo = 0x7f080031;
    public static final int abc_list_longpressed_holo = 0x7f080032;
    public static final int abc_list_pressed_holo_dark = 0x7f080033;
    public static final int abc_list_pressed_holo_light = 0x7f080034;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080035;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080036;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080037;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080038;
    public static final int abc_list_selector_holo_dark = 0x7f080039;
    public static final int abc_list_selector_holo_light = 0x7f08003a;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003b;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003c;
    public static final int abc_ratingbar_indicator_material = 0x7f08003d;
    public static final int abc_ratingbar_material = 0x7f08003e;
    public static final int abc_ratingbar_small_material = 0x7f08003f;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080040;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080041;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080042;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080043;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080044;
    public static final int abc_seekbar_thumb_material = 0x7f080045;
    public static final int abc_seekbar_tick_mark_material = 0x7f080046;
    public static final int abc_seekbar_track_material = 0x7f080047;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080048;
    public static final int abc_spinner_textfield_background_material = 0x7f080049;
    public static final int abc_switch_thumb_material = 0x7f08004a;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004b;
    public static final int abc_tab_indicator_material = 0x7f08004c;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004d;
    public static final int abc_text_cursor_material = 0x7f08004e;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004f;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080050;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080054;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080055;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080056;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_material = 0x7f080059;
    /**
     * The abc_ run ends at 0x7f08005a and ad_bg_full_loading_dialog starts at 0x7f08005c; no field
     * here, inline or static, holds 0x7f08005b, so the low half is not a dense index over these
     * fields.
     */
    public static final int abc_vector_test = 0x7f08005a;
    public static final int ad_bg_full_loading_dialog = 0x7f08005c;
    public static final int ad_browser_progressbar = 0x7f08005d;
    public static final int ad_btn_private = 0x7f08005f;
    public static final int ad_consent_dialog_background = 0x7f080061;
    public static final int ad_consent_dialog_background_dark = 0x7f080062;
    public static final int ad_consent_dialog_btn_background = 0x7f080063;
    public static final int ad_consent_dialog_btn_background_dark = 0x7f080064;
    public static final int ad_mark = 0x7f080067;
    public static final int ad_native_banner_background = 0x7f080069;
    public static final int ad_native_bunner_btn_background = 0x7f08006a;
    public static final int ad_native_card_btn_background = 0x7f08006b;
    /**
     * Gaps widen from here on, e.g. ad_native_card_btn_background is 0x7f08006b and this field is
     * 0x7f08006f, so the distance between two fields' ids cannot be used to count the fields
     * between them.
     */
    public static final int avd_hide_password = 0x7f08006f;
    public static final int avd_show_password = 0x7f080070;
    public static final int bg_alertdialog_black = 0x7f080076;
    /**
     * A blank final: with no initializer it must be assigned exactly once in the static block
     * below, where it gets 0x7f080077, the value between bg_alertdialog_black at 0x7f080076 and
     * bg_open_copied_link at 0x7f08008a.
     */
    public static final int bg_alertdialog_white;
    public static final int bg_open_copied_link = 0x7f08008a;
    public static final int bg_open_copied_link_dark = 0x7f08008b;
    /**
     * These three blank finals receive 0x7f0800ab, 0x7f0800ac and 0x7f0800ad in the static block,
     * directly before common_bg_continue's inline 0x7f0800ae, so the combined sequence stays
     * ascending.
     */
    public static final int common_android_24dp;
    public static final int common_archive_24dp;
    public static final int common_audiotrack_24dp;
    public static final int common_bg_continue = 0x7f0800ae;
    public static final int common_bg_inshare_download = 0x7f0800af;
    public static final int common_bg_record = 0x7f0800b0;
    public static final int common_bg_remove_ad = 0x7f0800b1;
    public static final int common_bg_special_offer = 0x7f0800b2;
    public static final int common_bg_tap_download = 0x7f0800b3;
    /**
     * Assigned 0x7f0800b4 in the static block, the one free value between common_bg_tap_download
     * at 0x7f0800b3 and common_full_open_on_phone at 0x7f0800b5.
     */
    public static final int common_description_24dp;
    public static final int common_full_open_on_phone = 0x7f0800b5;
    public static final int common_google_signin_btn_icon_dark = 0x7f0800b6;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800b7;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800b8;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800b9;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0800ba;
    public static final int common_google_signin_btn_icon_light = 0x7f0800bb;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800bc;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800bd;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800be;
    public static final int common_google_signin_btn_text_dark = 0x7f0800bf;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800c0;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800c1;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800c2;
    public static final int common_google_signin_btn_text_disabled = 0x7f0800c3;
    public static final int common_google_signin_btn_text_light = 0x7f0800c4;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800c5;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800c6;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800c7;
    public static final int common_got_it_backg = 0x7f0800c8;
    /**
     * Together with common_ic_anim_download, this takes 0x7f0800c9 and 0x7f0800ca from the static
     * block, between the inline 0x7f0800c8 above and 0x7f0800cb below.
     */
    public static final int common_help_24dp;
    public static final int common_ic_anim_download;
    public static final int common_ic_close = 0x7f0800cb;
    public static final int common_ic_guide_hand = 0x7f0800cc;
    public static final int common_ic_howto = 0x7f0800cd;
    public static final int common_ic_triangle_up = 0x7f0800ce;
    /**
     * This and the next two fields get 0x7f0800cf, 0x7f0800d0 and 0x7f0800d1 in the static block,
     * filling the range up to common_satisfied_backg at 0x7f0800d2.
     */
    public static final int common_image_24dp;
    public static final int common_inshare;
    public static final int common_movie_24dp;
    public static final int common_satisfied_backg = 0x7f0800d2;
    public static final int design_bottom_navigation_item_background = 0x7f0800d3;
    public static final int design_fab_background = 0x7f0800d4;
    public static final int design_ic_visibility = 0x7f0800d5;
    public static final int design_ic_visibility_off = 0x7f0800d6;
    public static final int design_password_eye = 0x7f0800d7;
    public static final int design_snackbar_background = 0x7f0800d8;
    /**
     * The jump from 0x7f0800d8 to 0x7f0800e6 leaves thirteen unused values between the last
     * design_ field and this one.
     */
    public static final int games_ad = 0x7f0800e6;
    public static final int googleg_disabled_color_18 = 0x7f0800e7;
    public static final int googleg_standard_color_18 = 0x7f0800e8;
    public static final int ic_baseline_check_24 = 0x7f080104;
    /**
     * Gets 0x7f080105 in the static block, between ic_baseline_check_24 at 0x7f080104 and
     * ic_baseline_feedback_24 at 0x7f080106.
     */
    public static final int ic_baseline_check_circle_24;
    public static final int ic_baseline_feedback_24 = 0x7f080106;
    public static final int ic_baseline_star_24 = 0x7f080108;
    public static final int ic_check_white_48dp = 0x7f08010f;
    public static final int ic_circle = 0x7f080112;
    public static final int ic_clear_white_48dp = 0x7f080115;
    public static final int ic_cry = 0x7f08011c;
    /**
     * Gets 0x7f080125 in the static block, inside the gap between ic_cry at 0x7f08011c and
     * ic_error_outline_white_48dp at 0x7f080129.
     */
    public static final int ic_download_tip;
    public static final int ic_error_outline_white_48dp = 0x7f080129;
    public static final int ic_family_app = 0x7f08012a;
    public static final int ic_fast = 0x7f08012b;
    public static final int ic_fast_circle_red = 0x7f08012c;
    public static final int ic_fast_circle_white = 0x7f08012d;
    /**
     * Gets 0x7f080133 in the static block, after ic_fast_circle_white at 0x7f08012d and before
     * ic_info_outline_white_48dp at 0x7f080145.
     */
    public static final int ic_file_download_white_24dp_noti;
    public static final int ic_info_outline_white_48dp = 0x7f080145;
    public static final int ic_mtrl_chip_checked_black = 0x7f080157;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080158;
    public static final int ic_mtrl_chip_close_circle = 0x7f080159;
    public static final int ic_no_wifi = 0x7f080162;
    /**
     * This and the next two blank finals take 0x7f080163, 0x7f080166 and 0x7f080167 from the
     * static block; the first follows ic_no_wifi's 0x7f080162 directly, while 0x7f080164 and
     * 0x7f080165 stay unused.
     */
    public static final int ic_no_wifi_dark;
    public static final int ic_notification_tips_bell;
    public static final int ic_notification_tips_warn;
    public static final int ic_rocket = 0x7f080190;
    public static final int ic_satisfied = 0x7f080194;
    public static final int ic_settings_black_24dp = 0x7f08019d;
    public static final int ic_share_black_24dp = 0x7f08019e;
    public static final int ic_twitter = 0x7f0801a8;
    public static final int ic_warning_outline_white = 0x7f0801b5;
    public static final int ic_warning_white_48dp = 0x7f0801b6;
    public static final int ic_website_feedback = 0x7f0801b8;
    /**
     * The icon_ fields mix inline and static-block values: the first three take 0x7f0801bb to
     * 0x7f0801bd in the static block, then icon_gift holds the inline 0x7f0801bf, so reading the
     * group's ids needs both places.
     */
    public static final int icon_dailymotion;
    public static final int icon_facebook;
    public static final int icon_familyapps;
    public static final int icon_gift = 0x7f0801bf;
    public static final int icon_instagram;
    public static final int icon_remove_ad = 0x7f0801c3;
    public static final int icon_ringtone = 0x7f0801c4;
    public static final int icon_sad_emoji = 0x7f0801c5;
    public static final int icon_ted = 0x7f0801c7;
    /**
     * This pair and icon_vimeo take 0x7f0801c9 and 0x7f0801ca in the static block, with
     * icon_tubidy at 0x7f0801c8 before them and icon_wallpaper's inline 0x7f0801cb after.
     */
    public static final int icon_tubidy;
    public static final int icon_twitter;
    public static final int icon_vimeo;
    public static final int icon_wallpaper = 0x7f0801cb;
    public static final int icon_whatsapp;
    /**
     * The thirteen lib_rate_ fields run without a gap from 0x7f0801d8 through 0x7f0801e4.
     */
    public static final int lib_rate_button_bg = 0x7f0801d8;
    public static final int lib_rate_dialog_bg = 0x7f0801d9;
    public static final int lib_rate_dialog_bg_dark = 0x7f0801da;
    /**
     * The six emoji_star fields are consecutive in suffix order, 0x7f0801db for suffix 0 through
     * 0x7f0801e0 for suffix 5.
     */
    public static final int lib_rate_emoji_star_0 = 0x7f0801db;
    public static final int lib_rate_emoji_star_1 = 0x7f0801dc;
    public static final int lib_rate_emoji_star_2 = 0x7f0801dd;
    public static final int lib_rate_emoji_star_3 = 0x7f0801de;
    public static final int lib_rate_emoji_star_4 = 0x7f0801df;
    public static final int lib_rate_emoji_star_5 = 0x7f0801e0;
    public static final int lib_rate_five_star_arrow = 0x7f0801e1;
    public static final int lib_rate_shining_right = 0x7f0801e2;
    public static final int lib_rate_star = 0x7f0801e3;
    public static final int lib_rate_star_on = 0x7f0801e4;
    public static final int mtrl_snackbar_background = 0x7f0801e7;
    public static final int mtrl_tabs_default_indicator = 0x7f0801e8;
    public static final int navigation_empty_icon = 0x7f0801e9;
    public static final int no_res_emoj = 0x7f0801eb;
    /**
     * The eleven ids from here to notification_tile_bg run without a gap, 0x7f0801ed through
     * 0x7f0801f7, and notify_panel_notification_icon_bg continues at 0x7f0801f8.
     */
    public static final int notification_action_background = 0x7f0801ed;
    public static final int notification_bg = 0x7f0801ee;
    public static final int notification_bg_low = 0x7f0801ef;
    public static final int notification_bg_low_normal = 0x7f0801f0;
    public static final int notification_bg_low_pressed = 0x7f0801f1;
    public static final int notification_bg_normal = 0x7f0801f2;
    public static final int notification_bg_normal_pressed = 0x7f0801f3;
    public static final int notification_icon_background = 0x7f0801f4;
    public static final int notification_template_icon_bg = 0x7f0801f5;
    public static final int notification_template_icon_low_bg = 0x7f0801f6;
    public static final int notification_tile_bg = 0x7f0801f7;
    public static final int notify_panel_notification_icon_bg = 0x7f0801f8;
    public static final int pro_backg = 0x7f0801fe;
    public static final int recorder_ad = 0x7f080221;
    public static final int remove_ad_btn_backg = 0x7f080224;
    public static final int remove_ad_top_backg = 0x7f080225;
    /**
     * The site_ ids are split: site_default holds the inline 0x7f080231, and the other five get
     * 0x7f080230 and 0x7f080232 through 0x7f080235 in the static block, so site_default sits
     * second by value though it is declared after site_dailymotion.
     */
    public static final int site_dailymotion;
    public static final int site_default = 0x7f080231;
    public static final int site_facebook;
    public static final int site_instagram;
    public static final int site_tubidy;
    public static final int site_vimeo;
    /**
     * After the site_ group the ids jump to 0x7f080245; every field from here to the end is
     * initialized inline.
     */
    public static final int toast_frame = 0x7f080245;
    public static final int tooltip_frame_dark = 0x7f08024a;
    public static final int tooltip_frame_light = 0x7f08024b;
    /**
     * The tw__ fields and the three after them run without a gap from 0x7f08024e through
     * 0x7f080255, the largest id in the class.
     */
    public static final int tw__ic_logo_default = 0x7f08024e;
    public static final int tw__login_btn = 0x7f08024f;
    public static final int tw__login_btn_default = 0x7f080250;
    public static final int tw__login_btn_disabled = 0x7f080251;
    public static final int tw__login_btn_pressed = 0x7f080252;
    public static final int twitter = 0x7f080253;
    public static final int twitter_help_0 = 0x7f080254;
    public static final int twitter_help_1 = 0x7f080255;

    // Assigned here rather than inline, so these are not compile-time constants
    static {
        // Runs once, when the class is first initialized, and must assign each blank final
        // declared above exactly once or compilation fails. Since these fields are not constant
        // expressions, code elsewhere cannot use them as switch case labels, and every read loads
        // the value from this class instead of a copy made at compile time.
        bg_alertdialog_white = 0x7f080077;
        common_android_24dp = 0x7f0800ab;
        common_archive_24dp = 0x7f0800ac;
        common_audiotrack_24dp = 0x7f0800ad;
        common_description_24dp = 0x7f0800b4;
        common_help_24dp = 0x7f0800c9;
        common_ic_anim_download = 0x7f0800ca;
        common_image_24dp = 0x7f0800cf;
        common_inshare = 0x7f0800d0;
        common_movie_24dp = 0x7f0800d1;
        ic_baseline_check_circle_24 = 0x7f080105;
        ic_download_tip = 0x7f080125;
        ic_file_download_white_24dp_noti = 0x7f080133;
        ic_no_wifi_dark = 0x7f080163;
        ic_notification_tips_bell = 0x7f080166;
        ic_notification_tips_warn = 0x7f080167;
        // The icon_ assignments from here to icon_whatsapp fill the gaps left around the inline
        // icon_gift at 0x7f0801bf, icon_remove_ad at 0x7f0801c3 and icon_wallpaper at 0x7f0801cb.
        icon_dailymotion = 0x7f0801bb;
        icon_facebook = 0x7f0801bc;
        icon_familyapps = 0x7f0801bd;
        icon_instagram = 0x7f0801c2;
        icon_tubidy = 0x7f0801c8;
        icon_twitter = 0x7f0801c9;
        icon_vimeo = 0x7f0801ca;
        icon_whatsapp = 0x7f0801cc;
        // The site_ values surround the inline site_default at 0x7f080231: 0x7f080230 comes just
        // below it, and 0x7f080232 through 0x7f080235 follow it in the order the fields are
        // declared.
        site_dailymotion = 0x7f080230;
        site_facebook = 0x7f080232;
        site_instagram = 0x7f080233;
        site_tubidy = 0x7f080234;
        site_vimeo = 0x7f080235;
    }
}
