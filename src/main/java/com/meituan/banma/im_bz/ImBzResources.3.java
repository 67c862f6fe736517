package com.meituan.banma.im_bz;

/**
 * Generated resource id constants; the string resource ids are grouped in a nested class.
 */
public final class ImBzResources {

    /**
     * Each field with a constant initializer is a compile-time constant, so the compiler copies
     * its value into every class that refers to it. A changed value here only takes effect in
     * callers that are compiled again. Such fields can also serve as switch case labels.
     */
    public static final class ImBzStrings {
        /**
         * The four __picker ids are consecutive, from 2131689503 (__picker_title) to 2131689506
         * (__picker_yes).
         */
        public static final int __picker_title = 2131689503;
        public static final int __picker_title_video = 2131689504;
        public static final int __picker_unknown_error = 2131689505;
        public static final int __picker_yes = 2131689506;
        /**
         * The abc_ block is one unbroken run of 31 ids, from 2131689507 to 2131689537. That is
         * 2131689537 - 2131689507 + 1 = 31 names.
         */
        public static final int abc_action_bar_home_description = 2131689507;
        public static final int abc_action_bar_home_description_format = 2131689508;
        public static final int abc_action_bar_home_subtitle_description_format = 2131689509;
        public static final int abc_action_bar_up_description = 2131689510;
        public static final int abc_action_menu_overflow_description = 2131689511;
        public static final int abc_action_mode_done = 2131689512;
        public static final int abc_activity_chooser_view_see_all = 2131689513;
        public static final int abc_activitychooserview_choose_application = 2131689514;
        public static final int abc_capital_off = 2131689515;
        public static final int abc_capital_on = 2131689516;
        /**
         * The font_family entries are string resource ids like every other field here. They are
         * plain ints, not font handles.
         */
        public static final int abc_font_family_body_1_material = 2131689517;
        public static final int abc_font_family_body_2_material = 2131689518;
        public static final int abc_font_family_button_material = 2131689519;
        public static final int abc_font_family_caption_material = 2131689520;
        public static final int abc_font_family_display_1_material = 2131689521;
        public static final int abc_font_family_display_2_material = 2131689522;
        public static final int abc_font_family_display_3_material = 2131689523;
        public static final int abc_font_family_display_4_material = 2131689524;
        public static final int abc_font_family_headline_material = 2131689525;
        public static final int abc_font_family_menu_material = 2131689526;
        public static final int abc_font_family_subhead_material = 2131689527;
        public static final int abc_font_family_title_material = 2131689528;
        public static final int abc_search_hint = 2131689529;
        public static final int abc_searchview_description_clear = 2131689530;
        public static final int abc_searchview_description_query = 2131689531;
        public static final int abc_searchview_description_search = 2131689532;
        public static final int abc_searchview_description_submit = 2131689533;
        public static final int abc_searchview_description_voice = 2131689534;
        public static final int abc_shareactionprovider_share_with = 2131689535;
        public static final int abc_shareactionprovider_share_with_application = 2131689536;
        public static final int abc_toolbar_collapse_description = 2131689537;
        /**
         * The sequence jumps from 2131689537 to 2131689541, so 2131689538 to 2131689540 have no
         * name in this class. Computing an id as an offset from a neighbouring constant can land
         * on a value that is not declared here.
         */
        public static final int add_meb = 2131689541;
        public static final int all = 2131689547;
        public static final int allow = 2131689549;
        public static final int app_name = 2131689551;
        public static final int appbar_scrolling_view_behavior = 2131689552;
        /**
         * A new prefix group starts here after another gap, from 2131689552 to 2131689573. Gaps
         * like this recur throughout the class.
         */
        public static final int base_capture_flash = 2131689573;
        public static final int base_click_load_more = 2131689574;
        public static final int base_error_retry = 2131689575;
        public static final int base_load_failed = 2131689576;
        public static final int base_loading_text = 2131689577;
        public static final int base_permission_audio = 2131689578;
        public static final int base_permission_camera = 2131689579;
        public static final int base_permission_location = 2131689580;
        public static final int base_permission_outgoing_call = 2131689581;
        public static final int base_permission_phone_status = 2131689582;
        public static final int base_permission_storage = 2131689583;
        public static final int base_scan_qr_note = 2131689584;
        public static final int base_scan_text = 2131689585;
        public static final int basenet_anti_reptile_slide_dialog_text = 2131689586;
        public static final int basenet_app_name = 2131689587;
        public static final int bottom_sheet_behavior = 2131689588;
        public static final int cancel = 2131689595;
        public static final int cancel_collect = 2131689597;
        public static final int character_counter_pattern = 2131689626;
        public static final int check_network_then_click_for_retry = 2131689627;
        public static final int collect_success = 2131689634;
        public static final int commonui_dialog_layout_message = 2131689636;
        public static final int commonui_dialog_layout_negative_button = 2131689637;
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
        public static final int commonui_empty_page_retry = 2131689652;
        public static final int commonui_range_seek_bar_title = 2131689653;
        /**
         * The weekday ids follow alphabetical order, not calendar order. For example,
         * commonutil_friday is 2131689659 and commonutil_monday is 2131689664. A weekday index
         * cannot be turned into an id by adding it to one base value; map each day explicitly.
         */
        public static final int commonutil_aftertomorrow = 2131689654;
        public static final int commonutil_complete = 2131689655;
        public static final int commonutil_confirm = 2131689656;
        public static final int commonutil_data_loading = 2131689657;
        public static final int commonutil_day = 2131689658;
        public static final int commonutil_friday = 2131689659;
        public static final int commonutil_hour = 2131689660;
        public static final int commonutil_hr = 2131689661;
        public static final int commonutil_min = 2131689662;
        public static final int commonutil_minute = 2131689663;
        public static final int commonutil_monday = 2131689664;
        public static final int commonutil_month = 2131689665;
        /**
         * commonutil_noupdatelasttime sits between _month and _saturday only because of
         * alphabetical order. Neighbouring values in this group say nothing about related meaning.
         */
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
         * The cube_ptr ids form a consecutive run from 2131689713 to 2131689721, nine names in
         * alphabetical order.
         */
        public static final int cube_ptr_hours_ago = 2131689713;
        public static final int cube_ptr_last_update = 2131689714;
        public static final int cube_ptr_minutes_ago = 2131689715;
        public static final int cube_ptr_pull_down = 2131689716;
        public static final int cube_ptr_pull_down_to_refresh = 2131689717;
        public static final int cube_ptr_refresh_complete = 2131689718;
        public static final int cube_ptr_refreshing = 2131689719;
        public static final int cube_ptr_release_to_refresh = 2131689720;
        public static final int cube_ptr_seconds_ago = 2131689721;
        public static final int data_loading = 2131689722;
        public static final int default_error_message = 2131689724;
        /**
         * There is a gap of 108 here, from 2131689724 to 2131689833. The dev_switch_test_env group
         * runs consecutively from 2131689833 to 2131689836.
         */
        public static final int dev_switch_test_env = 2131689833;
        public static final int dev_switch_test_env_fail = 2131689834;
        public static final int dev_switch_test_env_success = 2131689835;
        public static final int dev_switch_test_env_url_fail = 2131689836;
        public static final int dialog_title_tips = 2131689850;
        public static final int direct_to_fetch = 2131689851;
        /**
         * The download_ run skips one value, from 2131689858 (download_success) to 2131689860
         * (download_waiting).
         */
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
        public static final int flashlight_off_tip = 2131689877;
        public static final int flashlight_on_tip = 2131689878;
        public static final int ga_action_call_phone = 2131689880;
        public static final int ga_action_saw = 2131689881;
        public static final int ga_action_scan_deep = 2131689882;
        public static final int general_message_default_text = 2131689883;
        public static final int go_settings = 2131689888;
        public static final int ignore = 2131689931;
        /**
         * In the im_ group, consecutive names are not always one apart. Look up each id by its own
         * field, never by its position in the list.
         */
        public static final int im_address_summary = 2131689932;
        public static final int im_admin_cancel;
        public static final int im_at_customer = 2131689934;
        public static final int im_at_sender = 2131689935;
        public static final int im_clear_cache = 2131689936;
        public static final int im_closed_tip = 2131689937;
        public static final int im_contact_number = 2131689938;
        public static final int im_customer_dx_not_support = 2131689939;
        public static final int im_customer_not_support = 2131689940;
        public static final int im_data_loading = 2131689941;
        public static final int im_delete_session_failed = 2131689942;
        public static final int im_gender_men = 2131689943;
        public static final int im_gender_women = 2131689944;
        public static final int im_group_info = 2131689945;
        public static final int im_group_member_more = 2131689946;
        public static final int im_group_member_title = 2131689947;
        public static final int im_group_name_title = 2131689948;
        public static final int im_group_no_open = 2131689949;
        public static final int im_group_notice_default = 2131689950;
        public static final int im_group_notice_more = 2131689951;
        public static final int im_group_notice_title = 2131689952;
        public static final int im_group_owner_phone = 2131689953;
        public static final int im_insert_message = 2131689954;
        public static final int im_intercom_end_record = 2131689955;
        public static final int im_intercom_exit = 2131689956;
        public static final int im_intercom_exit_hint = 2131689957;
        public static final int im_intercom_forbid = 2131689958;
        public static final int im_intercom_helmet_connected = 2131689959;
        public static final int im_intercom_helmet_not_connected = 2131689960;
        public static final int im_intercom_helmet_not_supported = 2131689961;
        public static final int im_intercom_helmet_speaking = 2131689962;
        public static final int im_intercom_net_error = 2131689963;
        public static final int im_intercom_net_retry = 2131689964;
        public static final int im_intercom_not_exit = 2131689965;
        public static final int im_intercom_online_count = 2131689966;
        /**
         * The name im_intercom_permission_tittle is spelled this way here. Any reference,
         * including lookup by resource name, has to use exactly this spelling.
         */
        public static final int im_intercom_permission_content = 2131689967;
        public static final int im_intercom_permission_tittle = 2131689968;
        public static final int im_intercom_preparing = 2131689969;
        public static final int im_intercom_press_talk = 2131689970;
        public static final int im_intercom_record_end = 2131689971;
        public static final int im_intercom_record_guide = 2131689972;
        public static final int im_intercom_record_tick = 2131689973;
        public static final int im_intercom_status_idle = 2131689974;
        public static final int im_intercom_status_nobody = 2131689975;
        public static final int im_intercom_status_other_saying = 2131689976;
        public static final int im_intercom_status_self_saying = 2131689977;
        public static final int im_intercom_status_uploading = 2131689978;
        public static final int im_load_error = 2131689979;
        public static final int im_load_templates_error = 2131689980;
        public static final int im_location_card_default = 2131689981;
        public static final int im_long_text_show = 2131689982;
        public static final int im_member_info = 2131689983;
        public static final int im_menu_cancel;
        public static final int im_menu_copy = 2131689985;
        public static final int im_msg_type_not_support = 2131689986;
        public static final int im_no_custom_templates = 2131689987;
        public static final int im_no_group = 2131689988;
        public static final int im_no_templates = 2131689989;
        public static final int im_not_support;
        public static final int im_not_support_site;
        public static final int im_open_failed_sdk_not_init;
        public static final int im_open_setting;
        public static final int im_open_setting_error;
        public static final int im_order_not_support = 2131689995;
        public static final int im_order_transferred = 2131689996;
        public static final int im_params_error = 2131689997;
        public static final int im_plugin_location;
        public static final int im_remind_tip;
        /**
         * This value is 2131690000. Like every id in the class it is an opaque key, and its round
         * digits carry no meaning.
         */
        public static final int im_report_over_time = 2131690000;
        public static final int im_send_fail = 2131690001;
        public static final int im_send_location;
        public static final int im_send_msg = 2131690003;
        public static final int im_send_success = 2131690004;
        public static final int im_session_page_title = 2131690005;
        public static final int im_template_add_hint = 2131690006;
        public static final int im_template_settings = 2131690007;
        public static final int im_text_cancel;
        public static final int im_text_report = 2131690009;
        public static final int im_waybill_canceled;
        public static final int im_waybill_finished;
        public static final int image_chooser = 2131690012;
        /**
         * The imbz_ group is kept separate from the im_ group because "imbz" sorts after
         * "image_chooser" alphabetically.
         */
        public static final int imbz_site_chat_dissolved = 2131690016;
        public static final int imbz_site_chat_forbid;
        public static final int imbz_site_chat_user_forbid;
        public static final int imbz_start_process_error;
        public static final int imbz_start_process_execute_rider_error;
        public static final int input_code_tip = 2131690024;
        /**
         * The knb_ block is one unbroken run of 28 ids, from 2131690026 to 2131690053.
         */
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
        public static final int knb_loading = 2131690039;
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
        public static final int live_enter_setting_fail = 2131690055;
        public static final int live_permission_msg = 2131690056;
        public static final int live_permission_negative = 2131690057;
        public static final int live_permission_positive = 2131690058;
        public static final int load_fail_desc_type_illegal_argument = 2131690059;
        public static final int load_fail_desc_type_unknown = 2131690060;
        public static final int loading = 2131690061;
        public static final int loading_fail_try_afterwhile = 2131690062;
        public static final int mbar_bri_view = 2131690073;
        public static final int mbar_camera_permission_cancel = 2131690074;
        public static final int mbar_camera_permission_desc = 2131690075;
        public static final int mbar_camera_permission_ok = 2131690076;
        public static final int mbar_lux_view = 2131690077;
        public static final int mbar_scanner_tip = 2131690078;
        public static final int mtplayer_app_name = 2131690181;
        public static final int no_webview_install = 2131690189;
        public static final int normal_error_tip;
        public static final int not_allow = 2131690191;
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
        public static final int passport_basemodule_meituan_app = 2131690219;
        public static final int passport_business_partner = 2131690243;
        public static final int password_toggle_content_description = 2131690448;
        public static final int path_password_eye = 2131690449;
        public static final int path_password_eye_mask_strike_through = 2131690450;
        public static final int path_password_eye_mask_visible = 2131690451;
        public static final int path_password_strike_through = 2131690452;
        /**
         * Each permissionner pair takes two adjacent ids, and the _body id sorts one below its
         * _title id. For example, camera_body is 2131690465 and camera_title is 2131690466. This
         * follows from the alphabetical layout, so refer to both fields by name instead of
         * deriving one from the other.
         */
        public static final int permissionner_activity_body = 2131690461;
        public static final int permissionner_activity_title = 2131690462;
        public static final int permissionner_calender_body = 2131690463;
        public static final int permissionner_calender_title = 2131690464;
        public static final int permissionner_camera_body = 2131690465;
        public static final int permissionner_camera_title = 2131690466;
        public static final int permissionner_contacts_body = 2131690467;
        public static final int permissionner_contacts_title = 2131690468;
        public static final int permissionner_location_body = 2131690469;
        public static final int permissionner_location_title = 2131690470;
        public static final int permissionner_microphone_body = 2131690471;
        public static final int permissionner_microphone_title = 2131690472;
        public static final int permissionner_phone_body = 2131690473;
        public static final int permissionner_phone_title = 2131690474;
        public static final int permissionner_storage_body = 2131690475;
        public static final int permissionner_storage_title = 2131690476;
        /**
         * The from_bottom variants come first, from 2131690492 to 2131690494. The plain pull,
         * refreshing and release labels follow three ids later, from 2131690495 to 2131690497.
         */
        public static final int pull_to_refresh_from_bottom_pull_label = 2131690492;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131690493;
        public static final int pull_to_refresh_from_bottom_release_label = 2131690494;
        public static final int pull_to_refresh_pull_label = 2131690495;
        public static final int pull_to_refresh_refreshing_label = 2131690496;
        public static final int pull_to_refresh_release_label = 2131690497;
        public static final int qrcode_decode_cancel = 2131690500;
        public static final int qrcode_decode_fail = 2131690501;
        public static final int remove_meb = 2131690519;
        public static final int save_picture_to_album = 2131690529;
        public static final int scan_bar_code_fail_content = 2131690530;
        public static final int scan_bar_code_fail_title = 2131690531;
        public static final int scan_code_error_dialog_cancel = 2131690532;
        public static final int scan_code_error_dialog_known = 2131690533;
        public static final int scan_code_error_dialog_restart = 2131690534;
        public static final int scan_code_title = 2131690535;
        public static final int scan_qr_code_fail_content = 2131690536;
        public static final int scan_qr_code_fail_title = 2131690537;
        public static final int scanner_tip = 2131690538;
        public static final int sdkmanager_app_name = 2131690540;
        public static final int search_menu_title = 2131690542;
        public static final int select_done = 2131690545;
        public static final int service_unavailable = 2131690548;
        public static final int settings_service_nophone = 2131690550;
        public static final int settings_service_telphone = 2131690551;
        public static final int settings_service_telphone_only_num = 2131690552;
        public static final int settings_service_time = 2131690553;
        /**
         * There is a gap of 90 here, from 2131690553 to 2131690643.
         */
        public static final int status_bar_notification_info_overflow = 2131690643;
        public static final int telephone = 2131690654;
        public static final int template_msg_save_error_tip = 2131690655;
        public static final int tips = 2131690658;
        /**
         * The titans_ ids run consecutively from 2131690659 to 2131690689. They then skip two
         * values before titans_webview_search_hint at 2131690692.
         */
        public static final int titans_allow = 2131690659;
        public static final int titans_cancel = 2131690660;
        public static final int titans_container_error_back = 2131690661;
        public static final int titans_container_error_msg = 2131690662;
        public static final int titans_container_error_title = 2131690663;
        /**
         * titans_debug_save_to_clip and titans_debug_save_to_clip_error are adjacent, but only
         * because of sorting. The error text is its own resource.
         */
        public static final int titans_debug_save_to_clip = 2131690664;
        public static final int titans_debug_save_to_clip_error = 2131690665;
        public static final int titans_default_error_message = 2131690666;
        public static final int titans_dialog_title_tips = 2131690667;
        public static final int titans_download_ensure = 2131690668;
        public static final int titans_download_fail_text = 2131690669;
        public static final int titans_download_file = 2131690670;
        public static final int titans_download_forbidden = 2131690671;
        public static final int titans_download_size = 2131690672;
        public static final int titans_download_unknown = 2131690673;
        public static final int titans_file_chooser = 2131690674;
        public static final int titans_image_chooser = 2131690675;
        public static final int titans_loading = 2131690676;
        public static final int titans_mt_can_not_connect_network = 2131690677;
        public static final int titans_mt_retry = 2131690678;
        public static final int titans_mt_retry_network = 2131690679;
        public static final int titans_not_allow = 2131690680;
        public static final int titans_not_install_meituan = 2131690681;
        public static final int titans_please_ensure_permission = 2131690682;
        public static final int titans_reminder = 2131690683;
        public static final int titans_save_failed = 2131690684;
        public static final int titans_save_picture_to_album = 2131690685;
        public static final int titans_save_success = 2131690686;
        public static final int titans_service_unavailable = 2131690687;
        public static final int titans_sure = 2131690688;
        public static final int titans_video_chooser = 2131690689;
        public static final int titans_webview_search_hint = 2131690692;
        public static final int titans_whether_access_location = 2131690693;
        /**
         * There is a gap of 50 here, from 2131690709 to 2131690759 (use).
         */
        public static final int update_download_timeout = 2131690709;
        public static final int use = 2131690759;
        public static final int video_chooser = 2131690760;
        public static final int waybill_scan_bar_code_tip = 2131690762;
        public static final int waybill_scan_default_code_tip = 2131690763;
        public static final int waybill_scan_qr_code_tip = 2131690764;
        public static final int webview_search_hint = 2131690766;
        /**
         * The xm_sdk_ ids are consecutive, from 2131690768 to 2131690779. xm_sdk_btn_send holds
         * the highest value in the class.
         */
        public static final int xm_sdk_app_plugin_camera = 2131690768;
        public static final int xm_sdk_app_plugin_emotion = 2131690769;
        public static final int xm_sdk_app_plugin_extra = 2131690770;
        public static final int xm_sdk_app_plugin_file = 2131690771;
        public static final int xm_sdk_app_plugin_input_editor = 2131690772;
        public static final int xm_sdk_app_plugin_video = 2131690773;
        public static final int xm_sdk_app_plugin_voice = 2131690774;
        public static final int xm_sdk_base_btn_cancel = 2131690775;
        public static final int xm_sdk_btn_back = 2131690776;
        public static final int xm_sdk_btn_cancel = 2131690777;
        public static final int xm_sdk_btn_ok = 2131690778;
        public static final int xm_sdk_btn_send = 2131690779;
    }
}
