/*
 * Holds a flat table of named int constants and nothing else: there are no methods, no instance
 * fields and no mutable state, so there is no call order to respect. Every field is public static
 * final with a literal initializer, which makes it a Java constant variable. Classes that read one
 * get the number copied into their own bytecode at compile time, and they may use it in switch
 * case labels. The values range from 2131230727 to 2131231317 and are grouped by topic rather than
 * sorted, so nearby declarations need not hold nearby numbers.
 */
package android.supprot.design.widget;

/**
 * Declared final so it cannot be subclassed, but no constructor is written, so Java supplies a
 * public no-argument one; an instance would carry no data, since every member is static. Reading
 * one of these fields does not run this class's initializer, because constant variables are
 * resolved at compile time.
 */
public final class DrawableResources {

	/**
	 * Because this value is inlined into every class that names common_audiotrack_24dp, editing
	 * the literal here changes nothing in callers that are already compiled. They must be rebuilt
	 * together with this class, or they keep using 2131230893 while new code uses the new number;
	 * the same holds for each field below.
	 */
	public static final int common_audiotrack_24dp = 2131230893;
	public static final int common_description_24dp = 2131230900;
	public static final int common_help_24dp = 2131230921;
	public static final int common_image_24dp = 2131230927;
	public static final int design_bottom_navigation_item_background = 2131230931;
	public static final int design_fab_background = 2131230932;
	public static final int design_ic_visibility = 2131230933;
	public static final int design_ic_visibility_off = 2131230934;
	public static final int design_password_eye = 2131230935;
	public static final int design_snackbar_background = 2131230936;
	/**
	 * games_ad holds 2131230950, exactly one below googleg_disabled_color_18 declared much further
	 * down, so a search by value must scan the whole class rather than the local block.
	 */
	public static final int games_ad = 2131230950;
	public static final int ic_file_download_white_24dp_noti = 2131231027;
	/**
	 * ic_fast is declared after ic_file_download_white_24dp_noti yet holds the smaller value,
	 * 2131231019 against 2131231027. Its neighbours by value are ic_fast_circle_red (2131231020)
	 * and ic_fast_circle_white (2131231021), declared near the end of the class.
	 */
	public static final int ic_fast = 2131231019;
	public static final int ic_info_outline_white_48dp = 2131231045;
	public static final int ic_mtrl_chip_checked_black = 2131231063;
	public static final int ic_mtrl_chip_checked_circle = 2131231064;
	public static final int ic_mtrl_chip_close_circle = 2131231065;
	/**
	 * ic_popular_notification, 2131231109, is one of ten ic_popular_ constants spread over three
	 * blocks of this class. Together they fill 2131231101 through 2131231110 with no gap: alarm,
	 * contact, the two drop_down, the three favorite, info, this one and ringtone.
	 */
	public static final int ic_popular_notification = 2131231109;
	/**
	 * The ic_unlock_ run here continues ic_unlock_ad (2131231147, declared far below) at
	 * 2131231148 and steps by one, except that the step from ic_unlock_failed to
	 * ic_unlock_music_sign_dark_ is two, 2131231150 to 2131231152. The trailing underscore is part
	 * of that identifier and must be spelled as is.
	 */
	public static final int ic_unlock_bg = 2131231148;
	public static final int ic_unlock_cd = 2131231149;
	public static final int ic_unlock_failed = 2131231150;
	public static final int ic_unlock_music_sign_dark_ = 2131231152;
	public static final int ic_unlock_music_sign_yellow = 2131231153;
	public static final int ic_unlock_success = 2131231154;
	public static final int ic_unlock_watch_ad = 2131231155;
	public static final int ic_warning_white_48dp = 2131231158;
	public static final int mtrl_snackbar_background = 2131231207;
	public static final int navigation_empty_icon = 2131231209;
	/**
	 * The twelve constants from notification_action_background to
	 * notify_panel_notification_icon_bg hold 2131231213 through 2131231224 in declaration order,
	 * one apart. Here, unlike most of the class, declaration order and value order agree.
	 */
	public static final int notification_action_background = 2131231213;
	public static final int notification_bg = 2131231214;
	public static final int notification_bg_low = 2131231215;
	public static final int notification_bg_low_normal = 2131231216;
	public static final int notification_bg_low_pressed = 2131231217;
	public static final int notification_bg_normal = 2131231218;
	public static final int notification_bg_normal_pressed = 2131231219;
	public static final int notification_icon_background = 2131231220;
	public static final int notification_template_icon_bg = 2131231221;
	public static final int notification_template_icon_low_bg = 2131231222;
	public static final int notification_tile_bg = 2131231223;
	public static final int notify_panel_notification_icon_bg = 2131231224;
	/**
	 * toast_frame holds 2131231301; tooltip_frame_dark and tooltip_frame_light follow at
	 * 2131231306 and 2131231307, the light variant one above the dark.
	 */
	public static final int toast_frame = 2131231301;
	public static final int tooltip_frame_dark = 2131231306;
	public static final int tooltip_frame_light = 2131231307;
	/**
	 * mtrl_tabs_default_indicator is declared last in this block, but its value, 2131231208, sits
	 * between mtrl_snackbar_background (2131231207) and navigation_empty_icon (2131231209).
	 */
	public static final int mtrl_tabs_default_indicator = 2131231208;

