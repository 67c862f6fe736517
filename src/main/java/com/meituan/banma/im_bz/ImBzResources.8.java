package com.meituan.banma.im_bz;

/**
 * Holds integer resource identifiers, grouped by kind in nested classes. Only static constants are
 * declared here, so nothing in this file keeps per-instance state.
 */
public final class ImBzResources {

    /**
     * Identifiers for views and plugins. They are kept in name order, and the values rise
     * alongside the names, from 2131296405 up to 2131298013. That range does not overlap the one
     * in Drawable2, so no Id value equals a Drawable2 value.
     */
    public static final class Id {
        /**
         * These fields are blank finals. Each must be assigned exactly once in the static block
         * below, or the class fails to compile. The declarations carry no constant initializer, so
         * these are not compile-time constants. Other classes therefore read them at run time
         * instead of copying the numbers in, and they cannot be used as case labels in a switch.
         */
        public static final int btn_imbz_title_bar_more;
        public static final int btn_imbz_title_bar_right_first;
        public static final int btn_imbz_title_bar_right_second;
        public static final int editor_plugin;
        public static final int emotion_plugin;
        public static final int extra_plugin;
        public static final int im_pub_default_msg;
        public static final int im_pub_order_desc;
        public static final int im_pub_order_id;
        public static final int im_pub_order_price;
        public static final int im_pub_order_recipient_name;
        public static final int im_pub_product_name;
        public static final int im_pub_product_price;
        public static final int imbz_load_data_error;
        public static final int imbz_quick_phrase_rv;
        public static final int imbz_quick_phrases_plugin;
        public static final int imbz_send_panel_quick_phrase_extra_space;
        public static final int imbz_send_panel_quick_phrase_indicator;
        public static final int imbz_send_panel_quick_phrase_tab_container;
        public static final int imbz_send_panel_quick_phrase_tv_manage;
        public static final int imbz_sendpanel_action_view;
        public static final int imbz_session_banner_waybill_address_content;
        public static final int imbz_session_banner_waybill_address_indicator;
        public static final int imbz_session_banner_waybill_info_stub;
        public static final int imbz_session_banner_waybill_poi_seq_module_stub;
        public static final int imbz_session_banner_waybill_receiver_address_module_stub;
        public static final int imbz_session_banner_waybill_remark_content;
        public static final int imbz_session_banner_waybill_remark_module_stub;
        public static final int imbz_session_banner_waybill_remark_toggle;
        public static final int imbz_session_banner_waybill_requirement_module_stub;
        public static final int imbz_session_banner_waybill_sender_name_module_stub;
        public static final int imbz_session_banner_waybill_time_module_stub;
        public static final int imbz_title_bar_close;
        public static final int imbz_title_bar_more_btn_list;
        public static final int indicator_line;
        public static final int iv_close;
        public static final int iv_common_title_bar_close;
        public static final int iv_common_title_bar_more;
        public static final int iv_common_title_bar_right_first;
        public static final int iv_common_title_bar_right_second;
        public static final int iv_common_title_left;
        public static final int iv_convention_lookup;
        public static final int iv_group_announcement_arrow;
        public static final int iv_group_announcement_close;
        public static final int iv_group_announcement_notice;
        public static final int iv_imbz_remind_divider;
        public static final int iv_imbz_title_left;
        public static final int iv_pub_title_icon;
        public static final int iv_pub_title_left;
        public static final int iv_site_chat_title_dnd;
        public static final int iv_voice;
        public static final int layout_convention;
        public static final int ll_common_title_bar_middle_container;
        public static final int ll_common_title_bar_right_container;
        public static final int ll_convention_lookup;
        public static final int ll_group_announcement_click_area;
        public static final int ll_title_bar_container;
        public static final int quick_phrase;
        public static final int riv_pub_product;
        public static final int send_plugin;
        public static final int task_module_assesstime_bottomdesc;
        public static final int task_module_assesstime_content;
        public static final int task_module_assesstime_lefticon;
        public static final int task_module_assesstime_pre;
        public static final int title;
        public static final int tv_common_session_title;
        public static final int tv_common_title_left;
        public static final int tv_convention_content;
        public static final int tv_convention_lookup;
        public static final int tv_group_announcement;
        public static final int tv_group_announcement_btn;
        public static final int tv_imbz_remind_from;
        public static final int tv_imbz_remind_msg;
        public static final int tv_imbz_remind_ordernum_role;
        public static final int tv_imbz_remind_reply;
        public static final int tv_imbz_session_title;
        public static final int tv_imbz_title_left;
        public static final int tv_pub_title_order_addr;
        public static final int tv_pub_title_order_info;
        public static final int tv_pub_title_order_status;
        public static final int tv_site_chat_title_name;
        public static final int view_common_title_line;
        public static final int voice_plugin;
        public static final int xm_sdk_msg_list_top_divider;
        public static final int xm_sdk_msg_list_wrapper;
        public static final int xm_sdk_send_panel_top_divider;
        public static final int xm_sdk_status_text;

