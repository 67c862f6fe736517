package com.meituan.msc.dev;

/**
 * Every value here is a plain int, and each nested class lists its values in rising order that
 * follows the field names compared character by character. Every view id in Id is larger than
 * every value in Drawable, so the two groups share no value. For example, the last drawable,
 * commonui_ic_user_growth_6, is 2131230999, while the lowest view id, addSecondWidget, is
 * 2131296304.
 */
public final class ResourceIds {

    // View ids.
    public static final class Id {
        /**
         * These fields are blank finals that get their values in the static block below, not at
         * their declaration. That means they are not compile-time constants. Code that reads them
         * fetches the value at run time, so a changed value reaches callers without recompiling
         * them. The flip side is that none of these fields can be used as a case label in a switch
         * statement, because Java only allows constant expressions there.
         */
        public static final int addSecondWidget;
        public static final int back;
        public static final int biz_package_update_switch;
        public static final int bt_preload;
        public static final int btn_add_pkg_download_params;
        public static final int btn_check_update;
        public static final int btn_demo;
        public static final int btn_get_version;
        public static final int btn_ide_attach;
        public static final int btn_ide_widget_debug;
        public static final int btn_lock_app;
        public static final int btn_lock_mscbase_test;
        public static final int btn_lock_mscbiz_test;
        public static final int btn_open_cip;
        public static final int btn_open_url;
        public static final int btn_popup_window;
        public static final int btn_tab_widget;
        public static final int btn_unlock_all_app;
        public static final int btn_unlock_app;
        public static final int btn_unlock_mscbase_test;
        public static final int cb_allow_pre_download;
        public static final int cb_forceSameLayerErrorDowngrade;
        public static final int cb_guard;
        public static final int cb_keep_cached_version;
        public static final int cb_mock_prefetch_subpkg_failed;
        public static final int cb_performance_cpu_profiling;
        public static final int cb_performance_cpu_profiling_lay;
        public static final int cb_performance_cpu_profiling_li;
        public static final int cb_performance_test_mode;
        public static final int cb_print_render_commands;
        public static final int cb_print_trace_to_logcat;
        public static final int cb_print_trace_to_logcat_lay;
        public static final int cb_print_trace_to_logcat_li;
        public static final int cb_show_debug;
        public static final int cb_show_page_path;
        public static final int cb_trace_render_online_trace;
        public static final int cb_trace_render_online_trace_lay;
        public static final int cb_useMtWebView;
        public static final int cb_v8Inspect;
        public static final int cb_v_console;
        public static final int close_keepAliveEngine;
        public static final int connect_status_circle;
        public static final int connect_status_text;
        public static final int container_widget;
        public static final int copy_launch_scheme;
        public static final int cpu_use_rate;
        public static final int current_runtime_source;
        public static final int dataEditText;
        public static final int data_cache;
        public static final int debug_view_text_view;
        public static final int debug_webview_btn;
        public static final int debugger_finish_btn;
        public static final int debugger_finish_inspect_btn;
        public static final int debugger_refresh_btn;
        public static final int debugger_status_container;
        public static final int description_button;
        public static final int description_key;
        public static final int description_value;
        public static final int ed_search_app_build_item;
        public static final int ed_search_app_item;
        public static final int ed_search_base_version;
        public static final int enter1;
        public static final int enter2;
        public static final int enter_button;
        public static final int et_get_version;
        public static final int et_key;
        public static final int et_preload_app;
        public static final int et_preload_checkupdate_url;
        public static final int et_preload_path;
        public static final int et_value;
        public static final int eventEditText;
        public static final int expand_button;
        public static final int file_cache;
        public static final int firstrender_time;
        public static final int fold_button;
        public static final int force_webview_service;
        public static final int frame_rate;
        public static final int function_button;
        public static final int hided_view;
        public static final int img_back;
        public static final int item_button_1;
        public static final int item_button_2;
        public static final int item_summary_view;
        public static final int item_title_view;
        public static final int layout_widget;
        public static final int list_view;
        public static final int memory_usage;
        public static final int mini_app_path_txt;
        public static final int mmp_page_container;
        public static final int mmp_setting_back;
        public static final int mmp_title;
        public static final int mmp_to_msc_button;
        public static final int msc_page;
        public static final int msc_page_edit_text;
        public static final int msi_debug_switch;
        public static final int native_page;
        public static final int native_transeparent_activity;
        public static final int navigation_base;
        public static final int navigation_base_layout;
        public static final int navigation_base_li;
        public static final int navigation_other;
        public static final int navigation_other_layout;
        public static final int navigation_other_li;
        public static final int navigation_performance;
        public static final int navigation_performance_layout;
        public static final int navigation_performance_li;
        public static final int navigation_render;
        public static final int navigation_render_layout;
        public static final int navigation_render_li;
        public static final int page_switching_time;
        public static final int path1;
        public static final int path2;
        public static final int performance_data;
        public static final int preload_button;
        public static final int progressBar;
        public static final int radio_group_widget_path_debug;
        public static final int registerEvent;
        public static final int rn_frame_file;
        public static final int rn_frame_method;
        public static final int rn_redbox_dismiss_button;
        public static final int rn_redbox_reload_button;
        public static final int rn_redbox_stack;
        public static final int router_item_switch;
        public static final int router_list;
        public static final int rv_app_build_list;
        public static final int rv_app_last_use;
        public static final int rv_app_list;
        public static final int rv_app_locked;
        public static final int rv_app_now_use;
        public static final int rv_base_version;
        public static final int saveAsInitialData;
        public static final int secondWidgetContainer;
        public static final int secondWidgetUrl;
        public static final int sendData;
        public static final int server_status_circle;
        public static final int server_status_text;
        public static final int start_widget_activity;
        public static final int startup_time_consuming;
        public static final int status_circle;

