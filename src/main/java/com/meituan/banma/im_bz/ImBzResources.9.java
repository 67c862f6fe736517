package com.meituan.banma.im_bz;

/**
 * Holds no state of its own and only groups the nested id table. Being final, it cannot be
 * subclassed to add or shadow ids.
 */
public final class ImBzResources {

    /** Drawable resource ids. */
    public static final class Drawable2 {
        /**
         * Values here rise with the field names in alphabetical order. Callers should still use
         * the field, not the number, because the literals can change when the table is
         * regenerated.
         */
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
        public static final int commonui_empty_page_network_error = 2131230988;
        public static final int commonui_ic_clear_disabled = 2131230989;
        public static final int commonui_ic_clear_enabled = 2131230990;
        public static final int commonui_ic_global_arrow_right = 2131230991;
        public static final int commonui_ic_search_clear = 2131230992;
        /**
         * The seven growth icons `_0` to `_6` are consecutive, from 2131230993 to 2131230999. An
         * index in the range 0..6 added to `commonui_ic_user_growth_0` gives the matching id, e.g.
         * 2131230993 + 4 = 2131230997. Any index outside 0..6 lands on an unrelated drawable or on
         * none.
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
        public static final int contacts_icon = 2131231027;
        public static final int corner = 2131231028;
        /**
         * The numbering is not contiguous: `corner` is 2131231028 and the next field is
         * 2131231053. Code must not step from one field's id to the next by adding 1.
         */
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
        public static final int ic_imbz_banner_waybill_task_booked_mark_icon = 2131231103;
        /**
         * This field is not final and has no initializer, so it reads 0 until some code assigns
         * it. Passing 0 where Android expects a drawable id fails, because 0 is never a valid
         * resource id. Any class that can see this public field can also overwrite it at any time.
         */
        public static int ic_imbz_convention_close;
        public static final int ic_imbz_convention_notification = 2131231105;
        /**
         * The down/up remark arrows are both mutable and start at 0. A toggle between them needs
         * both to be assigned before first use.
         */
        public static int ic_imbz_send_panel_banner_waybill_remark_down;
        public static int ic_imbz_send_panel_banner_waybill_remark_up;
        /**
         * Mutable and 0 until assigned, unlike the final send-panel icons around it. Code that
         * builds the plugin list must not treat all of these as ready constants.
         */
        public static int ic_imbz_send_panel_calendar_plugin;
        public static final int ic_imbz_send_panel_emotion_plugin = 2131231109;
        public static final int ic_imbz_send_panel_emotion_plugin_level_list = 2131231110;
        public static final int ic_imbz_send_panel_extra_plugin_close = 2131231111;
        public static final int ic_imbz_send_panel_extra_plugin_level_list = 2131231112;
        public static final int ic_imbz_send_panel_extra_plugin_open = 2131231113;
        /**
         * The location, photo, quick-phrases, take-photo and video plugin icons are all mutable
         * and default to 0. The emotion, extra and voice icons are fixed literals. A 0 here means
         * the icon was never set, not that a real id exists.
         */
        public static int ic_imbz_send_panel_location_plugin;
        public static int ic_imbz_send_panel_photo_plugin;
        public static final int ic_imbz_send_panel_quick_phrases_manager = 2131231116;
        public static int ic_imbz_send_panel_quick_phrases_plugin;
        public static int ic_imbz_send_panel_take_photo_plugin;
        public static int ic_imbz_send_panel_video_plugin;
        public static final int ic_imbz_send_panel_voice_plugin = 2131231120;
        public static final int ic_imbz_send_panel_voice_plugin_level_list = 2131231121;
        public static final int ic_permission_cache = 2131231128;
        public static final int ic_permission_camera = 2131231129;
        public static final int ic_permission_phone = 2131231130;
        public static final int ic_permission_phone_state = 2131231131;
        public static final int ic_permission_pos = 2131231132;
        public static final int ic_permission_voice = 2131231133;
        public static final int icon_backward = 2131231146;
        public static final int icon_checked = 2131231147;
        public static final int icon_forward = 2131231151;
        /**
         * Mutable and 0 until assigned, while its `_arrow` and `_close` siblings are constants.
         * Only this one can be missing at run time.
         */
        public static int icon_group_announcement;
        public static final int icon_group_announcement_arrow = 2131231153;
        public static final int icon_group_announcement_close = 2131231154;
        public static final int icon_im_bz_title_mork = 2131231155;
        public static final int icon_im_dialog_close = 2131231156;
        public static final int icon_im_remind = 2131231157;
        public static final int icon_im_remind_divider = 2131231158;
        /**
         * Mutable, and reads 0 unless something assigns it first.
         */
        public static int icon_qingyun_business;
        public static final int icon_site_chat_dnd = 2131231165;
        public static final int icon_unchecked = 2131231170;
        public static final int im_item_focus = 2131231171;
        public static final int im_phone_icon = 2131231172;
        public static final int im_title_bar_right_more = 2131231173;
        /**
         * Mutable, and 0 until assigned. Setting a toolbar navigation icon from it before
         * assignment requests id 0 and fails.
         */
        public static int im_toolbar_back_black;
        public static final int imbz_banner_convention_close = 2131231176;
        public static final int imbz_title_bar_right_more_list_bg = 2131231177;
        public static final int indicator_bg_bottom = 2131231180;
        public static final int indicator_bg_top = 2131231181;
        public static final int item_button_background_black = 2131231183;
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
        public static final int list_thumbnail_none_m = 2131231222;
        public static final int location_icon = 2131231223;
        public static final int lst_line_unselected = 2131231225;
        public static final int mbar_back_btn = 2131231230;
        public static final int mbar_flashlight_off = 2131231231;
        public static final int mbar_flashlight_on = 2131231232;
        public static final int mbar_scanner_line = 2131231233;
        public static final int mbar_tip = 2131231234;
        public static final int microphone_icon = 2131231263;
        public static final int msi_anim_white_loading = 2131231322;
        public static final int msi_border = 2131231323;
        public static final int msi_button_normal = 2131231324;
        public static final int msi_button_pressed = 2131231325;
        public static final int msi_button_selector = 2131231326;
        public static final int msi_camera_focus_marker_fill = 2131231327;
        public static final int msi_close = 2131231328;
        public static final int msi_connect_wifi_img = 2131231329;
        public static final int msi_connect_wifi_progress = 2131231330;
        public static final int msi_loading_bg = 2131231332;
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
        public static final int permission_dialog_auth_bg = 2131231423;
        public static final int permission_dialog_auth_bottom_agree = 2131231424;
        public static final int permission_dialog_auth_bottom_refuse = 2131231425;
        public static final int permission_logo_bg = 2131231426;
        public static final int phone_icon = 2131231427;
        /**
         * The twelve loading frames are consecutive, from 2131231438 to 2131231449, so
         * `progress_loading_image_01` + 11 equals `progress_loading_image_12`. That arithmetic
         * holds only while every literal keeps its current value.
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
        /**
         * The five end frames `_01` to `_05` run from 2131231451 to 2131231455.
         * `pull_end_animation` sits directly before them at 2131231450, so a loop starting from it
         * would wrongly include the animation itself.
         */
        public static final int pull_end_animation = 2131231450;
        public static final int pull_end_image_frame_01 = 2131231451;
        public static final int pull_end_image_frame_02 = 2131231452;
        public static final int pull_end_image_frame_03 = 2131231453;
        public static final int pull_end_image_frame_04 = 2131231454;
        public static final int pull_end_image_frame_05 = 2131231455;
        public static final int pull_image = 2131231456;
        public static final int qq_ic_normal = 2131231460;
        public static final int qr_ar_scan_text_selector = 2131231461;
        public static final int qr_scan_btn_bg = 2131231462;
        public static final int qr_scan_normal = 2131231463;
        public static final int qr_scan_press = 2131231464;
        public static final int rangeseekbar_horizontal_divider = 2131231466;
        public static final int refresh_image = 2131231471;
        public static final int refreshing_animtaion = 2131231472;
        public static final int refreshing_center_animation = 2131231473;
        /**
         * The two-digit `refreshing_image_0N` fields and the `refreshing_image_frame_0N` fields
         * are separate sets.
         */
        public static final int refreshing_image_01 = 2131231474;
        public static final int refreshing_image_02 = 2131231475;
        /**
         * There is no `refreshing_image_frame_04`: `_03` is 2131231478 and `_05` follows at
         * 2131231479. A loop that builds names from 1 to 7 must skip 4. One that adds the frame
         * number to an id is off by one from `_05` on.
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
        public static final int video_clip_left = 2131231602;
        public static final int video_clip_right = 2131231603;
        public static final int video_frame_list_arrow_icon = 2131231604;
        public static final int video_frame_list_cursor_background = 2131231605;
        public static final int video_progress_line = 2131231606;
        public static final int video_segment_clip_left = 2131231607;
        public static final int video_segment_clip_right = 2131231608;
        public static final int video_segment_cursor_background = 2131231609;
        public static final int video_segment_cursor_padding_background = 2131231610;
        public static final int videolib_ring_record_bg = 2131231611;
        public static final int waybill_detail_loading_error_icon = 2131231617;
        public static final int webview_search_background = 2131231619;
        public static final int wechat_ic_normal = 2131231620;
        public static final int weibosdk_common_shadow_top = 2131231621;
        public static final int weibosdk_empty_failed = 2131231622;
        public static final int xm_sdk_bg_emotion_big_item = 2131231624;
        public static final int xm_sdk_bg_emotion_del_btn = 2131231625;
        public static final int xm_sdk_bg_emotion_preview_panel = 2131231626;
        public static final int xm_sdk_bg_extra_item = 2131231627;
        public static final int xm_sdk_bg_input = 2131231628;
        public static final int xm_sdk_bg_message_item_checkbox_selector = 2131231629;
        public static final int xm_sdk_bg_message_item_checked = 2131231630;
        public static final int xm_sdk_bg_message_item_unchecked = 2131231631;
        public static final int xm_sdk_bg_message_unread_bottom = 2131231632;
        public static final int xm_sdk_bg_message_unread_top = 2131231633;
        public static final int xm_sdk_bg_msg_file_icon = 2131231634;
        public static final int xm_sdk_bg_no_cornor_gray_border = 2131231635;
        public static final int xm_sdk_bg_recording_cancel_circle = 2131231636;
        public static final int xm_sdk_bg_recording_cancel_x = 2131231637;
        public static final int xm_sdk_bg_recording_press_area = 2131231638;
        public static final int xm_sdk_bg_recording_wave = 2131231639;
        public static final int xm_sdk_bg_white_round_cornor = 2131231640;
        public static final int xm_sdk_chat_event_msg_bg = 2131231641;
        public static final int xm_sdk_chat_file_msg_icon = 2131231642;
        public static final int xm_sdk_chat_file_msg_icon_mask = 2131231643;
        public static final int xm_sdk_chat_ic_link_default_picture = 2131231644;
        public static final int xm_sdk_chat_msg_bg_left_default = 2131231645;
        public static final int xm_sdk_chat_msg_bg_right_default = 2131231646;
        public static final int xm_sdk_chat_msg_emotion_failed = 2131231647;
        public static final int xm_sdk_chat_msg_fg_default = 2131231648;
        public static final int xm_sdk_chat_msg_img_holder_bg = 2131231649;
        public static final int xm_sdk_chat_msg_img_loading = 2131231650;
        public static final int xm_sdk_chat_plugin_btn = 2131231651;
        public static final int xm_sdk_chat_set_mode_btn = 2131231652;
        public static final int xm_sdk_chat_smiley_btn = 2131231653;
        public static final int xm_sdk_chat_system_bg = 2131231654;
        public static final int xm_sdk_cursor = 2131231655;
        public static final int xm_sdk_default_indicator_arrow = 2131231656;
        public static final int xm_sdk_default_indicator_rotate = 2131231657;
        public static final int xm_sdk_default_portrait = 2131231658;
        public static final int xm_sdk_emotion_group_tab_bg = 2131231659;
        public static final int xm_sdk_ic_close = 2131231660;
        public static final int xm_sdk_ic_close_black = 2131231661;
        public static final int xm_sdk_ic_del = 2131231662;
        public static final int xm_sdk_ic_emoji = 2131231663;
        public static final int xm_sdk_ic_emotion_failed = 2131231664;
        public static final int xm_sdk_ic_gif = 2131231665;
        public static final int xm_sdk_ic_keyboard = 2131231666;
        public static final int xm_sdk_ic_loading2 = 2131231667;
        public static final int xm_sdk_ic_notification = 2131231668;
        public static final int xm_sdk_ic_plus = 2131231669;
        public static final int xm_sdk_ic_video_failed = 2131231670;
        public static final int xm_sdk_ic_voice = 2131231671;
        public static final int xm_sdk_ic_wa = 2131231672;
        public static final int xm_sdk_img_chat_video_play = 2131231673;
        /**
         * Mutable and 0 until assigned. It is the only `xm_sdk_img_` field without a literal, so a
         * fallback image taken from it can itself be 0.
         */
        public static int xm_sdk_img_default;
        public static final int xm_sdk_img_no_exist = 2131231675;
        public static final int xm_sdk_imui_dialog_btn_slide_dialog_item_selector = 2131231676;
        public static final int xm_sdk_msg_forward_by_one = 2131231677;
        public static final int xm_sdk_msg_forward_by_one_bg = 2131231678;
        public static final int xm_sdk_msg_forward_by_one_pressed = 2131231679;
        public static final int xm_sdk_msg_send_failed = 2131231680;
    }
}