        static {
            // Runs once, when Id is first initialized. Any new field declared above needs its own
            // assignment here. Any removed field needs its assignment removed too, because
            // assigning an undeclared name will not compile. Values here strictly increase from
            // one line to the next, so no two fields share an identifier.
            btn_imbz_title_bar_more = 2131296405;
            btn_imbz_title_bar_right_first = 2131296406;
            btn_imbz_title_bar_right_second = 2131296407;
            editor_plugin = 2131296656;
            emotion_plugin = 2131296660;
            extra_plugin = 2131296704;
            im_pub_default_msg = 2131296811;
            im_pub_order_desc = 2131296812;
            im_pub_order_id = 2131296813;
            im_pub_order_price = 2131296814;
            // Values are not contiguous, so a field's value cannot be worked out by counting from
            // its neighbour. For example, im_pub_order_price is 2131296814 and this one is
            // 2131296816, while 2131296815 is used by no field here.
            im_pub_order_recipient_name = 2131296816;
            im_pub_product_name = 2131296817;
            im_pub_product_price = 2131296818;
            imbz_load_data_error = 2131296822;
            imbz_quick_phrase_rv = 2131296823;
            imbz_quick_phrases_plugin = 2131296824;
            imbz_send_panel_quick_phrase_extra_space = 2131296826;
            imbz_send_panel_quick_phrase_indicator = 2131296827;
            imbz_send_panel_quick_phrase_tab_container = 2131296828;
            imbz_send_panel_quick_phrase_tv_manage = 2131296831;
            imbz_sendpanel_action_view = 2131296832;
            imbz_session_banner_waybill_address_content = 2131296833;
            imbz_session_banner_waybill_address_indicator = 2131296834;
            imbz_session_banner_waybill_info_stub = 2131296835;
            imbz_session_banner_waybill_poi_seq_module_stub = 2131296837;
            imbz_session_banner_waybill_receiver_address_module_stub = 2131296838;
            imbz_session_banner_waybill_remark_content = 2131296839;
            imbz_session_banner_waybill_remark_module_stub = 2131296840;
            imbz_session_banner_waybill_remark_toggle = 2131296841;
            imbz_session_banner_waybill_requirement_module_stub = 2131296842;
            imbz_session_banner_waybill_sender_name_module_stub = 2131296844;
            imbz_session_banner_waybill_time_module_stub = 2131296845;
            imbz_title_bar_close = 2131296846;
            imbz_title_bar_more_btn_list = 2131296847;
            indicator_line = 2131296858;
            iv_close = 2131296901;
            iv_common_title_bar_close = 2131296902;
            iv_common_title_bar_more = 2131296903;
            iv_common_title_bar_right_first = 2131296904;
            iv_common_title_bar_right_second = 2131296905;
            iv_common_title_left = 2131296906;
            iv_convention_lookup = 2131296907;
            iv_group_announcement_arrow = 2131296914;
            iv_group_announcement_close = 2131296915;
            iv_group_announcement_notice = 2131296916;
            iv_imbz_remind_divider = 2131296920;
            iv_imbz_title_left = 2131296921;
            iv_pub_title_icon = 2131296928;
            iv_pub_title_left = 2131296929;
            iv_site_chat_title_dnd = 2131296934;
            iv_voice = 2131296937;
            layout_convention = 2131296951;
            ll_common_title_bar_middle_container = 2131296968;
            ll_common_title_bar_right_container = 2131296969;
            ll_convention_lookup = 2131296972;
            ll_group_announcement_click_area = 2131296975;
            ll_title_bar_container = 2131296980;
            // This is the widest gap in this block: ll_title_bar_container is 2131296980 and
            // quick_phrase is 2131297405, which are 425 apart.
            quick_phrase = 2131297405;
            riv_pub_product = 2131297452;
            send_plugin = 2131297555;
            task_module_assesstime_bottomdesc = 2131297644;
            task_module_assesstime_content = 2131297645;
            task_module_assesstime_lefticon = 2131297647;
            task_module_assesstime_pre = 2131297648;
            title = 2131297695;
            tv_common_session_title = 2131297753;
            tv_common_title_left = 2131297754;
            tv_convention_content = 2131297756;
            tv_convention_lookup = 2131297757;
            tv_group_announcement = 2131297763;
            tv_group_announcement_btn = 2131297764;
            tv_imbz_remind_from = 2131297774;
            tv_imbz_remind_msg = 2131297775;
            tv_imbz_remind_ordernum_role = 2131297776;
            tv_imbz_remind_reply = 2131297777;
            tv_imbz_session_title = 2131297778;
            tv_imbz_title_left = 2131297779;
            tv_pub_title_order_addr = 2131297816;
            tv_pub_title_order_info = 2131297817;
            tv_pub_title_order_status = 2131297818;
            tv_site_chat_title_name = 2131297827;
            view_common_title_line = 2131297906;
            voice_plugin = 2131297918;
            xm_sdk_msg_list_top_divider = 2131297983;
            xm_sdk_msg_list_wrapper = 2131297984;
            xm_sdk_send_panel_top_divider = 2131298009;
            xm_sdk_status_text = 2131298013;
        }
    }

