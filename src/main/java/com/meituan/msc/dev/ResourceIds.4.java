package com.meituan.msc.dev;

/**
 * Each field with an initializer is a compile-time constant, so javac copies its number into every
 * class that reads it. A changed value here reaches that code only after it is recompiled too.
 * Being constants, these fields can also serve as switch case labels.
 */
public final class ResourceIds {

    /**
     * All values here lie between 2131427328 (0x7F0B0000) and 2131427878 (0x7F0B0226), so they
     * share the upper 16 bits 0x7F0B and differ only in the low 16 bits. The list is not in value
     * order, and its order has no effect on the values.
     */
    public static final class LayoutIds {
        /**
         * Example: 2131427384 is 0x7F0B0038, which is 56 above 0x7F0B0000. Id.activity_main has
         * the same name but holds 2131296301, so an unqualified activity_main in code that imports
         * both nested classes is ambiguous; write the class name with it.
         */
        public static final int activity_main = 2131427384;
        public static final int activity_permission_guard = 2131427387;
        public static final int msc_app_build_list_dialog = 2131427612;
        public static final int msc_app_list_dialog = 2131427613;
        public static final int msc_action_sheet_dialog = 2131427610;
        public static final int msc_app_list_item = 2131427614;
        public static final int msc_app_lock_dialog = 2131427615;
        public static final int msc_app_lock_item = 2131427616;
        public static final int msc_demo_view = 2131427625;
        public static final int native_activity = 2131427661;
        public static final int native_dialog_activity = 2131427662;
        public static final int msc_main_activity = 2131427633;
        public static final int msc_item_app_build_info = 2131427629;
        public static final int msc_item_base_version = 2131427630;
        public static final int msc_page_dialog = 2131427639;
        public static final int msc_preload_input_layout = 2131427643;
        public static final int msc_widget_container_activity = 2131427648;
        public static final int msc_debugview_activity = 2131427620;
        public static final int msc_debugview_dialog = 2131427621;
        public static final int msc_debugview_listview_item = 2131427622;
        public static final int msc_debugview_router_activity = 2131427623;
        public static final int msc_debugview_router_item = 2131427624;
        public static final int msc_tab_widget_activity = 2131427647;
        public static final int msc_single_widget_activity = 2131427646;
        public static final int msc_redbox_view = 2131427645;
        public static final int layout_select_base_version = 2131427568;
        public static final int layout_lifecycle_test = 2131427565;
        public static final int layout_image_dialog = 2131427564;
        public static final int layout_ffp_debug = 2131427563;
        public static final int layout_ball = 2131427562;
        public static final int debug_panel = 2131427458;
        public static final int msc_appbrand_popupwindow = 2131427617;
        public static final int msc_dialog_menu = 2131427628;
        public static final int msc_profiler_controller_view = 2131427644;
        public static final int msc_dev_connection_view = 2131427627;
        public static final int msc_loading_dialog = 2131427632;
        public static final int msc_description_info_item = 2131427626;
        public static final int msc_debugger_status = 2131427618;
        public static final int msc_performance_controller_view = 2131427641;
        public static final int msc_performance_dialog = 2131427642;
        public static final int msc_debugger_vconsole_btn = 2131427619;
        public static final int msc_modal_dialog = 2131427635;
        public static final int msc_menu = 2131427634;
        public static final int msc_load_error_release = 2131427631;
        public static final int msc_native_renderer_test_view = 2131427636;
        public static final int msc_page_not_found = 2131427640;
        public static final int msc_page = 2131427638;
        public static final int debug_domain_item = 2131427456;
        public static final int debug_domain_select = 2131427457;
        /**
         * Id.action_mode_bar also exists with a different number, 2131296293. Only the enclosing
         * class tells the two apart.
         */
        public static final int action_mode_bar = 2131427356;
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_bar_view_list_nav_layout = 2131427330;
        public static final int abc_action_menu_item_layout = 2131427331;
        public static final int abc_action_menu_layout = 2131427332;
        public static final int abc_action_mode_bar = 2131427333;
        public static final int abc_action_mode_close_item_material = 2131427334;
        public static final int abc_activity_chooser_view = 2131427335;
        public static final int abc_activity_chooser_view_list_item = 2131427336;
        public static final int abc_alert_dialog_button_bar_material = 2131427337;
        public static final int abc_alert_dialog_material = 2131427338;
        public static final int abc_alert_dialog_title_material = 2131427339;
        public static final int abc_dialog_title_material = 2131427340;
        public static final int abc_expanded_menu_layout = 2131427341;
        public static final int abc_list_menu_item_checkbox = 2131427342;
        public static final int abc_list_menu_item_icon = 2131427343;
        public static final int abc_list_menu_item_layout = 2131427344;
        public static final int abc_list_menu_item_radio = 2131427345;
        public static final int abc_popup_menu_header_item_layout = 2131427346;
        public static final int abc_popup_menu_item_layout = 2131427347;
        public static final int abc_screen_content_include = 2131427348;
        public static final int abc_screen_simple = 2131427349;
        public static final int abc_screen_simple_overlay_action_mode = 2131427350;
        public static final int abc_screen_toolbar = 2131427351;
        public static final int abc_search_dropdown_item_icons_2line = 2131427352;
        public static final int abc_search_view = 2131427353;
        public static final int abc_select_dialog_material = 2131427354;
        public static final int actionbar_button = 2131427357;
        public static final int activity_horn_config = 2131427374;
        public static final int activity_horn_config_edit_or_check = 2131427375;
        public static final int activity_horn_post_detail = 2131427377;
        public static final int activity_horn_debug_main = 2131427376;
        public static final int activity_oauth_webview = 2131427386;
        public static final int activity_q_r_scan = 2131427388;
        public static final int activity_secure_mode = 2131427391;
        public static final int capture = 2131427435;
        public static final int commonui_action_bar_address_title = 2131427438;
        public static final int commonui_action_bar_double_tab = 2131427439;
        public static final int commonui_action_bar_location = 2131427440;
        public static final int commonui_action_bar_search_box = 2131427441;
        public static final int commonui_count_loading_item = 2131427442;
        public static final int commonui_dialog_list_textview = 2131427443;
        public static final int commonui_dialog_list_view = 2131427444;
        public static final int commonui_dialog_unified_layout = 2131427445;
        public static final int commonui_editext = 2131427446;
        public static final int commonui_empty_page = 2131427447;
        public static final int commonui_sales_promotion_layout = 2131427448;
        public static final int fragment_voice_print_sub_fragment2 = 2131427508;
        public static final int fragment_third_party_verify = 2131427506;
        public static final int fragment_horn_dev = 2131427503;
        public static final int fragment_horn_config = 2131427502;
        public static final int fragment_face_detection_sub_fragment2 = 2131427500;
        public static final int fragment_face_detection_sub_fragment1 = 2131427499;
        public static final int debug_test_mapi = 2131427459;
        public static final int activity_rencent_config = 2131427389;
        public static final int support_simple_spinner_dropdown_item = 2131427748;
        public static final int select_dialog_singlechoice_material = 2131427733;
        public static final int select_dialog_multichoice_material = 2131427732;
        public static final int select_dialog_item_material = 2131427731;
        public static final int notification_template_part_time = 2131427678;
        public static final int notification_template_part_chronometer = 2131427677;
        public static final int notification_template_media_custom = 2131427676;
        public static final int notification_template_media = 2131427675;
        public static final int notification_template_lines_media = 2131427674;
        public static final int notification_template_icon_group = 2131427673;
        public static final int notification_template_custom_big = 2131427672;
        public static final int notification_template_big_media_narrow_custom = 2131427671;
        public static final int notification_template_big_media_narrow = 2131427670;
        public static final int notification_template_big_media_custom = 2131427669;
        public static final int notification_template_big_media = 2131427668;
        public static final int notification_media_cancel_action = 2131427667;
        public static final int notification_media_action = 2131427666;
        public static final int notification_action_tombstone = 2131427665;
        public static final int notification_action = 2131427664;
        public static final int msi_toast_view = 2131427655;
        public static final int msi_soft_keyboard_top_view = 2131427654;
        public static final int msi_picker = 2131427653;
        public static final int msi_modal_dialog = 2131427652;
        public static final int msi_message_dialog = 2131427651;
        public static final int msi_connect_wifi_mongolian = 2131427650;
        public static final int msc_activity_loading = 2131427611;
        public static final int view_verifycation_frame = 2131427781;
        public static final int test_diaglog_activity = 2131427749;
        public static final int passport_view_textview = 2131427714;
        public static final int passport_toolbar_customed = 2131427713;
        public static final int passport_select_country_textview = 2131427711;
        public static final int passport_select_country_item = 2131427710;
        public static final int passport_progress_dialog = 2131427709;
        public static final int passport_input_mobile = 2131427704;
        public static final int passport_fragment_warning = 2131427703;
        public static final int passport_fragment_user_unlock = 2131427702;
        public static final int passport_fragment_smsup_failure = 2131427700;
        public static final int passport_fragment_policy_dialog = 2131427699;
        public static final int passport_fragment_login_dynamic = 2131427695;
        public static final int passport_fragment_login_bindmobile = 2131427694;
        public static final int passport_fragment_identify_verify = 2131427691;
        public static final int passport_fragment_dialog_bottom = 2131427688;
        public static final int passport_fragment_choose_country_code = 2131427687;
        public static final int passport_activity_select_country = 2131427683;
        public static final int passport_acticity_bind_phone = 2131427680;
        public static final int new_msi_soft_keyboard_top_view = 2131427663;
        public static final int knb_web_webview = 2131427559;
        public static final int knb_web_title_bar = 2131427558;
        public static final int knb_web_navi_bar = 2131427557;
        public static final int knb_title_content_default = 2131427556;
        public static final int knb_search_layout = 2131427555;
        public static final int knb_network_error = 2131427554;
        public static final int knb_loading_item = 2131427553;
        public static final int knb_fragment_titans_web = 2131427552;
        public static final int knb_error_item = 2131427551;
        public static final int knb_base_activity = 2131427550;
        public static final int knb_badge = 2131427549;
        public static final int item_recent_config_list = 2131427546;
        public static final int item_post_detail_config_list = 2131427545;
        public static final int item_config_list = 2131427541;
        public static final int info_empty_view = 2131427540;
        public static final int horn_debug_setting_item = 2131427511;
        public static final int list_footer_more = 2131427573;
        public static final int listitem_devmode_testenv = 2131427575;
        public static final int listitem_devmode_testenvurl = 2131427576;
        public static final int empty_text = 2131427493;
        public static final int error_default = 2131427495;
        public static final int error = 2131427494;
        public static final int devmode_testenvurl = 2131427479;
        public static final int dev_onekeyswitch_edit_url_layout = 2131427477;
        public static final int yoda_knb_activity_layout = 2131427875;
        public static final int yoda_knb_dialog_fragment_layout = 2131427876;
        public static final int yoda_item_confirmlist = 2131427873;
        public static final int yoda_layout_progress = 2131427877;
        public static final int yoda_activity_confirm = 2131427864;
        public static final int yoda_activity_popup_menu_layout = 2131427865;
        public static final int yoda_button_effective_other_confirm = 2131427866;
        public static final int yoda_fragment_customerservices = 2131427869;
        public static final int yoda_fragment_confirmlist = 2131427868;
        public static final int yoda_fragment_voiceprint = 2131427871;
        public static final int yoda_fragment_infoerror = 2131427870;
        public static final int yoda_waiting_dialog_layout = 2131427878;
        public static final int yoda_item_third_party_verify = 2131427874;
        public static final int yoda_fragment_webview = 2131427872;
        public static final int default_permissionner_item_layout = 2131427461;
        public static final int design_layout_snackbar_include = 2131427465;
        public static final int design_menu_item_action_area = 2131427468;
        public static final int design_text_input_password_icon = 2131427475;
        public static final int design_navigation_menu = 2131427473;
        public static final int design_navigation_menu_item = 2131427474;
        public static final int design_navigation_item_subheader = 2131427472;
        public static final int design_navigation_item_separator = 2131427471;
        public static final int design_navigation_item_header = 2131427470;
        public static final int design_navigation_item = 2131427469;
        public static final int design_bottom_sheet_dialog = 2131427463;
        public static final int design_layout_snackbar = 2131427464;
        public static final int design_layout_tab_icon = 2131427466;
        public static final int design_layout_tab_text = 2131427467;
        public static final int design_bottom_navigation_item = 2131427462;
        public static final int share_dialog_fragment = 2131427737;
        public static final int msi_action_sheet_dialog = 2131427649;
        public static final int yoda_common_dialog_layout = 2131427867;
        public static final int popupwindow_webview = 2131427715;
        public static final int scan_mask = 2131427727;
        public static final int share_permission_dialog = 2131427741;
        public static final int progress_layout = 2131427716;
        public static final int titans_search_layout = 2131427765;
        public static final int share_deal_template_layout = 2131427736;
        public static final int titans_fragment = 2131427752;
        public static final int titans_picker_item_photo = 2131427758;
        public static final int titans_picker_picker_item_pager = 2131427760;
        public static final int knb_webview_not_installed = 2131427560;
        public static final int titans_loading_item = 2131427753;
        public static final int share_hotel_template_layout = 2131427739;
        public static final int msc_open_platform_toolbar = 2131427637;
        public static final int titans_title_bar = 2131427766;
        public static final int titans_picker_picker_fragment_image_pager = 2131427759;
        public static final int pull_to_refresh_header = 2131427718;
        public static final int pull_to_refresh_center_header = 2131427717;
        public static final int titans_picker_item_directory = 2131427757;
        public static final int titans_picker_fragment_photo_picker = 2131427756;
        public static final int titans_picker_toolbar = 2131427761;
        public static final int titans_preview_video_float = 2131427762;
        public static final int titans_protocol_badge = 2131427763;
        public static final int titans_protocol_title_content_default = 2131427764;
        public static final int titans_activity = 2131427750;
        public static final int titans_container_error_layout = 2131427751;
        public static final int titans_media_activity = 2131427754;
        public static final int titans_network_error_layout = 2131427755;
        public static final int tooltip = 2131427768;
        public static final int upgrade_dialog_downloaded = 2131427769;
        public static final int upgrade_dialog_downloading = 2131427770;
        public static final int upgrade_dialog_remind = 2131427771;
        public static final int watermark_item = 2131427782;
        public static final int watermark_layout = 2131427783;
        public static final int widget_dialog_activity = 2131427784;
        public static final int slice = 2131427745;
        public static final int snackbar_design_layout_include_mt = 2131427746;
        public static final int snackbar_design_layout_mt = 2131427747;
        public static final int share_common_loading = 2131427735;
        public static final int share_griditem_base_share = 2131427738;
        public static final int share_password_dialog = 2131427740;
        public static final int share_poster_template = 2131427743;
        public static final int share_poi_template_layout = 2131427742;
    }

