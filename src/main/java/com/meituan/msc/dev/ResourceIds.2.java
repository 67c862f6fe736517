package com.meituan.msc.dev;

/**
 * Holder for integer resource ids. This class declares nothing of its own, so callers only reach
 * the values through the nested StringIds class.
 */
public final class ResourceIds {

    /**
     * Every field here that is set from a literal is a compile-time constant, so the Java compiler
     * copies its value into each class that reads it. Changing a number here does not reach
     * callers that were already compiled until they are rebuilt too. Because they are constants,
     * these fields can also be used as switch case labels.
     */
    public static final class StringIds {
        /**
         * The values shown rise strictly in declaration order, so no two of them are equal. A new
         * id that must stay distinct has to avoid every number already used in this class. Keeping
         * the order also keeps a duplicate easy to spot.
         */
        public static final int commonui_dialog_layout_positive_button = 2131689638;

        public static final int commonui_editext_anonymous = 2131689639;

        public static final int commonui_editext_anonymoused = 2131689640;

        public static final int commonui_editext_comment = 2131689641;

        public static final int commonui_editext_hint = 2131689642;

        public static final int commonui_editext_left_behind_hint = 2131689643;

        public static final int commonui_editext_outside_warning = 2131689644;

        public static final int commonui_editext_pay_hint = 2131689645;

        public static final int commonui_editext_pay_title = 2131689646;

        public static final int commonui_editext_right_below_hint = 2131689647;

        public static final int commonui_editext_title = 2131689648;

        public static final int commonui_editext_warning = 2131689649;

        public static final int commonui_empty_page_check_network_settings_please = 2131689650;

        public static final int commonui_empty_page_network_error = 2131689651;

        /**
         * commonui_empty_page_retry (2131689652), knb_retry (2131690047) and msc_load_failed_retry
         * (2131690163) are three separate ids. A caller resolves only the one it names, so moving
         * a screen from one to another changes which entry is looked up.
         */
        public static final int commonui_empty_page_retry = 2131689652;

        public static final int commonui_range_seek_bar_title = 2131689653;

        public static final int commonutil_aftertomorrow = 2131689654;

        /**
         * commonutil_complete (2131689655) and complete (2131689679) are distinct ids, not
         * aliases. Replacing one name with the other in a caller changes the entry looked up, even
         * though the names read alike.
         */
        public static final int commonutil_complete = 2131689655;

        /**
         * commonutil_confirm (2131689656), msc_confirm (2131690138) and passport_confirm
         * (2131690261) differ only by prefix. They are still three separate ids.
         */
        public static final int commonutil_confirm = 2131689656;

        /**
         * commonutil_data_loading (2131689657) and data_loading (2131689722) are separate ids, 65
         * apart.
         */
        public static final int commonutil_data_loading = 2131689657;

        public static final int commonutil_day = 2131689658;

        public static final int commonutil_friday = 2131689659;

        /**
         * commonutil_hour (2131689660) and commonutil_hr (2131689661) are adjacent but distinct.
         * The same holds for commonutil_min (2131689662) and commonutil_minute (2131689663).
         * Neither pair is an alias.
         */
        public static final int commonutil_hour = 2131689660;

        public static final int commonutil_hr = 2131689661;

        public static final int commonutil_min = 2131689662;

        public static final int commonutil_minute = 2131689663;

        public static final int commonutil_monday = 2131689664;

        public static final int commonutil_month = 2131689665;

        public static final int commonutil_noupdatelasttime = 2131689666;

        public static final int commonutil_saturday = 2131689667;

        public static final int commonutil_second = 2131689668;

        public static final int commonutil_sunday = 2131689669;

        public static final int commonutil_thursday = 2131689670;

        public static final int commonutil_today = 2131689671;

        public static final int commonutil_tomorrow = 2131689672;

        public static final int commonutil_tuesday = 2131689673;

        public static final int commonutil_wednesday = 2131689674;

        public static final int commonutil_week = 2131689675;

        public static final int commonutil_year = 2131689676;

        public static final int commonutil_yesterday = 2131689677;

        public static final int commonutil_zhou = 2131689678;

        public static final int complete = 2131689679;

        public static final int content_of_barcode = 2131689680;

        /**
         * Steps between neighbours are not always 1. content_of_barcode is 2131689680 and this
         * field is 2131689722, a jump of 42. The rule kept here is ascending order, not
         * contiguity.
         */
        public static final int data_loading = 2131689722;