	/**
	 * ad_mark stands apart from the ad_ constants further down, yet its value 2131230823 lies
	 * inside their span, between ad_consent_dialog_btn_background_dark (2131230820) and
	 * ad_native_banner_background (2131230825).
	 */
	public static final int ad_mark = 2131230823;


	//from appcompat
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
	/**
	 * From abc_ab_share_pack_mtrl_alpha at 2131230727, the abc_ constants rise by exactly one per
	 * declaration down to abc_vector_test at 2131230810, 84 values in all. In this run the
	 * difference between two values equals how many declarations apart they are;
	 * abc_btn_check_material, three after the first, is 2131230727 + 3 = 2131230730.
	 */
	public static final int abc_action_bar_item_background_material = 2131230728;
	public static final int abc_btn_borderless_material = 2131230729;
	public static final int abc_btn_check_material = 2131230730;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
	public static final int abc_btn_colored_material = 2131230733;
	public static final int abc_btn_default_mtrl_shape = 2131230734;
	public static final int abc_btn_radio_material = 2131230735;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
	public static final int abc_cab_background_internal_bg = 2131230740;
	public static final int abc_cab_background_top_material = 2131230741;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
	public static final int abc_control_background_material = 2131230743;
	public static final int abc_dialog_material_background = 2131230744;
	public static final int abc_edit_text_material = 2131230745;
	public static final int abc_ic_ab_back_material = 2131230746;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
	public static final int abc_ic_clear_material = 2131230748;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
	public static final int abc_ic_go_search_api_material = 2131230750;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
	public static final int abc_ic_menu_overflow_material = 2131230753;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
	public static final int abc_ic_search_api_material = 2131230757;
	public static final int abc_ic_star_black_16dp = 2131230758;
	public static final int abc_ic_star_black_36dp = 2131230759;
	public static final int abc_ic_star_black_48dp = 2131230760;
	public static final int abc_ic_star_half_black_16dp = 2131230761;
	public static final int abc_ic_star_half_black_36dp = 2131230762;
	public static final int abc_ic_star_half_black_48dp = 2131230763;
	public static final int abc_ic_voice_search_api_material = 2131230764;
	public static final int abc_item_background_holo_dark = 2131230765;
	public static final int abc_item_background_holo_light = 2131230766;
	public static final int abc_list_divider_material = 2131230767;
	public static final int abc_list_divider_mtrl_alpha = 2131230768;
	public static final int abc_list_focused_holo = 2131230769;
	public static final int abc_list_longpressed_holo = 2131230770;
	public static final int abc_list_pressed_holo_dark = 2131230771;
	public static final int abc_list_pressed_holo_light = 2131230772;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230773;
	public static final int abc_list_selector_background_transition_holo_light = 2131230774;
	public static final int abc_list_selector_disabled_holo_dark = 2131230775;
	public static final int abc_list_selector_disabled_holo_light = 2131230776;
	public static final int abc_list_selector_holo_dark = 2131230777;
	public static final int abc_list_selector_holo_light = 2131230778;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230779;
	public static final int abc_popup_background_mtrl_mult = 2131230780;
	public static final int abc_ratingbar_indicator_material = 2131230781;
	public static final int abc_ratingbar_material = 2131230782;
	public static final int abc_ratingbar_small_material = 2131230783;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230784;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230785;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230786;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230787;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230788;
	public static final int abc_seekbar_thumb_material = 2131230789;
	public static final int abc_seekbar_tick_mark_material = 2131230790;
	public static final int abc_seekbar_track_material = 2131230791;
	public static final int abc_spinner_mtrl_am_alpha = 2131230792;
	public static final int abc_spinner_textfield_background_material = 2131230793;
	public static final int abc_switch_thumb_material = 2131230794;
	public static final int abc_switch_track_mtrl_alpha = 2131230795;
	public static final int abc_tab_indicator_material = 2131230796;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230797;
	public static final int abc_text_cursor_material = 2131230798;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230799;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230800;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230801;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230802;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230803;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230804;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230805;
	public static final int abc_textfield_default_mtrl_alpha = 2131230806;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230807;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230808;
	public static final int abc_textfield_search_material = 2131230809;
	public static final int abc_vector_test = 2131230810;
	/**
	 * After abc_vector_test (2131230810) the ad_ run starts at 2131230812, and within it the
	 * values skip by two in places, for example from ad_browser_progressbar at 2131230813 to
	 * ad_btn_private at 2131230815. These fields cannot be treated as one contiguous range.
	 */
	public static final int ad_bg_full_loading_dialog = 2131230812;
	public static final int ad_browser_progressbar = 2131230813;
	public static final int ad_btn_private = 2131230815;
	public static final int ad_consent_dialog_background = 2131230817;
	public static final int ad_consent_dialog_background_dark = 2131230818;
	public static final int ad_consent_dialog_btn_background = 2131230819;
	public static final int ad_consent_dialog_btn_background_dark = 2131230820;
	public static final int ad_native_banner_background = 2131230825;
	public static final int ad_native_bunner_btn_background = 2131230826;
	public static final int ad_native_card_btn_background = 2131230827;
	public static final int anim_loading_frame = 2131230830;
	public static final int avd_hide_password = 2131230831;
	public static final int avd_show_password = 2131230832;
	public static final int bg_accent_save = 2131230837;
	public static final int bg_alertdialog_black = 2131230838;
	public static final int bg_alertdialog_white = 2131230839;
	public static final int bg_favorite_explore = 2131230846;
	public static final int bg_ff3390_radius_24_stroke =2131230847;
	public static final int bg_get_premium_btn = 2131230848;
	/**
	 * bg_main_bar_options_normal is declared before bg_main_bar_normal but holds the larger value,
	 * 2131230852 against 2131230851. By value the order is bg_main_bar_normal,
	 * bg_main_bar_options_normal, bg_main_bar_options_selected, bg_main_bar_pressed, at 2131230851
	 * through 2131230854.
	 */
	public static final int bg_main_bar_options_normal = 2131230852;
	public static final int bg_main_bar_normal = 2131230851;
	public static final int bg_main_bar_options_selected = 2131230853;
	public static final int bg_main_bar_pressed = 2131230854;
	public static final int bg_open_copied_link = 2131230858;
	public static final int bg_open_copied_link_dark =2131230859;
	public static final int bg_popular_item_expand = 2131230866;
	public static final int bg_popular_item_progress = 2131230867;
	public static final int bg_top = 2131230872;
	public static final int btn_e6e6e6_stroke = 2131230883;
	public static final int common_android_24dp = 2131230891;
	public static final int common_archive_24dp = 2131230892;
	public static final int common_bg_continue = 2131230894;
	public static final int common_bg_inshare_download = 2131230895;
	public static final int common_bg_record = 2131230896;
	public static final int common_bg_remove_ad =2131230897;
	public static final int common_bg_special_offer = 2131230898;
	public static final int common_bg_tap_download = 2131230899;
	public static final int common_full_open_on_phone = 2131230901;
	/**
	 * The eighteen common_google_signin_btn_ constants run from 2131230902 to 2131230919, one
	 * apart in declaration order. Each dark and light variant is followed by its focused, normal
	 * and normal_background forms.
	 */
	public static final int common_google_signin_btn_icon_dark = 2131230902;
	public static final int common_google_signin_btn_icon_dark_focused = 2131230903;
	public static final int common_google_signin_btn_icon_dark_normal = 2131230904;
	public static final int common_google_signin_btn_icon_dark_normal_background = 2131230905;
	public static final int common_google_signin_btn_icon_disabled = 2131230906;
	public static final int common_google_signin_btn_icon_light = 2131230907;
	public static final int common_google_signin_btn_icon_light_focused = 2131230908;
	public static final int common_google_signin_btn_icon_light_normal = 2131230909;
	public static final int common_google_signin_btn_icon_light_normal_background = 2131230910;
	public static final int common_google_signin_btn_text_dark = 2131230911;
	public static final int common_google_signin_btn_text_dark_focused = 2131230912;
	public static final int common_google_signin_btn_text_dark_normal = 2131230913;
	public static final int common_google_signin_btn_text_dark_normal_background = 2131230914;
	public static final int common_google_signin_btn_text_disabled = 2131230915;
	public static final int common_google_signin_btn_text_light = 2131230916;
	public static final int common_google_signin_btn_text_light_focused = 2131230917;
	public static final int common_google_signin_btn_text_light_normal = 2131230918;
	public static final int common_google_signin_btn_text_light_normal_background = 2131230919;
	public static final int common_got_it_backg = 2131230920;
	public static final int common_ic_anim_download = 2131230922;
	public static final int common_ic_close = 2131230923;
	public static final int common_ic_guide_hand = 2131230924;
	public static final int common_ic_howto = 2131230925;
	public static final int common_ic_triangle_up = 2131230926;
	public static final int common_inshare = 2131230928;
	public static final int common_movie_24dp = 2131230929;
	public static final int common_satisfied_backg = 2131230930;
	public static final int googleg_disabled_color_18 = 2131230951;
	public static final int googleg_standard_color_18 = 2131230952;
	/**
	 * The six ic_baseline_ constants hold 2131230979 to 2131230984 in declaration order.
	 * ic_check_white_48dp follows at 2131230991, so the values jump where the name prefix changes.
	 */
	public static final int ic_baseline_arrow_back_24 = 2131230979;
	public static final int ic_baseline_check_24 = 2131230980;
	public static final int ic_baseline_check_circle_24 = 2131230981;
	public static final int ic_baseline_feedback_24 = 2131230982;
	public static final int ic_baseline_keyboard_arrow_right_24 = 2131230983;
	public static final int ic_baseline_star_24 = 2131230984;
	public static final int ic_check_white_48dp = 2131230991;
	public static final int ic_clear_white_48dp = 2131230997;
	public static final int ic_download = 2131231012;
	public static final int ic_error_outline_white_48dp = 2131231017;
	public static final int ic_favorite_empty = 2131231022;
	public static final int ic_joinpro = 2131231046;
	public static final int ic_no_wifi = 2131231074;
	public static final int ic_no_wifi_dark = 2131231075;
	public static final int ic_unlock_ad = 2131231147;
	public static final int ic_warning_outline_white = 2131231157;
	public static final int ic_website_feedback = 2131231160;
	/**
	 * img_loading1 through img_loading4 hold 2131231182 to 2131231185, so for n from 1 to 4 the
	 * value equals img_loading1 + n - 1; img_loading3, for instance, is 2131231182 + 2 =
	 * 2131231184. Nothing in this class enforces that spacing.
	 */
	public static final int img_loading1 = 2131231182;
	public static final int img_loading2 = 2131231183;
	public static final int img_loading3 = 2131231184;
	public static final int img_loading4 = 2131231185;
	/**
	 * img_permission_contacts, 2131231189, closes a run of four with img_permission (2131231186),
	 * img_permission_access (2131231187) and img_permission_bg (2131231188), which are declared
	 * lower down.
	 */
	public static final int img_permission_contacts = 2131231189;
	public static final int layer_list_audio_photo = 2131231190;
	public static final int level_list_radio = 2131231191;
	public static final int lib_rate_button_bg = 2131231192;
	public static final int lib_rate_dialog_bg = 2131231193;
	public static final int lib_rate_dialog_bg_dark = 2131231194;
	/**
	 * The six lib_rate_emoji_star_ constants are consecutive, from 2131231195 for star_0 to
	 * 2131231200 for star_5, so suffix k maps to 2131231195 + k; star_3 is 2131231198.
	 */
	public static final int lib_rate_emoji_star_0 = 2131231195;
	public static final int lib_rate_emoji_star_1 = 2131231196;
	public static final int lib_rate_emoji_star_2 = 2131231197;
	public static final int lib_rate_emoji_star_3 = 2131231198;
	public static final int lib_rate_emoji_star_4 = 2131231199;
	public static final int lib_rate_emoji_star_5 = 2131231200;
	public static final int lib_rate_five_star_arrow = 2131231201;
	public static final int lib_rate_shining_right = 2131231202;
	public static final int lib_rate_star = 2131231203;
	public static final int lib_rate_star_on = 2131231204;
	public static final int remove_ad_btn_backg = 2131231268;
	public static final int remove_ad_top_backg = 2131231269;
	public static final int shape_contact_ringtone_disable = 2131231274;
	public static final int shape_contact_ringtone_enable = 2131231275;
	/**
	 * The six site_ constants run from 2131231280 to 2131231285 in declaration order. The missing
	 * spaces around the equals sign in site_instagram have no effect on its value, 2131231283.
	 */
	public static final int site_dailymotion = 2131231280;
	public static final int site_default = 2131231281;
	public static final int site_facebook = 2131231282;
	public static final int site_instagram=2131231283;
	public static final int site_tubidy = 2131231284;
	public static final int site_vimeo = 2131231285;
	/**
	 * From tw__ic_logo_default at 2131231310 to twitter_help_1 at 2131231317, the values rise by
	 * one per declaration. 2131231317 is the largest value in the class and sits 16252330 below
	 * Integer.MAX_VALUE, so adding 16252331 to it overflows to a negative int.
	 */
	public static final int tw__ic_logo_default = 2131231310;
	public static final int tw__login_btn = 2131231311;
	public static final int tw__login_btn_default = 2131231312;
	public static final int tw__login_btn_disabled = 2131231313;
	public static final int tw__login_btn_pressed = 2131231314;
	public static final int twitter = 2131231315;
	public static final int twitter_help_0 = 2131231316;
	public static final int twitter_help_1 = 2131231317;