    /**
     * Every initialized value here lies between 2131296256 (0x7F090000, ALT) and 2131296444
     * (0x7F0900BC), with upper half 0x7F09. Because these ranges do not overlap, no initialized Id
     * value can equal a LayoutIds value (upper half 0x7F0B) or a StringIds value (upper half
     * 0x7F0F).
     */
    public static final class Id {
        public static final int about = 2131296265;
        public static final int accessibility_actions = 2131296266;
        public static final int accessibility_hint = 2131296267;
        public static final int accessibility_label = 2131296268;
        public static final int accessibility_role = 2131296269;
        public static final int accessibility_state = 2131296270;
        public static final int accessibility_value = 2131296271;
        public static final int action0 = 2131296277;
        public static final int action_bar = 2131296280;
        public static final int action_bar_activity_content = 2131296281;
        public static final int action_bar_container = 2131296282;
        public static final int action_bar_root = 2131296283;
        public static final int action_bar_spinner = 2131296284;
        public static final int action_bar_subtitle = 2131296285;
        public static final int action_bar_title = 2131296286;
        public static final int action_container = 2131296287;
        public static final int action_context_bar = 2131296288;
        public static final int action_divider = 2131296289;
        public static final int action_image = 2131296290;
        public static final int action_menu_divider = 2131296291;
        public static final int action_menu_presenter = 2131296292;
        /**
         * Same name as LayoutIds.action_mode_bar (2131427356), but a different number.
         */
        public static final int action_mode_bar = 2131296293;
        public static final int action_mode_bar_stub = 2131296294;
        public static final int action_mode_close_button = 2131296295;
        public static final int action_settings = 2131296296;
        public static final int action_text = 2131296297;
        public static final int actions = 2131296298;
        public static final int activity_chooser_view_content = 2131296299;
        public static final int activity_container = 2131296300;
        /**
         * Same name as LayoutIds.activity_main (2131427384), but a different number.
         */
        public static final int activity_main = 2131296301;
        public static final int activity_root = 2131296302;
        public static final int add = 2131296303;
        public static final int addSecondWidget;
        public static final int address_name = 2131296305;
        public static final int adjust = 2131296306;
        public static final int agree_tv = 2131296307;
        public static final int alertTitle = 2131296313;
        public static final int all = 2131296314;
        public static final int all_guard_layout = 2131296315;
        public static final int always = 2131296317;
        public static final int anim_icon = 2131296319;
        public static final int api_item = 2131296320;
        public static final int async = 2131296324;
        public static final int auto = 2131296329;
        public static final int back;
        public static final int backward = 2131296332;
        public static final int basic = 2131296352;
        public static final int basic_clear = 2131296353;
        public static final int basic_title = 2131296354;
        public static final int beauty_item = 2131296355;
        public static final int beginning = 2131296356;
        public static final int bgImage = 2131296357;
        public static final int biz_package_update_switch;
        public static final int bind_area = 2131296361;
        public static final int black_color = 2131296363;
        public static final int blank_img = 2131296364;
        public static final int blocking = 2131296365;
        public static final int bold = 2131296366;
        public static final int booking_item = 2131296367;
        public static final int both = 2131296368;
        public static final int bottom = 2131296369;
        public static final int bottom_container = 2131296372;
        public static final int bottom_layout = 2131296374;
        public static final int bottom_line = 2131296375;
        public static final int bottom_navigation = 2131296376;
        public static final int bt_preload;
        public static final int btn = 2131296381;
        public static final int btn_add_pkg_download_params;
        public static final int btn_background = 2131296390;
        public static final int btn_blank_dismiss = 2131296391;
        public static final int btn_cancel = 2131296392;
        public static final int btn_check_update;
        public static final int btn_close = 2131296394;
        public static final int btn_close_network_monitor = 2131296395;
        public static final int btn_close_verify = 2131296396;
        public static final int btn_demo;
        public static final int btn_ffp_transform = 2131296398;
        public static final int btn_get_version;
        public static final int btn_ide_attach;
        public static final int btn_ide_widget_debug;
        public static final int btn_lock_app;
        public static final int btn_lock_mscbase_test;
        public static final int btn_lock_mscbiz_test;
        public static final int btn_more = 2131296411;
        public static final int btn_network_list = 2131296412;
        public static final int btn_ok = 2131296413;
        public static final int btn_open_cip;
        public static final int btn_open_network_monitor = 2131296415;
        public static final int btn_open_url;
        public static final int btn_permission = 2131296417;
        public static final int btn_popup_window;
        public static final int btn_start_verify = 2131296423;
        public static final int btn_tab_widget;
        public static final int btn_unlock_all_app;
        public static final int btn_unlock_app;
        public static final int btn_unlock_mscbase_test;
        public static final int btn_user_protocol = 2131296429;
        public static final int btn_vconsole = 2131296430;
        public static final int btn_voice_print = 2131296432;
        public static final int bu_name_tv = 2131296434;
        public static final int button = 2131296435;
        public static final int buttonPanel = 2131296439;
        public static final int button_container = 2131296440;
        public static final int button_ll = 2131296441;
        public static final int button_lr = 2131296442;
        public static final int button_rl = 2131296443;
        public static final int button_rr = 2131296444;

