package com.meituan.msc.dev;

/**
 * Holds resource id constants grouped in nested classes. It is final, so it cannot be subclassed.
 */
public final class ResourceIds {
    /**
     * Int ids for drawables. Fields are listed in name order and their values rise strictly with
     * that order, so no two fields share a value. For example, commonui_overlay is 2131231000 and
     * commonui_pop_btn_hide is 2131231001. A field with an initializer here is a compile-time
     * constant, so javac copies its number into every class that reads it. Changing a value
     * therefore has no effect on already-compiled readers until they are recompiled too.
     */
    public static final class Drawable2 {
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
        public static final int contacts_icon = 2131231027;
        public static final int corner = 2131231028;
        /**
         * Values need not be contiguous. This one jumps from corner's 2131231028 to 2131231049,
         * and nothing between them is declared here.
         */
        public static final int custom_divider = 2131231049;
        public static final int custom_shadow_top = 2131231050;
        public static final int custom_switch_thumb = 2131231051;
        public static final int custom_switch_track = 2131231052;
        public static final int default_ptr_drawable = 2131231053;
        public static final int default_text_color = 2131231054;
        public static final int design_bottom_navigation_item_background = 2131231056;
        public static final int design_fab_background = 2131231057;
        public static final int design_ic_visibility = 2131231058;
        public static final int design_ic_visibility_off = 2131231059;
        public static final int design_password_eye = 2131231060;
        public static final int design_snackbar_background = 2131231061;
        public static final int divider = 2131231065;
        public static final int edit = 2131231068;
        public static final int edit_text_cursor_drawable = 2131231069;
        public static final int gray_horizontal_line = 2131231078;
        public static final int guard_box_selector = 2131231079;
        public static final int ic_add_white = 2131231085;
        public static final int ic_clear = 2131231090;
        /**
         * Blank final, assigned in the static block below. It is not a constant expression, so it
         * cannot serve as a switch case label or an annotation element value. Readers fetch it at
         * run time rather than holding a copied number. Its value, 2131231123, lies between
         * ic_clear (2131231090) and ic_msc_back (2131231126), which keeps the rising order.
         */
        public static final int ic_launch_debugger;
        public static final int ic_msc_back = 2131231126;
        public static final int icn_close_dark_highlighted = 2131231135;
        public static final int icn_close_dark_normal = 2131231136;
        public static final int icn_close_white_highlighted = 2131231137;
        public static final int icn_close_white_normal = 2131231138;
        public static final int icn_more_dark_highlighted = 2131231139;
        public static final int icn_more_dark_normal = 2131231140;
        public static final int icn_more_white_highlighted = 2131231141;
        public static final int icn_more_white_normal = 2131231142;
        public static final int icon_add = 2131231143;
        public static final int icon_back = 2131231145;
        public static final int icon_backward = 2131231146;
        public static final int icon_checked = 2131231147;
        public static final int icon_clear = 2131231148;
        public static final int icon_close_white = 2131231150;
        public static final int icon_forward = 2131231151;
        public static final int icon_list = 2131231159;
        public static final int icon_list_white = 2131231160;
        public static final int icon_register_white = 2131231163;
        public static final int icon_search = 2131231164;
        /**
         * The four transform frames take consecutive values, 2131231166 through 2131231169. So _1
         * + 3 equals _4, but only while nothing is inserted between them.
         */
        public static final int icon_transform_animation_1 = 2131231166;
        public static final int icon_transform_animation_2 = 2131231167;
        public static final int icon_transform_animation_3 = 2131231168;
        public static final int icon_transform_animation_4 = 2131231169;
        public static final int icon_unchecked = 2131231170;
        public static final int indicator_bg_bottom = 2131231180;
        public static final int indicator_bg_top = 2131231181;
        public static final int keyboard_del = 2131231185;
        public static final int keyboard_normal_drawable = 2131231186;
        public static final int keyboard_press_drawable = 2131231187;
        public static final int knb_appbar_detailpage_bg = 2131231188;
        public static final int knb_backward_normal = 2131231190;
        public static final int knb_backward_pressed = 2131231191;
        public static final int knb_commonui_empty_page_network_error = 2131231193;
        public static final int knb_forward_normal = 2131231194;
        public static final int knb_forward_pressed = 2131231195;
        public static final int knb_left_title_bar_close_u = 2131231196;
        public static final int knb_loading_small = 2131231197;
        public static final int knb_loading_small_bkg = 2131231198;
        public static final int knb_loading_small_main = 2131231199;
        public static final int knb_refresh = 2131231200;
        public static final int knb_refresh_normal = 2131231201;
        public static final int knb_refresh_pressed = 2131231202;
        public static final int knb_title_shadow = 2131231205;
        public static final int knb_web_back = 2131231207;
        public static final int knb_web_back_text = 2131231208;
        public static final int knb_web_close = 2131231209;
        public static final int knb_web_close_black = 2131231210;
        public static final int knb_web_ic_action_search = 2131231211;
        public static final int knb_web_ic_action_share = 2131231212;
        public static final int knb_web_ic_home_as_up_indicator = 2131231213;
        public static final int knb_web_search = 2131231214;
        public static final int knb_web_share = 2131231215;
        public static final int knb_webview_progress_bg = 2131231216;
        public static final int knb_webview_search_background = 2131231217;
        public static final int launch_defender_button_grey = 2131231218;
        public static final int launch_defender_button_yellow = 2131231219;
        public static final int launch_defender_circle = 2131231220;
        public static final int list_thumbnail_none_m = 2131231222;
        public static final int location_icon = 2131231223;
        public static final int lst_line_unselected = 2131231225;
        public static final int mbar_back_btn = 2131231230;
        public static final int mbar_flashlight_off = 2131231231;
        public static final int mbar_flashlight_on = 2131231232;
        public static final int mbar_scanner_line = 2131231233;
        public static final int mbar_tip = 2131231234;
        public static final int microphone_icon = 2131231263;
        public static final int mmp_circle = 2131231277;
        public static final int mmp_dev_toast_bg = 2131231278;
        public static final int mmp_toolbar_close_dark = 2131231279;
        public static final int mmp_toolbar_more_dark = 2131231280;
        public static final int mmp_toolbar_share_dark = 2131231281;
        public static final int mmp_toolbar_share_dark_normal = 2131231282;
        public static final int mmp_toolbar_share_dark_press = 2131231283;
        public static final int mmp_toolbar_share_white = 2131231284;
        public static final int mmp_toolbar_share_white_normal = 2131231285;
        public static final int mmp_toolbar_share_white_press = 2131231286;
        public static final int msc_anim_navigation_loading = 2131231295;
        public static final int msc_app_icon_default = 2131231296;
        public static final int msc_button_normal = 2131231297;
        public static final int msc_button_pressed = 2131231298;
        public static final int msc_button_selector = 2131231299;
        public static final int msc_close = 2131231300;
        public static final int msc_dark_separate = 2131231301;
        public static final int msc_divider_horizontal = 2131231302;
        public static final int msc_ic_loading = 2131231303;
        public static final int msc_loading = 2131231304;
        public static final int msc_loading_bg = 2131231305;
        public static final int msc_loading_icon_border = 2131231306;
        public static final int msc_more = 2131231307;
        public static final int msc_navigation_loading = 2131231308;
        public static final int msc_net_exception_logo = 2131231309;
        public static final int msc_op_back = 2131231310;
        public static final int msc_page_refresh_loading_0 = 2131231311;
        public static final int msc_page_refresh_loading_0_white = 2131231312;
        public static final int msc_page_refresh_loading_1 = 2131231313;
        public static final int msc_page_refresh_loading_1_white = 2131231314;
        public static final int msc_red_dot = 2131231315;
        public static final int msc_retry_buttonshape = 2131231316;
        public static final int msc_rounded_white_bg = 2131231317;
        public static final int msc_status_circle = 2131231318;
        public static final int msc_toolbar_close_white = 2131231319;
        public static final int msc_toolbar_more_white = 2131231320;
        /**
         * Blank final like ic_launch_debugger, so the same switch and annotation limits apply. Its
         * value, 2131231321, fills the single gap between msc_toolbar_more_white (2131231320) and
         * msi_anim_white_loading (2131231322).
         */
        public static final int msc_vconsole_btn;
        public static final int msi_anim_white_loading = 2131231322;
        public static final int msi_border = 2131231323;
        public static final int msi_button_normal = 2131231324;
        public static final int msi_button_pressed = 2131231325;
        public static final int msi_button_selector = 2131231326;
        public static final int msi_camera_focus_marker_fill = 2131231327;
        public static final int msi_close = 2131231328;
        public static final int msi_connect_wifi_img = 2131231329;
        public static final int msi_connect_wifi_progress = 2131231330;
        public static final int msi_dialog_diva = 2131231331;
        public static final int msi_loading_bg = 2131231332;
        public static final int msi_message_bg = 2131231333;
        public static final int msi_rounded_white_bg = 2131231334;
        public static final int msi_success = 2131231335;
        public static final int msi_toast_bg = 2131231336;
        public static final int msi_white_loading = 2131231337;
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
         * Blank final like the two above. Its value, 2131231366, sits between oauth_spinner
         * (2131231365) and passport_account_avatar_default (2131231367).
         */
        public static final int overlay_desc_bg;
        public static final int passport_account_avatar_default = 2131231367;
        public static final int passport_actionbar_back = 2131231371;
        public static final int passport_actionbar_close = 2131231372;
        public static final int passport_button_back_new = 2131231375;
        public static final int passport_checksecurity_checking = 2131231376;
        public static final int passport_checksecurity_shield = 2131231377;
        public static final int passport_checksecurity_success = 2131231378;
        public static final int passport_divider_horizontal = 2131231383;
        public static final int passport_edittext_background = 2131231384;
        public static final int passport_frame_no_soild = 2131231385;
        public static final int passport_ic_global_arrow_right = 2131231387;
        public static final int passport_ic_hide_password = 2131231388;
        public static final int passport_ic_show_password = 2131231389;
        public static final int passport_ic_sms_error = 2131231390;
        public static final int passport_icon_bg = 2131231391;
        public static final int passport_identify_not_confirm_selected = 2131231392;
        public static final int passport_identify_not_confirm_selecter = 2131231393;
        public static final int passport_identify_not_confirm_unselected = 2131231394;
        public static final int passport_loading_img = 2131231397;
        public static final int passport_password_close = 2131231402;
        public static final int passport_password_eye = 2131231403;
        public static final int passport_policy_dialog_bg = 2131231404;
        public static final int passport_progressbar_bg = 2131231405;
        public static final int passport_qq_button_selecter = 2131231406;
        public static final int passport_qq_ic_normal = 2131231407;
        public static final int passport_qq_ic_press = 2131231408;
        public static final int passport_rebind_check_failed = 2131231409;
        public static final int passport_retrieve_code_background = 2131231410;
        public static final int passport_spinner = 2131231411;
        public static final int passport_verification_edit_cursor = 2131231418;
        public static final int passport_wechat_ic_normal = 2131231419;
        public static final int passport_wechat_ic_press = 2131231420;
        public static final int passport_weichat_button_selecter = 2131231421;
        public static final int permission_dialog_auth_bg = 2131231423;
        public static final int permission_dialog_auth_bottom_agree = 2131231424;
        public static final int permission_dialog_auth_bottom_refuse = 2131231425;
        public static final int permission_logo_bg = 2131231426;
        public static final int phone_icon = 2131231427;
        public static final int pic_avatar = 2131231428;
        public static final int pic_avatar_round = 2131231429;
        public static final int pic_empty_state_currency = 2131231431;
        public static final int pic_empty_state_currency_v2 = 2131231432;
        public static final int pic_empty_state_no_network = 2131231433;
        public static final int pic_empty_state_no_network_v2 = 2131231434;
        public static final int pic_empty_state_no_order = 2131231435;
        public static final int pic_empty_state_no_order_v2 = 2131231436;
        /**
         * The twelve loading frames run consecutively from 2131231438 to 2131231449, so _01 + 11
         * equals _12.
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
         * The five pull-end frames run consecutively from 2131231451 to 2131231455, one above
         * pull_end_animation at 2131231450.
         */
        public static final int pull_end_image_frame_01 = 2131231451;
        public static final int pull_end_image_frame_02 = 2131231452;
        public static final int pull_end_image_frame_03 = 2131231453;
        public static final int pull_end_image_frame_04 = 2131231454;
        public static final int pull_end_image_frame_05 = 2131231455;
        public static final int pull_image = 2131231456;
        public static final int qq_ic_normal = 2131231460;
        public static final int rangeseekbar_horizontal_divider = 2131231466;
        public static final int redbox_top_border_background = 2131231469;
        public static final int refresh_image = 2131231471;
        public static final int refreshing_animtaion = 2131231472;
        public static final int refreshing_center_animation = 2131231473;
        public static final int refreshing_image_01 = 2131231474;
        public static final int refreshing_image_02 = 2131231475;
        /**
         * The frame names skip 04, but the values stay consecutive from 2131231476 to 2131231481.
         * So frame_05 is 2131231479, which is frame_01 + 3 rather than + 4. A frame's number
         * therefore does not give its offset from frame_01.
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
        public static final int right_arrow = 2131231485;
        public static final int scanner_back_btn = 2131231489;
        public static final int scanner_flashlight_off = 2131231490;
        public static final int scanner_flashlight_on = 2131231491;
        public static final int scanner_line = 2131231492;
        public static final int search_box_icon = 2131231495;
        public static final int secure_mode_icon = 2131231496;
        public static final int share_bubble_background = 2131231498;
        public static final int share_button = 2131231499;
        public static final int share_cancel_button_bg = 2131231500;
        public static final int share_cancel_button_bg_click = 2131231501;
        public static final int share_cancel_button_bg_unclick = 2131231502;
        public static final int share_common_loading_bg = 2131231503;
        public static final int share_default_app_icon = 2131231504;
        public static final int share_default_image = 2131231505;
        public static final int share_dialog_bg = 2131231506;
        public static final int share_dialog_cancel_bg = 2131231507;
        public static final int share_ic_base_save_poster = 2131231508;
        public static final int share_ic_base_share_copy = 2131231509;
        public static final int share_ic_base_share_more = 2131231510;
        public static final int share_ic_base_share_password = 2131231511;
        public static final int share_ic_base_share_qq = 2131231512;
        public static final int share_ic_base_share_qzone = 2131231513;
        public static final int share_ic_base_share_weixin = 2131231514;
        public static final int share_ic_base_share_weixin_friends = 2131231515;
        public static final int share_ic_meituan_logo = 2131231516;
        public static final int share_list_row_selector = 2131231517;
        public static final int share_loading_img = 2131231518;
        public static final int share_mini_poi_rating_star_half = 2131231519;
        public static final int share_mini_poi_rating_star_off = 2131231520;
        public static final int share_mini_poi_rating_star_on = 2131231521;
        public static final int share_mini_poi_rating_star_style = 2131231522;
        public static final int share_miniprogram_card_bg = 2131231523;
        public static final int share_password_background = 2131231524;
        public static final int share_password_defalut_image = 2131231525;
        public static final int share_password_dialog_close = 2131231526;
        public static final int share_poster_default_image = 2131231527;
        public static final int share_spinner = 2131231528;
        public static final int share_user_circle = 2131231529;
        public static final int snackbar_design_background_mt = 2131231534;
        public static final int storage_icon = 2131231544;
        public static final int table_view_item = 2131231553;
        public static final int tip_bg = 2131231556;
        public static final int titans_base_ic_action_search = 2131231557;
        public static final int titans_empty_page_button_bg = 2131231558;
        public static final int titans_empty_page_error = 2131231559;
        public static final int titans_horizontal_progress = 2131231560;
        public static final int titans_ic_action_search = 2131231561;
        public static final int titans_ic_action_share = 2131231562;
        public static final int titans_ic_home_as_up_indicator = 2131231563;
        public static final int titans_left_title_bar_close = 2131231564;
        public static final int titans_loading_small_bkg = 2131231565;
        public static final int titans_loading_small_main = 2131231566;
        public static final int titans_picker_duration_textview = 2131231567;
        public static final int titans_preview_btn_bg = 2131231568;
        public static final int titans_preview_image_error = 2131231569;
        public static final int titans_preview_image_loading = 2131231570;
        public static final int titans_preview_pic_download = 2131231571;
        public static final int titans_preview_video_close = 2131231572;
        public static final int titans_preview_video_float_p_p = 2131231573;
        public static final int titans_preview_video_float_sound = 2131231574;
        public static final int titans_preview_video_loading = 2131231575;
        public static final int titans_preview_video_no_sound = 2131231576;
        public static final int titans_preview_video_pause = 2131231577;
        public static final int titans_preview_video_play = 2131231578;
        public static final int titans_preview_video_sound = 2131231579;
        public static final int titans_search_box_icon = 2131231580;
        public static final int titans_title_shadow = 2131231581;
        public static final int titans_web_close = 2131231582;
        public static final int tooltip_frame_dark = 2131231584;
        public static final int tooltip_frame_light = 2131231585;
        public static final int upgrade_btn_bg_cancel = 2131231588;
        public static final int upgrade_btn_bg_ok = 2131231589;
        public static final int upgrade_close = 2131231590;
        public static final int upgrade_dialog_default_bg = 2131231591;
        public static final int upgrade_icon_fail = 2131231592;
        public static final int upgrade_icon_scucces = 2131231593;
        public static final int upgrade_progress = 2131231594;
        public static final int upgrade_progress_shape = 2131231595;
        public static final int upgrade_remind_title_background = 2131231596;
        public static final int upgrade_text_transition = 2131231597;
        public static final int webview_search_background = 2131231619;
        public static final int wechat_ic_normal = 2131231620;
        public static final int weibosdk_common_shadow_top = 2131231621;
        public static final int weibosdk_empty_failed = 2131231622;
        /**
         * The largest gap in the list: the values jump from weibosdk_empty_failed's 2131231622 to
         * 2131231805.
         */
        public static final int yoda_activity_popup_window_bg = 2131231805;
        public static final int yoda_activity_popup_window_item_bg_selector = 2131231806;
        public static final int yoda_activity_popup_window_item_normal = 2131231807;
        public static final int yoda_activity_popup_window_item_pressed = 2131231808;
        public static final int yoda_btn_send_background = 2131231809;
        public static final int yoda_btn_send_disable_background = 2131231810;
        public static final int yoda_btn_send_enable_background = 2131231811;
        public static final int yoda_btn_veify_mt_enable_background = 2131231812;
        public static final int yoda_btn_verify_mt_background = 2131231813;
        public static final int yoda_btn_verify_mt_disable_background = 2131231814;
        public static final int yoda_btn_verify_mt_enable_active_background = 2131231815;
        public static final int yoda_confirm_change_verify = 2131231816;
        public static final int yoda_confirm_help = 2131231817;
        public static final int yoda_confirm_menu = 2131231818;
        public static final int yoda_dialog_ios_anim_rotation = 2131231819;
        public static final int yoda_dialog_ios_bg = 2131231820;
        public static final int yoda_edittext_background = 2131231821;
        public static final int yoda_face_liveness_detection = 2131231822;
        public static final int yoda_face_login_verify_success = 2131231823;
        public static final int yoda_face_protocol_checkbox_checked = 2131231824;
        public static final int yoda_face_user_protocol_bubble_tip = 2131231825;
        public static final int yoda_faec_protocol_checkbox_unchecked = 2131231826;
        public static final int yoda_icon_delete = 2131231827;
        public static final int yoda_icon_error = 2131231828;
        public static final int yoda_icon_ios_loading = 2131231829;
        public static final int yoda_item_third_party_verify_item_background = 2131231830;
        public static final int yoda_popup_verify_bg = 2131231831;
        public static final int yoda_slider_window = 2131231832;

        public static final int yoda_text_button_background = 2131231833;
        public static final int yoda_user_protocol_check_box_bg = 2131231834;
        public static final int yoda_voice_info_background = 2131231835;
        public static final int yoda_voice_verify_mic_icon = 2131231836;
        public static final int yoda_voiceprint_bubble = 2131231837;
        public static final int yoda_waiting_dialog_bg_drawable = 2131231838;
        public static final int yoda_wear_contour = 2131231839;

        // Assigned at class initialization, so these ids are not compile-time constants.
        static {
            // Each of the three blank finals must be assigned exactly once in this block. Dropping
            // a line fails to compile, and so does assigning one field twice. Reading any
            // compile-time constant of Drawable2 does not initialize the class. Reading one of
            // these three does, and that runs this block before the value is returned.
            ic_launch_debugger = 2131231123;
            msc_vconsole_btn = 2131231321;
            overlay_desc_bg = 2131231366;
        }
    }

}
