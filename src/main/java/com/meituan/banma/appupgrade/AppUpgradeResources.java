/*
 * Declares four nested holder classes of public static final int fields and nothing else: there
 * are no methods, no instances are used, and callers only read the numbers by qualified name. In
 * each holder the names are sorted by character code and the values rise strictly in that same
 * order. In value order the holders run Drawable, Id, Layout, Strings, which is not the order they
 * are declared in. A few fields in each holder are blank finals that a trailing static block
 * assigns. Several simple names appear in two holders with different numbers, so the holder
 * qualifier alone picks the value.
 */
package com.meituan.banma.appupgrade;

/**
 * This class only holds int constants, grouped by nested class. The value ranges of the groups do
 * not overlap: Strings runs from 2131689491 to 2131691063, Layout from 2131427328 to 2131427780,
 * Id from 2131296256 to 2131297943, and Drawable from 2131230730 to 2131231623. A new value must
 * stay inside its own group's range and must not match any value already in that group. Most
 * fields have a literal initializer, which makes them constant variables, so compiled callers hold
 * copies of the numbers. After a value changes here, every user must be rebuilt, or it will keep
 * the old number.
 */
public final class AppUpgradeResources {
    /**
     * Strings groups its names by prefix, for example __picker_, abc_, base_, commonui_,
     * commonutil_, cube_ptr_, mbar_, pull_to_refresh_, scan_ and zxing_, and sorts them by
     * character code. Because '_' (95) sorts before every lowercase letter (97 and up), the
     * __picker_ names come first and commonui_ comes before commonutil_. Values follow the same
     * order, so wherever a new name sorts, its two neighbours bound its value from below and
     * above.
     */
    public static final class Strings {
        /**
         * __picker_all_image opens the Strings range. The 16 __picker_ names fill 2131689491
         * through 2131689506 with no hole, so each value is its predecessor plus 1. For example,
         * __picker_yes is 2131689491 + 15 = 2131689506.
         */
        public static final int __picker_all_image = 2131689491;
        public static final int __picker_all_image_and_video = 2131689492;
        public static final int __picker_all_video = 2131689493;
        public static final int __picker_cancel = 2131689494;
        public static final int __picker_done = 2131689495;
        public static final int __picker_done_with_count = 2131689496;
        public static final int __picker_full_size = 2131689497;
        public static final int __picker_image_count = 2131689498;
        public static final int __picker_image_index = 2131689499;
        public static final int __picker_need_camera_permission = 2131689500;
        public static final int __picker_need_storage_permission = 2131689501;
        public static final int __picker_over_max_count_tips = 2131689502;
        public static final int __picker_title = 2131689503;
        public static final int __picker_title_video = 2131689504;
        public static final int __picker_unknown_error = 2131689505;
        public static final int __picker_yes = 2131689506;
        /**
         * The abc_ run carries straight on from __picker_yes (2131689506). It starts at 2131689507
         * and ends with abc_toolbar_collapse_description at 2131689537, still in steps of 1.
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
         * app_name jumps from 2131689537 to 2131689551, so no Strings field holds any of the 13
         * values from 2131689538 through 2131689550. A name that sorts between
         * abc_toolbar_collapse_description and app_name can take one of them without renumbering
         * any neighbour.
         */
        public static final int app_name = 2131689551;
        public static final int appbar_scrolling_view_behavior = 2131689552;
        /**
         * The base_ run fills 2131689573 through 2131689585, one value per name. The 20 values
         * from 2131689553 through 2131689572, after appbar_scrolling_view_behavior (2131689552),
         * are held by no Strings field.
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
        /**
         * bottom_sheet_behavior (2131689588) leaves 2131689586 and 2131689587 free after
         * base_scan_text. cancel then skips six more values, 2131689589 through 2131689594.
         */
        public static final int bottom_sheet_behavior = 2131689588;
        public static final int cancel = 2131689595;
        public static final int character_counter_pattern = 2131689626;
        public static final int check_network_then_click_for_retry = 2131689627;
        /**
         * The commonui_ run is unbroken from 2131689636 to commonui_range_seek_bar_title at
         * 2131689653, including the commented commonui_empty_page_network_error at 2131689651.
         * commonutil_ then starts at 2131689654, exactly one above.
         */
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
        /**
         * Drawable has a field with the same name whose value is 2131230988. Only the Strings one
         * lies in the string range.
         */
        public static final int commonui_empty_page_network_error = 2131689651;
        public static final int commonui_empty_page_retry = 2131689652;
        public static final int commonui_range_seek_bar_title = 2131689653;
        /**
         * The commonutil_ names take 2131689654 through 2131689678, one each, in character-code
         * order rather than calendar order. So commonutil_friday (2131689659) comes before
         * commonutil_monday (2131689664), and the unit names (day, hour, minute, month, second,
         * week, year) are interleaved with the weekdays.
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
        /**
         * Neighbouring values do not step along any other sequence. commonutil_monday + 1 is
         * 2131689665, which is commonutil_month, not commonutil_tuesday (2131689673). Code that
         * needs weekday order must name each field and must not add offsets to one value.
         */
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
         * The nine cube_ptr_ names fill 2131689713 through 2131689721. The 32 values from
         * 2131689681 through 2131689712, after content_of_barcode, are held by no Strings field.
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
        /**
         * direct_to_fetch (2131689851) is the largest jump inside the first part of Strings. The
         * 128 values from 2131689723 through 2131689850, after data_loading (2131689722), belong
         * to no Strings field.
         */
        public static final int direct_to_fetch = 2131689851;
        /**
         * The download_ names cover 2131689854 through 2131689861 with no hole only once the
         * static block has run, because download_failed and download_timeout get their values
         * there and not on their own lines.
         */
        public static final int download_background = 2131689854;
        public static final int download_downloading = 2131689855;
        /**
         * This blank final is set to 2131689856 in the static block at the end of Strings, between
         * download_downloading (2131689855) and download_pause (2131689857). It is not a constant
         * expression, so a switch label `case Strings.download_failed:` does not compile, while
         * `case Strings.download_pause:` does.
         */
        public static final int download_failed;
        public static final int download_pause = 2131689857;
        public static final int download_success = 2131689858;
        /**
         * download_timeout is also a blank final. The static block gives it 2131689859, between
         * download_success (2131689858) and download_waiting (2131689860). It cannot be used where
         * Java requires a constant expression, such as a case label or an annotation element
         * value.
         */
        public static final int download_timeout;
        /**
         * download_waiting (2131689860) sorts before download_waiting_wifi (2131689861) because a
         * name that is a prefix of another sorts first. Their values keep that order.
         */
        public static final int download_waiting = 2131689860;
        public static final int download_waiting_wifi = 2131689861;
        public static final int empty_info = 2131689866;
        public static final int favorite_add_data_error = 2131689870;
        public static final int favorite_add_failure = 2131689871;
        public static final int favorite_delete_data_error = 2131689872;
        public static final int favorite_delete_failure = 2131689873;
        public static final int fetch_data_failed = 2131689875;
        public static final int flashlight_off_tip = 2131689877;
        public static final int flashlight_on_tip = 2131689878;
        /**
         * The three ga_action_ names take 2131689880 through 2131689882, in character-code order:
         * call_phone, then saw, then scan_deep.
         */
        public static final int ga_action_call_phone = 2131689880;
        public static final int ga_action_saw = 2131689881;
        public static final int ga_action_scan_deep = 2131689882;
        /**
         * input_code_tip jumps to 2131690024. That leaves 141 values, 2131689883 through
         * 2131690023, after ga_action_scan_deep held by no Strings field.
         */
        public static final int input_code_tip = 2131690024;
        public static final int knb_accessibility_content_back = 2131690027;
        public static final int knb_accessibility_content_close = 2131690028;
        /**
         * knb_sure is 2131690051, 23 above knb_accessibility_content_close (2131690028). So the
         * knb_ names do not form one contiguous run.
         */
        public static final int knb_sure = 2131690051;
        public static final int load_fail_desc_type_illegal_argument = 2131690059;
        public static final int load_fail_desc_type_unknown = 2131690060;
        public static final int loading = 2131690061;
        public static final int loading_fail_try_afterwhile = 2131690062;
        /**
         * The mbar_ names take 2131690073 through 2131690078. The three mbar_camera_permission_
         * entries sit between mbar_bri_view and mbar_lux_view because 'c' sorts between 'b' and
         * 'l'.
         */
        public static final int mbar_bri_view = 2131690073;
        public static final int mbar_camera_permission_cancel = 2131690074;
        public static final int mbar_camera_permission_desc = 2131690075;
        public static final int mbar_camera_permission_ok = 2131690076;
        public static final int mbar_lux_view = 2131690077;
        public static final int mbar_scanner_tip = 2131690078;
        /**
         * The oauth_ names fill 2131690195 through 2131690199, and ok follows at 2131690200.
         * "oauth" sorts before "ok" because 'a' < 'k' at the second character.
         */
        public static final int oauth_login_exception_tip = 2131690195;
        public static final int oauth_login_loading = 2131690196;
        public static final int oauth_login_qq_login_failed = 2131690197;
        public static final int oauth_not_install_qq = 2131690198;
        public static final int oauth_not_install_weixin = 2131690199;
        public static final int ok = 2131690200;
        public static final int page_footer_failed = 2131690205;
        public static final int page_footer_loading = 2131690206;
        public static final int passport_basemodule_meituan_app = 2131690219;
        public static final int passport_business_partner = 2131690243;
        /**
         * password_toggle_content_description (2131690448) sits 205 above
         * passport_business_partner (2131690243). "passport" sorts before "password" because 'p' <
         * 'w' at the sixth character.
         */
        public static final int password_toggle_content_description = 2131690448;
        public static final int path_password_eye = 2131690449;
        public static final int path_password_eye_mask_strike_through = 2131690450;
        public static final int path_password_eye_mask_visible = 2131690451;
        public static final int path_password_strike_through = 2131690452;
        /**
         * The pull_to_refresh_ names fill 2131690492 through 2131690497. The three from_bottom_
         * variants come first because "from_bottom" sorts before "pull_label", "refreshing_label"
         * and "release_label".
         */
        public static final int pull_to_refresh_from_bottom_pull_label = 2131690492;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131690493;
        public static final int pull_to_refresh_from_bottom_release_label = 2131690494;
        public static final int pull_to_refresh_pull_label = 2131690495;
        public static final int pull_to_refresh_refreshing_label = 2131690496;
        public static final int pull_to_refresh_release_label = 2131690497;
        public static final int qrcode_decode_cancel = 2131690500;
        public static final int qrcode_decode_fail = 2131690501;
        /**
         * The scan_ names take 2131690530 through 2131690537, and scanner_tip follows at
         * 2131690538. "scan_" sorts before "scanner" because '_' (95) < 'n' (110).
         */
        public static final int scan_bar_code_fail_content = 2131690530;
        public static final int scan_bar_code_fail_title = 2131690531;
        public static final int scan_code_error_dialog_cancel = 2131690532;
        public static final int scan_code_error_dialog_known = 2131690533;
        public static final int scan_code_error_dialog_restart = 2131690534;
        public static final int scan_code_title = 2131690535;
        public static final int scan_qr_code_fail_content = 2131690536;
        public static final int scan_qr_code_fail_title = 2131690537;
        public static final int scanner_tip = 2131690538;
        public static final int search_menu_title = 2131690542;
        /**
         * The settings_service_ names fill 2131690550 through 2131690553. telphone comes before
         * telphone_only_num, which comes before time, because a shorter prefix sorts first and
         * "tel" < "tim".
         */
        public static final int settings_service_nophone = 2131690550;
        public static final int settings_service_telphone = 2131690551;
        public static final int settings_service_telphone_only_num = 2131690552;
        public static final int settings_service_time = 2131690553;
        public static final int status_bar_notification_info_overflow = 2131690643;
        public static final int telephone = 2131690654;
        /**
         * update_updating (2131690734) and the waybill_scan_ names (2131690762 through 2131690764)
         * sit in the sparse upper part of Strings, where most numbers belong to no field.
         */
        public static final int update_updating = 2131690734;
        public static final int waybill_scan_bar_code_tip = 2131690762;
        public static final int waybill_scan_default_code_tip = 2131690763;
        public static final int waybill_scan_qr_code_tip = 2131690764;
        /**
         * The zxing_ names fill 2131691057 through 2131691063. The 292 values from 2131690765
         * through 2131691056, after waybill_scan_qr_code_tip, belong to no Strings field.
         */
        public static final int zxing_back = 2131691057;
        public static final int zxing_qr_code_scan = 2131691058;
        public static final int zxing_request_camera_permission_cancel = 2131691059;
        public static final int zxing_request_camera_permission_desc = 2131691060;
        public static final int zxing_request_camera_permission_ok = 2131691061;
        public static final int zxing_turn_off_flash_button = 2131691062;
        /**
         * zxing_turn_on_flash_button is the largest value in Strings and in the whole class. It
         * lies 15792584 below Integer.MAX_VALUE (2147483647), so every value here is a positive
         * int literal that needs no suffix or cast.
         */
        public static final int zxing_turn_on_flash_button = 2131691063;