        public static final int default_error_message = 2131689724;

        public static final int description_title;

        public static final int dev_accept_check = 2131689727;

        public static final int dev_activity_notfound = 2131689728;

        public static final int dev_arbiter_log = 2131689729;

        public static final int dev_cab_debug = 2131689730;

        public static final int dev_cab_setting = 2131689731;

        public static final int dev_change_i_url = 2131689732;

        public static final int dev_city_mingwangxing = 2131689733;

        public static final int dev_common_setting = 2131689734;

        public static final int dev_config_new_ab = 2131689735;

        public static final int dev_cs_setting = 2131689736;

        public static final int dev_cs_switch_env = 2131689737;

        public static final int dev_custom_location_debug = 2131689738;

        public static final int dev_custom_location_edit = 2131689739;

        public static final int dev_custom_location_select = 2131689740;

        public static final int dev_custom_location_setting = 2131689741;

        public static final int dev_daozong_setting = 2131689742;

        public static final int dev_dianping_mock = 2131689743;

        public static final int dev_dianping_mock_dpid = 2131689744;

        public static final int dev_dianping_mock_dpid_info = 2131689745;

        public static final int dev_dianping_mock_enable = 2131689746;

        public static final int dev_dianping_mock_url = 2131689747;

        public static final int dev_dianping_shark_debug = 2131689748;

        public static final int dev_dianping_shark_debug_enable = 2131689749;

        public static final int dev_dianping_shark_debug_server = 2131689750;

        public static final int dev_dianping_shark_debug_tunnel = 2131689751;

        public static final int dev_dianping_shark_switch_tunnel_enable = 2131689752;

        public static final int dev_dianping_spider = 2131689753;

        public static final int dev_dianping_spider_enable = 2131689754;

        public static final int dev_dianping_spider_url = 2131689755;

        public static final int dev_enable_topic_mock = 2131689756;

        public static final int dev_ffp_debug = 2131689757;

        public static final int dev_food_debug = 2131689758;

        public static final int dev_food_long_conn = 2131689759;

        public static final int dev_food_setting = 2131689760;

        public static final int dev_forward_url = 2131689761;

        public static final int dev_fps_debug = 2131689762;

        public static final int dev_gc_shield_debug = 2131689763;

        public static final int dev_get_value_new_ab = 2131689764;

        public static final int dev_hertz_block = 2131689765;

        public static final int dev_horn_cache = 2131689766;

        public static final int dev_horn_config = 2131689767;

        public static final int dev_horn_debug = 2131689768;

        public static final int dev_horn_mock = 2131689769;

        public static final int dev_hotel_setting = 2131689770;

        public static final int dev_kitefly_debug = 2131689771;

        public static final int dev_kitefly_mock = 2131689772;

        public static final int dev_locate_debug = 2131689773;

        public static final int dev_location_setting = 2131689774;

        public static final int dev_logcat = 2131689775;

        public static final int dev_logcat_search = 2131689776;

        public static final int dev_logcat_search_error = 2131689777;

        public static final int dev_logcat_search_runtime = 2131689778;

        public static final int dev_logcat_show_all = 2131689779;

        public static final int dev_mapi_debug_panel = 2131689780;

        public static final int dev_mbc_path = 2131689781;

        public static final int dev_meituan_mock_enable = 2131689782;

        public static final int dev_meituan_portm = 2131689783;

        public static final int dev_meituan_portm_enable = 2131689784;

        public static final int dev_net_setting = 2131689785;

        public static final int dev_new_ab_setting = 2131689786;

        public static final int dev_open_any = 2131689787;

        public static final int dev_open_flight_web_view = 2131689788;

        public static final int dev_open_hotel_web_view = 2131689789;

        public static final int dev_open_mge = 2131689790;

        public static final int dev_open_mpt = 2131689791;

        public static final int dev_open_web_view = 2131689792;

        public static final int dev_open_webview_debug_enable = 2131689793;

        public static final int dev_options_backup_dialog_message = 2131689794;

        public static final int dev_options_backup_success = 2131689795;

        /**
         * dev_options_cancel (2131689796), msc_cancel (2131690137) and passport_cancel
         * (2131690246) are separate ids that share a suffix.
         */
        public static final int dev_options_cancel = 2131689796;

        public static final int dev_options_empty_backup_config_name = 2131689797;

