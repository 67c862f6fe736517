package com.meituan.banma.im_bz;

/**
 * Holds integer resource ids used to look up views and layouts through the Android resource
 * system. Each value follows the platform's 0xPPTTEEEE layout: package byte, type byte, then a
 * 16-bit entry index. Every value here has package byte 0x7f. A value is only meaningful if it
 * matches the resource table packaged with the app. A mismatched number either resolves to a
 * different resource or throws Resources.NotFoundException at lookup.
 */
public final class ImBzResources {
    /**
     * View ids, all with type byte 0x09. Within this class every entry keeps that type byte.
     * Moving an id into the 0x0b range would make it read as a layout reference.
     */
    public static final class Id {
        /**
         * Example of the encoding: 0x7f090000 is package 0x7f, type 0x09, entry 0x0000. Entries
         * run in name order, so values ascend as the names do.
         */
        public static final int ALT = 0x7f090000;
        public static final int CTRL = 0x7f090001;
        public static final int FILL = 0x7f090002;
        public static final int FUNCTION = 0x7f090003;
        public static final int META = 0x7f090004;
        public static final int SHIFT = 0x7f090005;
        public static final int STROKE = 0x7f090006;
        public static final int SYM = 0x7f090007;
        /**
         * The numbering jumps here, from entry 0x0008 to 0x0015 for action0. Ids are therefore not
         * contiguous, and one id cannot be computed from a neighbour by adding one.
         */
        public static final int aDec = 0x7f090008;
        public static final int action0 = 0x7f090015;
        public static final int action_bar = 0x7f090018;
        public static final int action_bar_activity_content = 0x7f090019;
        public static final int action_bar_container = 0x7f09001a;
        public static final int action_bar_root = 0x7f09001b;
        public static final int action_bar_spinner = 0x7f09001c;
        public static final int action_bar_subtitle = 0x7f09001d;
        public static final int action_bar_title = 0x7f09001e;
        public static final int action_container = 0x7f09001f;
        public static final int action_context_bar = 0x7f090020;
        public static final int action_divider = 0x7f090021;
        public static final int action_image = 0x7f090022;
        public static final int action_menu_divider = 0x7f090023;
        public static final int action_menu_presenter = 0x7f090024;
        public static final int action_mode_bar = 0x7f090025;
        public static final int action_mode_bar_stub = 0x7f090026;
        public static final int action_mode_close_button = 0x7f090027;
        public static final int action_text = 0x7f090029;
        public static final int actions = 0x7f09002a;
        public static final int activity_chooser_view_content = 0x7f09002b;
        /**
         * Another jump in the numbering: actions is 0x7f09002a and add is 0x7f09002f. Only the
         * listed constants name valid entries.
         */
        public static final int add = 0x7f09002f;
        public static final int adjust = 0x7f090032;
    }

