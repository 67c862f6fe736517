package com.meituan.msc.dev;

/**
 * Every field here is a public static final int, so any field given a literal is a compile-time
 * constant. Other classes that read one compile the number into their own bytecode. After a value
 * changes, classes built against the old number keep using it until they are recompiled.
 */
public final class ResourceIds {
    /**
     * The fields are listed in code-point order of their names. Capitals come before the
     * underscore, and the underscore before lowercase letters. The initialized values rise in that
     * same order, from 2131296446 at cameraView to 2131297409 at radio_button_widget_path_debug_3.
     * No two initialized fields share a value, so any of them can serve as a distinct case label.
     */
    public static final class Id {
        /**
         * This is the lowest value in the class. Values are not contiguous: cancel is 2131296450,
         * four above this one. Nothing here assigns values by counting from a base.
         */
        public static final int cameraView = 2131296446;
        public static final int cancel = 2131296450;
        public static final int cancel_action = 2131296451;
        public static final int capsule = 2131296459;
        public static final int capsule_divider = 2131296460;
        public static final int cb = 2131296463;
        /**
         * A field declared with no value, like this one, is a blank final and not a compile-time
         * constant. Readers fetch it from this class at run time instead of inlining a literal. It
         * also cannot be used as a switch case label, unlike its initialized neighbours.
         */
        public static final int cb_allow_pre_download;
        public static final int cb_art = 2131296465;
        public static final int cb_blank = 2131296466;
        public static final int cb_blank_pic = 2131296467;
        public static final int cb_correct_ffp = 2131296468;
        public static final int cb_enable = 2131296469;
        public static final int cb_forceSameLayerErrorDowngrade;
        public static final int cb_foreground = 2131296471;
        public static final int cb_full_sample = 2131296472;
        public static final int cb_guard;
        public static final int cb_hook_common = 2131296474;
        /**
         * The numbering skips values between neighbours. cb_hook_common is 2131296474 and cb_input
         * is 2131296478, a step of 4. Code that reaches one field by adding an offset to another
         * gets a number that is not declared here.
         */
        public static final int cb_input = 2131296478;
        public static final int cb_keep_cached_version;
        public static final int cb_mock_prefetch_subpkg_failed;
        public static final int cb_performance_cpu_profiling;
        public static final int cb_performance_cpu_profiling_lay;
        public static final int cb_performance_cpu_profiling_li;
        public static final int cb_performance_test_mode;
        public static final int cb_print_render_commands;
        public static final int cb_print_trace_to_logcat;
        public static final int cb_print_trace_to_logcat_lay;
        public static final int cb_print_trace_to_logcat_li;
        public static final int cb_show_18 = 2131296489;
        public static final int cb_show_debug;
        public static final int cb_show_page_path;
        public static final int cb_trace_render_online_trace;
        public static final int cb_trace_render_online_trace_lay;
        public static final int cb_useMtWebView;
        public static final int cb_v8Inspect;
        public static final int cb_v_console;
        public static final int cb_view = 2131296497;
        public static final int cb_webview = 2131296498;
        public static final int center = 2131296499;
        public static final int center_horizontal = 2131296501;
        public static final int center_layout = 2131296503;
        public static final int center_vertical = 2131296505;
        public static final int chains = 2131296506;
        public static final int check = 2131296509;
        public static final int check_box = 2131296510;
        /**
         * check_box_0, check_box_1 and check_box_2 happen to be consecutive: 2131296511,
         * 2131296512 and 2131296513. That adjacency comes only from these three literals. Any loop
         * that indexes them as check_box_0 + i depends on it and gives a wrong id as soon as one
         * of them moves.
         */
        public static final int check_box_0 = 2131296511;
        public static final int check_box_1 = 2131296512;
        public static final int check_box_2 = 2131296513;
        public static final int checkbox = 2131296515;
        public static final int checkbox_wrapper = 2131296517;
        public static final int chronometer = 2131296522;
        public static final int clear_code = 2131296527;
        public static final int clear_mapi_cache = 2131296528;
        public static final int clear_title = 2131296529;
        public static final int clip_horizontal = 2131296530;
        public static final int clip_vertical = 2131296531;
        public static final int close_button = 2131296534;
        public static final int close_button_inner = 2131296535;
        public static final int close_button_layout = 2131296536;
        public static final int close_keepAliveEngine;
        public static final int collapseActionView = 2131296538;
        public static final int comment = 2131296540;
        public static final int commit = 2131296541;
        public static final int config_header = 2131296545;
        public static final int config_item = 2131296546;
        public static final int config_list = 2131296547;
        public static final int confirm = 2131296548;
        public static final int connect_status_circle;
        public static final int connect_status_text;
        public static final int container = 2131296551;
        public static final int container_button = 2131296552;
        public static final int container_main_message = 2131296553;
        public static final int container_sub_message = 2131296554;
        public static final int container_widget;
        public static final int content = 2131296556;
        /**
         * Under code-point order, contentPanel (capital P) sorts before content_layout
         * (underscore). Its value, 2131296559, is also lower than content_layout's 2131296562, so
         * the value order still follows the name order.
         */
        public static final int contentPanel = 2131296559;
        public static final int content_layout = 2131296562;
        public static final int coordinator = 2131296567;
        public static final int copy_launch_scheme;
        public static final int count_down = 2131296570;
        public static final int cpu_use_rate;
        public static final int current_runtime_source;
        public static final int custom = 2131296574;
        public static final int customPanel = 2131296577;
        public static final int custom_config = 2131296579;
        public static final int dataEditText;
        public static final int data_cache;
        public static final int debug_domain = 2131296582;
        public static final int debug_force_network_error = 2131296583;
        public static final int debug_network_delay = 2131296584;
        public static final int debug_network_error = 2131296585;
        public static final int debug_view_text_view;
        public static final int debug_webview_btn;
        public static final int debugger_finish_btn;
        public static final int debugger_finish_inspect_btn;
        public static final int debugger_refresh_btn;
        public static final int debugger_status_container;
        public static final int decor_content_parent = 2131296596;
        public static final int default_activity_button = 2131296597;
        public static final int delete = 2131296599;
        public static final int description_button;
        public static final int description_key;
        public static final int description_value;
        public static final int design_bottom_sheet = 2131296604;
        public static final int design_menu_item_action_area = 2131296605;
        public static final int design_menu_item_action_area_stub = 2131296606;
        public static final int design_menu_item_text = 2131296607;
        public static final int design_navigation_view = 2131296608;
        public static final int dev_fps_kit_tag_id = 2131296609;
        public static final int dev_kit_tag_id = 2131296610;
        public static final int dev_type_list = 2131296611;
        public static final int device = 2131296612;
        public static final int disableHome = 2131296625;
        public static final int disabled = 2131296626;
        public static final int divider = 2131296627;
        public static final int dlg_btn_view = 2131296628;
        public static final int dlg_content = 2131296629;
        public static final int dlg_edit_msg = 2131296630;
        public static final int dlg_left_btn = 2131296631;
        public static final int dlg_msg = 2131296632;
        public static final int dlg_right_btn = 2131296633;
        public static final int dlg_title = 2131296634;
        public static final int dlg_title_view = 2131296635;
        public static final int domain_selector = 2131296636;
        public static final int domain_selector_item = 2131296637;
        public static final int done = 2131296638;
        public static final int duration = 2131296642;
        public static final int dynamicBaseStyleTag = 2131296643;
        public static final int dynamicCode = 2131296644;
        public static final int ed_search_app_build_item;
        public static final int ed_search_app_item;
        public static final int ed_search_base_version;
        public static final int edit = 2131296651;
        public static final int edit_query = 2131296653;
        public static final int edit_text_view = 2131296655;
        public static final int editurl = 2131296658;
        public static final int email = 2131296659;
        public static final int empty_text = 2131296661;
        public static final int end = 2131296663;
        public static final int end_padder = 2131296664;
        public static final int enter1;
        public static final int enter2;
        /**
         * enter1 and enter2 sort before enterAlways because digits come before capitals. Both have
         * no value, so the ascending run resumes at this field with 2131296667.
         */
        public static final int enterAlways = 2131296667;
        public static final int enterAlwaysCollapsed = 2131296668;
        public static final int enter_button;
        /**
         * The six env_http_* and env_https_* fields run from 2131296673 to 2131296678 with no
         * gaps. envswitch follows at 2131296680, not 2131296679, so the run does not continue into
         * the next name.
         */
        public static final int env_http_layout = 2131296673;
        public static final int env_http_name = 2131296674;
        public static final int env_http_url = 2131296675;
        public static final int env_https_layout = 2131296676;
        public static final int env_https_name = 2131296677;
        public static final int env_https_url = 2131296678;
        public static final int envswitch = 2131296680;
        public static final int error = 2131296681;
        public static final int error_info = 2131296684;
        public static final int et_get_version;
        public static final int et_key;
        public static final int et_preload_app;
        public static final int et_preload_checkupdate_url;
        public static final int et_preload_path;
        public static final int et_preload_version = 2131296693;
        public static final int et_transform = 2131296694;
        public static final int et_value;
        public static final int eventEditText;
        public static final int exitUntilCollapsed = 2131296697;
        public static final int expand_activities_button = 2131296698;
        public static final int expand_button;
        public static final int expanded_menu = 2131296701;
        public static final int fake_status_bar_view = 2131296707;
        public static final int ffp_inspect_view = 2131296708;
        public static final int ffp_inspect_view_gravity = 2131296709;
        public static final int ffp_placeholder_view = 2131296710;
        public static final int file_cache;
        public static final int fill = 2131296712;
        public static final int fill_horizontal = 2131296713;
        public static final int fill_vertical = 2131296714;
        public static final int first_des_tv = 2131296716;
        public static final int firstrender_time;
        public static final int fixed = 2131296723;
        public static final int fold_button;
        public static final int force_webview_service;
        public static final int forever = 2131296735;
        public static final int forward = 2131296736;
        public static final int fragment_container = 2131296739;
        public static final int frame_rate;
        public static final int front = 2131296742;
        public static final int fsp_ignore_id = 2131296744;
        public static final int fullSize = 2131296745;
        public static final int function_button;
        public static final int ga_item = 2131296747;
        public static final int getCode = 2131296749;
        public static final int ghost_view = 2131296751;
        public static final int global_watermark = 2131296752;
        public static final int gogo_51ping = 2131296753;
        public static final int gogo_dianping = 2131296754;
        public static final int gogo_mock = 2131296755;
        public static final int gogo_ppe = 2131296756;
        public static final int gone = 2131296757;
        public static final int gray_color = 2131296758;
        public static final int gridview = 2131296759;
        public static final int group_name = 2131296760;
        public static final int group_price = 2131296761;
        public static final int h5_container = 2131296763;
        public static final int header = 2131296764;
        public static final int hided_view;
        public static final int home = 2131296770;
        public static final int homeAsUp = 2131296771;
        public static final int horizontal = 2131296772;
        public static final int horn_config = 2131296774;
        public static final int horn_debug_edit = 2131296775;
        public static final int hotel_address = 2131296776;
        public static final int hotel_area = 2131296777;
        public static final int hotel_desc = 2131296778;
        public static final int hotel_land_market = 2131296779;
        public static final int hotel_level = 2131296780;
        public static final int hotel_score = 2131296781;
        public static final int hotel_score_layout = 2131296782;
        public static final int http_enabled = 2131296783;
        public static final int http_type = 2131296784;
        public static final int huihui_item = 2131296785;
        public static final int icon = 2131296786;
        public static final int icon_bottom_left = 2131296787;
        public static final int icon_bottom_right = 2131296788;
        public static final int icon_group = 2131296789;
        public static final int icon_line_1 = 2131296790;
        public static final int icon_line_2 = 2131296791;
        public static final int icon_state = 2131296792;
        public static final int icon_top_left = 2131296793;
        public static final int icon_top_right = 2131296794;
        public static final int icon_waiting = 2131296795;
        public static final int identify_verify_confirm = 2131296797;
        public static final int identify_verify_image = 2131296799;
        public static final int identify_verify_mobile = 2131296800;
        public static final int identify_verify_name = 2131296801;
        public static final int identify_verify_not_confirm = 2131296802;
        public static final int identify_verify_page_failed = 2131296803;
        public static final int identify_verify_page_normal = 2131296804;
        public static final int identify_verify_reload = 2131296805;
        public static final int ifRoom = 2131296806;
        public static final int image = 2131296819;
        public static final int image_title = 2131296821;
        public static final int img_back;
        public static final int indicator_image = 2131296857;
        public static final int info = 2131296860;
        public static final int info_img = 2131296861;
        public static final int info_text = 2131296862;
        public static final int inside_right_warning = 2131296875;
        public static final int invisible = 2131296876;
        public static final int is_flatList_item_viewgroup = 2131296877;
        public static final int italic = 2131296879;
        public static final int itemArrow = 2131296880;
        public static final int itemCheckBox = 2131296881;
        public static final int itemCount = 2131296882;
        public static final int itemInput = 2131296883;
        public static final int itemRight1stPic = 2131296884;
        public static final int itemRight2ndPic = 2131296885;
        public static final int itemSubTitle = 2131296886;
        public static final int itemTitle = 2131296887;
        public static final int item_button_1;
        public static final int item_button_2;
        public static final int item_parent = 2131296891;
        public static final int item_summary_view;
        public static final int item_title_view;
        public static final int item_touch_helper_previous_elevation = 2131296894;
        public static final int iv_address_icon = 2131296895;
        public static final int iv_back = 2131296897;
        public static final int iv_back1 = 2131296898;
        public static final int iv_clear = 2131296900;
        public static final int iv_dir_cover = 2131296909;
        public static final int iv_flashlight = 2131296911;
        public static final int iv_list = 2131296923;
        public static final int iv_location = 2131296924;
        public static final int iv_pager = 2131296926;
        public static final int iv_photo = 2131296927;
        public static final int iv_search_icon = 2131296930;
        public static final int iv_titans_title_content = 2131296935;
        public static final int iv_titleshadow = 2131296936;
        public static final int keyboard_top_view_ok_txt = 2131296939;
        public static final int land_market_name = 2131296945;
        public static final int largeLabel = 2131296946;
        public static final int largetext = 2131296947;
        public static final int lay_navigator = 2131296948;
        public static final int lay_title_bar = 2131296949;
        public static final int lay_web_parent = 2131296950;
        public static final int layout_webview = 2131296955;
        public static final int layout_widget;
        public static final int left = 2131296957;
        public static final int line1 = 2131296959;
        public static final int line3 = 2131296960;
        public static final int linearLayout = 2131296961;
        public static final int list = 2131296962;
        public static final int listMode = 2131296963;
        public static final int list_item = 2131296964;
        public static final int list_view;
        public static final int ll_container = 2131296971;
        public static final int ll_des = 2131296973;
        public static final int ll_tab1 = 2131296978;
        public static final int ll_tab2 = 2131296979;
        public static final int load_fail_btn_container = 2131296985;
        public static final int load_fail_close_button = 2131296986;
        public static final int load_fail_retry_button = 2131296987;
        public static final int load_image_flag = 2131296988;
        public static final int loading_item_count = 2131296992;
        public static final int loading_item_progress = 2131296993;
        public static final int loading_message = 2131296994;
        public static final int locate_item = 2131297000;
        public static final int login = 2131297002;
        public static final int logo_iv = 2131297006;
        public static final int lottie_layer_name = 2131297007;
        public static final int main_ball = 2131297079;
        public static final int main_message = 2131297080;
        public static final int mapi_item = 2131297085;
        public static final int market_price = 2131297086;
        public static final int mask = 2131297087;
        public static final int masked = 2131297089;
        public static final int mbar_anim_view = 2131297092;
        public static final int mbar_flashlight = 2131297094;
        public static final int mbar_icon_back = 2131297095;
        public static final int mbar_tip = 2131297096;
        public static final int mbc_recycler = 2131297097;
        public static final int mbc_root = 2131297098;
        public static final int media_actions = 2131297099;
        public static final int meituan_item = 2131297100;
        public static final int membercard_item = 2131297101;
        public static final int memory_usage;
        public static final int menu = 2131297103;
        public static final int message = 2131297104;
        public static final int message_dialog_bottom_container = 2131297105;
        public static final int message_dialog_left_view = 2131297106;
        public static final int message_dialog_message = 2131297107;
        public static final int message_dialog_right_view = 2131297108;
        public static final int message_dialog_title = 2131297109;
        public static final int middle = 2131297111;
        public static final int mil_container = 2131297112;
        public static final int mini = 2131297114;
        public static final int mini_app_path_txt;
        public static final int mmp_page_container;
        public static final int mmp_setting_back;
        public static final int mmp_share = 2131297120;
        public static final int mmp_title;
        public static final int mmp_to_msc_button;
        public static final int mobile_edittext = 2131297123;
        public static final int module_layout = 2131297125;
        public static final int modulename = 2131297126;
        public static final int more = 2131297127;
        public static final int more_button = 2131297128;
        public static final int more_button_inner = 2131297129;
        public static final int movie_item = 2131297130;
        public static final int msc_debugger_widget = 2131297136;
        public static final int msc_error_release = 2131297137;
        public static final int msc_icon = 2131297138;
        public static final int msc_icon_container = 2131297139;
        public static final int msc_load_failed_logo = 2131297142;
        public static final int msc_load_failed_subtitle = 2131297143;
        public static final int msc_load_failed_title = 2131297144;
        public static final int msc_loading = 2131297145;
        public static final int msc_loading_bg = 2131297146;
        /**
         * msc_page and msc_page_edit_text take no literal, unlike msc_loading_bg before them and
         * msc_root after them. Inlining applies only to the initialized fields around them. These
         * two are read through this class at run time.
         */
        public static final int msc_page;
        public static final int msc_page_edit_text;
        public static final int msc_root = 2131297149;
        public static final int msc_title = 2131297150;
        public static final int msc_title_container = 2131297151;
        public static final int msi_debug_switch;
        public static final int msi_ll_pickers = 2131297153;
        public static final int msi_picker_cancel = 2131297154;
        public static final int msi_picker_ok = 2131297155;
        public static final int mteditext_relative_container = 2131297158;
        public static final int mtedittext_inside_left_textview = 2131297159;
        public static final int mtedittext_inside_right_button = 2131297160;
        public static final int mtedittext_inside_right_textview = 2131297161;
        public static final int mtedittext_main_content = 2131297162;
        public static final int mtedittext_outside_right_textview = 2131297163;
        public static final int mtedittext_right_container = 2131297164;
        public static final int mtedittext_right_view = 2131297165;
        public static final int mtedittext_title = 2131297166;
        public static final int mtpicasso_view_target = 2131297167;
        public static final int mtwebview_same_layer_provider = 2131297168;
        public static final int multiline = 2131297169;
        public static final int multiline_all_hint = 2131297170;
        public static final int multiline_comment = 2131297171;
        public static final int multiline_hint = 2131297172;
        public static final int multiline_hint_border = 2131297173;
        public static final int multiply = 2131297174;
        public static final int name = 2131297175;
        public static final int native_page;
        public static final int native_renderer_controller = 2131297183;
        public static final int native_transeparent_activity;
        public static final int navigation_base;
        public static final int navigation_base_layout;
        public static final int navigation_base_li;
        public static final int navigation_header_container = 2131297189;
        public static final int navigation_other;
        public static final int navigation_other_layout;
        public static final int navigation_other_li;
        public static final int navigation_performance;
        public static final int navigation_performance_layout;
        public static final int navigation_performance_li;
        public static final int navigation_render;
        public static final int navigation_render_layout;
        public static final int navigation_render_li;
        public static final int negative_button = 2131297199;
        public static final int never = 2131297201;
        public static final int nick_name = 2131297203;
        public static final int none = 2131297205;
        public static final int normal = 2131297206;
        public static final int notOpenView = 2131297207;
        public static final int notification_background = 2131297209;
        public static final int notification_main_column = 2131297211;
        public static final int notification_main_column_container = 2131297212;
        public static final int num_a = 2131297216;
        public static final int num_bg = 2131297217;
        public static final int num_i = 2131297218;
        public static final int number = 2131297219;
        public static final int oauth_page_progressbar = 2131297221;
        public static final int off = 2131297222;
        public static final int on = 2131297224;
        public static final int openView = 2131297233;
        public static final int outside_right_warning = 2131297239;
        public static final int oval = 2131297240;
        public static final int packed = 2131297241;
        public static final int page_not_found_img = 2131297242;
        public static final int page_not_found_msg = 2131297243;
        public static final int page_not_found_view = 2131297244;
        public static final int page_switching_time;
        public static final int parallax = 2131297250;
        public static final int parent = 2131297251;
        public static final int parentPanel = 2131297252;
        public static final int parent_layout = 2131297253;
        public static final int parent_matrix = 2131297254;
        public static final int passport_am_window = 2131297259;
        public static final int passport_ccc_list_view = 2131297265;
        public static final int passport_ccc_quick_alphabetic_bar = 2131297266;
        public static final int passport_code = 2131297270;
        public static final int passport_container = 2131297272;
        public static final int passport_country = 2131297273;
        public static final int passport_country_code = 2131297274;
        public static final int passport_mobile_delete = 2131297282;
        public static final int passport_mobile_phone = 2131297285;
        public static final int passport_more_other_bg = 2131297289;
        public static final int passport_more_other_layout = 2131297291;
        public static final int passport_policy_agree = 2131297293;
        public static final int passport_policy_disagree = 2131297294;
        public static final int passport_policy_third = 2131297297;
        public static final int passport_policy_title = 2131297298;
        public static final int passport_progress_text = 2131297299;
        public static final int passport_sso_icon = 2131297302;
        public static final int passport_warning_agree = 2131297305;
        public static final int passport_warning_bg = 2131297306;
        public static final int passport_warning_cancel = 2131297307;
        public static final int passport_warning_message = 2131297309;
        public static final int passport_warning_title = 2131297310;
        public static final int password = 2131297314;
        public static final int path1;
        public static final int path2;
        public static final int pay = 2131297319;
        public static final int pay_item = 2131297320;
        public static final int pb_progress = 2131297321;
        public static final int per_price = 2131297323;
        public static final int percent = 2131297324;
        public static final int percent_count = 2131297325;
        public static final int performance_data;
        public static final int permission_desc_tv = 2131297327;
        public static final int permissionner_item_body = 2131297328;
        public static final int permissionner_item_icon = 2131297329;
        public static final int permissionner_item_title = 2131297330;
        public static final int phone = 2131297331;
        public static final int photo_number = 2131297333;
        public static final int pin = 2131297336;
        public static final int poi_address = 2131297345;
        public static final int poi_address_layout = 2131297346;
        public static final int poi_category = 2131297347;
        public static final int poi_land_market = 2131297348;
        public static final int poi_name = 2131297349;
        public static final int poi_tel = 2131297350;
        public static final int pop_window = 2131297351;
        public static final int positive_button = 2131297353;
        public static final int prefix_txt = 2131297354;
        public static final int preload_button;
        public static final int preview_parent_view = 2131297360;
        public static final int preview_view = 2131297362;
        /**
         * The prod_* group mirrors the env_* group and is also six consecutive values, 2131297363
         * to 2131297368. The order inside each group is the same: http layout, name, url, then
         * https layout, name, url.
         */
        public static final int prod_http_layout = 2131297363;
        public static final int prod_http_name = 2131297364;
        public static final int prod_http_url = 2131297365;
        public static final int prod_https_layout = 2131297366;
        public static final int prod_https_name = 2131297367;
        public static final int prod_https_url = 2131297368;
        public static final int progress = 2131297369;
        public static final int progressBar;
        public static final int progress_circular = 2131297373;
        public static final int progress_container = 2131297374;
        public static final int progress_horizontal = 2131297375;
        public static final int promotion_detail_text = 2131297378;
        public static final int promotion_festival = 2131297379;
        public static final int pullDownFromTop = 2131297380;
        public static final int pullUpFromBottom = 2131297383;
        public static final int pull_to_refresh_frame_image = 2131297384;
        public static final int pull_to_refresh_image = 2131297385;
        public static final int pull_to_refresh_sub_text = 2131297387;
        public static final int pull_to_refresh_text = 2131297388;
        public static final int radio = 2131297406;
        /**
         * The three radio_button_widget_path_debug_* fields are consecutive, 2131297407 to
         * 2131297409. They are the highest values in the class. The group field below them has no
         * literal, so it sits outside this ascending sequence and is not inlined into callers.
         */
        public static final int radio_button_widget_path_debug_1 = 2131297407;
        public static final int radio_button_widget_path_debug_2 = 2131297408;
        public static final int radio_button_widget_path_debug_3 = 2131297409;
        public static final int radio_group_widget_path_debug;
    }
}