        public static final int dev_options_err_io = 2131689798;

        public static final int dev_options_err_pref_name_empty = 2131689799;

        public static final int dev_options_err_shared_pref_already_exist = 2131689800;

        public static final int dev_options_err_shared_pref_not_exist = 2131689801;

        public static final int dev_options_error_files = 2131689802;

        public static final int dev_options_no_recover_version_hint = 2131689803;

        public static final int dev_options_not_found_backup_files = 2131689804;

        /**
         * dev_options_ok (2131689805) and ok (2131690200) are separate ids. A caller using one is
         * not affected by a change to the other.
         */
        public static final int dev_options_ok = 2131689805;

        public static final int dev_options_recover_delete_hint = 2131689806;

        public static final int dev_options_recover_dialog_title = 2131689807;

        public static final int dev_options_recover_success = 2131689808;

        public static final int dev_options_rollback_files = 2131689809;

        public static final int dev_options_sdcard_not_found = 2131689810;

        public static final int dev_options_sdcard_permission_not_allowed = 2131689811;

        public static final int dev_options_title_input_backup_config_name = 2131689812;

        public static final int dev_options_title_result_backup = 2131689813;

        public static final int dev_options_title_result_recover = 2131689814;

        public static final int dev_oversea_mock_location = 2131689815;

        public static final int dev_pay_setting = 2131689816;

        public static final int dev_pay_url_setting = 2131689817;

        public static final int dev_platform_setting = 2131689818;

        public static final int dev_portm_filter_other_res_enable = 2131689819;

        public static final int dev_portm_filter_pic_res_enable = 2131689820;

        public static final int dev_portm_register_url = 2131689821;

        public static final int dev_portm_register_url_info = 2131689822;

        public static final int dev_push_token = 2131689823;

        public static final int dev_qrcode_scan_time = 2131689824;

        public static final int dev_show_imeituan_protocol = 2131689825;

        public static final int dev_show_takeout_mge = 2131689826;

        public static final int dev_show_view_deep = 2131689827;

        public static final int dev_simulate_network_timeout = 2131689828;

        public static final int dev_simulate_network_timeout_enable = 2131689829;

        public static final int dev_simulate_network_timeout_input = 2131689830;

        public static final int dev_simulate_network_timeout_select = 2131689831;

        public static final int dev_switch_shark_floatingwindow = 2131689832;

        public static final int dev_switch_test_env = 2131689833;

        public static final int dev_switch_test_env_fail = 2131689834;

        public static final int dev_switch_test_env_success = 2131689835;

        public static final int dev_switch_test_env_url_fail = 2131689836;

        public static final int dev_test_new_ab = 2131689837;

        public static final int dev_test_old_ab = 2131689838;

        public static final int dev_trace_start = 2131689839;

        public static final int dev_trace_stop = 2131689840;

        public static final int dev_travel_debug = 2131689841;

        public static final int dev_userid_show = 2131689842;

        public static final int dev_uuid_show = 2131689843;

        public static final int dev_waimai_debug = 2131689844;

        public static final int dev_waimai_setting = 2131689845;

        public static final int dev_webview_setting = 2131689846;

        public static final int dialog_title_tips = 2131689850;

        public static final int download_downloading = 2131689855;

        public static final int download_failed = 2131689856;

        public static final int download_pause = 2131689857;

        public static final int download_success = 2131689858;

        public static final int download_waiting = 2131689860;

        public static final int download_waiting_wifi = 2131689861;

        public static final int empty_info = 2131689866;

        public static final int favorite_add_data_error = 2131689870;

        public static final int favorite_add_failure = 2131689871;

        public static final int favorite_delete_data_error = 2131689872;

        public static final int favorite_delete_failure = 2131689873;

        public static final int fetch_data_failed = 2131689875;

        public static final int file_chooser = 2131689876;

        public static final int ga_action_call_phone = 2131689880;

        public static final int ga_action_saw = 2131689881;

        public static final int ga_action_scan_deep = 2131689882;

        public static final int go_settings = 2131689888;

        public static final int header_description = 2131689892;

        public static final int hertz_mode_dialog_title = 2131689904;

        public static final int hertz_mode_summary = 2131689905;

        public static final int hertz_mode_title = 2131689906;

        public static final int image_chooser = 2131690012;

        public static final int image_description = 2131690013;

