package com.meituan.banma.im_bz;

/**
 * 资源 id 常量。
 */
public final class ImBzResources {

    /**
     * Color
     */
    public static final class ColorIds {
        /**
         * Every field here with an initialiser is a compile-time constant, so javac copies the
         * number into each class that reads it. A changed value reaches callers only once they are
         * recompiled as well.
         */
        public static final int __picker_black_40 = 2131099648;
        public static final int __picker_common_primary = 2131099649;
        public static final int __picker_item_photo_border_n = 2131099650;
        public static final int __picker_item_photo_border_selected = 2131099651;
        public static final int __picker_pager_bg = 2131099652;
        public static final int __picker_selected_bg = 2131099653;
        public static final int __picker_text_120 = 2131099654;
        public static final int __picker_text_40 = 2131099655;
        public static final int __picker_text_80 = 2131099656;
        public static final int abc_background_cache_hint_selector_material_dark = 2131099657;
        public static final int abc_background_cache_hint_selector_material_light = 2131099658;
        public static final int abc_btn_colored_borderless_text_material = 2131099659;
        public static final int abc_btn_colored_text_material = 2131099660;
        public static final int abc_color_highlight_material = 2131099661;
        public static final int abc_hint_foreground_material_dark = 2131099662;
        public static final int abc_hint_foreground_material_light = 2131099663;
        public static final int abc_input_method_navigation_guard = 2131099664;
        public static final int abc_primary_text_disable_only_material_dark = 2131099665;
        public static final int abc_primary_text_disable_only_material_light = 2131099666;
        public static final int abc_primary_text_material_dark = 2131099667;
        public static final int abc_primary_text_material_light = 2131099668;
        public static final int abc_search_url_text = 2131099669;
        public static final int abc_search_url_text_normal = 2131099670;
        public static final int abc_search_url_text_pressed = 2131099671;
        public static final int abc_search_url_text_selected = 2131099672;
        public static final int abc_secondary_text_material_dark = 2131099673;
        public static final int abc_secondary_text_material_light = 2131099674;
        public static final int abc_tint_btn_checkable = 2131099675;
        public static final int abc_tint_default = 2131099676;
        public static final int abc_tint_edittext = 2131099677;
        public static final int abc_tint_seek_thumb = 2131099678;
        public static final int abc_tint_spinner = 2131099679;
        public static final int abc_tint_switch_track = 2131099680;
        /**
         * 2131099681 is skipped between abc_tint_switch_track and this entry, and 2131099689 to
         * 2131099691 are skipped before background_color. The numbers follow the resource table,
         * not this list, so a new entry cannot be numbered by adding one to its neighbour.
         */
        public static final int accent_material_dark = 2131099682;
        public static final int accent_material_light = 2131099683;
        public static final int action_bar_disable = 2131099684;
        public static final int actionbar_light_gray = 2131099685;
        public static final int actionbar_title = 2131099686;
        public static final int alpha_home_listview_black = 2131099687;
        public static final int alpha_home_listview_white = 2131099688;
        public static final int background_color = 2131099692;
        public static final int background_floating_material_dark = 2131099693;
        public static final int background_floating_material_light = 2131099694;
        public static final int background_material_dark = 2131099695;
        public static final int background_material_light = 2131099696;
        public static final int bargain_text_enable_color = 2131099699;
        /**
         * Names are in ASCII order, where upper case sorts before lower case. That is why
         * base_FE7700 comes before base_actionbar_bg_pop_defaut and has the lower id.
         */
        public static final int base_FE7700 = 2131099700;
        public static final int base_actionbar_bg_pop_defaut = 2131099701;
        public static final int base_background_gray = 2131099702;
        public static final int base_background_light_gray = 2131099703;
        public static final int base_black_alpha_20 = 2131099704;
        public static final int base_black_heavy = 2131099705;
        public static final int base_black_intense = 2131099706;
        public static final int base_black_primary = 2131099707;
        public static final int base_black_tab_text_color_selector = 2131099708;
        public static final int base_black_tinge = 2131099709;
        public static final int base_blue_dialog_link = 2131099710;
        public static final int base_blue_light = 2131099711;
        public static final int base_button_light_gray = 2131099712;
        public static final int base_color_333333 = 2131099713;
        public static final int base_gray_deep = 2131099714;
        public static final int base_gray_dialog_divider = 2131099715;
        public static final int base_gray_heavy = 2131099716;
        public static final int base_gray_light = 2131099717;
        public static final int base_gray_light_hint = 2131099718;
        public static final int base_gray_tint = 2131099719;
        public static final int base_item_list_bg = 2131099720;
        public static final int base_light_trans_black = 2131099721;
        public static final int base_line_gray = 2131099722;
        public static final int base_red_deep = 2131099723;
        public static final int base_red_light = 2131099724;
        public static final int base_red_primary = 2131099725;
        public static final int base_red_shallow = 2131099726;
        public static final int base_red_tip = 2131099727;
        public static final int base_sdl_negative_button_text_dark = 2131099728;
        public static final int base_sdl_positive_button_text_dark = 2131099729;
        public static final int base_sdl_primary_negative_text_holo_dark = 2131099730;
        public static final int base_sdl_primary_positive_text_holo_dark = 2131099731;
        public static final int base_text_black = 2131099732;
        public static final int base_text_dark_gray = 2131099733;
        public static final int base_text_gray_dark = 2131099734;
        public static final int base_text_light_gray = 2131099735;
        public static final int base_text_primary_gray = 2131099736;
        public static final int base_title_item_focus = 2131099737;
        public static final int base_toolbar_background = 2131099738;
        public static final int base_transparent = 2131099739;
        public static final int base_white = 2131099740;
        public static final int base_white_tab_text_color_selector = 2131099741;
        public static final int base_yellow_bar = 2131099742;
        public static final int base_yellow_dark = 2131099743;
        public static final int base_yellow_deep = 2131099744;
        public static final int base_yellow_heavy = 2131099745;
        public static final int base_yellow_light = 2131099746;
        public static final int base_yellow_primary = 2131099747;
        public static final int base_yellow_shallow = 2131099748;
        public static final int base_yellow_tint = 2131099749;
        public static final int bg_gray = 2131099750;
        public static final int bg_swipelist_backview = 2131099751;
        public static final int bg_table_subtitle = 2131099752;
        public static final int bg_table_title = 2131099753;
        public static final int black;
        public static final int black1 = 2131099755;
        public static final int black2 = 2131099756;
        public static final int black3 = 2131099757;
        public static final int black4 = 2131099758;
        public static final int black5 = 2131099759;
        public static final int black6 = 2131099760;
        public static final int black_another = 2131099764;
        public static final int black_mask = 2131099767;
        public static final int black_tinge = 2131099770;
        public static final int border_gray = 2131099774;
        public static final int border_table = 2131099775;
        public static final int bright_foreground_disabled_material_dark = 2131099777;
        public static final int bright_foreground_disabled_material_light = 2131099778;
        public static final int bright_foreground_inverse_material_dark = 2131099779;
        public static final int bright_foreground_inverse_material_light = 2131099780;
        public static final int bright_foreground_material_dark = 2131099781;
        public static final int bright_foreground_material_light = 2131099782;
        public static final int button_enable_false_color = 2131099783;
        public static final int button_material_dark = 2131099786;
        public static final int button_material_light = 2131099787;
        public static final int buy_bar_underline = 2131099789;
        public static final int calendar_divider_color = 2131099790;
        public static final int cardview_dark_background = 2131099791;
        public static final int cardview_light_background = 2131099792;
        public static final int cardview_shadow_end_color = 2131099793;
        public static final int cardview_shadow_start_color = 2131099794;
        public static final int citylist_divider = 2131099797;
        public static final int color_111 = 2131099803;
        public static final int color_222 = 2131099804;
        public static final int color_666;
        public static final int color_999 = 2131099811;
        public static final int color_EEEEEE = 2131099814;
        public static final int color_group_announcement_font = 2131099829;
        public static final int color_pub_title_order_status = 2131099831;
        public static final int color_pub_title_subtitle = 2131099832;
        public static final int comment_item_selected_color = 2131099834;
        public static final int commonui_action_bar_tab_selector_default_color = 2131099836;
        public static final int commonui_action_bar_tab_text_selector_default = 2131099837;
        public static final int commonui_alphabet_view_path_color = 2131099838;
        public static final int commonui_alphabet_view_text_color = 2131099839;
        public static final int commonui_ancillary_messages_color = 2131099840;
        public static final int commonui_black2 = 2131099841;
    }