        static {
            // The static block runs once, when Strings is initialized. Another class reading
            // download_failed or download_timeout triggers that initialization. Reading a
            // literal-initialized Strings field does not, because the compiler puts the number
            // into the reading class. Each blank final must be assigned exactly once here: a
            // second assignment, or none at all, is a compile error.
            download_failed = 2131689856;
            // The two assignments read no other field and can appear in either order. Their
            // values, 2131689856 and 2131689859, only fill the holes left in the download_ run.
            download_timeout = 2131689859;
        }
    }

    /**
     * By value Layout sits between Id and Strings. Its lowest value, 2131427328, is 129385 above
     * Id's highest (2131297943), and its highest, 2131427780, is 261711 below Strings' lowest
     * (2131689491). Inside Layout the names are sorted by character code, and the values rise with
     * them.
     */
    public static final class Layout {
        /**
         * This first entry sets the lower bound of the Layout range. Later entries count upward
         * from here, with gaps.
         */
        public static final int abc_action_bar_title_item = 2131427328;
        /**
         * The abc_ run is unbroken from 2131427328 to abc_select_dialog_material at 2131427354, 27
         * values. Each value is 2131427328 plus its position in that run, counting from 0.
         */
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
        /**
         * actionbar_button (2131427357) leaves 2131427355 and 2131427356 free. It sorts after
         * every abc_ name because "ab" < "ac".
         */
        public static final int actionbar_button = 2131427357;
        /**
         * activity_oauth_webview is 2131427386 and activity_q_r_scan is 2131427388. 2131427387
         * between them belongs to no Layout field.
         */
        public static final int activity_oauth_webview = 2131427386;
        public static final int activity_q_r_scan = 2131427388;
        /**
         * The base_ names fill 2131427402 through 2131427431 with no hole. basecapture is last
         * because '_' (95) sorts before 'c' (99), so "base_..." comes before "basecapture".
         */
        public static final int base_activity_base_layout = 2131427402;
        public static final int base_activity_webview = 2131427403;
        public static final int base_banner = 2131427404;
        public static final int base_bottom_banner = 2131427405;
        public static final int base_dialog_button_horizontal = 2131427406;
        public static final int base_dialog_component_multi_line_content = 2131427407;
        public static final int base_dialog_component_single_line_content = 2131427408;
        public static final int base_dialog_component_suffix_text = 2131427409;
        public static final int base_dialog_dynamic = 2131427410;
        public static final int base_dialog_part_button = 2131427411;
        public static final int base_dialog_part_button_panel = 2131427412;
        public static final int base_dialog_part_button_separator = 2131427413;
        public static final int base_dialog_part_custom = 2131427414;
        public static final int base_dialog_part_list = 2131427415;
        public static final int base_dialog_part_message_green = 2131427416;
        public static final int base_dialog_part_title = 2131427417;
        public static final int base_dialog_scroll_view = 2131427418;
        public static final int base_dialog_sign_agreement = 2131427419;
        public static final int base_dialog_style_2 = 2131427420;
        public static final int base_dialog_v2 = 2131427421;
        /**
         * base_drag_bottm_panel_view (2131427422) is ordered by its spelling as written. It sorts
         * after base_dialog_v2 because 'r' > 'i' at the sixth character.
         */
        public static final int base_drag_bottm_panel_view = 2131427422;
        public static final int base_scan_qrcode_mbar_layout = 2131427423;
        public static final int base_tab_view = 2131427424;
        public static final int base_takeout_center_progress = 2131427425;
        public static final int base_toolbar = 2131427426;
        public static final int base_view_loading_layout = 2131427427;
        public static final int base_view_loading_view = 2131427428;
        public static final int base_view_permission_item = 2131427429;
        public static final int base_yellow_bar = 2131427430;
        public static final int basecapture = 2131427431;
        /**
         * capture (2131427435) and the commonui_ names that follow (2131427438 through 2131427448)
         * place "capture" before "commonui" because 'a' < 'o'.
         */
        public static final int capture = 2131427435;
        /**
         * The commonui_ run fills 2131427438 through 2131427448 with no hole.
         * commonui_sales_promotion_layout, the last of them, is 2131427438 + 10.
         */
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
        /**
         * The design_ run fills 2131427462 through 2131427475 with no hole. The commented
         * design_menu_item_action_area (2131427468) sits in the middle of it.
         */
        public static final int design_bottom_navigation_item = 2131427462;
        public static final int design_bottom_sheet_dialog = 2131427463;
        public static final int design_layout_snackbar = 2131427464;
        public static final int design_layout_snackbar_include = 2131427465;
        public static final int design_layout_tab_icon = 2131427466;
        public static final int design_layout_tab_text = 2131427467;
        /**
         * Id.design_menu_item_action_area is 2131296605, and this Layout field is 2131427468. A
         * wildcard static import of both classes makes the bare name ambiguous, and the compiler
         * rejects it.
         */
        public static final int design_menu_item_action_area = 2131427468;
        public static final int design_navigation_item = 2131427469;
        public static final int design_navigation_item_header = 2131427470;
        public static final int design_navigation_item_separator = 2131427471;
        public static final int design_navigation_item_subheader = 2131427472;
        public static final int design_navigation_menu = 2131427473;
        public static final int design_navigation_menu_item = 2131427474;
        public static final int design_text_input_password_icon = 2131427475;
        /**
         * This blank final is set in the static block at the end of Layout. Code compiled against
         * it always reads the current value, whereas for the literal-initialized fields the
         * compiler copies the number into the caller.
         */
        public static final int dialog_view_download;
        /**
         * Layout.empty_text is 2131427493 and Id.empty_text is 2131296661. The simple name is the
         * same, but the values differ, so the enclosing class decides which one is meant.
         */
        public static final int empty_text = 2131427493;
        /**
         * error (2131427494) follows empty_text (2131427493), and error_default (2131427495)
         * follows error. The shorter name sorts first, so each value is the previous one plus 1.
         */
        public static final int error = 2131427494;
        public static final int error_default = 2131427495;
        /**
         * fps_view is 2131427498. Then info_empty_view jumps to 2131427540, so 41 values from
         * 2131427499 through 2131427539 belong to no Layout field.
         */
        public static final int fps_view = 2131427498;
        public static final int info_empty_view = 2131427540;
        public static final int knb_error_item = 2131427551;
        public static final int knb_web_title_bar = 2131427558;
        public static final int list_footer_more = 2131427573;
        /**
         * The notification_ run fills 2131427664 through 2131427678 with no hole. The 90 values
         * from 2131427574 through 2131427663, after list_footer_more (2131427573), belong to no
         * Layout field.
         */
        public static final int notification_action = 2131427664;
        public static final int notification_action_tombstone = 2131427665;
        public static final int notification_media_action = 2131427666;
        public static final int notification_media_cancel_action = 2131427667;
        public static final int notification_template_big_media = 2131427668;
        public static final int notification_template_big_media_custom = 2131427669;
        public static final int notification_template_big_media_narrow = 2131427670;
        public static final int notification_template_big_media_narrow_custom = 2131427671;
        public static final int notification_template_custom_big = 2131427672;
        public static final int notification_template_icon_group = 2131427673;
        public static final int notification_template_lines_media = 2131427674;
        public static final int notification_template_media = 2131427675;
        public static final int notification_template_media_custom = 2131427676;
        public static final int notification_template_part_chronometer = 2131427677;
        public static final int notification_template_part_time = 2131427678;
        /**
         * progress_layout (2131427716), the two pull_to_refresh_ names (2131427717, 2131427718)
         * and the three push_ names (2131427719 through 2131427721) form one unbroken run across
         * three prefixes.
         */
        public static final int progress_layout = 2131427716;
        public static final int pull_to_refresh_center_header = 2131427717;
        public static final int pull_to_refresh_header = 2131427718;
        public static final int push_expandable_big_image_notification = 2131427719;
        public static final int push_expandable_big_text_notification = 2131427720;
        public static final int push_pure_pic_notification = 2131427721;
        public static final int scan_mask = 2131427727;
        /**
         * The select_dialog_ names take 2131427731 through 2131427733, in the order item,
         * multichoice, singlechoice. That is character-code order, and the values rise with it.
         */
        public static final int select_dialog_item_material = 2131427731;
        public static final int select_dialog_multichoice_material = 2131427732;
        public static final int select_dialog_singlechoice_material = 2131427733;
        public static final int snackbar_design_layout_include_mt = 2131427746;
        public static final int snackbar_design_layout_mt = 2131427747;
        public static final int support_simple_spinner_dropdown_item = 2131427748;
        /**
         * titans_media_activity is 2131427754. The titans_picker_ names start at 2131427756, so
         * 2131427755 belongs to no Layout field.
         */
        public static final int titans_media_activity = 2131427754;
        public static final int titans_picker_fragment_photo_picker = 2131427756;
        public static final int titans_picker_item_directory = 2131427757;
        public static final int titans_picker_item_photo = 2131427758;
        public static final int titans_picker_picker_fragment_image_pager = 2131427759;
        public static final int titans_picker_picker_item_pager = 2131427760;
        public static final int titans_picker_toolbar = 2131427761;
        /**
         * titans_preview_video_float (2131427762) is a different name from Id's
         * titans_preview_video_float_p_p, so there is no clash. A wildcard import of both holders
         * resolves each name to its own field.
         */
        public static final int titans_preview_video_float = 2131427762;
        public static final int tooltip = 2131427768;
        /**
         * view_update_progress is the largest Layout value, 2131427780. tooltip (2131427768) comes
         * just before it, leaving 2131427769 through 2131427779 unused.
         */
        public static final int view_update_progress = 2131427780;