        static {
            // Java requires each blank final field of Id to be assigned exactly once in this
            // block. A second assignment, or a declared field that is never assigned, stops the
            // class from compiling. The block runs when Id is first initialized, and reading any
            // one of its fields triggers that, because none of them is a constant.
            addSecondWidget = 2131296304;
            back = 2131296331;
            biz_package_update_switch = 2131296362;
            bt_preload = 2131296380;
            btn_add_pkg_download_params = 2131296389;
            btn_check_update = 2131296393;
            btn_demo = 2131296397;
            // Ids are not spaced evenly, so one must never be computed from another. Here
            // btn_get_version is 2131296399 and the next field, btn_ide_attach, is 2131296403, a
            // step of four rather than one.
            btn_get_version = 2131296399;
            btn_ide_attach = 2131296403;
            btn_ide_widget_debug = 2131296404;
            btn_lock_app = 2131296408;
            btn_lock_mscbase_test = 2131296409;
            btn_lock_mscbiz_test = 2131296410;
            btn_open_cip = 2131296414;
            btn_open_url = 2131296416;
            btn_popup_window = 2131296418;
            btn_tab_widget = 2131296424;
            btn_unlock_all_app = 2131296425;
            btn_unlock_app = 2131296426;
            btn_unlock_mscbase_test = 2131296427;
            cb_allow_pre_download = 2131296464;
            cb_forceSameLayerErrorDowngrade = 2131296470;
            cb_guard = 2131296473;
            cb_keep_cached_version = 2131296479;
            cb_mock_prefetch_subpkg_failed = 2131296480;
            cb_performance_cpu_profiling = 2131296481;
            cb_performance_cpu_profiling_lay = 2131296482;
            cb_performance_cpu_profiling_li = 2131296483;
            cb_performance_test_mode = 2131296484;
            cb_print_render_commands = 2131296485;
            cb_print_trace_to_logcat = 2131296486;
            cb_print_trace_to_logcat_lay = 2131296487;
            cb_print_trace_to_logcat_li = 2131296488;
            cb_show_debug = 2131296490;
            cb_show_page_path = 2131296491;
            cb_trace_render_online_trace = 2131296492;
            cb_trace_render_online_trace_lay = 2131296493;
            cb_useMtWebView = 2131296494;
            cb_v8Inspect = 2131296495;
            cb_v_console = 2131296496;
            close_keepAliveEngine = 2131296537;
            connect_status_circle = 2131296549;
            connect_status_text = 2131296550;
            container_widget = 2131296555;
            copy_launch_scheme = 2131296569;
            cpu_use_rate = 2131296572;
            current_runtime_source = 2131296573;
            dataEditText = 2131296580;
            data_cache = 2131296581;
            debug_view_text_view = 2131296590;
            debug_webview_btn = 2131296591;
            debugger_finish_btn = 2131296592;
            debugger_finish_inspect_btn = 2131296593;
            debugger_refresh_btn = 2131296594;
            debugger_status_container = 2131296595;
            description_button = 2131296601;
            description_key = 2131296602;
            description_value = 2131296603;
            ed_search_app_build_item = 2131296648;
            ed_search_app_item = 2131296649;
            ed_search_base_version = 2131296650;
            enter1 = 2131296665;
            enter2 = 2131296666;
            enter_button = 2131296669;
            et_get_version = 2131296687;
            et_key = 2131296689;
            et_preload_app = 2131296690;
            et_preload_checkupdate_url = 2131296691;
            et_preload_path = 2131296692;
            et_value = 2131296695;
            eventEditText = 2131296696;
            expand_button = 2131296699;
            file_cache = 2131296711;
            firstrender_time = 2131296718;
            fold_button = 2131296731;
            force_webview_service = 2131296734;
            frame_rate = 2131296741;
            function_button = 2131296746;
            hided_view = 2131296766;
            img_back = 2131296850;
            item_button_1 = 2131296888;
            item_button_2 = 2131296889;
            item_summary_view = 2131296892;
            item_title_view = 2131296893;
            layout_widget = 2131296956;
            list_view = 2131296965;
            memory_usage = 2131297102;
            mini_app_path_txt = 2131297115;
            mmp_page_container = 2131297118;
            mmp_setting_back = 2131297119;
            mmp_title = 2131297121;
            mmp_to_msc_button = 2131297122;
            msc_page = 2131297147;
            msc_page_edit_text = 2131297148;
            msi_debug_switch = 2131297152;
            native_page = 2131297182;
            native_transeparent_activity = 2131297184;
            // Each navigation group's three ids happen to be consecutive, 2131297186 to 2131297188
            // for this one. The groups themselves are not evenly spaced, though: navigation_other
            // starts at 2131297190, not 2131297189. Code that walks these groups has to name each
            // field rather than add offsets to navigation_base.
            navigation_base = 2131297186;
            navigation_base_layout = 2131297187;
            navigation_base_li = 2131297188;
            navigation_other = 2131297190;
            navigation_other_layout = 2131297191;
            navigation_other_li = 2131297192;
            navigation_performance = 2131297193;
            navigation_performance_layout = 2131297194;
            navigation_performance_li = 2131297195;
            navigation_render = 2131297196;
            navigation_render_layout = 2131297197;
            navigation_render_li = 2131297198;
            page_switching_time = 2131297245;
            path1 = 2131297317;
            path2 = 2131297318;
            performance_data = 2131297326;
            preload_button = 2131297355;
            progressBar = 2131297370;
            radio_group_widget_path_debug = 2131297410;
            registerEvent = 2131297435;
            rn_frame_file = 2131297456;
            rn_frame_method = 2131297457;
            rn_redbox_dismiss_button = 2131297458;
            rn_redbox_reload_button = 2131297461;
            rn_redbox_stack = 2131297465;
            router_item_switch = 2131297472;
            router_list = 2131297473;
            rv_app_build_list = 2131297474;
            rv_app_last_use = 2131297475;
            rv_app_list = 2131297476;
            rv_app_locked = 2131297477;
            rv_app_now_use = 2131297478;
            rv_base_version = 2131297479;
            saveAsInitialData = 2131297496;
            secondWidgetContainer = 2131297541;
            secondWidgetUrl = 2131297542;
            sendData = 2131297553;
            server_status_circle = 2131297557;
            server_status_text = 2131297558;
            start_widget_activity = 2131297611;
            startup_time_consuming = 2131297612;
            status_circle = 2131297616;
            status_text = 2131297617;
            tab_layout = 2131297640;
            title = 2131297695;
            tv_appId = 2131297740;
            tv_appName = 2131297741;
            tv_app_icon = 2131297742;
            tv_app_id = 2131297743;
            tv_app_name = 2131297744;
            tv_base_version = 2131297745;
            tv_buildId = 2131297748;
            tv_buildNo = 2131297749;
            tv_build_info = 2131297750;
            tv_performance_start_profiling = 2131297812;
            tv_versionName = 2131297845;
            tv_versioninfo = 2131297846;
            txt_demo = 2131297850;
            txt_scroll_1 = 2131297851;
            txt_scroll_2 = 2131297852;
            txt_scroll_3 = 2131297853;
            txt_scroll_4 = 2131297854;
            viewpager = 2131297916;
            widgetContainer = 2131297937;
            widget_page = 2131297938;
            widget_transparent_activity = 2131297939;
        }
    }