        public static final int imagebutton_description = 2131690015;

        public static final int knb_access_forbidden = 2131690026;

        public static final int knb_accessibility_content_back = 2131690027;

        public static final int knb_accessibility_content_close = 2131690028;

        public static final int knb_allow = 2131690029;

        public static final int knb_can_not_connect_network = 2131690030;

        public static final int knb_can_not_save_pic = 2131690031;

        public static final int knb_debug_title = 2131690032;

        public static final int knb_download_ensure = 2131690033;

        public static final int knb_download_fail_text = 2131690034;

        public static final int knb_download_file = 2131690035;

        public static final int knb_download_forbidden = 2131690036;

        public static final int knb_download_size = 2131690037;

        public static final int knb_download_unknown = 2131690038;

        /**
         * knb_loading (2131690039), loading (2131690061), passport_loading (2131690308) and
         * passport_login_loading (2131690311) are four distinct ids. The unprefixed name is not
         * shared by the prefixed ones.
         */
        public static final int knb_loading = 2131690039;

        /**
         * knb_not_allow (2131690040) and not_allow (2131690191) are distinct ids despite the
         * shared suffix.
         */
        public static final int knb_not_allow = 2131690040;

        public static final int knb_not_find_event = 2131690041;

        public static final int knb_not_install_meituan = 2131690042;

        public static final int knb_not_install_message = 2131690043;

        public static final int knb_please_ensure_permission = 2131690044;

        public static final int knb_reminder = 2131690045;

        public static final int knb_request_permission = 2131690046;

        public static final int knb_retry = 2131690047;

        public static final int knb_retry_network = 2131690048;

        public static final int knb_save_failed = 2131690049;

        public static final int knb_save_success = 2131690050;

        public static final int knb_sure = 2131690051;

        public static final int knb_whether_access_location = 2131690052;

        public static final int knb_whether_allow_cur_page = 2131690053;

        public static final int link_description = 2131690054;

        public static final int live_enter_setting_fail = 2131690055;

        public static final int live_permission_msg = 2131690056;

        public static final int live_permission_negative = 2131690057;

        public static final int live_permission_positive = 2131690058;

        public static final int loading = 2131690061;

        public static final int loading_fail_try_afterwhile = 2131690062;

        public static final int mbar_bri_view = 2131690073;

        public static final int mbar_camera_permission_cancel = 2131690074;

        public static final int mbar_camera_permission_desc = 2131690075;

        public static final int mbar_camera_permission_ok = 2131690076;

        public static final int mbar_lux_view = 2131690077;

        public static final int mbar_scanner_tip = 2131690078;

        public static final int menu_description = 2131690095;

        public static final int menubar_description = 2131690096;

        public static final int menuitem_description = 2131690097;

        public static final int mmp_debug_crash_web_view;

        public static final int mmp_debug_description_not_preview;

        public static final int mmp_debug_online;

        public static final int mmp_debug_path_url = 2131690106;

        public static final int mmp_debug_preview;

        public static final int mmp_debug_test;

        public static final int mmp_dec_button_pack_up = 2131690109;

        public static final int mmp_dev_button_disconnect = 2131690110;

        public static final int mmp_dev_button_expansion = 2131690111;

        public static final int mmp_dev_status_connect_failed = 2131690112;

        public static final int mmp_dev_status_connected = 2131690113;

        public static final int mmp_dev_status_connecting = 2131690114;

        public static final int mmp_performance_cpu_use_rate = 2131690115;

        public static final int mmp_performance_data_cache = 2131690116;

        public static final int mmp_performance_file_cache = 2131690117;

        public static final int mmp_performance_first_render_time = 2131690118;

        public static final int mmp_performance_frame_rate_data = 2131690119;

        public static final int mmp_performance_memory_usage = 2131690120;

        public static final int mmp_performance_page_switching_time = 2131690121;

        public static final int mmp_performance_startup_time_consuming = 2131690122;

        public static final int mmp_performance_text = 2131690123;

        public static final int mmp_unit_cache_data;

        public static final int mmp_unit_cpu_use_rate;

        public static final int mmp_unit_frame_rate;

        public static final int mmp_unit_memory_usage;

        public static final int mmp_unit_milli_second;

        public static final int msc_back = 2131690136;

        public static final int msc_cancel = 2131690137;

        public static final int msc_confirm = 2131690138;

        public static final int msc_debug_appId = 2131690139;