	/**
	 * Fields from here to the end are grouped by topic, not by value: pro_backg holds 2131231230,
	 * then img_permission_access drops to 2131231187, so no order can be assumed in this tail.
	 */
	public static final int pro_backg = 2131231230;
	public static final int img_permission_access = 2131231187;
	public static final int img_permission = 2131231186;
	public static final int img_permission_bg = 2131231188;
	public static final int ic_popular_contact = 2131231102;
	public static final int ic_popular_ringtone = 2131231110;
	public static final int ic_popular_alarm = 2131231101;
	public static final int ic_popular_info = 2131231108;
	public static final int ic_close_windows_black = 2131231001;
	public static final int ic_close_windows_white = 2131231002;
	public static final int ic_popular_drop_down = 2131231103;
	public static final int ic_popular_drop_down_white = 2131231104;
	public static final int recorder_ad = 2131231265;

	/**
	 * The three ic_popular_favorite_ constants hold 2131231105 to 2131231107.
	 * ic_settings_black_24dp and ic_share_black_24dp, declared with them, are consecutive at
	 * 2131231133 and 2131231134 but far from the favorite values.
	 */
	public static final int ic_popular_favorite_selected = 2131231105;
	public static final int ic_popular_favorite_unselected = 2131231106;
	public static final int ic_popular_favorite_unselected_white = 2131231107;
	public static final int ic_settings_black_24dp = 2131231133;
	public static final int ic_share_black_24dp = 2131231134;