    /**
     * Drawable identifiers, also sorted by name with rising values, from 2131230730 to 2131230962.
     * Unlike in Id, each field here is initialized at its declaration with a literal, which makes
     * it a compile-time constant. The compiler copies the number into every class that uses it, so
     * changing a value here has no effect on those classes until they are recompiled as well.
     * Because they are constants, these fields can also be used as switch case labels.
     */
    public static final class Drawable2 {

        /**
         * Names starting with two underscores sort ahead of abc_ because the underscore comes
         * before the lowercase letters in character order.
         */
        public static final int __picker_bg_material_item = 2131230730;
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
         * Another gap in the values: abc_vector_test is 2131230825 and arrow is 2131230833, so
         * 2131230826 through 2131230832 are used by no field here.
         */
        public static final int arrow = 2131230833;
        public static final int avd_hide_password = 2131230841;
        public static final int avd_show_password = 2131230842;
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
        public static final int base_button_white = 2131230856;
        public static final int base_button_white_semicircle = 2131230857;
        public static final int base_button_yellow = 2131230858;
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
         * base_white_round_bg is 2131230890 and this is 2131230893, so the two values between them
         * are skipped. Insert a new name by its sort position rather than by taking the next free
         * number.
         */
        public static final int bg_forbidden_hint = 2131230893;
        public static final int bg_group_announcement_btn = 2131230894;
        public static final int bg_im_remind_reply = 2131230895;
        public static final int bg_im_remind_view = 2131230896;
        public static final int bg_imbz_banner_waybill_remark = 2131230897;
        public static final int bg_imbz_button_dddddd_stroke = 2131230898;
        public static final int bg_imbz_chat_msg_bg_left = 2131230899;
        public static final int bg_imbz_chat_msg_bg_right = 2131230900;
        public static final int bg_imbz_convention_lookup = 2131230901;
        public static final int bg_imbz_convention_shadow = 2131230902;
        public static final int bg_imbz_green_dot = 2131230903;
        public static final int bg_imbz_input = 2131230904;
        public static final int bg_imbz_orange_dot = 2131230905;
        public static final int bg_imbz_quick_phrase_indicator_line = 2131230906;
        public static final int bg_imbz_quick_phrase_manage = 2131230907;
        public static final int bg_imbz_quick_phrase_selected_bottom_radius = 2131230908;
        public static final int bg_imbz_quick_phrase_selected_radius = 2131230909;
        public static final int bg_imbz_quick_phrase_unselected_bottom_radius = 2131230910;
        public static final int bg_imbz_quick_phrase_unselected_no_radius = 2131230911;
        public static final int bg_imbz_quick_phrase_unselected_top_radius = 2131230912;
        public static final int bg_imbz_sendpanel_at = 2131230913;
        public static final int bg_imbz_sendpanel_input_cursor = 2131230914;
        public static final int bg_imbz_site_chat_msg_bg_right = 2131230915;
        public static final int bg_imbz_title_bar_dialog_mode = 2131230916;
        public static final int bg_info_empty = 2131230917;
        public static final int bg_pub_title_order = 2131230920;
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
        public static final int calendar_icon = 2131230940;
        public static final int camera_icon = 2131230941;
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
    }

}