        public static final int msc_debug_checkup_date_url = 2131690140;

        public static final int msc_debug_destroy_alive = 2131690141;

        public static final int msc_debug_preload_path = 2131690142;

        public static final int msc_debug_preload_version = 2131690143;

        public static final int msc_debug_runtime_type;

        public static final int msc_debugger_finish = 2131690145;

        public static final int msc_debugger_finish_inspect = 2131690146;

        public static final int msc_debugger_info = 2131690147;

        public static final int msc_debugger_reload = 2131690148;

        public static final int msc_debugger_server_error;

        public static final int msc_debugger_server_healthy;

        public static final int msc_debugger_status_connected;

        public static final int msc_debugger_status_connecting = 2131690152;

        public static final int msc_debugger_status_disconnected;

        public static final int msc_debugger_status_not_connect;

        public static final int msc_debugger_widget = 2131690155;

        public static final int msc_ide_biz_pkg_locked_info = 2131690156;

        public static final int msc_ide_biz_pkg_locked_msg = 2131690157;

        public static final int msc_ide_biz_pkg_locked_title = 2131690158;

        public static final int msc_ide_launch_debugger_msg;

        public static final int msc_ide_launch_debugger_title;

        public static final int msc_ide_lock_pkg_info;

        public static final int msc_load_failed_close = 2131690162;

        public static final int msc_load_failed_retry = 2131690163;

        public static final int msc_load_failed_subtitle = 2131690164;

        public static final int msc_load_failed_title = 2131690165;

        public static final int msc_load_package = 2131690166;

        /**
         * msc_no_webview_install (2131690167) and no_webview_install (2131690189) are separate
         * ids, 22 apart. Swapping the names in a caller changes the lookup.
         */
        public static final int msc_no_webview_install = 2131690167;

        public static final int msc_page_not_found_message = 2131690168;

        public static final int msc_page_not_found_title = 2131690169;

        public static final int msc_shortcut_add = 2131690170;

        public static final int msc_shortcut_add_failed = 2131690171;

        public static final int msc_shortcut_add_success = 2131690172;

        public static final int msc_shortcut_dialog_ok;

        public static final int msc_shortcut_not_supported = 2131690174;

        public static final int msc_shortcut_permission_confirm_know_more = 2131690175;

        public static final int msc_shortcut_permission_confirm_settings = 2131690176;

        public static final int msc_shortcut_permission_content = 2131690177;

        public static final int msc_shortcut_permission_title = 2131690178;

        public static final int no_webview_install = 2131690189;

        public static final int not_allow = 2131690191;

        public static final int not_mini_program_page;

        public static final int not_now = 2131690193;

        public static final int oauth_login_exception_tip = 2131690195;

        public static final int oauth_login_loading = 2131690196;

        public static final int oauth_login_qq_login_failed = 2131690197;

        public static final int oauth_not_install_qq = 2131690198;

        public static final int oauth_not_install_weixin = 2131690199;

        public static final int ok = 2131690200;

        public static final int open_gps_message = 2131690202;

        public static final int page_footer_failed = 2131690205;

        public static final int page_footer_loading = 2131690206;

        public static final int passport_account = 2131690207;

        public static final int passport_account_data = 2131690208;

        public static final int passport_account_login = 2131690209;

        public static final int passport_account_login_guide = 2131690210;

        public static final int passport_account_not_registered = 2131690211;

        public static final int passport_account_tip = 2131690212;

        public static final int passport_account_voice_code = 2131690213;

        public static final int passport_agree = 2131690214;

        /**
         * passport_app_name (2131690215) and passport_appname (2131690216) differ only by an
         * underscore. They are adjacent, distinct ids, so a typo between them still compiles and
         * silently selects the other entry.
         */
        public static final int passport_app_name = 2131690215;

        public static final int passport_appname = 2131690216;

        public static final int passport_auto_login_tips = 2131690217;

        /**
         * This value is 2131690219, while the field before it is 2131690217. Ascending order holds
         * across the skipped number.
         */
        public static final int passport_basemodule_meituan_app = 2131690219;

        public static final int passport_bind_already_binded_by_others = 2131690220;

        public static final int passport_bind_already_registered = 2131690221;

        public static final int passport_bind_another_phone = 2131690222;

        public static final int passport_bind_code_has_send = 2131690223;

        public static final int passport_bind_completed = 2131690224;