        /**
         * These six come after the lowercase names even though they hold the lowest numbers in
         * this class. Declaration order has no effect on the values. The six numbers are all
         * distinct, so each one can be its own case label in a single switch.
         */
        public static final int FUNCTION = 2131296259;
        public static final int META = 2131296260;
        public static final int SHIFT = 2131296261;
        public static final int SYM = 2131296263;
        /**
         * 2131296256 is exactly 0x7F090000, the bottom of this class's range; CTRL follows at
         * 0x7F090001.
         */
        public static final int ALT = 2131296256;
        public static final int CTRL = 2131296257;
    }

    /**
     * All values here lie between 2131689726 (0x7F0F00FE) and 2131691061 (0x7F0F0635), sharing the
     * upper half 0x7F0F. The entries are not in value order, so a new entry can go anywhere in the
     * list.
     */
    public static final class StringIds {
        /**
         * The three zxing entries are consecutive: 2131691059, 2131691060 and 2131691061, the
         * highest numbers in this class.
         */
        public static final int zxing_request_camera_permission_cancel = 2131691059;
        public static final int zxing_request_camera_permission_desc = 2131691060;
        public static final int zxing_request_camera_permission_ok = 2131691061;
        public static final int mmp_unit_cache_data = 2131690124;
        public static final int mmp_unit_cpu_use_rate = 2131690125;
        public static final int mmp_unit_frame_rate = 2131690126;
        public static final int mmp_unit_memory_usage = 2131690127;
        public static final int mmp_unit_milli_second = 2131690128;
        /**
         * 2131689726 is the lowest value in this class, 254 above 0x7F0F0000.
         */
        public static final int description_title = 2131689726;
        public static final int not_mini_program_page = 2131690192;
        public static final int mmp_debug_preview = 2131690107;
        public static final int mmp_debug_test = 2131690108;
        public static final int mmp_debug_online = 2131690105;
        public static final int mmp_debug_description_not_preview = 2131690104;
        public static final int msc_shortcut_dialog_ok = 2131690173;
        public static final int mmp_debug_crash_web_view = 2131690103;
        public static final int msc_ide_lock_pkg_info = 2131690161;
        public static final int msc_ide_launch_debugger_msg = 2131690159;
        public static final int msc_ide_launch_debugger_title = 2131690160;
        public static final int msc_debugger_status_disconnected = 2131690153;
        public static final int msc_debugger_status_not_connect = 2131690154;
        public static final int msc_debugger_server_error = 2131690149;
        public static final int msc_debugger_status_connected = 2131690151;
        public static final int msc_debugger_server_healthy = 2131690150;
        public static final int msc_debug_runtime_type = 2131690144;
    }

}