	/**
	 * ic_fast_circle_white is declared before ic_fast_circle_red but is one higher, 2131231021
	 * against 2131231020. Both follow ic_fast, 2131231019, declared near the top.
	 */
	public static final int ic_fast_circle_white = 2131231021;
	public static final int ic_fast_circle_red = 2131231020;

	/**
	 * ic_play0 through ic_play8 are nine consecutive values, 2131231091 to 2131231099, so ic_play0
	 * + k equals ic_playk for k from 0 to 8; ic_play5 is 2131231091 + 5 = 2131231096.
	 * ic_pause_music, 2131231087, is not part of that run.
	 */
	public static final int ic_pause_music = 2131231087;
	public static final int ic_play0 = 2131231091;
	public static final int ic_play1 = 2131231092;
	public static final int ic_play2 = 2131231093;
	public static final int ic_play3 = 2131231094;
	public static final int ic_play4 = 2131231095;
	public static final int ic_play5 = 2131231096;
	public static final int ic_play6 = 2131231097;
	public static final int ic_play7 = 2131231098;
	public static final int ic_play8 = 2131231099;

	/**
	 * ic_circle, ic_circle_selected and ic_circle_unselected hold 2131230994 to 2131230996
	 * consecutively, in declaration order.
	 */
	public static final int ic_circle = 2131230994;
	public static final int ic_circle_selected = 2131230995;
	public static final int ic_circle_unselected = 2131230996;