    /**
     * Layout ids, all with type byte 0x0b, passed to inflation calls. Two kinds of field are mixed
     * here. Most are compile-time constants, which javac copies into every class that reads them;
     * changing one of those values has no effect on such a class until it is recompiled. The
     * imbz_*, layout_pub_qingyun, layout_site_chat_title_middle, site_chat_bottom_msg_side_view
     * and xm_sdk_msg_default_inner_side_layout fields are instead read at run time from this
     * class. Keep every value unique in this class so that each name inflates exactly one layout.
     */
    public static final class Layout {
        /**
         * The first layout entry is index zero: 0x7f0b0000 is package 0x7f, type 0x0b, entry
         * 0x0000.
         */
        public static final int abc_action_bar_title_item = 0x7f0b0000;
        public static final int abc_action_bar_up_container = 0x7f0b0001;
        public static final int abc_action_bar_view_list_nav_layout = 0x7f0b0002;
        public static final int abc_action_menu_item_layout = 0x7f0b0003;
        public static final int abc_action_menu_layout = 0x7f0b0004;
        public static final int abc_action_mode_bar = 0x7f0b0005;
        public static final int abc_action_mode_close_item_material = 0x7f0b0006;
        public static final int abc_activity_chooser_view = 0x7f0b0007;
        public static final int abc_activity_chooser_view_list_item = 0x7f0b0008;
        public static final int abc_alert_dialog_button_bar_material = 0x7f0b0009;
        public static final int abc_alert_dialog_material = 0x7f0b000a;
        public static final int abc_alert_dialog_title_material = 0x7f0b000b;
        public static final int abc_dialog_title_material = 0x7f0b000c;
        public static final int abc_expanded_menu_layout = 0x7f0b000d;
        public static final int abc_list_menu_item_checkbox = 0x7f0b000e;
        public static final int abc_list_menu_item_icon = 0x7f0b000f;
        public static final int abc_list_menu_item_layout = 0x7f0b0010;
        public static final int abc_list_menu_item_radio = 0x7f0b0011;
        public static final int abc_popup_menu_header_item_layout = 0x7f0b0012;
        public static final int abc_popup_menu_item_layout = 0x7f0b0013;
        public static final int abc_screen_content_include = 0x7f0b0014;
        public static final int abc_screen_simple = 0x7f0b0015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0016;
        public static final int abc_screen_toolbar = 0x7f0b0017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0018;
        public static final int abc_search_view = 0x7f0b0019;
        public static final int abc_select_dialog_material = 0x7f0b001a;
        public static final int actionbar_button = 0x7f0b001d;
        public static final int activity_oauth_webview = 0x7f0b003a;
        public static final int activity_permission_guard = 0x7f0b003b;
        public static final int activity_q_r_scan = 0x7f0b003c;
        public static final int base_activity_base_layout = 0x7f0b004a;
        public static final int base_activity_webview = 0x7f0b004b;
        public static final int base_banner = 0x7f0b004c;
        public static final int base_bottom_banner = 0x7f0b004d;
        public static final int base_dialog_button_horizontal = 0x7f0b004e;
        public static final int base_dialog_component_multi_line_content = 0x7f0b004f;
        public static final int base_dialog_component_single_line_content = 0x7f0b0050;
        public static final int base_dialog_component_suffix_text = 0x7f0b0051;
        public static final int base_dialog_dynamic = 0x7f0b0052;
        public static final int base_dialog_part_button = 0x7f0b0053;
        public static final int base_dialog_part_button_panel = 0x7f0b0054;
        public static final int base_dialog_part_button_separator = 0x7f0b0055;
        public static final int base_dialog_part_custom = 0x7f0b0056;
        public static final int base_dialog_part_list = 0x7f0b0057;
        public static final int base_dialog_part_message_green = 0x7f0b0058;
        public static final int base_dialog_part_title = 0x7f0b0059;
        public static final int base_dialog_scroll_view = 0x7f0b005a;
        public static final int base_dialog_sign_agreement = 0x7f0b005b;
        public static final int base_dialog_style_2 = 0x7f0b005c;
        public static final int base_dialog_v2 = 0x7f0b005d;
        public static final int base_drag_bottm_panel_view = 0x7f0b005e;
        public static final int base_scan_qrcode_mbar_layout = 0x7f0b005f;
        public static final int base_tab_view = 0x7f0b0060;
        public static final int base_takeout_center_progress = 0x7f0b0061;
        public static final int base_toolbar = 0x7f0b0062;
        public static final int base_view_loading_layout = 0x7f0b0063;
        public static final int base_view_loading_view = 0x7f0b0064;
        public static final int base_view_permission_item = 0x7f0b0065;
        public static final int base_yellow_bar = 0x7f0b0066;
        public static final int basecapture = 0x7f0b0067;
        public static final int basenet_view_testurl_layout = 0x7f0b0068;
        public static final int basenet_view_testurl_list_item = 0x7f0b0069;
        public static final int capture = 0x7f0b006b;
        public static final int commonui_action_bar_address_title = 0x7f0b006e;
        public static final int commonui_action_bar_double_tab = 0x7f0b006f;
        public static final int commonui_action_bar_location = 0x7f0b0070;
        public static final int commonui_action_bar_search_box = 0x7f0b0071;
        public static final int commonui_count_loading_item = 0x7f0b0072;
        public static final int commonui_dialog_list_textview = 0x7f0b0073;
        public static final int commonui_dialog_list_view = 0x7f0b0074;
        public static final int commonui_dialog_unified_layout = 0x7f0b0075;
        public static final int commonui_editext = 0x7f0b0076;
        public static final int commonui_empty_page = 0x7f0b0077;
        public static final int commonui_sales_promotion_layout = 0x7f0b0078;
        public static final int debug_domain_item = 0x7f0b0080;
        public static final int debug_domain_select = 0x7f0b0081;
        public static final int debug_panel = 0x7f0b0082;
        public static final int debug_test_mapi = 0x7f0b0083;
        public static final int default_permissionner_item_layout = 0x7f0b0085;
        public static final int design_bottom_navigation_item = 0x7f0b0086;
        public static final int design_bottom_sheet_dialog = 0x7f0b0087;
        public static final int design_layout_snackbar = 0x7f0b0088;
        public static final int design_layout_snackbar_include = 0x7f0b0089;
        public static final int design_layout_tab_icon = 0x7f0b008a;
        public static final int design_layout_tab_text = 0x7f0b008b;
        public static final int design_menu_item_action_area = 0x7f0b008c;
        public static final int design_navigation_item = 0x7f0b008d;
        public static final int design_navigation_item_header = 0x7f0b008e;
        public static final int design_navigation_item_separator = 0x7f0b008f;
        public static final int design_navigation_item_subheader = 0x7f0b0090;
        public static final int design_navigation_menu = 0x7f0b0091;
        public static final int design_navigation_menu_item = 0x7f0b0092;
        public static final int design_text_input_password_icon = 0x7f0b0093;
        public static final int dev_onekeyswitch_edit_url_layout = 0x7f0b0095;
        public static final int devmode_testenvurl = 0x7f0b0097;
        public static final int empty_text = 0x7f0b00a5;
        public static final int error = 0x7f0b00a6;
        public static final int error_default = 0x7f0b00a7;
        public static final int fps_view = 0x7f0b00aa;
        public static final int fragment_face_detection_sub_fragment1 = 0x7f0b00ab;
        public static final int fragment_face_detection_sub_fragment2 = 0x7f0b00ac;
        public static final int fragment_third_party_verify = 0x7f0b00b2;
        public static final int fragment_voice_print_sub_fragment2 = 0x7f0b00b4;
        /**
         * Blank final. Its value comes from the static block below, so this declaration alone does
         * not fix it. Because it is not a constant expression, it cannot appear as a case label in
         * a switch or as an annotation value. Use if/else comparisons against it instead.
         */
        public static final int imbz_bottom_msg_side_view;
        public static final int imbz_chat_msg_location_content = 0x7f0b00b9;
        public static final int imbz_group_announcement;
        public static final int imbz_pub_default_msg;
        public static final int imbz_pub_order_msg;
        public static final int imbz_pub_product_msg;
        public static final int imbz_quick_phrase_tab_view;
        public static final int imbz_receive_msg_remind;
        public static final int imbz_send_panel;
        public static final int imbz_send_panel_forbidden;
        public static final int imbz_send_panel_quick_phrase;
        public static final int imbz_send_panel_quick_phrase_pager_indicator;
        public static final int imbz_send_panel_quick_phrase_single;
        public static final int imbz_send_panel_shortcutat;
        public static final int imbz_session_banner;
        /**
         * The constant and blank-final fields interleave in one numeric sequence. Here 0x7f0b00c7
         * sits between imbz_session_banner, assigned 0x7f0b00c6 below, and
         * imbz_session_banner_waybill_address_or_name, assigned 0x7f0b00c8. When renumbering,
         * check both kinds of field together so that no two share a value.
         */
        public static final int imbz_session_banner_convention = 0x7f0b00c7;
        public static final int imbz_session_banner_waybill_address_or_name;
        public static final int imbz_session_banner_waybill_assess_time;
        /**
         * Same interleaving: 0x7f0b00ca falls between assess_time (0x7f0b00c9) and waybill_empty
         * (0x7f0b00cb), both of which are set in the static block.
         */
        public static final int imbz_session_banner_waybill_card = 0x7f0b00ca;
        public static final int imbz_session_banner_waybill_empty;
        public static final int imbz_session_banner_waybill_info;
        public static final int imbz_session_banner_waybill_remark;
        public static final int imbz_session_banner_waybill_seq_poi;
        public static final int imbz_title_bar;
        public static final int imbz_title_bar_common;
        /**
         * These two constants follow directly after imbz_title_bar_common, which the static block
         * assigns 0x7f0b00d0. That places them at entries 0x00d1 and 0x00d2.
         */
        public static final int imbz_title_bar_popup = 0x7f0b00d1;
        public static final int imbz_title_bar_popup_item = 0x7f0b00d2;
        public static final int info_empty_view = 0x7f0b00d4;
        public static final int knb_badge = 0x7f0b00dd;
        public static final int knb_base_activity = 0x7f0b00de;
        public static final int knb_error_item = 0x7f0b00df;
        public static final int knb_fragment_titans_web = 0x7f0b00e0;
        public static final int knb_loading_item = 0x7f0b00e1;
        public static final int knb_network_error = 0x7f0b00e2;
        public static final int knb_search_layout = 0x7f0b00e3;
        public static final int knb_title_content_default = 0x7f0b00e4;
        public static final int knb_web_navi_bar = 0x7f0b00e5;
        public static final int knb_web_title_bar = 0x7f0b00e6;
        public static final int knb_web_webview = 0x7f0b00e7;
        public static final int knb_webview_not_installed = 0x7f0b00e8;
        /**
         * Blank final, assigned 0x7f0b00ef in the static block. It is separated from
         * layout_site_chat_title_middle (0x7f0b00f1) by one entry index that has no name in this
         * class.
         */
        public static final int layout_pub_qingyun;
        public static final int layout_site_chat_title_middle;
        public static final int layout_title_bar_left = 0x7f0b00f2;
        public static final int layout_title_bar_middle = 0x7f0b00f3;
        public static final int layout_title_bar_right = 0x7f0b00f4;
        public static final int list_footer_more = 0x7f0b00f5;
        public static final int listitem_devmode_testenv = 0x7f0b00f7;
        public static final int listitem_devmode_testenvurl = 0x7f0b00f8;
        public static final int msi_action_sheet_dialog = 0x7f0b0141;
        public static final int msi_connect_wifi_mongolian = 0x7f0b0142;
        public static final int msi_modal_dialog = 0x7f0b0144;
        public static final int msi_picker = 0x7f0b0145;
        public static final int msi_soft_keyboard_top_view = 0x7f0b0146;
        public static final int msi_toast_view = 0x7f0b0147;
        public static final int mt_vod_debug_view = 0x7f0b0148;
        public static final int notification_action = 0x7f0b0150;
        public static final int notification_action_tombstone = 0x7f0b0151;
        public static final int notification_media_action = 0x7f0b0152;
        public static final int notification_media_cancel_action = 0x7f0b0153;
        public static final int notification_template_big_media = 0x7f0b0154;
        public static final int notification_template_big_media_custom = 0x7f0b0155;
        public static final int notification_template_big_media_narrow = 0x7f0b0156;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b0157;
        public static final int notification_template_custom_big = 0x7f0b0158;
        public static final int notification_template_icon_group = 0x7f0b0159;
        public static final int notification_template_lines_media = 0x7f0b015a;
        public static final int notification_template_media = 0x7f0b015b;
        public static final int notification_template_media_custom = 0x7f0b015c;
        public static final int notification_template_part_chronometer = 0x7f0b015d;
        public static final int notification_template_part_time = 0x7f0b015e;
        public static final int progress_layout = 0x7f0b0184;
        public static final int pull_to_refresh_center_header = 0x7f0b0185;
        public static final int pull_to_refresh_header = 0x7f0b0186;
        public static final int push_expandable_big_image_notification = 0x7f0b0187;
        public static final int push_expandable_big_text_notification = 0x7f0b0188;
        public static final int push_pure_pic_notification = 0x7f0b0189;
        public static final int scan_mask = 0x7f0b018f;
        public static final int select_dialog_item_material = 0x7f0b0193;
        public static final int select_dialog_multichoice_material = 0x7f0b0194;
        public static final int select_dialog_singlechoice_material = 0x7f0b0195;
        /**
         * Blank final. Its static-block value, 0x7f0b01a0, lies below
         * snackbar_design_layout_include_mt (0x7f0b01a2), which keeps the name order and the value
         * order in step.
         */
        public static final int site_chat_bottom_msg_side_view;
        public static final int snackbar_design_layout_include_mt = 0x7f0b01a2;
        public static final int snackbar_design_layout_mt = 0x7f0b01a3;
        public static final int support_simple_spinner_dropdown_item = 0x7f0b01a4;
        public static final int titans_activity = 0x7f0b01a6;
        public static final int titans_container_error_layout = 0x7f0b01a7;
        public static final int titans_fragment = 0x7f0b01a8;
        public static final int titans_loading_item = 0x7f0b01a9;
        public static final int titans_media_activity = 0x7f0b01aa;
        public static final int titans_network_error_layout = 0x7f0b01ab;
        public static final int titans_picker_fragment_photo_picker = 0x7f0b01ac;
        public static final int titans_picker_item_directory = 0x7f0b01ad;
        public static final int titans_picker_item_photo = 0x7f0b01ae;
        public static final int titans_picker_picker_fragment_image_pager = 0x7f0b01af;
        public static final int titans_picker_picker_item_pager = 0x7f0b01b0;
        public static final int titans_picker_toolbar = 0x7f0b01b1;
        public static final int titans_preview_video_float = 0x7f0b01b2;
        public static final int titans_protocol_badge = 0x7f0b01b3;
        public static final int titans_protocol_title_content_default = 0x7f0b01b4;
        public static final int titans_search_layout = 0x7f0b01b5;
        public static final int titans_title_bar = 0x7f0b01b6;
        public static final int tooltip = 0x7f0b01b8;
        public static final int video_frame_list_select_frame = 0x7f0b01be;
        public static final int video_frame_list_select_segment = 0x7f0b01bf;
        public static final int video_frame_list_view = 0x7f0b01c0;
        public static final int xm_sdk_activity_session = 0x7f0b01ca;
        public static final int xm_sdk_activity_video_play = 0x7f0b01cb;
        public static final int xm_sdk_activity_video_record = 0x7f0b01cc;
        public static final int xm_sdk_chat_event_msg = 0x7f0b01cd;
        public static final int xm_sdk_chat_file_msg = 0x7f0b01ce;
        public static final int xm_sdk_chat_link_msg = 0x7f0b01cf;
        public static final int xm_sdk_chat_long_text_content = 0x7f0b01d0;
        public static final int xm_sdk_chat_msg_avatar_default = 0x7f0b01d1;
        public static final int xm_sdk_chat_msg_avatar_view = 0x7f0b01d2;
        public static final int xm_sdk_chat_msg_bubble_left = 0x7f0b01d3;
        public static final int xm_sdk_chat_msg_bubble_right = 0x7f0b01d4;
        public static final int xm_sdk_chat_msg_frame = 0x7f0b01d5;
        public static final int xm_sdk_chat_msg_status_below = 0x7f0b01d6;
        public static final int xm_sdk_chat_msg_time_layout = 0x7f0b01d7;
        public static final int xm_sdk_chat_multi_link_msg = 0x7f0b01d8;
        public static final int xm_sdk_chat_multi_link_msg_rich_card_head = 0x7f0b01d9;
        public static final int xm_sdk_chat_multi_link_msg_rich_card_item = 0x7f0b01da;
        public static final int xm_sdk_chat_progress_bar = 0x7f0b01db;
        public static final int xm_sdk_chat_pub_link_msg = 0x7f0b01dc;
        public static final int xm_sdk_chat_text_msg = 0x7f0b01dd;
        public static final int xm_sdk_chat_unknown_msg = 0x7f0b01de;
        public static final int xm_sdk_chatmsg_emotion_content = 0x7f0b01df;
        public static final int xm_sdk_chatmsg_voice_left = 0x7f0b01e0;
        public static final int xm_sdk_chatmsg_voice_right = 0x7f0b01e1;
        public static final int xm_sdk_custom_status_container_layout = 0x7f0b01e2;
        public static final int xm_sdk_dialog_session = 0x7f0b01e3;
        public static final int xm_sdk_emotion_msg_content = 0x7f0b01e4;
        public static final int xm_sdk_emotion_option_view = 0x7f0b01e5;
        public static final int xm_sdk_emotion_panel = 0x7f0b01e6;
        public static final int xm_sdk_emotion_popup_panel = 0x7f0b01e7;
        public static final int xm_sdk_empty = 0x7f0b01e8;
        public static final int xm_sdk_extra_panel = 0x7f0b01e9;
        public static final int xm_sdk_fargment_session = 0x7f0b01ea;
        public static final int xm_sdk_gif_view = 0x7f0b01eb;
        public static final int xm_sdk_img_view = 0x7f0b01ec;
        public static final int xm_sdk_imui_dialog_activity_profile_show_tips = 0x7f0b01ed;
        /**
         * Blank final assigned 0x7f0b01ee. That places it directly before the constant
         * xm_sdk_msg_default_top_side_layout at 0x7f0b01ef.
         */
        public static final int xm_sdk_msg_default_inner_side_layout;
        public static final int xm_sdk_msg_default_top_side_layout = 0x7f0b01ef;
        public static final int xm_sdk_msg_forward_container_layout = 0x7f0b01f0;
        public static final int xm_sdk_msg_image_content = 0x7f0b01f1;
        public static final int xm_sdk_msg_side_bottom_default = 0x7f0b01f2;
        public static final int xm_sdk_msg_side_inner_default = 0x7f0b01f3;
        public static final int xm_sdk_msg_side_top_default = 0x7f0b01f4;
        public static final int xm_sdk_msg_status = 0x7f0b01f5;
        public static final int xm_sdk_msg_status_layout = 0x7f0b01f6;
        public static final int xm_sdk_msg_view_video = 0x7f0b01f7;
        public static final int xm_sdk_pager_view = 0x7f0b01f8;
        public static final int xm_sdk_pull_to_refresh_header_vertical = 0x7f0b01f9;
        public static final int xm_sdk_send_panel = 0x7f0b01fa;
        public static final int xm_sdk_send_panel_forbidden = 0x7f0b01fb;
        public static final int xm_sdk_send_panel_input_bar_emotion = 0x7f0b01fc;
        public static final int xm_sdk_send_panel_input_bar_empty = 0x7f0b01fd;
        public static final int xm_sdk_send_panel_layout = 0x7f0b01fe;
        public static final int xm_sdk_send_panel_option_view_item_big = 0x7f0b01ff;
        public static final int xm_sdk_send_panel_option_view_item_label = 0x7f0b0200;
        public static final int xm_sdk_send_panel_option_view_item_small = 0x7f0b0201;
        public static final int xm_sdk_send_panel_option_view_tab_item = 0x7f0b0202;
        public static final int xm_sdk_send_panel_plugin_corner_mark = 0x7f0b0203;
        public static final int xm_sdk_send_panel_plugin_editor = 0x7f0b0204;
        public static final int xm_sdk_send_panel_plugin_extra_item = 0x7f0b0205;
        public static final int xm_sdk_send_panel_plugin_icon = 0x7f0b0206;
        public static final int xm_sdk_send_panel_plugin_icon_with_corner = 0x7f0b0207;
        public static final int xm_sdk_send_panel_plugin_send_msg = 0x7f0b0208;
        public static final int xm_sdk_send_panel_plugin_voice = 0x7f0b0209;
        public static final int xm_sdk_send_panel_plugin_voice_recording_window = 0x7f0b020a;
        public static final int xm_sdk_title_bar_left = 0x7f0b020b;
        public static final int xm_sdk_title_bar_left_view = 0x7f0b020c;
        public static final int xm_sdk_title_bar_middle = 0x7f0b020d;
        public static final int xm_sdk_title_bar_middle_view = 0x7f0b020e;
        public static final int xm_sdk_title_bar_right = 0x7f0b020f;
        public static final int xm_sdk_title_bar_right_view = 0x7f0b0210;
        public static final int xm_sdk_titlebar_normal = 0x7f0b0211;
        public static final int xm_sdk_toast_icon_view = 0x7f0b0212;
        public static final int xm_sdk_view_adaptive_image = 0x7f0b0213;
        public static final int xm_sdk_widget_at = 0x7f0b0214;
        public static final int xm_sdk_widget_group_announcement = 0x7f0b0215;
        public static final int xm_sdk_widget_unread_bottom = 0x7f0b0216;
        public static final int xm_sdk_widget_unread_top = 0x7f0b0217;
        public static final int yoda_activity_confirm = 0x7f0b0218;
        public static final int yoda_activity_popup_menu_layout = 0x7f0b0219;
        public static final int yoda_button_effective_other_confirm = 0x7f0b021a;
        public static final int yoda_common_dialog_layout = 0x7f0b021b;
        public static final int yoda_fragment_confirmlist = 0x7f0b021c;
        public static final int yoda_fragment_customerservices = 0x7f0b021d;
        public static final int yoda_fragment_infoerror = 0x7f0b021e;
        public static final int yoda_fragment_voiceprint = 0x7f0b021f;
        public static final int yoda_fragment_webview = 0x7f0b0220;
        public static final int yoda_item_confirmlist = 0x7f0b0221;
        public static final int yoda_item_third_party_verify = 0x7f0b0222;
        public static final int yoda_knb_activity_layout = 0x7f0b0223;
        public static final int yoda_knb_dialog_fragment_layout = 0x7f0b0224;
        public static final int yoda_layout_progress = 0x7f0b0225;
        public static final int yoda_waiting_dialog_layout = 0x7f0b0226;