    // Drawable resources.
    public static final class Drawable {
        /**
         * Unlike the view ids, these are compile-time constants. javac copies each value into
         * every class that reads it, and reading one does not initialize Drawable. Changing a
         * value here therefore leaves already-compiled callers with the old number until they are
         * rebuilt. These values can also serve as switch case labels, which the Id fields cannot.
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
         * Gaps appear here too: abc_vector_test is 2131230825 and arrow is 2131230833, eight
         * apart. A drawable's value has to be taken from its own field, never derived from a
         * neighbour's.
         */
        public static final int arrow = 2131230833;
        public static final int avd_hide_password = 2131230841;
        public static final int avd_show_password = 2131230842;
        public static final int bg_dialog = 2131230891;
        public static final int bg_float_ball = 2131230892;
        /**
         * bg_float_ball is 2131230892 and bg_info_empty is 2131230917. Even drawables with the
         * same bg_ prefix are not packed together, so no loop over a numeric range covers them
         * all.
         */
        public static final int bg_info_empty = 2131230917;
        public static final int bg_popupwindow_header = 2131230919;
        public static final int bg_sub_float_ball = 2131230923;
        public static final int bg_table_border = 2131230924;
        public static final int bg_table_header = 2131230925;
        public static final int bg_wifi = 2131230926;
        public static final int btn_back_selector = 2131230927;
        public static final int button_background = 2131230936;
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
        public static final int commonui_ic_user_growth_0 = 2131230993;
        public static final int commonui_ic_user_growth_1 = 2131230994;
        public static final int commonui_ic_user_growth_2 = 2131230995;
        public static final int commonui_ic_user_growth_3 = 2131230996;
        public static final int commonui_ic_user_growth_4 = 2131230997;
        public static final int commonui_ic_user_growth_5 = 2131230998;
        public static final int commonui_ic_user_growth_6 = 2131230999;
    }
}