    /**
     * Drawable
     */
    public static final class Drawable2 {
        /**
         * Unlike the ColorIds entries, these are blank finals whose values are set in the static
         * block at the end of the class. That makes them non-constant: callers read them at run
         * time, and the first read triggers initialisation of Drawable2. They cannot be used as
         * switch case labels or annotation values. Each one must be assigned exactly once in that
         * block, or the class does not compile.
         */
        public static final int base_button_right_yellow;
        public static final int bg_imbz_banner_waybill_remark;   // 运单备注提示条背景 drawable
        public static final int bg_imbz_button_dddddd_stroke;
        public static final int bg_imbz_chat_msg_bg_left;        // 左边聊天气泡 drawable
        public static final int bg_imbz_chat_msg_bg_right;       // 右边聊天气泡 drawable
        public static final int bg_imbz_green_dot;
        public static final int bg_imbz_input;                   // 输入框 drawable
        public static final int bg_imbz_orange_dot;
        public static final int bg_imbz_quick_phrase_selected_bottom_radius;      // 快捷语选中态-底部圆角
        public static final int bg_imbz_quick_phrase_selected_radius;             // 快捷语选中态-圆角
        public static final int bg_imbz_quick_phrase_unselected_bottom_radius;    // 快捷语未选中态-底部圆角
        public static final int bg_imbz_quick_phrase_unselected_no_radius;        // 快捷语未选中态-无圆角
        public static final int bg_imbz_quick_phrase_unselected_top_radius;       // 快捷语未选中态-顶部圆角
        public static final int bg_imbz_site_chat_msg_bg_right;  // 右边站点聊天气泡 drawable
        public static final int bg_imbz_title_bar_dialog_mode;       //弹框样式title背景
        public static final int ic_imbz_convention_close;   // X 图标
        public static final int ic_imbz_send_panel_banner_waybill_remark_down; //运单备注提示条箭头（向下）
        public static final int ic_imbz_send_panel_banner_waybill_remark_up;   //运单备注提示条箭头（向上）
        public static final int ic_imbz_send_panel_calendar_plugin;   // 日历功能 icon
        public static final int ic_imbz_send_panel_location_plugin;   // 位置功能 icon
        public static final int ic_imbz_send_panel_photo_plugin;      // 照片功能 icon
        public static final int ic_imbz_send_panel_quick_phrases_plugin; // 快捷用语功能 icon
        public static final int ic_imbz_send_panel_take_photo_plugin; // 拍照功能 icon
        public static final int ic_imbz_send_panel_video_plugin;      // 视频功能 icon
        public static final int icon_group_announcement;   //群公告 icon
        public static final int icon_qingyun_business;
        public static final int im_toolbar_back_black;     // 黑色 back 图标
        public static final int xm_sdk_img_default;

