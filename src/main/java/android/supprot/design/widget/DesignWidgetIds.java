/*
 * Declares named int constants whose values rise strictly in the same order as the names, which
 * are sorted by character code, so every constant is distinct. Nothing here reads or changes state
 * at run time: each field is a static final int with a literal initializer, which makes it a
 * compile-time constant that the Java compiler copies into any class that names it. Callers
 * therefore refer to values by name and compare them with ==, or use them as switch case labels,
 * since no two share a value.
 */
package android.supprot.design.widget;

/**
 * All 421 members are static, so code reads them through the class name and never needs an
 * instance. Because each is a compile-time constant, a class compiled against an old value keeps
 * that old value until it is itself recompiled; after editing any number here, rebuild every class
 * that names it, or its comparisons will still test the old number.
 */
public class DesignWidgetIds {
    /**
     * Upper-case names come first because ordering is by character code, where every capital
     * letter sorts before every lower-case one. ALT through SYM hold six consecutive values,
     * 2131361792 to 2131361797, the smallest in the class; the highest value is yt_tips_subtitle's
     * 2131362690 at the end.
     */
    public static final int ALT = 2131361792;
    public static final int CTRL = 2131361793;
    public static final int FUNCTION = 2131361794;
    public static final int META = 2131361795;
    public static final int SHIFT = 2131361796;
    public static final int SYM = 2131361797;
    /**
     * The accessibility_custom_action_ names are ordered as text, not as numbers, so their values
     * do not follow the numeric suffix. Adding the suffix to accessibility_custom_action_0 gives
     * the wrong constant: 2131361799 plus 2 is 2131361801, which is
     * accessibility_custom_action_10, while accessibility_custom_action_2 is 2131361811. Code that
     * needs the N-th of these must name each constant or map suffixes through an explicit table.
     */
    public static final int accessibility_action_clickable_span = 2131361798;
    public static final int accessibility_custom_action_0 = 2131361799;
    public static final int accessibility_custom_action_1 = 2131361800;
    /**
     * After "1", the longer suffixes "10" through "19" come next in text order, which is why _10
     * directly follows _1 and takes the next value.
     */
    public static final int accessibility_custom_action_10 = 2131361801;
    public static final int accessibility_custom_action_11 = 2131361802;
    public static final int accessibility_custom_action_12 = 2131361803;
    public static final int accessibility_custom_action_13 = 2131361804;
    public static final int accessibility_custom_action_14 = 2131361805;
    public static final int accessibility_custom_action_15 = 2131361806;
    public static final int accessibility_custom_action_16 = 2131361807;
    public static final int accessibility_custom_action_17 = 2131361808;
    public static final int accessibility_custom_action_18 = 2131361809;
    public static final int accessibility_custom_action_19 = 2131361810;
    /**
     * The single digit 2 appears only here, after every two-character suffix starting with 1; the
     * same pattern repeats for 3, whose entry sits after _29 and before _30.
     */
    public static final int accessibility_custom_action_2 = 2131361811;
    public static final int accessibility_custom_action_20 = 2131361812;
    public static final int accessibility_custom_action_21 = 2131361813;
    public static final int accessibility_custom_action_22 = 2131361814;
    public static final int accessibility_custom_action_23 = 2131361815;
    public static final int accessibility_custom_action_24 = 2131361816;
    public static final int accessibility_custom_action_25 = 2131361817;
    public static final int accessibility_custom_action_26 = 2131361818;
    public static final int accessibility_custom_action_27 = 2131361819;
    public static final int accessibility_custom_action_28 = 2131361820;
    public static final int accessibility_custom_action_29 = 2131361821;
    public static final int accessibility_custom_action_3 = 2131361822;
    public static final int accessibility_custom_action_30 = 2131361823;
    public static final int accessibility_custom_action_31 = 2131361824;
    public static final int accessibility_custom_action_4 = 2131361825;
    public static final int accessibility_custom_action_5 = 2131361826;
    public static final int accessibility_custom_action_6 = 2131361827;
    public static final int accessibility_custom_action_7 = 2131361828;
    public static final int accessibility_custom_action_8 = 2131361829;
    public static final int accessibility_custom_action_9 = 2131361830;
    /**
     * Neighbouring names are not always one apart: action0 is 2131361832, two above
     * accessibility_custom_action_9 at 2131361830, and action_bar is three above action0. Any
     * range check or offset computed from two constants here must use the actual values. action0
     * sorts before action_bar because the digit 0 has a lower code than the underscore.
     */
    public static final int action0 = 2131361832;
    public static final int action_bar = 2131361835;
    public static final int action_bar_activity_content = 2131361836;
    public static final int action_bar_container = 2131361837;
    public static final int action_bar_root = 2131361838;
    public static final int action_bar_spinner = 2131361839;
    public static final int action_bar_subtitle = 2131361840;
    public static final int action_bar_title = 2131361841;
    public static final int action_container = 2131361843;
    public static final int action_context_bar = 2131361844;
    public static final int action_divider = 2131361849;
    public static final int action_image = 2131361854;
    public static final int action_layout = 2131361855;
    public static final int action_menu_divider = 2131361856;
    public static final int action_menu_presenter = 2131361857;
    public static final int action_mode_bar = 2131361858;
    public static final int action_mode_bar_stub = 2131361859;
    public static final int action_mode_close_button = 2131361860;
    public static final int action_text = 2131361868;
    public static final int actions = 2131361870;
    public static final int activity_chooser_view_content = 2131361871;
    /**
     * Within the ad_ names the gaps between values vary, for example 2131361872 to 2131361877
     * between ad_action_button and ad_button_layout, so the position of a name in this list says
     * nothing about how far apart two values are.
     */
    public static final int ad_action_button = 2131361872;
    public static final int ad_button_layout = 2131361877;
    public static final int ad_choices_imageview = 2131361878;
    public static final int ad_choices_linearLayout = 2131361879;
    public static final int ad_consent_continue_btn = 2131361881;
    public static final int ad_consent_tip = 2131361882;
    public static final int ad_consent_title = 2131361883;
    public static final int ad_consent_webview = 2131361884;
    public static final int ad_cover_imageview = 2131361886;
    public static final int ad_cover_layout = 2131361887;
    public static final int ad_cover_mediaview = 2131361888;
    public static final int ad_des_layout = 2131361889;
    public static final int ad_describe_textview = 2131361891;
    public static final int ad_full_loading_view = 2131361895;
    public static final int ad_icon = 2131361896;
    public static final int ad_icon_container = 2131361897;
    public static final int ad_icon_imageview = 2131361898;
    public static final int ad_icon_layout = 2131361899;
    public static final int ad_layout = 2131361900;
    public static final int ad_lottie_view = 2131361903;
    /**
     * ad_native_banner_root_linearLayout precedes ad_native_layout because the comparison stops at
     * the first differing character, b against l; length plays no part unless one name is a prefix
     * of the other.
     */
    public static final int ad_native_banner_root_linearLayout = 2131361904;
    public static final int ad_native_layout = 2131361905;
    public static final int ad_title_textview = 2131361907;
    public static final int add = 2131361908;
    public static final int adjust_height = 2131361909;
    public static final int adjust_width = 2131361910;
    public static final int album_small_iv = 2131361912;
    public static final int alertTitle = 2131361913;
    public static final int always = 2131361915;
    public static final int app_bar = 2131361916;
    /**
     * Gaps can be wide: app_bar is 2131361916 and async, the next name, is 2131361953, 37 higher.
     * Across the class the values span 2131361792 to 2131362690, so a table indexed by value minus
     * ALT would need 899 slots to hold 421 entries.
     */
    public static final int async = 2131361953;
    public static final int auto = 2131361957;
    public static final int automatic = 2131361958;
    public static final int back = 2131361959;
    public static final int beginning = 2131361966;
    public static final int bg = 2131361967;
    public static final int blocking = 2131361968;
    public static final int bottom = 2131361973;
    public static final int bottom_layout = 2131361975;
    public static final int bottom_ui_allow = 2131361978;
    public static final int bottom_ui_close = 2131361979;
    public static final int bottom_ui_desc = 2131361980;
    public static final int bottom_ui_icon = 2131361981;
    public static final int bottom_ui_title = 2131361982;
    public static final int btn = 2131361990;
    public static final int btn_arrow = 2131361991;
    public static final int btn_download = 2131361992;
    public static final int btn_good = 2131361994;
    public static final int btn_iab = 2131361995;
    public static final int btn_next = 2131361996;
    public static final int btn_not_really = 2131361997;
    public static final int btn_watch_ad = 2131361999;
    public static final int buttonPanel = 2131362000;
    public static final int cancel = 2131362004;
    public static final int cancel_action = 2131362005;
    public static final int category_count_tv = 2131362006;
    public static final int category_fl = 2131362007;
    public static final int category_title_tv = 2131362008;
    public static final int category_tv = 2131362009;
    public static final int center = 2131362011;
    public static final int center_vertical = 2131362014;
    public static final int check = 2131362016;
    public static final int checkbox = 2131362018;
    public static final int chronometer = 2131362019;
    public static final int close = 2131362022;
    /**
     * A capital letter inside a name also sorts before the underscore: collapseActionView
     * (2131362024) precedes collapse_tv (2131362025) because A has a lower code than _.
     */
    public static final int collapseActionView = 2131362024;
    public static final int collapse_tv = 2131362025;
    public static final int common_iv_close = 2131362026;
    public static final int common_iv_icon = 2131362027;
    public static final int common_tv_name = 2131362028;
    public static final int common_website_list = 2131362029;
    public static final int common_yt_tips = 2131362030;
    public static final int container = 2131362032;
    public static final int content = 2131362033;
    public static final int contentPanel = 2131362034;
    public static final int coordinator = 2131362036;
    public static final int custom = 2131362040;
    public static final int customPanel = 2131362041;
    public static final int dark = 2131362042;
    public static final int decor_content_parent = 2131362043;
    public static final int default_activity_button = 2131362044;
    /**
     * When one name is a prefix of another, the shorter one comes first, so desc precedes desc2,
     * just as action_bar precedes action_bar_activity_content.
     */
    public static final int desc = 2131362049;
    public static final int desc2 = 2131362050;
    public static final int design_bottom_sheet = 2131362052;
    public static final int design_menu_item_action_area = 2131362053;
    public static final int design_menu_item_action_area_stub = 2131362054;
    public static final int design_menu_item_text = 2131362055;
    public static final int design_navigation_view = 2131362056;
    public static final int dialog_button = 2131362060;
    public static final int disableHome = 2131362067;
    public static final int divide_line = 2131362070;
    public static final int edit_query = 2131362088;
    public static final int empty_layout = 2131362094;
    public static final int empty_view = 2131362095;
    public static final int empty_view_bottom = 2131362096;
    public static final int empty_view_end = 2131362097;
    public static final int end = 2131362098;
    public static final int end_padder = 2131362099;
    public static final int error_tip = 2131362102;
    public static final int expand_activities_button = 2131362104;
    public static final int expand_bg = 2131362105;
    public static final int expanded_menu = 2131362106;
    public static final int explore_tv = 2131362107;
    public static final int favorite_fl = 2131362110;
    public static final int favorite_tv = 2131362111;
    public static final int file_name = 2131362114;
    public static final int file_transfer_close = 2131362115;
    public static final int file_transfer_download = 2131362116;
    public static final int file_transfer_image = 2131362117;
    public static final int fill = 2131362118;
    public static final int filled = 2131362121;
    public static final int fixed = 2131362123;
    public static final int floating_bar = 2131362126;
    public static final int forever = 2131362128;
    public static final int ghost_view = 2131362130;
    public static final int gone = 2131362131;
    public static final int group_divider = 2131362135;
    public static final int hardware = 2131362140;
    public static final int home = 2131362144;
    public static final int homeAsUp = 2131362145;
    public static final int iab = 2131362147;
    public static final int icon = 2131362151;
    public static final int icon_group = 2131362155;
    public static final int icon_only = 2131362158;
    public static final int ifRoom = 2131362162;
    public static final int image = 2131362163;
    public static final int image_bg = 2131362164;
    public static final int image_root = 2131362165;
    public static final int img_detail = 2131362168;
    public static final int info = 2131362169;
    public static final int invisible = 2131362172;
    public static final int italic = 2131362173;
    public static final int item_layout = 2131362174;
    public static final int item_touch_helper_previous_elevation = 2131362175;
    public static final int iv_favorite = 2131362180;
    public static final int iv_photo = 2131362192;
    public static final int iv_zoom = 2131362202;
    public static final int labeled = 2131362215;
    public static final int largeLabel = 2131362216;
    public static final int layout_author = 2131362217;
    public static final int layout_license = 2131362221;
    public static final int left = 2131362224;
    public static final int lib_rate_button = 2131362226;
    public static final int lib_rate_button_bg = 2131362227;
    public static final int lib_rate_shining_view = 2131362228;
    public static final int light = 2131362229;
    /**
     * line, line1 and line3 follow the prefix rule: line is 2131362231 and each longer name takes
     * the next value, 2131362232 and 2131362233.
     */
    public static final int line = 2131362231;
    public static final int line1 = 2131362232;
    public static final int line3 = 2131362233;
    public static final int listMode = 2131362234;
    public static final int list_item = 2131362235;
    public static final int ll_alarm = 2131362237;
    public static final int ll_info = 2131362241;
    public static final int ll_notification = 2131362244;
    public static final int ll_ringtone = 2131362247;
    public static final int ll_send = 2131362250;
    public static final int ll_title = 2131362252;
    public static final int lottie_layer_name = 2131362255;
    public static final int main_layout = 2131362260;
    public static final int mask_view = 2131362261;
    public static final int masked = 2131362262;
    public static final int media_actions = 2131362263;
    public static final int message = 2131362267;
    public static final int middle = 2131362268;
    public static final int mini = 2131362269;
    public static final int mtrl_child_content_container = 2131362274;
    public static final int mtrl_internal_children_alpha_tag = 2131362275;
    public static final int multiply = 2131362276;
    public static final int music_sign_dark = 2131362277;
    public static final int music_sign_yellow = 2131362278;
    public static final int native_layout = 2131362282;
    public static final int navigation_header_container = 2131362284;
    public static final int never = 2131362285;
    public static final int none = 2131362290;
    public static final int normal = 2131362291;
    public static final int notification_background = 2131362293;
    public static final int notification_main_column = 2131362294;
    public static final int notification_main_column_container = 2131362295;
    public static final int ok = 2131362297;
    public static final int online_ringtone_container = 2131362298;
    public static final int open_copied_link_cancel = 2131362299;
    public static final int open_copied_link_open = 2131362300;
    public static final int open_copied_link_title = 2131362301;
    public static final int open_copied_link_url = 2131362302;
    public static final int option_group = 2131362303;
    public static final int or_tv = 2131362304;
    public static final int outline = 2131362305;
    public static final int packed = 2131362306;
    public static final int parallax = 2131362307;
    public static final int parent = 2131362308;
    public static final int parentPanel = 2131362309;
    public static final int parent_matrix = 2131362310;
    public static final int percent = 2131362312;
    public static final int pin = 2131362313;
    public static final int popular_fl = 2131362324;
    public static final int popular_tv = 2131362325;
    public static final int progress_bar = 2131362330;
    public static final int progress_circular = 2131362331;
    public static final int progress_horizontal = 2131362332;
    public static final int progress_view = 2131362335;
    public static final int property_layout = 2131362337;
    public static final int radio = 2131362338;
    public static final int rate_emoji = 2131362339;
    public static final int rate_hand = 2131362340;
    public static final int rate_hand_layout = 2131362341;
    public static final int rate_result_tip = 2131362343;
    public static final int rate_result_title = 2131362344;
    /**
     * rate_star_1 to rate_star_5 have one-digit suffixes, so text order matches numeric order and
     * their values run without a break from 2131362345 to 2131362349. Still refer to each by name
     * rather than computing rate_star_1 plus an offset, since that shortcut fails for the
     * accessibility_custom_action_ constants above.
     */
    public static final int rate_star_1 = 2131362345;
    public static final int rate_star_2 = 2131362346;
    public static final int rate_star_3 = 2131362347;
    public static final int rate_star_4 = 2131362348;
    public static final int rate_star_5 = 2131362349;
    public static final int rate_tip = 2131362350;
    public static final int rate_tip_layout = 2131362351;
    /**
     * recycle_view and recycler_view differ by one letter and hold different values, 2131362357
     * and 2131362358; choosing the wrong one still compiles, so check the name when editing code
     * that uses either.
     */
    public static final int recycle_view = 2131362357;
    public static final int recycler_view = 2131362358;
    public static final int restart = 2131362365;
    public static final int retry_refresh = 2131362368;
    public static final int reverse = 2131362369;
    public static final int right = 2131362370;
    public static final int right_icon = 2131362373;
    public static final int right_side = 2131362374;
    public static final int rl_btn = 2131362376;
    public static final int rl_iab_layout = 2131362383;
    public static final int save = 2131362397;
    public static final int save_image_matrix = 2131362398;
    public static final int save_non_transition_alpha = 2131362399;
    public static final int save_scale_type = 2131362400;
    public static final int screen = 2131362404;
    public static final int scrollIndicatorDown = 2131362406;
    public static final int scrollIndicatorUp = 2131362407;
    public static final int scrollView = 2131362408;
    public static final int scrollable = 2131362409;
    public static final int search = 2131362410;
    public static final int search_badge = 2131362411;
    public static final int search_bar = 2131362412;
    public static final int search_button = 2131362413;
    public static final int search_close_btn = 2131362414;
    public static final int search_edit_frame = 2131362416;
    public static final int search_go_btn = 2131362417;
    public static final int search_mag_icon = 2131362418;
    public static final int search_plate = 2131362419;
    public static final int search_src_text = 2131362421;
    public static final int search_voice_btn = 2131362423;
    /**
     * The underscore sorts before every lower-case letter, so select_dialog_listview (2131362426)
     * precedes selected (2131362428) even though "selected" reads as the shorter word.
     */
    public static final int select_dialog_listview = 2131362426;
    public static final int selected = 2131362428;
    public static final int send = 2131362429;
    public static final int set_ringtone = 2131362430;
    public static final int setting_layout = 2131362432;
    public static final int share_later = 2131362433;
    public static final int share_layout = 2131362434;
    public static final int share_now = 2131362435;
    public static final int share_sub_title = 2131362436;
    public static final int share_title = 2131362437;
    public static final int shortcut = 2131362440;
    public static final int showCustom = 2131362441;
    public static final int showHome = 2131362442;
    public static final int showTitle = 2131362443;
    public static final int smallLabel = 2131362447;
    public static final int snackbar_action = 2131362448;
    public static final int snackbar_text = 2131362449;
    public static final int software = 2131362452;
    public static final int spacer = 2131362457;
    public static final int split_action_bar = 2131362473;
    public static final int spread = 2131362474;
    public static final int spread_inside = 2131362475;
    public static final int src_atop = 2131362476;
    public static final int src_in = 2131362477;
    public static final int src_over = 2131362478;
    public static final int standard = 2131362479;
    public static final int star_layout = 2131362481;
    public static final int start = 2131362482;
    public static final int status_bar_latest_event_content = 2131362483;
    public static final int stretch = 2131362486;
    public static final int stub_empty_layout = 2131362487;
    public static final int submenuarrow = 2131362489;
    public static final int submit_area = 2131362490;
    public static final int subtitle_select = 2131362491;
    public static final int subtitle_turn_off = 2131362493;
    public static final int subtitle_turn_on = 2131362494;
    public static final int swipeRefreshLayout = 2131362496;
    public static final int tabMode = 2131362497;
    public static final int tagID_ad_anim_on = 2131362502;
    public static final int tagID_ad_icon_listener = 2131362503;
    public static final int tagID_bar = 2131362504;
    public static final int tagID_boolean = 2131362505;
    public static final int tagID_group = 2131362506;
    public static final int tagID_imageView = 2131362507;
    public static final int tagID_int = 2131362508;
    public static final int tagID_obj = 2131362509;
    public static final int tagID_path = 2131362510;
    public static final int tagID_position = 2131362511;
    public static final int tagID_seekBar = 2131362512;
    public static final int tagID_textView = 2131362513;
    public static final int tag_accessibility_actions = 2131362514;
    public static final int tag_accessibility_clickable_spans = 2131362515;
    public static final int tag_accessibility_heading = 2131362516;
    public static final int tag_accessibility_pane_title = 2131362517;
    public static final int tag_screen_reader_focusable = 2131362518;
    public static final int tag_transition_group = 2131362519;
    public static final int tag_unhandled_key_event_manager = 2131362520;
    public static final int tag_unhandled_key_listeners = 2131362521;
    /**
     * text, text2, textInputLayout, textSpacerNoButtons, textSpacerNoTitle and
     * text_input_password_toggle show the ordering rules at once: the bare prefix first, then a
     * digit, then capitals, then the underscore, which is why text_input_password_toggle lands at
     * 2131362532, after both textSpacer names.
     */
    public static final int text = 2131362523;
    public static final int text2 = 2131362524;
    public static final int textInputLayout = 2131362526;
    public static final int textSpacerNoButtons = 2131362527;
    public static final int textSpacerNoTitle = 2131362528;
    public static final int text_input_password_toggle = 2131362532;
    public static final int text_layout = 2131362533;
    public static final int textinput_counter = 2131362537;
    public static final int textinput_error = 2131362538;
    public static final int textinput_helper_text = 2131362539;
    public static final int time = 2131362542;
    public static final int title = 2131362543;
    public static final int titleDividerNoCustom = 2131362544;
    public static final int title_template = 2131362546;
    public static final int title_top_tv = 2131362547;
    public static final int toast_icon = 2131362548;
    public static final int toast_root = 2131362549;
    public static final int toast_text = 2131362550;
    public static final int toolbar = 2131362551;
    public static final int toolbar_layout = 2131362552;
    public static final int top = 2131362553;
    public static final int topPanel = 2131362554;
    public static final int touch_outside = 2131362556;
    public static final int transition_current_scene = 2131362557;
    public static final int transition_layout_save = 2131362558;
    public static final int transition_position = 2131362559;
    public static final int transition_scene_layoutid_cache = 2131362560;
    public static final int transition_transform = 2131362561;
    public static final int tv_descrip = 2131362573;
    public static final int tv_description = 2131362574;
    public static final int tv_name = 2131362595;
    public static final int tv_retry = 2131362613;
    /**
     * These two names sort after the tv_ names because w follows v, and before undo_tv; they are
     * used exactly as spelled.
     */
    public static final int tw__spinner = 2131362632;
    public static final int tw__web_view = 2131362633;
    public static final int undo_tv = 2131362638;
    public static final int uniform = 2131362639;
    public static final int unlabeled = 2131362640;
    public static final int up = 2131362642;
    public static final int useLogo = 2131362644;
    public static final int value_author = 2131362646;
    public static final int value_license = 2131362647;
    public static final int view_offset_helper = 2131362657;
    public static final int viewpager = 2131362660;
    public static final int visible = 2131362661;
    public static final int watermark_icon = 2131362669;
    public static final int watermark_title = 2131362670;
    public static final int watermark_view = 2131362671;
    public static final int wide = 2131362676;
    public static final int wifi_tips_cancel = 2131362679;
    public static final int wifi_tips_continue = 2131362680;
    public static final int wifi_tips_icon = 2131362681;
    public static final int wifi_tips_subtitle = 2131362682;
    public static final int wifi_tips_title = 2131362683;
    public static final int withText = 2131362684;
    public static final int wrap = 2131362685;
    public static final int wrap_content = 2131362686;
    /**
     * The last three constants carry the largest values; the top one, 2131362690, is still below
     * Integer.MAX_VALUE (2147483647), and no value in the class is zero or negative, so none of
     * them equals 0 or -1 where a caller treats either of those as meaning no value.
     */
    public static final int yt_tips_record_now = 2131362688;
    public static final int yt_tips_recorder = 2131362689;
    public static final int yt_tips_subtitle = 2131362690;
}