        static {
            // This is the only Layout field that is assigned in a static block. It reads as an
            // ordinary field access at run time and is not copied into callers when they compile.
            // The value 2131427491 falls between design_text_input_password_icon (2131427475) and
            // empty_text (2131427493), which keeps Layout ascending.
            dialog_view_download = 2131427491;
        }
    }

    /**
     * The values ascend in declaration order, from 2131296256 up to 2131297943, with gaps. For
     * example, ALT is 2131296256, CTRL is 2131296257, and FUNCTION is 2131296259. Names such as
     * empty_text, error, mbar_tip and titans_preview_pic_download are also declared in Layout or
     * Drawable with other values. A reference should always name Id explicitly.
     */
    public static final class Id {
        /**
         * Uppercase names come first in Id because 'A' to 'Z' (65 to 90) sort below every
         * lowercase letter. SHIFT (2131296261) and SYM (2131296263) leave 2131296262 free between
         * them.
         */
        public static final int ALT = 2131296256;
        public static final int CTRL = 2131296257;
        public static final int FUNCTION = 2131296259;
        public static final int META = 2131296260;
        public static final int SHIFT = 2131296261;
        public static final int SYM = 2131296263;
        /**
         * action0 (2131296277) sorts before action_bar (2131296280) because '0' (48) is below '_'
         * (95). The run through action_mode_close_button (2131296295) is unbroken from action_bar
         * on.
         */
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
        public static final int action_mode_bar = 2131296293;
        public static final int action_mode_bar_stub = 2131296294;
        public static final int action_mode_close_button = 2131296295;
        /**
         * action_text (2131296297) sorts before actions (2131296298) because '_' (95) < 's' (115).
         */
        public static final int action_text = 2131296297;
        public static final int actions = 2131296298;
        public static final int activity_chooser_view_content = 2131296299;
        public static final int add = 2131296303;
        public static final int adjust = 2131296306;
        /**
         * alertTitle (2131296313) comes before all (2131296314) because 'e' < 'l' at the third
         * character. Mixed-case names are sorted by raw character code, not case-insensitively.
         */
        public static final int alertTitle = 2131296313;
        public static final int all = 2131296314;
        public static final int always = 2131296317;
        public static final int async = 2131296324;
        public static final int auto = 2131296329;
        public static final int back = 2131296331;
        public static final int banma_anim_view = 2131296334;
        /**
         * bannerContainer comes before banner_view_close_button because 'C' (67) < '_' (95). Any
         * camelCase name sorts ahead of an underscored name with the same stem.
         */
        public static final int bannerContainer = 2131296335;
        public static final int bannerDefaultImage = 2131296336;
        public static final int bannerTitle = 2131296337;
        public static final int bannerViewPager = 2131296338;
        public static final int banner_view_close_button = 2131296339;
        public static final int banner_view_operator_button = 2131296340;
        public static final int banner_view_operator_button_text = 2131296341;
        public static final int banner_view_text = 2131296342;
        /**
         * The base_ names in Id take 2131296345 through 2131296351, and basic follows at
         * 2131296352. As in Layout, '_' sorting before 'i' puts base_yellow_bar_container ahead of
         * basic.
         */
        public static final int base_drag_bottom_panel = 2131296345;
        public static final int base_sdl__negative_button = 2131296346;
        public static final int base_sdl__neutral_button = 2131296347;
        public static final int base_sdl__positive_button = 2131296348;
        public static final int base_tv_content = 2131296349;
        public static final int base_tv_vice_content = 2131296350;
        public static final int base_yellow_bar_container = 2131296351;
        public static final int basic = 2131296352;
        public static final int basic_clear = 2131296353;
        public static final int basic_title = 2131296354;
        public static final int beginning = 2131296356;
        public static final int bg_mid = 2131296358;
        public static final int bg_top = 2131296359;
        public static final int blocking = 2131296365;
        public static final int both = 2131296368;
        public static final int bottom = 2131296369;
        public static final int bottom_area = 2131296370;
        public static final int bottom_container = 2131296372;
        /**
         * btn_waybill_detail_retry is 2131296433. The 60 values from 2131296373 through
         * 2131296432, after bottom_container (2131296372), belong to no Id field.
         */
        public static final int btn_waybill_detail_retry = 2131296433;
        public static final int button = 2131296435;
        public static final int buttonPanel = 2131296439;
        public static final int button_container = 2131296440;
        public static final int button_ll = 2131296441;
        public static final int button_lr = 2131296442;
        public static final int button_rl = 2131296443;
        public static final int button_rr = 2131296444;
        public static final int cameraView = 2131296446;
        public static final int cancel_action = 2131296451;
        /**
         * The center names take 2131296499 through 2131296505. Plain center (2131296499) comes
         * first, and 2131296503 between center_inside and center_progress belongs to no Id field.
         */
        public static final int center = 2131296499;
        public static final int center_crop = 2131296500;
        public static final int center_horizontal = 2131296501;
        public static final int center_inside = 2131296502;
        public static final int center_progress = 2131296504;
        public static final int center_vertical = 2131296505;
        public static final int check_box = 2131296510;
        public static final int checkbox = 2131296515;
        public static final int choose_mask = 2131296521;
        public static final int chronometer = 2131296522;
        public static final int circleIndicator = 2131296524;
        public static final int clamp = 2131296526;
        public static final int clear_title = 2131296529;
        public static final int clip_horizontal = 2131296530;
        public static final int clip_vertical = 2131296531;
        public static final int collapseActionView = 2131296538;
        public static final int comment = 2131296540;
        public static final int commit = 2131296541;
        public static final int container = 2131296551;
        public static final int content = 2131296556;
        public static final int contentPanel = 2131296559;
        public static final int coordinator = 2131296567;
        public static final int coordinatorLayout = 2131296568;
        public static final int custom = 2131296574;
        public static final int customPanel = 2131296577;
        public static final int decor_content_parent = 2131296596;
        public static final int default_activity_button = 2131296597;
        public static final int design_bottom_sheet = 2131296604;
        /**
         * This is the Id field with the same simple name as Layout.design_menu_item_action_area
         * (2131427468). The values are unrelated.
         */
        public static final int design_menu_item_action_area = 2131296605;
        public static final int design_menu_item_action_area_stub = 2131296606;
        public static final int design_menu_item_text = 2131296607;
        public static final int design_navigation_view = 2131296608;
        public static final int device = 2131296612;
        public static final int dialog_button_panel = 2131296615;
        public static final int dialog_button_separator = 2131296616;
        public static final int dialog_horizontal_separator = 2131296619;
        public static final int disableHome = 2131296625;
        public static final int disabled = 2131296626;
        public static final int done = 2131296638;
        public static final int duration = 2131296642;
        public static final int edit_query = 2131296653;
        /**
         * This is the Id counterpart of Layout.empty_text, which has the value 2131427493.
         * Passing one where the other is expected still compiles, because both are plain ints.
         */
        public static final int empty_text = 2131296661;
        /**
         * end (2131296663) comes before end_padder (2131296664), and both come before enterAlways
         * (2131296667). 'd' sorts before 't' at the third character.
         */
        public static final int end = 2131296663;
        public static final int end_padder = 2131296664;
        public static final int enterAlways = 2131296667;
        public static final int enterAlwaysCollapsed = 2131296668;
        /**
         * Layout.error shares this simple name but has the value 2131427494.
         */
        public static final int error = 2131296681;
        public static final int exitUntilCollapsed = 2131296697;
        public static final int expand_activities_button = 2131296698;
        public static final int expanded_menu = 2131296701;
        public static final int extra = 2131296702;
        public static final int fill = 2131296712;
        public static final int fill_horizontal = 2131296713;
        public static final int fill_vertical = 2131296714;
        public static final int fit_center = 2131296719;
        public static final int fit_end = 2131296720;
        public static final int fit_start = 2131296721;
        public static final int fit_xy = 2131296722;
        public static final int fixed = 2131296723;
        public static final int fl_content_container = 2131296724;
        public static final int flash_light_tip = 2131296727;
        public static final int forever = 2131296735;
        public static final int front = 2131296742;
        public static final int fullSize = 2131296745;
        public static final int ghost_view = 2131296751;
        public static final int gridview = 2131296759;
        public static final int home = 2131296770;
        public static final int homeAsUp = 2131296771;
        /**
         * icon is 2131296786 and icon_group is 2131296789. ifRoom (2131296806) comes after both
         * because 'c' < 'f' at the second character.
         */
        public static final int icon = 2131296786;
        public static final int icon_group = 2131296789;
        public static final int ifRoom = 2131296806;
        public static final int image = 2131296819;
        public static final int image_title = 2131296821;
        public static final int indicatorInside = 2131296856;
        public static final int info = 2131296860;
        public static final int input_code_icon = 2131296869;
        public static final int input_code_text = 2131296870;
        public static final int inside_right_warning = 2131296875;
        public static final int italic = 2131296879;
        public static final int item_touch_helper_previous_elevation = 2131296894;
        /**
         * The iv_ names rise from 2131296895 to 2131296930 with gaps between most of them, for
         * example iv_back (2131296897) and iv_bg (2131296899). So iv_ values cannot be computed
         * from a base and an index.
         */
        public static final int iv_address_icon = 2131296895;
        public static final int iv_back = 2131296897;
        public static final int iv_bg = 2131296899;
        public static final int iv_dir_cover = 2131296909;
        public static final int iv_error_icon = 2131296910;
        public static final int iv_flashlight = 2131296911;
        public static final int iv_forward = 2131296913;
        public static final int iv_icon = 2131296919;
        public static final int iv_location = 2131296924;
        public static final int iv_pager = 2131296926;
        public static final int iv_photo = 2131296927;
        public static final int iv_search_icon = 2131296930;
        public static final int largeLabel = 2131296946;
        public static final int largetext = 2131296947;
        public static final int lay_title_bar = 2131296949;
        public static final int left = 2131296957;
        public static final int line1 = 2131296959;
        public static final int line3 = 2131296960;
        public static final int listMode = 2131296963;
        public static final int list_item = 2131296964;
        public static final int ll_flash_light = 2131296974;
        public static final int ll_input_area = 2131296977;
        public static final int ll_tab1 = 2131296978;
        public static final int ll_tab2 = 2131296979;
        public static final int ll_webview_container = 2131296982;
        public static final int load_image_flag = 2131296988;
        public static final int loading_item_count = 2131296992;
        public static final int loading_item_progress = 2131296993;
        public static final int loading_progress = 2131296995;
        public static final int loading_text = 2131296996;
        public static final int loading_view = 2131296997;
        /**
         * main_message is 2131297080. The 82 values from 2131296998 through 2131297079, after
         * loading_view (2131296997), belong to no Id field.
         */
        public static final int main_message = 2131297080;
        public static final int mask_container = 2131297088;
        public static final int masked = 2131297089;
        public static final int match_parent = 2131297090;
        public static final int matrix = 2131297091;
        public static final int mbar_anim_view = 2131297092;
        public static final int mbar_cancel = 2131297093;
        public static final int mbar_flashlight = 2131297094;
        public static final int mbar_icon_back = 2131297095;
        /**
         * Drawable.mbar_tip is 2131231234, and this Id value is 2131297096. Both are ints, so
         * mixing them up is not caught by the type checker.
         */
        public static final int mbar_tip = 2131297096;
        public static final int media_actions = 2131297099;
        public static final int message = 2131297104;
        public static final int middle = 2131297111;
        public static final int mini = 2131297114;
        public static final int mirror = 2131297116;
        public static final int more = 2131297127;
        /**
         * mteditext_relative_container (2131297158) comes before the mtedittext_ names (2131297159
         * onward). At the seventh character 'e' sorts before 't', and the values keep that order.
         */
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
        public static final int multiline = 2131297169;
        public static final int multiline_all_hint = 2131297170;
        public static final int multiline_comment = 2131297171;
        public static final int multiline_hint = 2131297172;
        public static final int multiline_hint_border = 2131297173;
        public static final int multiply = 2131297174;
        public static final int navigation_header_container = 2131297189;
        public static final int negative_button = 2131297199;
        public static final int never = 2131297201;
        public static final int none = 2131297205;
        public static final int normal = 2131297206;
        public static final int notification_background = 2131297209;
        public static final int notification_main_column = 2131297211;
        public static final int notification_main_column_container = 2131297212;
        public static final int numIndicator = 2131297214;
        public static final int numIndicatorInside = 2131297215;
        public static final int oauth_page_progressbar = 2131297221;
        public static final int off = 2131297222;
        public static final int on = 2131297224;
        public static final int outside_right_warning = 2131297239;
        public static final int parallax = 2131297250;
        public static final int parent = 2131297251;
        public static final int parentPanel = 2131297252;
        public static final int parent_matrix = 2131297254;
        public static final int passport_progress_text = 2131297299;
        public static final int pay = 2131297319;
        public static final int pb_progress = 2131297321;
        public static final int pb_update = 2131297322;
        public static final int pin = 2131297336;
        public static final int positive_button = 2131297353;
        public static final int preview_parent_view = 2131297360;
        public static final int preview_view = 2131297362;
        /**
         * progress has no initializer here. The static block at the end of Id sets it to
         * 2131297369, which lies between preview_view (2131297362) and progress_circular
         * (2131297373) and keeps Id ascending.
         */
        public static final int progress;
        public static final int progress_circular = 2131297373;
        public static final int progress_horizontal = 2131297375;
        public static final int promotion_detail_text = 2131297378;
        public static final int promotion_festival = 2131297379;
        public static final int pullDownFromTop = 2131297380;
        public static final int pullUpFromBottom = 2131297383;
        public static final int pull_to_refresh_frame_image = 2131297384;
        public static final int pull_to_refresh_image = 2131297385;
        public static final int pull_to_refresh_sub_text = 2131297387;
        public static final int pull_to_refresh_text = 2131297388;
        /**
         * The push_big_ names fill 2131297389 through 2131297399 with no hole.
         * push_pure_bigview_banner follows at 2131297401, so 2131297400 belongs to no Id field.
         */
        public static final int push_big_bigtext_defaultView = 2131297389;
        public static final int push_big_bigview_defaultView = 2131297390;
        public static final int push_big_defaultView = 2131297391;
        public static final int push_big_notification = 2131297392;
        public static final int push_big_notification_content = 2131297393;
        public static final int push_big_notification_date = 2131297394;
        public static final int push_big_notification_icon = 2131297395;
        public static final int push_big_notification_icon2 = 2131297396;
        public static final int push_big_notification_title = 2131297397;
        public static final int push_big_pic_default_Content = 2131297398;
        public static final int push_big_text_notification_area = 2131297399;
        public static final int push_pure_bigview_banner = 2131297401;
        public static final int push_pure_bigview_expanded = 2131297402;
        public static final int radio = 2131297406;
        public static final int recycle_view = 2131297428;
        public static final int redEye = 2131297429;
        public static final int refreshing_image = 2131297433;
        public static final int repeat = 2131297437;
        public static final int reset = 2131297440;
        public static final int right = 2131297449;
        public static final int right_icon = 2131297450;
        public static final int right_side = 2131297451;
        public static final int rv_photos = 2131297481;
        public static final int sales_promotion_container = 2131297494;
        public static final int save_image_matrix = 2131297497;
        public static final int save_non_transition_alpha = 2131297498;
        public static final int save_scale_type = 2131297499;
        public static final int screen = 2131297506;
        public static final int scroll = 2131297507;
        public static final int scrollIndicatorDown = 2131297508;
        public static final int scrollIndicatorUp = 2131297509;
        public static final int scrollView = 2131297510;
        public static final int scroll_view = 2131297512;
        public static final int scrollable = 2131297513;
        public static final int scrollview = 2131297514;
        /**
         * The sdl__ names fill 2131297518 through 2131297525, and search_badge follows at
         * 2131297526. "sdl" sorts before "sea" because 'd' < 'e'.
         */
        public static final int sdl__button_panel = 2131297518;
        public static final int sdl__content = 2131297519;
        public static final int sdl__contentPanel = 2131297520;
        public static final int sdl__custom = 2131297521;
        public static final int sdl__customPanel = 2131297522;
        public static final int sdl__listview = 2131297523;
        public static final int sdl__title = 2131297524;
        public static final int sdl__titleDivider = 2131297525;
        public static final int search_badge = 2131297526;
        public static final int search_bar = 2131297527;
        public static final int search_button = 2131297528;
        public static final int search_close_btn = 2131297529;
        public static final int search_edit_frame = 2131297531;
        public static final int search_go_btn = 2131297532;
        public static final int search_mag_icon = 2131297535;
        public static final int search_plate = 2131297536;
        public static final int search_src_text = 2131297537;
        public static final int search_voice_btn = 2131297539;
        public static final int select_dialog_listview = 2131297546;
        public static final int separator = 2131297556;
        public static final int shortcut = 2131297576;
        public static final int showCustom = 2131297577;
        public static final int showHome = 2131297578;
        public static final int showTitle = 2131297579;
        public static final int small = 2131297587;
        public static final int smallLabel = 2131297588;
        public static final int snackbar_action = 2131297592;
        public static final int snackbar_text = 2131297593;
        public static final int snap = 2131297594;
        public static final int spacer = 2131297598;
        public static final int split_action_bar = 2131297601;
        public static final int src_atop = 2131297605;
        public static final int src_in = 2131297606;
        public static final int src_over = 2131297607;
        public static final int start = 2131297610;
        public static final int status_bar_latest_event_content = 2131297615;
        public static final int stub_toolbar = 2131297625;
        public static final int sub_message = 2131297630;
        public static final int submenuarrow = 2131297632;
        public static final int submit_area = 2131297634;
        public static final int tabMode = 2131297638;
        /**
         * text (2131297651) comes before text2 (2131297652), and text2 before textSpacerNoButtons
         * (2131297655). '2' (50) < 'S' (83), and text_container (2131297660) comes after both
         * because 'S' < '_'.
         */
        public static final int text = 2131297651;
        public static final int text2 = 2131297652;
        public static final int textSpacerNoButtons = 2131297655;
        public static final int textSpacerNoTitle = 2131297656;
        public static final int text_container = 2131297660;
        public static final int text_input_password_toggle = 2131297663;
        public static final int textinput_counter = 2131297664;
        public static final int textinput_error = 2131297665;
        public static final int time = 2131297675;
        public static final int titans_preview_loading = 2131297686;
        /**
         * Drawable.titans_preview_pic_download shares this name and has the value 2131231571.
         */
        public static final int titans_preview_pic_download = 2131297687;
        public static final int titans_preview_video_close = 2131297688;
        public static final int titans_preview_video_float_p_p = 2131297689;
        public static final int titans_preview_video_float_sound = 2131297690;
        public static final int title = 2131297695;
        public static final int titleDividerNoCustom = 2131297696;
        public static final int titleView = 2131297698;
        public static final int title_bar_left_view_container = 2131297701;
        public static final int title_bar_right_view_container = 2131297704;
        public static final int title_template = 2131297706;
        public static final int to_fetch = 2131297708;
        public static final int toolbar = 2131297713;
        public static final int toolbar_title = 2131297715;
        public static final int top = 2131297717;
        public static final int topPanel = 2131297718;
        public static final int top_progress = 2131297721;
        public static final int torch = 2131297724;
        public static final int touch_outside = 2131297726;
        public static final int transition_current_scene = 2131297728;
        public static final int transition_layout_save = 2131297729;
        public static final int transition_position = 2131297730;
        public static final int transition_scene_layoutid_cache = 2131297731;
        public static final int transition_transform = 2131297732;
        public static final int tv_address_text = 2131297739;
        public static final int tv_base_yellow_bar = 2131297746;
        public static final int tv_content = 2131297755;
        public static final int tv_dir_count = 2131297759;
        public static final int tv_dir_name = 2131297760;
        /**
         * tv_download_rate is a blank final. The static block gives it 2131297761, one above
         * tv_dir_name (2131297760).
         */
        public static final int tv_download_rate;
        /**
         * tv_download_size is a blank final. The static block gives it 2131297762, one above
         * tv_download_rate. tv_left (2131297786) follows, so 2131297763 through 2131297785 belong
         * to no Id field.
         */
        public static final int tv_download_size;
        public static final int tv_left = 2131297786;
        public static final int tv_location = 2131297787;
        public static final int tv_main = 2131297788;
        public static final int tv_permission_desc = 2131297813;
        public static final int tv_permission_name = 2131297814;
        public static final int tv_right = 2131297821;
        public static final int tv_search_text = 2131297823;
        public static final int tv_suffix = 2131297832;
        public static final int tv_tab1_text = 2131297833;
        public static final int tv_tab2_text = 2131297834;
        public static final int tv_tip = 2131297838;
        public static final int tv_title = 2131297841;
        public static final int tv_vice_content = 2131297847;
        public static final int tv_waybill_detail_tip = 2131297848;
        public static final int txt_update = 2131297856;
        public static final int txt_update_size = 2131297857;
        public static final int uniform = 2131297863;
        public static final int unspecific = 2131297865;
        public static final int up = 2131297866;
        public static final int useLogo = 2131297875;
        public static final int v_selected = 2131297882;
        public static final int v_tab1_underline = 2131297883;
        public static final int v_tab2_underline = 2131297884;
        public static final int view_offset_helper = 2131297907;
        public static final int viewfinder_view = 2131297914;
        public static final int visible = 2131297917;
        public static final int vp_hint = 2131297919;
        public static final int vp_indicate = 2131297920;
        public static final int vp_photos = 2131297921;
        public static final int web_title_bar = 2131297933;
        public static final int webview = 2131297935;
        public static final int withText = 2131297940;
        /**
         * wrap_content is the largest Id value, 2131297943. withText (2131297940) comes just
         * before it because 'i' < 'r' at the second character.
         */
        public static final int wrap_content = 2131297943;