        // Assigned at class initialization, so these are not inlined as compile-time constants.
        static {
            // Each blank final declared above must be assigned exactly once here. A field left
            // unassigned, or assigned twice, fails to compile. The first read of any of these
            // fields triggers initialization of this nested class and runs this block. That
            // initialization happens once per class loader, and the values cannot change
            // afterwards.
            imbz_bottom_msg_side_view = 0x7f0b00b8;
            imbz_group_announcement = 0x7f0b00ba;
            imbz_pub_default_msg = 0x7f0b00bb;
            imbz_pub_order_msg = 0x7f0b00bc;
            imbz_pub_product_msg = 0x7f0b00bd;
            imbz_quick_phrase_tab_view = 0x7f0b00be;
            imbz_receive_msg_remind = 0x7f0b00bf;
            imbz_send_panel = 0x7f0b00c0;
            imbz_send_panel_forbidden = 0x7f0b00c1;
            imbz_send_panel_quick_phrase = 0x7f0b00c2;
            imbz_send_panel_quick_phrase_pager_indicator = 0x7f0b00c3;
            imbz_send_panel_quick_phrase_single = 0x7f0b00c4;
            imbz_send_panel_shortcutat = 0x7f0b00c5;
            // 0x7f0b00c6 is followed by the constant imbz_session_banner_convention at 0x7f0b00c7.
            // The assignments in this block skip any index already held by a constant field.
            imbz_session_banner = 0x7f0b00c6;
            imbz_session_banner_waybill_address_or_name = 0x7f0b00c8;
            imbz_session_banner_waybill_assess_time = 0x7f0b00c9;
            imbz_session_banner_waybill_empty = 0x7f0b00cb;
            imbz_session_banner_waybill_info = 0x7f0b00cc;
            imbz_session_banner_waybill_remark = 0x7f0b00cd;
            imbz_session_banner_waybill_seq_poi = 0x7f0b00ce;
            imbz_title_bar = 0x7f0b00cf;
            imbz_title_bar_common = 0x7f0b00d0;
            // Entries 0x00ef and 0x00f1 are used here, and 0x00f0 is not named anywhere in this
            // class.
            layout_pub_qingyun = 0x7f0b00ef;
            layout_site_chat_title_middle = 0x7f0b00f1;
            site_chat_bottom_msg_side_view = 0x7f0b01a0;
            // The last assignment. Its value, 0x7f0b01ee, still lies inside the same 0x7f0b type
            // range as every other layout id.
            xm_sdk_msg_default_inner_side_layout = 0x7f0b01ee;
        }
    }

}