        public static final int passport_bind_confirm_type_1_tip = 2131690225;

        public static final int passport_bind_confirm_type_2_tip = 2131690226;

        public static final int passport_bind_continue_login = 2131690227;

        public static final int passport_bind_continue_tip_login_not_complete = 2131690228;

        public static final int passport_bind_mobile = 2131690229;

        public static final int passport_bind_never_register = 2131690230;

        public static final int passport_bind_phone = 2131690231;

        public static final int passport_bind_phone_tip = 2131690232;

        public static final int passport_bind_quit = 2131690233;

        public static final int passport_bind_success = 2131690234;

        public static final int passport_bind_toast_success = 2131690235;

        public static final int passport_binding_success = 2131690236;

        public static final int passport_business_partner = 2131690243;

        public static final int passport_call_kf = 2131690244;

        public static final int passport_can_receiver_sms = 2131690245;

        public static final int passport_cancel = 2131690246;

        public static final int passport_captcha_error = 2131690247;

        public static final int passport_captcha_is_null = 2131690248;

        public static final int passport_captcha_tip = 2131690249;

        public static final int passport_change_mobile = 2131690250;

        public static final int passport_check_mobile = 2131690251;

        public static final int passport_checking_sms_receive_status_wait = 2131690252;

        public static final int passport_choose_country_code = 2131690258;

        public static final int passport_code = 2131690259;

        public static final int passport_code_tip = 2131690260;

        public static final int passport_confirm = 2131690261;

        public static final int passport_confirm_title = 2131690262;

        public static final int passport_confirm_toast = 2131690263;

        public static final int passport_continue = 2131690264;

        public static final int passport_detect_account_anomaly_locked = 2131690267;

        public static final int passport_device_donot_support_phone_call = 2131690268;

        public static final int passport_disagree = 2131690269;

        public static final int passport_dynamic_login = 2131690270;

        public static final int passport_dynamic_login_code_wait = 2131690271;

        public static final int passport_dynamic_login_recommend = 2131690272;

        public static final int passport_dynamic_login_submit = 2131690273;

        public static final int passport_enter_code = 2131690277;

        public static final int passport_enter_new_password = 2131690278;

        public static final int passport_enter_old_password = 2131690279;

        public static final int passport_enter_password = 2131690280;

        public static final int passport_enter_your_own_mobile_number = 2131690281;

        public static final int passport_entry_image_content = 2131690282;

        public static final int passport_forget_password = 2131690288;

        public static final int passport_forget_password_tip = 2131690289;

        public static final int passport_goto_unlock = 2131690290;

        public static final int passport_index_meituan_login = 2131690297;

        public static final int passport_index_other_login = 2131690298;

        public static final int passport_index_wechat_error = 2131690300;

        /**
         * passport_index_wechat_error is 2131690300 and this field is 2131690301, but
         * passport_index_other_login above is 2131690298. The skipped 2131690299 is consistent
         * with the ascending rule, which requires order, not every number.
         */
        public static final int passport_index_wechat_login = 2131690301;

        public static final int passport_input_account = 2131690302;

        public static final int passport_input_mobile_country = 2131690304;

        public static final int passport_known = 2131690306;

        public static final int passport_loading = 2131690308;

        public static final int passport_login = 2131690309;

        public static final int passport_login_loading = 2131690311;

        public static final int passport_login_now = 2131690312;

        public static final int passport_login_password_is_null = 2131690313;

        public static final int passport_login_questions = 2131690315;

        public static final int passport_login_term_agreed = 2131690316;

        public static final int passport_login_tips_mobile_not_registered = 2131690317;

        public static final int passport_login_tips_password_error_retrieve = 2131690318;

        public static final int passport_login_tips_password_error_retype = 2131690319;

        public static final int passport_login_tips_system_clock_error = 2131690320;

        public static final int passport_login_tips_user_not_exist = 2131690322;

        public static final int passport_login_user_name_is_null = 2131690323;

        public static final int passport_meituan_app = 2131690324;

        public static final int passport_message_send = 2131690326;

        public static final int passport_mobile_get_verify_code = 2131690327;

        public static final int passport_mobile_next_step = 2131690329;

        /**
         * This is the largest value shown (2131690331). An id appended after it in declaration
         * order needs a larger value to keep the ascending order.
         */
        public static final int passport_modify_password_different_password = 2131690331;
    }
}