        static {
            // Id has three blank finals, more than any other holder. The first read of any one of
            // them by another class initializes Id and runs this block. None of the three
            // assignments reads another field, so their order inside the block does not matter.
            progress = 2131297369;
            // tv_download_rate (2131297761) and tv_download_size (2131297762) are adjacent, in the
            // same order as their names ('r' < 's'). They fill the first two slots after
            // tv_dir_name.
            tv_download_rate = 2131297761;
            tv_download_size = 2131297762;
        }
    }

    /**
     * By value Drawable is the lowest holder. Its highest value, 2131231622
     * (weibosdk_empty_failed), is 64634 below Id's lowest, 2131296256. Names are sorted by
     * character code, and the values rise with them.
     */
    public static final class Drawable {
        /**
         * This first entry sets the lower bound of the Drawable range. The whole group stays
         * below 2131231624, far from Strings and Layout.
         */
        public static final int __picker_bg_material_item = 2131230730;
        /**
         * The 13 __picker_ names fill 2131230730 through 2131230742 with no hole, so
         * __picker_radio_full_size is 2131230730 + 12.
         */
        public static final int __picker_camera = 2131230731;
        public static final int __picker_checkbox_bg = 2131230732;
        public static final int __picker_checkbox_marked = 2131230733;
        public static final int __picker_checkbox_n = 2131230734;
        public static final int __picker_ic_broken_image_black_48dp = 2131230735;
        public static final int __picker_ic_camera_n = 2131230736;
        public static final int __picker_ic_camera_p = 2131230737;
        public static final int __picker_ic_photo_black_48dp = 2131230738;
        public static final int __picker_photo_bg = 2131230739;
        public static final int __picker_radio_button_off = 2131230740;
        public static final int __picker_radio_button_on = 2131230741;
        public static final int __picker_radio_full_size = 2131230742;
        /**
         * The abc_ run fills 2131230743 through 2131230825 with no hole, 83 values, and continues
         * directly from the last __picker_ value (2131230742).
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230743;
        public static final int abc_action_bar_item_background_material = 2131230744;
        public static final int abc_btn_borderless_material = 2131230745;
        public static final int abc_btn_check_material = 2131230746;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230747;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230748;
        public static final int abc_btn_colored_material = 2131230749;
        public static final int abc_btn_default_mtrl_shape = 2131230750;
        public static final int abc_btn_radio_material = 2131230751;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230752;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230753;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230754;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230755;
        public static final int abc_cab_background_internal_bg = 2131230756;
        public static final int abc_cab_background_top_material = 2131230757;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230758;
        public static final int abc_control_background_material = 2131230759;
        public static final int abc_dialog_material_background = 2131230760;
        public static final int abc_edit_text_material = 2131230761;
        public static final int abc_ic_ab_back_material = 2131230762;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230763;
        public static final int abc_ic_clear_material = 2131230764;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230765;
        public static final int abc_ic_go_search_api_material = 2131230766;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230767;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230768;
        public static final int abc_ic_menu_overflow_material = 2131230769;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230770;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230771;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230772;
        public static final int abc_ic_search_api_material = 2131230773;
        public static final int abc_ic_star_black_16dp = 2131230774;
        public static final int abc_ic_star_black_36dp = 2131230775;
        public static final int abc_ic_star_black_48dp = 2131230776;
        public static final int abc_ic_star_half_black_16dp = 2131230777;
        public static final int abc_ic_star_half_black_36dp = 2131230778;
        public static final int abc_ic_star_half_black_48dp = 2131230779;
        public static final int abc_ic_voice_search_api_material = 2131230780;
        public static final int abc_item_background_holo_dark = 2131230781;
        public static final int abc_item_background_holo_light = 2131230782;
        public static final int abc_list_divider_mtrl_alpha = 2131230783;
        public static final int abc_list_focused_holo = 2131230784;
        public static final int abc_list_longpressed_holo = 2131230785;
        public static final int abc_list_pressed_holo_dark = 2131230786;
        public static final int abc_list_pressed_holo_light = 2131230787;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230788;
        public static final int abc_list_selector_background_transition_holo_light = 2131230789;
        public static final int abc_list_selector_disabled_holo_dark = 2131230790;
        public static final int abc_list_selector_disabled_holo_light = 2131230791;
        public static final int abc_list_selector_holo_dark = 2131230792;
        public static final int abc_list_selector_holo_light = 2131230793;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230794;
        public static final int abc_popup_background_mtrl_mult = 2131230795;
        public static final int abc_ratingbar_indicator_material = 2131230796;
        public static final int abc_ratingbar_material = 2131230797;
        public static final int abc_ratingbar_small_material = 2131230798;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230799;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230800;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230801;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230802;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230803;
        public static final int abc_seekbar_thumb_material = 2131230804;
        public static final int abc_seekbar_tick_mark_material = 2131230805;
        public static final int abc_seekbar_track_material = 2131230806;
        public static final int abc_spinner_mtrl_am_alpha = 2131230807;
        public static final int abc_spinner_textfield_background_material = 2131230808;
        public static final int abc_switch_thumb_material = 2131230809;
        public static final int abc_switch_track_mtrl_alpha = 2131230810;
        public static final int abc_tab_indicator_material = 2131230811;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230812;
        public static final int abc_text_cursor_material = 2131230813;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230814;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230815;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230816;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230817;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230818;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230819;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230820;
        public static final int abc_textfield_default_mtrl_alpha = 2131230821;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230822;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230823;
        public static final int abc_textfield_search_material = 2131230824;
        public static final int abc_vector_test = 2131230825;
        /**
         * app_update_progress_bar (2131230829) leaves 2131230826 through 2131230828 after
         * abc_vector_test held by no Drawable field. The avd_ names then start at 2131230841.
         */
        public static final int app_update_progress_bar = 2131230829;
        public static final int avd_hide_password = 2131230841;
        public static final int avd_show_password = 2131230842;
        /**
         * The base_ run covers 2131230843 through 2131230890 with no hole. That holds only after
         * the static block assigns base_button_white and base_button_yellow, the two values that
         * are missing from the literal initializers.
         */
        public static final int base_abs__progress_medium_holo = 2131230843;
        public static final int base_abs__spinner_48_inner_holo = 2131230844;
        public static final int base_abs__spinner_48_outer_holo = 2131230845;
        public static final int base_banner_default = 2131230846;
        public static final int base_bg_sign_agreement = 2131230847;
        public static final int base_bg_sign_agreement_button = 2131230848;
        public static final int base_black_background = 2131230849;
        public static final int base_bottom_banner_background = 2131230850;
        public static final int base_button_green = 2131230851;
        public static final int base_button_left_common = 2131230852;
        public static final int base_button_orange = 2131230853;
        public static final int base_button_orange_semicircle = 2131230854;
        public static final int base_button_right_yellow = 2131230855;
        /**
         * This blank final is set in the static block at the end of Drawable. Deleting that
         * assignment turns into a compile error, not a zero value.
         */
        public static final int base_button_white;
        public static final int base_button_white_semicircle = 2131230857;
        /**
         * base_button_yellow has no initializer here. The static block gives it 2131230858,
         * between base_button_white_semicircle (2131230857) and base_check_circle_select
         * (2131230859).
         */
        public static final int base_button_yellow;
        public static final int base_check_circle_select = 2131230859;
        public static final int base_check_circle_unselect = 2131230860;
        public static final int base_checkbox_checked = 2131230861;
        public static final int base_checkbox_select = 2131230862;
        public static final int base_checkbox_select_circle = 2131230863;
        public static final int base_checkbox_unchecked = 2131230864;
        public static final int base_close_black = 2131230865;
        public static final int base_close_white = 2131230866;
        public static final int base_divider_gray = 2131230867;
        public static final int base_flashlight_off = 2131230868;
        public static final int base_flashlight_on = 2131230869;
        public static final int base_gray_radius = 2131230870;
        public static final int base_ic_close = 2131230871;
        public static final int base_ic_dialog_default_banner = 2131230872;
        public static final int base_ic_forward_arrow = 2131230873;
        public static final int base_ic_qr_scan_back = 2131230874;
        public static final int base_icon_close = 2131230875;
        public static final int base_icon_question = 2131230876;
        public static final int base_input_icon = 2131230877;
        public static final int base_item_bg_selector = 2131230878;
        public static final int base_no_banner = 2131230879;
        public static final int base_para_margin = 2131230880;
        public static final int base_refresh_error_warnning = 2131230881;
        public static final int base_scanner_line = 2131230882;
        public static final int base_takeout_horizontal_progress = 2131230883;
        public static final int base_toolbar_back = 2131230884;
        public static final int base_toolbar_back_black = 2131230885;
        public static final int base_view_indicator_num_bg = 2131230886;
        public static final int base_view_indicator_tip_bg = 2131230887;
        public static final int base_web_view_close = 2131230888;
        public static final int base_white_radius = 2131230889;
        public static final int base_white_round_bg = 2131230890;
        /**
         * bg_info_empty is 2131230917. The 26 values from 2131230891 through 2131230916, after
         * base_white_round_bg, belong to no Drawable field.
         */
        public static final int bg_info_empty = 2131230917;
        public static final int bg_wifi = 2131230926;
        public static final int btn_back_selector = 2131230927;
        public static final int btn_dialog_style_2_l = 2131230928;
        public static final int btn_dialog_style_2_r = 2131230929;
        public static final int btn_dialog_style_l_radius_24 = 2131230930;
        public static final int btn_dialog_style_r_radius_24 = 2131230931;
        public static final int btn_waybill_detail_refresh = 2131230935;
        public static final int button_background_balck = 2131230937;
        public static final int button_gray_stroke = 2131230938;
        public static final int button_yellow_with_large_radius = 2131230939;
        /**
         * The commonui_ run fills 2131230949 through 2131231022 with no hole, and the commonutil_
         * names follow at 2131231023 through 2131231026. As in Strings, "commonui_" sorts before
         * "commonutil_" because '_' < 't'.
         */
        public static final int commonui_action_bar_bg_search_box = 2131230949;
        public static final int commonui_action_bar_bg_tab_selector_default = 2131230950;
        public static final int commonui_action_bar_ic_arrow_left = 2131230951;
        public static final int commonui_action_bar_ic_arrow_right = 2131230952;
        public static final int commonui_action_bar_ic_location = 2131230953;
        public static final int commonui_action_bar_ic_search = 2131230954;
        public static final int commonui_actionbar_white_background = 2131230955;
        public static final int commonui_btn_edit_normal = 2131230956;
        public static final int commonui_btn_edit_pressed = 2131230957;
        public static final int commonui_button_bar_bottom_background1 = 2131230958;
        public static final int commonui_button_bar_bottom_background2 = 2131230959;
        public static final int commonui_button_facetype_gray_background1 = 2131230960;
        public static final int commonui_button_facetype_gray_background2 = 2131230961;
        public static final int commonui_button_facetype_green_background1 = 2131230962;
        public static final int commonui_button_facetype_green_background2 = 2131230963;
        public static final int commonui_button_facetype_red_background1 = 2131230964;
        public static final int commonui_button_facetype_red_background2 = 2131230965;
        public static final int commonui_button_facetype_yellow_background1 = 2131230966;
        public static final int commonui_button_facetype_yellow_background2 = 2131230967;
        public static final int commonui_button_linetype_background1 = 2131230968;
        public static final int commonui_button_linetype_background2 = 2131230969;
        public static final int commonui_button_linetype_banner_background = 2131230970;
        public static final int commonui_button_linetype_imageview = 2131230971;
        public static final int commonui_circle_checked_button_selected = 2131230972;
        public static final int commonui_dialog_background = 2131230973;
        public static final int commonui_dialog_checkbox_normal = 2131230974;
        public static final int commonui_dialog_checkbox_selected = 2131230975;
        public static final int commonui_dialog_list_checkbox = 2131230976;
        public static final int commonui_editext_clear = 2131230977;
        public static final int commonui_edittext_comment_style = 2131230978;
        public static final int commonui_edittext_container_style = 2131230979;
        public static final int commonui_edittext_cornor = 2131230980;
        public static final int commonui_edittext_multitext_style = 2131230981;
        public static final int commonui_edittext_right_inside_button_click_shape = 2131230982;
        public static final int commonui_edittext_right_inside_button_selector = 2131230983;
        public static final int commonui_edittext_right_inside_button_shape = 2131230984;
        public static final int commonui_empty_page_button_bg = 2131230985;
        public static final int commonui_empty_page_button_bg_click = 2131230986;
        public static final int commonui_empty_page_button_bg_selector = 2131230987;
        /**
         * Strings holds a field with this exact name at 2131689651. With a wildcard static import
         * of both Strings and Drawable, a bare commonui_empty_page_network_error is ambiguous and
         * does not compile, so callers must qualify it.
         */
        public static final int commonui_empty_page_network_error = 2131230988;
        public static final int commonui_ic_clear_disabled = 2131230989;
        public static final int commonui_ic_clear_enabled = 2131230990;
        public static final int commonui_ic_global_arrow_right = 2131230991;
        public static final int commonui_ic_search_clear = 2131230992;
        /**
         * The commonui_ic_user_growth_ suffix matches the value offset. Each
         * commonui_ic_user_growth_n is 2131230993 + n for n from 0 to 6, so
         * commonui_ic_user_growth_4 is 2131230997.
         */
        public static final int commonui_ic_user_growth_0 = 2131230993;
        public static final int commonui_ic_user_growth_1 = 2131230994;
        public static final int commonui_ic_user_growth_2 = 2131230995;
        public static final int commonui_ic_user_growth_3 = 2131230996;
        public static final int commonui_ic_user_growth_4 = 2131230997;
        public static final int commonui_ic_user_growth_5 = 2131230998;
        public static final int commonui_ic_user_growth_6 = 2131230999;
        public static final int commonui_overlay = 2131231000;
        public static final int commonui_pop_btn_hide = 2131231001;
        public static final int commonui_pop_btn_show = 2131231002;
        public static final int commonui_pull_image = 2131231003;
        public static final int commonui_range_seekbar_line = 2131231004;
        public static final int commonui_range_seekbar_slide_block = 2131231005;
        public static final int commonui_range_seekbar_thumb = 2131231006;
        public static final int commonui_rangeseekbar_line_selected = 2131231007;
        public static final int commonui_rangeseekbar_node = 2131231008;
        public static final int commonui_rangeseekbar_node_edge = 2131231009;
        public static final int commonui_rangeseekbar_node_middle = 2131231010;
        public static final int commonui_right_arrow = 2131231011;
        public static final int commonui_rmb_icon = 2131231012;
        public static final int commonui_sale_promotion_background = 2131231013;
        public static final int commonui_sales_promotion_text = 2131231014;
        public static final int commonui_selector_circle_image_normal = 2131231015;
        public static final int commonui_selector_circle_image_selected = 2131231016;
        public static final int commonui_selector_square_image_normal = 2131231017;
        public static final int commonui_selector_square_image_selected = 2131231018;
        public static final int commonui_square_checked_button_selected = 2131231019;
        public static final int commonui_user_growth_indicator = 2131231020;
        public static final int commonui_user_growth_progress = 2131231021;
        public static final int commonui_user_growth_secondary_progress = 2131231022;
        public static final int commonutil_default_text_color = 2131231023;
        public static final int commonutil_dialog_body = 2131231024;
        public static final int commonutil_ic_progress = 2131231025;
        public static final int commonutil_progress_bar = 2131231026;
        public static final int default_ptr_drawable = 2131231053;
        public static final int default_text_color = 2131231054;
        public static final int design_bottom_navigation_item_background = 2131231056;
        public static final int design_fab_background = 2131231057;
        public static final int design_ic_visibility = 2131231058;
        public static final int design_ic_visibility_off = 2131231059;
        public static final int design_password_eye = 2131231060;
        public static final int design_snackbar_background = 2131231061;
        public static final int dialog_bg_upgrade = 2131231064;
        public static final int divider = 2131231065;
        public static final int ic_add_white = 2131231085;
        public static final int ic_clear = 2131231090;
        public static final int ic_permission_cache = 2131231128;
        public static final int ic_permission_camera = 2131231129;
        public static final int ic_permission_phone = 2131231130;
        public static final int ic_permission_phone_state = 2131231131;
        public static final int ic_permission_pos = 2131231132;
        public static final int ic_permission_voice = 2131231133;
        public static final int indicator_bg_bottom = 2131231180;
        public static final int indicator_bg_top = 2131231181;
        public static final int item_button_background_black = 2131231183;
        public static final int keyboard_del = 2131231185;
        public static final int keyboard_normal_drawable = 2131231186;
        public static final int keyboard_press_drawable = 2131231187;
        public static final int knb_loading_small = 2131231197;
        public static final int knb_title_shadow = 2131231205;
        public static final int knb_web_back = 2131231207;
        public static final int knb_web_back_text = 2131231208;
        public static final int knb_web_close = 2131231209;
        public static final int knb_web_search = 2131231214;
        public static final int knb_web_share = 2131231215;
        public static final int knb_webview_progress_bg = 2131231216;
        public static final int list_thumbnail_none_m = 2131231222;
        public static final int mbar_back_btn = 2131231230;
        public static final int mbar_flashlight_off = 2131231231;
        public static final int mbar_flashlight_on = 2131231232;
        public static final int mbar_scanner_line = 2131231233;
        /**
         * mbar_tip (2131231234) ends the mbar_ run that starts at 2131231230. The 113 values from
         * 2131231235 through 2131231347, before navigation_empty_icon, belong to no Drawable
         * field.
         */
        public static final int mbar_tip = 2131231234;
        public static final int navigation_empty_icon = 2131231348;
        public static final int notification_action_background = 2131231349;
        public static final int notification_bg = 2131231350;
        public static final int notification_bg_low = 2131231351;
        public static final int notification_bg_low_normal = 2131231352;
        public static final int notification_bg_low_pressed = 2131231353;
        public static final int notification_bg_normal = 2131231354;
        public static final int notification_bg_normal_pressed = 2131231355;
        public static final int notification_icon_background = 2131231356;
        public static final int notification_template_icon_bg = 2131231357;
        public static final int notification_template_icon_low_bg = 2131231358;
        public static final int notification_tile_bg = 2131231359;
        public static final int notify_panel_notification_icon_bg = 2131231360;
        public static final int oauth_horizontal_progress = 2131231362;
        public static final int oauth_loading_progressbar = 2131231363;
        public static final int oauth_passport_progressbar_bg = 2131231364;
        public static final int oauth_spinner = 2131231365;
        /**
         * The two-digit zero-padded suffixes keep character order the same as numeric order, so
         * progress_loading_image_nn is 2131231437 + nn for 01 to 12. progress_loading_image_12 is
         * 2131231449. Without the padding, "10" would sort before "2".
         */
        public static final int progress_loading_image_01 = 2131231438;
        public static final int progress_loading_image_02 = 2131231439;
        public static final int progress_loading_image_03 = 2131231440;
        public static final int progress_loading_image_04 = 2131231441;
        public static final int progress_loading_image_05 = 2131231442;
        public static final int progress_loading_image_06 = 2131231443;
        public static final int progress_loading_image_07 = 2131231444;
        public static final int progress_loading_image_08 = 2131231445;
        public static final int progress_loading_image_09 = 2131231446;
        public static final int progress_loading_image_10 = 2131231447;
        public static final int progress_loading_image_11 = 2131231448;
        public static final int progress_loading_image_12 = 2131231449;
        public static final int pull_end_animation = 2131231450;
        /**
         * pull_end_image_frame_nn is 2131231450 + nn for 01 to 05, so frame_05 is 2131231455.
         * pull_end_animation (2131231450) comes first because 'a' < 'i'.
         */
        public static final int pull_end_image_frame_01 = 2131231451;
        public static final int pull_end_image_frame_02 = 2131231452;
        public static final int pull_end_image_frame_03 = 2131231453;
        public static final int pull_end_image_frame_04 = 2131231454;
        public static final int pull_end_image_frame_05 = 2131231455;
        public static final int pull_image = 2131231456;
        public static final int qr_ar_scan_text_selector = 2131231461;
        public static final int qr_scan_btn_bg = 2131231462;
        public static final int qr_scan_normal = 2131231463;
        public static final int qr_scan_press = 2131231464;
        public static final int rangeseekbar_horizontal_divider = 2131231466;
        public static final int refresh_image = 2131231471;
        public static final int refreshing_animtaion = 2131231472;
        public static final int refreshing_center_animation = 2131231473;
        public static final int refreshing_image_01 = 2131231474;
        public static final int refreshing_image_02 = 2131231475;
        /**
         * Here the values rise by 1 per field whatever the suffix. frame_03 is 2131231478 and
         * frame_05 is 2131231479, so 2131231475 + n holds for frames 01 to 03 and 2131231474 + n
         * for 05 to 07.
         */
        public static final int refreshing_image_frame_01 = 2131231476;
        public static final int refreshing_image_frame_02 = 2131231477;
        public static final int refreshing_image_frame_03 = 2131231478;
        public static final int refreshing_image_frame_05 = 2131231479;
        public static final int refreshing_image_frame_06 = 2131231480;
        public static final int refreshing_image_frame_07 = 2131231481;
        public static final int retry_btn_default = 2131231482;
        public static final int retry_btn_press = 2131231483;
        public static final int retry_btn_selector = 2131231484;
        public static final int scan_code_error_icon = 2131231486;
        public static final int scan_result_icon = 2131231487;
        public static final int scanner_back_btn = 2131231489;
        public static final int scanner_flashlight_off = 2131231490;
        public static final int scanner_flashlight_on = 2131231491;
        public static final int scanner_line = 2131231492;
        public static final int search_box_icon = 2131231495;
        public static final int snackbar_design_background_mt = 2131231534;
        public static final int tip_bg = 2131231556;
        /**
         * The titans_ names fill 2131231567 through 2131231579 with no hole. They include
         * titans_preview_pic_download (2131231571), whose Id counterpart, commented in Id, holds
         * 2131297687.
         */
        public static final int titans_picker_duration_textview = 2131231567;
        public static final int titans_preview_btn_bg = 2131231568;
        public static final int titans_preview_image_error = 2131231569;
        public static final int titans_preview_image_loading = 2131231570;
        public static final int titans_preview_pic_download = 2131231571;
        /**
         * Id holds titans_preview_video_close (2131297688), titans_preview_video_float_p_p
         * (2131297689) and titans_preview_video_float_sound (2131297690) under the same three
         * names. Each Id value is 116116 above the Drawable one, but that is coincidence of
         * layout, and no code derives one from the other.
         */
        public static final int titans_preview_video_close = 2131231572;
        public static final int titans_preview_video_float_p_p = 2131231573;
        public static final int titans_preview_video_float_sound = 2131231574;
        public static final int titans_preview_video_loading = 2131231575;
        public static final int titans_preview_video_no_sound = 2131231576;
        public static final int titans_preview_video_pause = 2131231577;
        public static final int titans_preview_video_play = 2131231578;
        public static final int titans_preview_video_sound = 2131231579;
        /**
         * The tooltip_frame_ names (2131231584, 2131231585) differ from Layout.tooltip
         * (2131427768), so their simple names never clash.
         */
        public static final int tooltip_frame_dark = 2131231584;
        public static final int tooltip_frame_light = 2131231585;
        public static final int waybill_detail_loading_error_icon = 2131231617;
        public static final int weibosdk_common_shadow_top = 2131231621;
        /**
         * weibosdk_empty_failed is the largest Drawable value, 2131231622.
         * weibosdk_common_shadow_top (2131231621) comes just before it because 'c' < 'e'.
         */
        public static final int weibosdk_empty_failed = 2131231622;

        static {
            // These two Drawable fields get their values here, so they are not constant
            // variables. Callers read them at run time, and switch case labels cannot use them.
            // base_button_white takes 2131230856, between base_button_right_yellow (2131230855)
            // and base_button_white_semicircle (2131230857). base_button_yellow takes 2131230858,
            // just before base_check_circle_select (2131230859).
            base_button_white = 2131230856;
            // base_button_yellow is assigned after base_button_white, but the order is free
            // because neither assignment reads a field. Once Drawable is initialized both keep
            // these values, and no other code in the class can change them.
            base_button_yellow = 2131230858;
        }
    }
}