        /**
         * From here on the fields have initialisers and are inlined into callers, as in ColorIds.
         * Changing one of these values needs every caller rebuilt, while a change inside the
         * static block below does not.
         */
        public static final int xm_sdk_msg_send_failed_pressed = 2131231681;
        public static final int xm_sdk_msg_unread_point = 2131231682;
        public static final int xm_sdk_old_message_unread_normal = 2131231683;
        public static final int xm_sdk_old_message_unread_press = 2131231684;
        public static final int xm_sdk_progress_loading = 2131231685;
        public static final int xm_sdk_rotate_loading = 2131231686;
        public static final int xm_sdk_selector_chat_link_bg_pub = 2131231687;
        public static final int xm_sdk_selector_chat_msg_multi_link_item_bg = 2131231688;
        public static final int xm_sdk_selector_chat_voice_anim_left = 2131231689;
        public static final int xm_sdk_selector_chat_voice_anim_right = 2131231690;
        public static final int xm_sdk_selector_ic_back = 2131231691;
        public static final int xm_sdk_selector_msg_send_failed = 2131231692;
        public static final int xm_sdk_send_btn_bg_selector = 2131231693;
        public static final int xm_sdk_send_panel_divider = 2131231694;
        public static final int xm_sdk_shape_chat_link_bg_pub_normal = 2131231695;
        public static final int xm_sdk_shape_chat_link_bg_pub_pressed = 2131231696;
        public static final int xm_sdk_title_bar_dialog_mode_bg = 2131231697;
        public static final int xm_sdk_title_bar_divider = 2131231698;
        public static final int xm_sdk_vd_del_btn_mask = 2131231699;
        public static final int xm_sdk_vd_ic_camera = 2131231700;
        public static final int xm_sdk_vd_ic_close_black = 2131231701;
        public static final int xm_sdk_vd_ic_close_white = 2131231702;
        public static final int xm_sdk_vd_ic_folder = 2131231703;
        public static final int xm_sdk_vd_ic_left = 2131231704;
        public static final int xm_sdk_vd_ic_left_press = 2131231705;
        public static final int xm_sdk_vd_ic_loading = 2131231706;
        public static final int xm_sdk_vd_ic_picture = 2131231707;
        public static final int xm_sdk_vd_ic_video = 2131231708;
        public static final int xm_sdk_vd_recording_press_btn_bg_for_cancel = 2131231709;
        public static final int xm_sdk_vd_recording_press_btn_bg_for_record = 2131231710;
        public static final int xm_sdk_vd_voice_l1 = 2131231711;
        public static final int xm_sdk_vd_voice_l2 = 2131231712;
        public static final int xm_sdk_vd_voice_l3 = 2131231713;
        public static final int xm_sdk_vd_voice_right = 2131231714;
        /**
         * Smileys are numbered by the string order of their names (0, 1, 10, 11 … 19, 2, 20 …),
         * not by the number in the name. For example, xmui_smiley_2 is 2131231727, twelve above
         * xmui_smiley_0 at 2131231715. An id worked out as xmui_smiley_0 + n therefore picks the
         * wrong icon for every n of 2 or more.
         */
        public static final int xmui_smiley_0 = 2131231715;
        public static final int xmui_smiley_1 = 2131231716;
        public static final int xmui_smiley_10 = 2131231717;
        public static final int xmui_smiley_11 = 2131231718;
        public static final int xmui_smiley_12 = 2131231719;
        public static final int xmui_smiley_13 = 2131231720;
        public static final int xmui_smiley_14 = 2131231721;
        public static final int xmui_smiley_15 = 2131231722;
        public static final int xmui_smiley_16 = 2131231723;
        public static final int xmui_smiley_17 = 2131231724;
        public static final int xmui_smiley_18 = 2131231725;
        public static final int xmui_smiley_19 = 2131231726;
        public static final int xmui_smiley_2 = 2131231727;
        public static final int xmui_smiley_20 = 2131231728;
        public static final int xmui_smiley_21 = 2131231729;
        public static final int xmui_smiley_22 = 2131231730;
        public static final int xmui_smiley_23 = 2131231731;
        public static final int xmui_smiley_24 = 2131231732;
        public static final int xmui_smiley_25 = 2131231733;
        public static final int xmui_smiley_26 = 2131231734;
        public static final int xmui_smiley_27 = 2131231735;
        public static final int xmui_smiley_28 = 2131231736;
        public static final int xmui_smiley_29 = 2131231737;
        public static final int xmui_smiley_3 = 2131231738;
        public static final int xmui_smiley_30 = 2131231739;
        public static final int xmui_smiley_31 = 2131231740;
        public static final int xmui_smiley_32 = 2131231741;
        public static final int xmui_smiley_33 = 2131231742;
        public static final int xmui_smiley_34 = 2131231743;
        public static final int xmui_smiley_35 = 2131231744;
        public static final int xmui_smiley_36 = 2131231745;
        public static final int xmui_smiley_37 = 2131231746;
        public static final int xmui_smiley_38 = 2131231747;
        public static final int xmui_smiley_39 = 2131231748;
        public static final int xmui_smiley_4 = 2131231749;
        public static final int xmui_smiley_40 = 2131231750;
        public static final int xmui_smiley_41 = 2131231751;
        public static final int xmui_smiley_42 = 2131231752;
        public static final int xmui_smiley_43 = 2131231753;
        public static final int xmui_smiley_44 = 2131231754;
        public static final int xmui_smiley_45 = 2131231755;
        public static final int xmui_smiley_46 = 2131231756;
        public static final int xmui_smiley_47 = 2131231757;
        public static final int xmui_smiley_48 = 2131231758;
        public static final int xmui_smiley_49 = 2131231759;
        public static final int xmui_smiley_5 = 2131231760;
        public static final int xmui_smiley_50 = 2131231761;
        public static final int xmui_smiley_51 = 2131231762;
        public static final int xmui_smiley_52 = 2131231763;
        public static final int xmui_smiley_53 = 2131231764;
        public static final int xmui_smiley_54 = 2131231765;
        public static final int xmui_smiley_55 = 2131231766;
        public static final int xmui_smiley_56 = 2131231767;
        public static final int xmui_smiley_57 = 2131231768;
        public static final int xmui_smiley_58 = 2131231769;
        public static final int xmui_smiley_59 = 2131231770;
        public static final int xmui_smiley_6 = 2131231771;
        public static final int xmui_smiley_60 = 2131231772;
        public static final int xmui_smiley_61 = 2131231773;
        public static final int xmui_smiley_62 = 2131231774;
        public static final int xmui_smiley_63 = 2131231775;
        public static final int xmui_smiley_64 = 2131231776;
        public static final int xmui_smiley_65 = 2131231777;
        public static final int xmui_smiley_66 = 2131231778;
        public static final int xmui_smiley_67 = 2131231779;
        public static final int xmui_smiley_68 = 2131231780;
        public static final int xmui_smiley_69 = 2131231781;
        public static final int xmui_smiley_7 = 2131231782;
        public static final int xmui_smiley_70 = 2131231783;
        public static final int xmui_smiley_71 = 2131231784;
        public static final int xmui_smiley_72 = 2131231785;
        public static final int xmui_smiley_73 = 2131231786;
        public static final int xmui_smiley_74 = 2131231787;
        public static final int xmui_smiley_75 = 2131231788;
        public static final int xmui_smiley_76 = 2131231789;
        public static final int xmui_smiley_77 = 2131231790;
        public static final int xmui_smiley_78 = 2131231791;
        public static final int xmui_smiley_79 = 2131231792;
        public static final int xmui_smiley_8 = 2131231793;
        public static final int xmui_smiley_80 = 2131231794;
        public static final int xmui_smiley_81 = 2131231795;
        public static final int xmui_smiley_82 = 2131231796;
        public static final int xmui_smiley_83 = 2131231797;
        public static final int xmui_smiley_84 = 2131231798;
        public static final int xmui_smiley_85 = 2131231799;
        public static final int xmui_smiley_86 = 2131231800;
        public static final int xmui_smiley_87 = 2131231801;
        public static final int xmui_smiley_88 = 2131231802;
        public static final int xmui_smiley_89 = 2131231803;
        public static final int xmui_smiley_9 = 2131231804;
        /**
         * The yoda_ entries continue the same run straight after xmui_smiley_9 (2131231804). They
         * go up to 2131231839, which is the highest drawable id in this class.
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

        static {
            // These assignments run once, when Drawable2 is first initialised, and the language
            // guarantees this happens before any field of the class is read. A value set here
            // therefore never reaches a caller as an unassigned zero.
            base_button_right_yellow = 2131230855;
            // The numbers skip within this run (2131230855, then 2131230897). As with the colours,
            // each value is taken from the resource table for its name, not counted from the line
            // before.
            bg_imbz_banner_waybill_remark = 2131230897;
            bg_imbz_button_dddddd_stroke = 2131230898;
            bg_imbz_chat_msg_bg_left = 2131230899;
            bg_imbz_chat_msg_bg_right = 2131230900;
            bg_imbz_green_dot = 2131230903;
            bg_imbz_input = 2131230904;
            bg_imbz_orange_dot = 2131230905;
            bg_imbz_quick_phrase_selected_bottom_radius = 2131230908;
            bg_imbz_quick_phrase_selected_radius = 2131230909;
            bg_imbz_quick_phrase_unselected_bottom_radius = 2131230910;
            bg_imbz_quick_phrase_unselected_no_radius = 2131230911;
            bg_imbz_quick_phrase_unselected_top_radius = 2131230912;
            bg_imbz_site_chat_msg_bg_right = 2131230915;
            bg_imbz_title_bar_dialog_mode = 2131230916;
            // The ids jump from 2131230916 to 2131231104 here. Keep each value paired with its own
            // name when lines are added or moved, because nothing checks that a name and its
            // number match.
            ic_imbz_convention_close = 2131231104;
            ic_imbz_send_panel_banner_waybill_remark_down = 2131231106;
            ic_imbz_send_panel_banner_waybill_remark_up = 2131231107;
            ic_imbz_send_panel_calendar_plugin = 2131231108;
            ic_imbz_send_panel_location_plugin = 2131231114;
            ic_imbz_send_panel_photo_plugin = 2131231115;
            ic_imbz_send_panel_quick_phrases_plugin = 2131231117;
            ic_imbz_send_panel_take_photo_plugin = 2131231118;
            ic_imbz_send_panel_video_plugin = 2131231119;
            icon_group_announcement = 2131231152;
            icon_qingyun_business = 2131231162;
            im_toolbar_back_black = 2131231174;
            xm_sdk_img_default = 2131231674;
        }
    }
}