	public static final int ic_online_ringtone_top_bg = 2131231081;
	public static final int ic_music = 2131231067;

	/**
	 * The icon_ fields are not declared in value order: icon_facebook comes first, but
	 * icon_dailymotion holds the smaller value, 2131231163 against 2131231164. Sorted by value,
	 * the names run alphabetically, from icon_dailymotion up to icon_whatsapp at 2131231180.
	 */
	public static final int icon_facebook = 2131231164;
	public static final int icon_instagram = 2131231170;
	public static final int icon_dailymotion = 2131231163;
	public static final int icon_sad_emoji = 2131231173;
	public static final int icon_familyapps = 2131231165;
	public static final int icon_whatsapp = 2131231180;
	public static final int icon_twitter = 2131231177;
	public static final int icon_vimeo = 2131231178;
	public static final int icon_ted = 2131231175;
	public static final int icon_tubidy = 2131231176;
	public static final int icon_gift = 2131231167;
	public static final int icon_remove_ad = 2131231171;
	public static final int icon_ringtone = 2131231172;
	public static final int icon_wallpaper = 2131231179;

	/**
	 * The last block mixes values far apart, from ic_close_nav at 2131230999 to no_res_emoj at
	 * 2131231211, with no shared sequence; ic_notification_tips_warn is 2131231079 while
	 * ic_rocket, the next field, is 2131231120.
	 */
	public static final int ic_notification_tips_warn = 2131231079;
	public static final int ic_rocket = 2131231120;
	public static final int ic_download_tip = 2131231013;
	public static final int ic_cry = 2131231004;
	public static final int no_res_emoj = 2131231211;
	public static final int ic_close_nav = 2131230999;
	public static final int ic_notification_tips_bell = 2131231078;
	public static final int ic_search = 2131231128;
	public static final int ic_family_app = 2131231018;
	public static final int ic_scroll_to_top = 2131231126;
	public static final int ic_undo = 2131231145;
	public static final int ic_twitter = 2131231144;
	public static final int ic_satisfied = 2131231124;
	public static final int ic_head = 2131231036;
	public static final int ic_pro = 2131231112;
	/**
	 * ic_close_search, 2131231000, is one above ic_close_nav (2131230999) and one below
	 * ic_close_windows_black (2131231001), which is declared earlier. With ic_close_windows_white
	 * at 2131231002, the ic_close_ names form a run of four values.
	 */
	public static final int ic_close_search = 2131231000;
}
