package com.meituan.banma.im_bz;

/**
 * Holder for nested constant classes only. Being final, it cannot be subclassed, so every ID is
 * reached through the nested class by its full name.
 */
public final class ImBzResources {

    /**
     * Every value here starts with 0x7f06 and no two fields share a value. Java does not enforce
     * that, so a repeated number would compile and silently make two names refer to the same
     * entry. Every value is also positive, since the top byte 0x7f stays below Integer.MAX_VALUE.
     * Fields come in two kinds. Those with a literal initializer are compile-time constants: javac
     * copies the number into each class that reads them, and they can serve as switch case labels
     * or annotation values. Those without one are assigned in the static block below and are read
     * from this class at run time.
     */
    public final static class ColorIds {
		/**
		 * These five sit out of value order, and each fills a gap in the ascending run further
		 * down. 0x7f060269 falls between 0x7f060268 and 0x7f06026a, and 0x7f060278 between
		 * 0x7f060277 and 0x7f060279. 0x7f06027a falls between 0x7f060279 and 0x7f06027b, and
		 * 0x7f060287 and 0x7f060288 fall between 0x7f060286 and 0x7f060289. Finding a value
		 * therefore means checking this group as well as the sorted list.
		 */
		public static final int xm_sdk_chrysanthemums_bg = 0x7f06027a;
		public static final int xm_sdk_msg_status_read = 0x7f060287;
		public static final int xm_sdk_msg_status_unread = 0x7f060288;
		public static final int xm_sdk_chat_long_text_more = 0x7f060269;
		public static final int xm_sdk_chat_voice_dur_text = 0x7f060278;
        /**
         * Blank finals. Java requires the static block to assign each of these exactly once, and a
         * missing or second assignment is a compile error. They are not constant expressions, so
         * the first read of one forces ColorIds to initialize, while a literal-initialized field
         * does not. They also cannot appear as switch case labels or annotation values.
         */
        public static final int black;
        public static final int color_666;
        public static final int imbz_FF6600;
        public static final int imbz_FEFBED;
        public static final int imbz_926F03;
        public static final int imbz_F4F5F7;
        public static final int xm_sdk_text_color_gray;
        /**
         * From here to the end of the class, values ascend strictly. Gaps in the run are not free
         * numbers: 0x7f06014c, 0x7f06014d, 0x7f06014f, 0x7f060150 and 0x7f060293 are taken by the
         * static block, and some are taken by the group at the top. Check a new value against all
         * three places before adding it. Literal values are inlined into callers at compile time.
         * Changing one here leaves the old number in every class that is not recompiled with it.
         */
        public static final int commonui_button_content = 0x7f0600c2;
        public static final int commonui_button_gray_disable = 0x7f0600c3;
        public static final int commonui_button_gray_normal = 0x7f0600c4;
        public static final int commonui_button_gray_press = 0x7f0600c5;
        public static final int commonui_button_green_disable = 0x7f0600c6;
        public static final int commonui_button_green_normal = 0x7f0600c7;
        public static final int commonui_button_green_press = 0x7f0600c8;
        public static final int commonui_button_linetype_banner_text_blackcolor = 0x7f0600c9;
        public static final int commonui_button_linetype_banner_text_greencolor = 0x7f0600ca;
        public static final int commonui_button_linetype_c1 = 0x7f0600cb;
        public static final int commonui_button_linetype_c2 = 0x7f0600cc;
        public static final int commonui_button_linetype_text_color = 0x7f0600cd;
        public static final int commonui_button_normal = 0x7f0600ce;
        public static final int commonui_button_red_disable = 0x7f0600cf;
        public static final int commonui_button_red_normal = 0x7f0600d0;
        public static final int commonui_button_red_press = 0x7f0600d1;
        public static final int commonui_button_yellow_disable = 0x7f0600d2;
        public static final int commonui_button_yellow_normal = 0x7f0600d3;
        public static final int commonui_button_yellow_press = 0x7f0600d4;
        public static final int commonui_color_303030 = 0x7f0600d5;
        public static final int commonui_content_color = 0x7f0600d6;
        public static final int commonui_dialog_button_color_selector = 0x7f0600d7;
        public static final int commonui_dialog_button_disable = 0x7f0600d8;
        public static final int commonui_dialog_layout_background_color = 0x7f0600d9;
        public static final int commonui_editext_button_click = 0x7f0600da;
        public static final int commonui_editext_button_normal = 0x7f0600db;
        public static final int commonui_editext_button_text_color = 0x7f0600dc;
        public static final int commonui_editext_hint_text_color = 0x7f0600dd;
        public static final int commonui_editext_pay_text_color = 0x7f0600de;
        public static final int commonui_editext_text_color = 0x7f0600df;
        public static final int commonui_editext_warning_color = 0x7f0600e0;
        public static final int commonui_light_green = 0x7f0600e1;
        public static final int commonui_link_color = 0x7f0600e2;
        public static final int commonui_list_item_golden = 0x7f0600e3;
        public static final int commonui_menu_view_content_color = 0x7f0600e4;
        public static final int commonui_menu_view_title_color = 0x7f0600e5;
        public static final int commonui_mongolia_popup_window_bg = 0x7f0600e6;
        public static final int commonui_msg_color = 0x7f0600e7;
        public static final int commonui_orange = 0x7f0600e8;
        public static final int commonui_secondary_message_replace_color = 0x7f0600e9;
        public static final int commonui_secondary_messages_color = 0x7f0600ea;
        public static final int commonui_tab_bottomline_color = 0x7f0600eb;
        public static final int commonui_tab_indicator_color = 0x7f0600ec;
        public static final int commonui_tab_popup_background_color = 0x7f0600ed;
        public static final int commonui_tab_text_selecter_color_default = 0x7f0600ee;
        public static final int commonui_title_color = 0x7f0600ef;
        public static final int commonui_title_replace_color = 0x7f0600f0;
        public static final int commonui_transparent = 0x7f0600f1;
        public static final int commonui_unusable_color = 0x7f0600f2;
        public static final int commonui_user_growth_view_text_color = 0x7f0600f3;
        public static final int commonui_warning_content_color = 0x7f0600f4;
        public static final int commonui_white = 0x7f0600f5;
        public static final int commonui_yellow_text_color = 0x7f0600f6;
        /**
         * The run skips 0x7f0600f7 here. No field in this class holds it.
         */
        public static final int corner = 0x7f0600f8;
        public static final int dark_yellow = 0x7f060102;
        public static final int darker_yellow = 0x7f060103;
        public static final int deal_map_result_list_pressed = 0x7f060104;
        public static final int dealmap_group_category_active_color = 0x7f060105;
        public static final int debug_text_color_selector = 0x7f060106;
        public static final int debug_text_gray_color_selector = 0x7f060107;
        public static final int debug_text_yellow_color_selector = 0x7f060108;
        public static final int default_circle_indicator_fill_color = 0x7f060109;
        public static final int default_circle_indicator_page_color = 0x7f06010a;
        public static final int default_circle_indicator_stroke_color = 0x7f06010b;
        public static final int default_style_color = 0x7f06010c;
        public static final int design_bottom_navigation_shadow_color = 0x7f06010d;
        public static final int design_error = 0x7f06010e;
        public static final int design_fab_shadow_end_color = 0x7f06010f;
        public static final int design_fab_shadow_mid_color = 0x7f060110;
        public static final int design_fab_shadow_start_color = 0x7f060111;
        public static final int design_fab_stroke_end_inner_color = 0x7f060112;
        public static final int design_fab_stroke_end_outer_color = 0x7f060113;
        public static final int design_fab_stroke_top_inner_color = 0x7f060114;
        public static final int design_fab_stroke_top_outer_color = 0x7f060115;
        public static final int design_snackbar_background_color = 0x7f060116;
        public static final int design_tint_password_toggle = 0x7f060117;
        public static final int dim_foreground_disabled_material_dark = 0x7f060118;
        public static final int dim_foreground_disabled_material_light = 0x7f060119;
        public static final int dim_foreground_material_dark = 0x7f06011a;
        public static final int dim_foreground_material_light = 0x7f06011b;
        public static final int error_color_material = 0x7f060124;
        public static final int faint_yellow = 0x7f060125;
        public static final int filter_bottom_bg = 0x7f060126;
        public static final int foreground_material_dark = 0x7f060127;
        public static final int foreground_material_light = 0x7f060128;
        public static final int gray_f9 = 0x7f06012b;
        public static final int gray_light = 0x7f06012d;
        public static final int green = 0x7f060130;
        public static final int helf_red_dark = 0x7f060134;
        public static final int highlighted_text_material_dark = 0x7f060135;
        public static final int highlighted_text_material_light = 0x7f060136;
        public static final int hint_green = 0x7f060137;
        public static final int hotel_driver = 0x7f060138;
        public static final int hotel_filter = 0x7f060139;
        public static final int hotel_green = 0x7f06013a;
        public static final int hotel_header_text_color = 0x7f06013b;
        public static final int im_attendance_status_leave = 0x7f06013d;
        public static final int im_blue = 0x7f06013e;
        public static final int im_blue_at = 0x7f06013f;
        public static final int im_blue_light = 0x7f060140;
        public static final int im_button_sen_msg = 0x7f060141;
        public static final int im_disconnect = 0x7f060142;
        public static final int im_divider = 0x7f060143;
        public static final int im_drawer_status_pressed = 0x7f060144;
        public static final int im_group_owner_phone = 0x7f060145;
        public static final int im_group_second_text = 0x7f060146;
        public static final int im_intercom_other_recording = 0x7f060147;
        public static final int im_online_count = 0x7f060148;
        public static final int im_session_list_pressed = 0x7f060149;
        /**
         * This value, 0x7f06014e, lies between numbers assigned in the static block: 0x7f06014c
         * and 0x7f06014d below, 0x7f06014f and 0x7f060150 above. One contiguous range of values is
         * therefore split between a literal here and four blank finals.
         */
        public static final int imbz_F8EEBD = 0x7f06014e;
        /**
         * Only 0x7f060151 follows the static-block range, so the sequence 0x7f06014c to 0x7f060151
         * is complete across both places.
         */
        public static final int imbz_msg_part_read_or_unread = 0x7f060151;
        public static final int knb_titlebar_action_hint_text_color = 0x7f060152;
        public static final int light_gray = 0x7f060153;
        public static final int light_green = 0x7f060154;
        public static final int light_red = 0x7f060155;
        public static final int light_yellow = 0x7f060156;
        public static final int list_divider = 0x7f060159;
        public static final int list_item_delete_color = 0x7f06015a;
        public static final int list_item_disabled = 0x7f06015b;
        public static final int material_blue_grey_800 = 0x7f06015f;
        public static final int material_blue_grey_900 = 0x7f060160;
        public static final int material_blue_grey_950 = 0x7f060161;
        public static final int material_deep_teal_200 = 0x7f060162;
        public static final int material_deep_teal_500 = 0x7f060163;
        public static final int material_grey_100 = 0x7f060164;
        public static final int material_grey_300 = 0x7f060165;
        public static final int material_grey_50 = 0x7f060166;
        public static final int material_grey_600 = 0x7f060167;
        public static final int material_grey_800 = 0x7f060168;
        public static final int material_grey_850 = 0x7f060169;
        public static final int material_grey_900 = 0x7f06016a;
        public static final int mbar_activity_bg = 0x7f06016b;
        public static final int mbar_corner = 0x7f06016c;
        public static final int mbar_viewfinder_mask = 0x7f06016d;
        public static final int mongolia_popup_window_bg = 0x7f06017c;
        public static final int msi_picker_divider = 0x7f06018d;
        public static final int new_background_color = 0x7f060192;
        public static final int new_bg_table_subtitle = 0x7f060193;
        public static final int new_border_table = 0x7f060194;
        public static final int notification_action_color_filter = 0x7f060196;
        public static final int notification_icon_bg_color = 0x7f060197;
        public static final int notification_material_background_media_default_color = 0x7f060198;
        public static final int orange = 0x7f060199;
        public static final int orange_promotion = 0x7f06019b;
        public static final int order_detail_orange = 0x7f06019c;
        public static final int order_green_pressed = 0x7f06019d;
        public static final int order_need_evaluation = 0x7f06019e;
        public static final int order_paied_already = 0x7f06019f;
        public static final int order_ugc_bg = 0x7f0601a0;
        public static final int order_ugc_tag = 0x7f0601a1;
        public static final int order_unconsume = 0x7f0601a2;
        public static final int paytips_error = 0x7f0601d9;
        public static final int paytips_event = 0x7f0601da;
        public static final int paytips_normal = 0x7f0601db;
        public static final int poi_image_default = 0x7f0601dc;
        public static final int poi_pay_color = 0x7f0601dd;
        public static final int possible_result_points = 0x7f0601de;
        public static final int primary_dark_material_dark = 0x7f0601e1;
        public static final int primary_dark_material_light = 0x7f0601e2;
        public static final int primary_material_dark = 0x7f0601e5;
        public static final int primary_material_light = 0x7f0601e6;
        public static final int primary_text_default_material_dark = 0x7f0601e8;
        public static final int primary_text_default_material_light = 0x7f0601e9;
        public static final int primary_text_disabled_material_dark = 0x7f0601ea;
        public static final int primary_text_disabled_material_light = 0x7f0601eb;
        public static final int recommend_title_orange = 0x7f0601f1;
        public static final int red = 0x7f0601f2;
        public static final int red_press = 0x7f0601f3;
        public static final int result_points = 0x7f0601f5;
        public static final int result_view = 0x7f0601f6;
        public static final int ripple_material_dark = 0x7f0601f7;
        public static final int ripple_material_light = 0x7f0601f8;
        public static final int scan_switch_text_press = 0x7f0601f9;
        public static final int search_hot_word = 0x7f060208;
        public static final int seat_divider = 0x7f060209;
        public static final int seat_order_total_money_red = 0x7f06020a;
        public static final int secondary_text_default_material_dark = 0x7f06020c;
        public static final int secondary_text_default_material_light = 0x7f06020d;
        public static final int secondary_text_disabled_material_dark = 0x7f06020e;
        public static final int secondary_text_disabled_material_light = 0x7f06020f;
        public static final int selector_black = 0x7f060210;
        public static final int snackbar_design_background_color_mt = 0x7f060215;
        public static final int switch_thumb_disabled_material_dark = 0x7f060217;
        public static final int switch_thumb_disabled_material_light = 0x7f060218;
        public static final int switch_thumb_material_dark = 0x7f060219;
        public static final int switch_thumb_material_light = 0x7f06021a;
        public static final int switch_thumb_normal_material_dark = 0x7f06021b;
        public static final int switch_thumb_normal_material_light = 0x7f06021c;
        public static final int text_color_default = 0x7f060222;
        public static final int text_color_pressed = 0x7f060223;
        public static final int text_white = 0x7f060225;
        public static final int third_exchange_tip_color = 0x7f060226;
        public static final int tips_background = 0x7f060227;
        public static final int tips_orange = 0x7f060228;
        public static final int tips_stroke = 0x7f060229;
        public static final int titans_commonui_button_content = 0x7f06022a;
        public static final int titans_commonui_button_normal = 0x7f06022b;
        public static final int titans_light_gray = 0x7f06022c;
        public static final int titans_title_background = 0x7f06022d;
        public static final int titans_titlebar_main_title_text_color = 0x7f06022e;
        public static final int titans_transparent = 0x7f06022f;
        public static final int title_background = 0x7f060230;
        public static final int titlebar_action_hint_text_color = 0x7f060231;
        public static final int titlebar_main_title_text_color = 0x7f060232;
        public static final int today_available_black = 0x7f060233;
        public static final int tooltip_background_dark = 0x7f060235;
        public static final int tooltip_background_light = 0x7f060236;
        public static final int topic_rule_color = 0x7f060237;
        public static final int topic_title_red = 0x7f060238;
        public static final int tour_green = 0x7f060239;
        public static final int translucent = 0x7f06023a;
        public static final int transparent = 0x7f06023b;
        public static final int videolib_bk_white = 0x7f060248;
        public static final int videolib_black = 0x7f060249;
        public static final int videolib_main_color = 0x7f06024a;
        public static final int videolib_play_download_bg = 0x7f06024b;
        public static final int videolib_play_text_disclaimer_color = 0x7f06024c;
        public static final int videolib_record_bg = 0x7f06024d;
        public static final int videolib_record_remind_cancel_bg = 0x7f06024e;
        public static final int videolib_record_remind_text = 0x7f06024f;
        public static final int videolib_text_color_white = 0x7f060250;
        public static final int videolib_transparent = 0x7f060251;
        public static final int viewfinder_laser = 0x7f060252;
        public static final int viewfinder_mask = 0x7f060253;
        public static final int waybill_color_666666 = 0x7f060258;
        public static final int waybill_color_black_trans_12 = 0x7f060259;
        public static final int weekly_subtitle_color = 0x7f06025a;
        public static final int weekly_title_color = 0x7f06025b;
        public static final int white = 0x7f06025c;
        public static final int white1 = 0x7f06025d;
        public static final int white2 = 0x7f06025e;
        public static final int white3 = 0x7f06025f;
        public static final int white_poi_header_Background = 0x7f060262;
        public static final int xm_sdk_chat_file_name_color = 0x7f060265;
        public static final int xm_sdk_chat_file_size_color = 0x7f060266;
        public static final int xm_sdk_chat_location_divider_color = 0x7f060267;
        public static final int xm_sdk_chat_long_text_link = 0x7f060268;
        public static final int xm_sdk_chat_msg_below_text_color = 0x7f06026a;
        public static final int xm_sdk_chat_msg_content_pressed_color = 0x7f06026b;
        public static final int xm_sdk_chat_msg_custom_shape_border_color_left = 0x7f06026c;
        public static final int xm_sdk_chat_msg_custom_shape_border_color_right = 0x7f06026d;
        public static final int xm_sdk_chat_msg_event_text = 0x7f06026e;
        public static final int xm_sdk_chat_msg_multi_link_item_pressed = 0x7f06026f;
        public static final int xm_sdk_chat_msg_nick = 0x7f060270;
        public static final int xm_sdk_chat_msg_single_link_detail = 0x7f060271;
        public static final int xm_sdk_chat_msg_single_link_title = 0x7f060272;
        public static final int xm_sdk_chat_msg_status_below_text_bg_color = 0x7f060273;
        public static final int xm_sdk_chat_msg_text_color_left = 0x7f060274;
        public static final int xm_sdk_chat_msg_text_color_right = 0x7f060275;
        public static final int xm_sdk_chat_msg_time = 0x7f060276;
        public static final int xm_sdk_chat_send_color = 0x7f060277;
        public static final int xm_sdk_chat_voice_record_btn_text_color = 0x7f060279;
        public static final int xm_sdk_color_special_message_kind = 0x7f06027b;
        public static final int xm_sdk_color_transparent = 0x7f06027c;
        public static final int xm_sdk_default_title_style_color = 0x7f06027d;
        public static final int xm_sdk_default_title_style_text_color = 0x7f06027e;
        public static final int xm_sdk_default_white = 0x7f06027f;
        public static final int xm_sdk_dialog_bottom_dialog_color_pressed = 0x7f060280;
        public static final int xm_sdk_divider = 0x7f060281;
        public static final int xm_sdk_in_link_message_color = 0x7f060282;
        public static final int xm_sdk_input_color = 0x7f060283;
        public static final int xm_sdk_input_hint_color = 0x7f060284;
        public static final int xm_sdk_main_blue = 0x7f060285;
        public static final int xm_sdk_msg_forward_item_text_color_selector = 0x7f060286;
        public static final int xm_sdk_out_link_message_color = 0x7f060289;
        public static final int xm_sdk_panel_bg = 0x7f06028a;
        public static final int xm_sdk_recording_text_deep_color = 0x7f06028b;
        public static final int xm_sdk_recording_text_light_color = 0x7f06028c;
        public static final int xm_sdk_round_progress_bg = 0x7f06028d;
        public static final int xm_sdk_round_progress_percent = 0x7f06028e;
        public static final int xm_sdk_send_btn_bg = 0x7f06028f;
        public static final int xm_sdk_separator_color_default = 0x7f060290;
        public static final int xm_sdk_text_color_black = 0x7f060291;
        public static final int xm_sdk_text_color_dark_gray = 0x7f060292;
        /**
         * 0x7f060293, between this value's neighbours 0x7f060292 and 0x7f060294, belongs to
         * xm_sdk_text_color_gray, which is assigned in the static block.
         */
        public static final int xm_sdk_text_color_red_light = 0x7f060294;
        public static final int xm_sdk_text_color_white = 0x7f060295;
        public static final int xm_sdk_title_background = 0x7f060296;
        public static final int xm_sdk_title_bar_right_text_color_selector = 0x7f060297;
        public static final int xm_sdk_white = 0x7f060298;
        public static final int xm_sdk_window_bg = 0x7f060299;
        public static final int xmui_chat_event_msg_link_color = 0x7f06029a;
        public static final int xmui_chat_in_link_message_color = 0x7f06029b;
        public static final int xmui_chat_msg_event_background = 0x7f06029c;
        public static final int xmui_chat_msg_event_text = 0x7f06029d;
        public static final int xmui_chat_msg_text_color_left = 0x7f06029e;
        public static final int xmui_chat_msg_text_color_right = 0x7f06029f;
        public static final int xmui_chat_out_link_message_color = 0x7f0602a0;
        public static final int xmui_chat_voice_record_btn_text_color = 0x7f0602a1;
        public static final int yellow = 0x7f0602a2;
        public static final int yellow_text_color = 0x7f0602a4;
        public static final int yoda_button_disabled = 0x7f0602a5;
        public static final int yoda_button_enabled = 0x7f0602a6;
        public static final int yoda_colorPrimary = 0x7f0602a7;
        public static final int yoda_color_decent = 0x7f0602a8;
        public static final int yoda_default_btn_background_active_color = 0x7f0602a9;
        public static final int yoda_default_btn_background_ban_color = 0x7f0602aa;
        public static final int yoda_default_btn_background_normal_color = 0x7f0602ab;
        public static final int yoda_default_cursor_color = 0x7f0602ac;
        public static final int yoda_default_frame_color = 0x7f0602ad;
        public static final int yoda_default_status_arrow_color = 0x7f0602ae;
        public static final int yoda_default_status_background_color = 0x7f0602af;
        public static final int yoda_default_status_title_color = 0x7f0602b0;
        public static final int yoda_default_text_color = 0x7f0602b1;
        public static final int yoda_editTextHintColor = 0x7f0602b2;
        public static final int yoda_edittext_border = 0x7f0602b3;
        public static final int yoda_knb_web_view_bg_color = 0x7f0602b4;
        public static final int yoda_textColorPrimary = 0x7f0602b5;
        public static final int yoda_textColorSecondary = 0x7f0602b6;
        public static final int yoda_textColorThird = 0x7f0602b7;
        public static final int yoda_verify_Button_disable_gradient_end = 0x7f0602b8;
        public static final int yoda_verify_button_disable_gradient_start = 0x7f0602b9;
        public static final int yoda_verify_button_enable_gradient_end = 0x7f0602ba;
        public static final int yoda_verify_button_enable_gradient_start = 0x7f0602bb;
        public static final int yoda_waiting_dialog_bg_color = 0x7f0602bc;
        public static final int yoda_waiting_dialog_msg_color = 0x7f0602bd;

        static {
            // Each statement is a plain constant store, so their order inside the block has no
            // effect. It follows value order, not declaration order: imbz_926F03 comes first here
            // although imbz_FF6600 is declared first. 0x7f06006a and 0x7f0600a1 lie below the
            // lowest literal, 0x7f0600c2. The four imbz values surround 0x7f06014e, and the last
            // one fills the single gap at 0x7f060293. Every blank final declared above must appear
            // here exactly once, and a final field cannot be reassigned after this block runs.
            black = 0x7f06006a;
            color_666 = 0x7f0600a1;
            // 0x7f06014c and 0x7f06014d are consecutive. A new field cannot take either number.
            imbz_926F03 = 0x7f06014c;
            imbz_F4F5F7 = 0x7f06014d;
            // This skips 0x7f06014e, which the literal imbz_F8EEBD already holds.
            imbz_FEFBED = 0x7f06014f;
            imbz_FF6600 = 0x7f060150;
            xm_sdk_text_color_gray = 0x7f060293;
        }

    }


}
