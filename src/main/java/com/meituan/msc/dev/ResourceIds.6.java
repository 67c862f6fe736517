package com.meituan.msc.dev;

// Nested class holding view resource identifier constants.
public final class ResourceIds {
    /**
     * Every initialized field here is a constant int, so javac copies its value into each class
     * that reads it. Changing a value in this file only reaches callers that are recompiled with
     * it.
     */
    public static final class Id {
        /**
         * A field with no initializer is not a constant expression. Unlike the initialized fields,
         * it cannot be used as a switch case label, and callers read it at run time instead of
         * holding a copied value.
         */
        public static final int registerEvent;
        /**
         * This entry sits out of numeric order: its value falls between response_text (2131297442)
         * and reverse (2131297445). No other field shown here uses it.
         */
        public static final int restart = 2131297443;

        /**
         * From here the initialized values rise with the names, and each one is distinct. They are
         * not consecutive: 2131297421 is followed by 2131297423. Code must look each view up by
         * its own field and never compute one id from a neighbour's by adding or subtracting.
         */
        public static final int rb_ffp_none = 2131297419;
        public static final int rb_ffp_sys = 2131297420;
        public static final int rb_ffp_trace = 2131297421;
        public static final int react_lx_id = 2131297423;
        public static final int react_test_id = 2131297424;
        public static final int rectangle = 2131297427;
        public static final int recycle_view = 2131297428;
        public static final int redEye = 2131297429;
        public static final int refresh = 2131297431;
        public static final int refreshing_image = 2131297433;
        public static final int refuse_tv = 2131297434;
        public static final int reloadView = 2131297436;
        public static final int request_type = 2131297438;
        public static final int resend = 2131297439;
        public static final int reset = 2131297440;
        public static final int response_text = 2131297442;
        public static final int reverse = 2131297445;
        public static final int rf_biz_module = 2131297446;
        public static final int rf_root_view = 2131297447;
        public static final int rg_ffp_trackers = 2131297448;
        public static final int right = 2131297449;
        public static final int right_icon = 2131297450;
        public static final int right_side = 2131297451;
        public static final int rl_container = 2131297453;
        public static final int rl_header = 2131297454;
        public static final int rn_frame_file;
        public static final int rn_frame_method;
        public static final int rn_redbox_dismiss_button;
        public static final int rn_redbox_line_separator = 2131297459;
        public static final int rn_redbox_loading_indicator = 2131297460;
        public static final int rn_redbox_reload_button;
        public static final int rn_redbox_report_button = 2131297462;
        public static final int rn_redbox_report_label = 2131297463;
        public static final int rn_redbox_stack;
        public static final int router_item_switch;
        public static final int router_list;
        public static final int rv_app_build_list;
        public static final int rv_app_last_use;
        public static final int rv_app_list;
        public static final int rv_app_locked;
        public static final int rv_app_now_use;
        public static final int rv_base_version;
        /**
         * rv_list is 2131297480, while the rv_ fields before it have no initializer. Grouping by
         * prefix says nothing about whether a field holds a constant.
         */
        public static final int rv_list = 2131297480;
        public static final int rv_photos = 2131297481;
        public static final int safe_mode_btn_exit = 2131297482;
        public static final int safe_mode_btn_restart = 2131297483;
        public static final int safe_mode_circle1 = 2131297484;
        public static final int safe_mode_circle2 = 2131297485;
        public static final int safe_mode_circle3 = 2131297486;
        public static final int safe_mode_circle_container = 2131297487;
        public static final int safe_mode_icon = 2131297488;
        public static final int safe_mode_note = 2131297489;
        public static final int safe_mode_solution1 = 2131297490;
        public static final int safe_mode_solution2 = 2131297491;
        public static final int safe_mode_text = 2131297492;
        public static final int safe_mode_text_phone = 2131297493;
        public static final int sales_promotion_container = 2131297494;
        public static final int save = 2131297495;
        public static final int saveAsInitialData;
        public static final int save_image_matrix = 2131297497;
        public static final int save_non_transition_alpha = 2131297498;
        public static final int save_scale_type = 2131297499;
        public static final int scan = 2131297500;
        public static final int scanCodeView = 2131297501;
        public static final int score_bar = 2131297503;
        public static final int score_layout = 2131297504;
        public static final int score_text = 2131297505;
        public static final int screen = 2131297506;
        public static final int scroll = 2131297507;
        public static final int scrollIndicatorDown = 2131297508;
        public static final int scrollIndicatorUp = 2131297509;
        public static final int scrollView = 2131297510;
        public static final int scrollable = 2131297513;
        /**
         * scrollview differs from scrollView only in letter case. Java treats them as two fields,
         * 2131297514 and 2131297510, so using the wrong one still compiles but targets a different
         * view.
         */
        public static final int scrollview = 2131297514;
        public static final int scv = 2131297515;
        /**
         * The values jump from 2131297515 to 2131297526 here. This is another reason not to derive
         * ids by offset from scv.
         */
        public static final int search_badge = 2131297526;
        public static final int search_bar = 2131297527;
        public static final int search_button = 2131297528;
        public static final int search_close_btn = 2131297529;
        public static final int search_edit = 2131297530;
        public static final int search_edit_frame = 2131297531;
        public static final int search_go_btn = 2131297532;
        public static final int search_icon = 2131297533;
        public static final int search_input = 2131297534;
        public static final int search_mag_icon = 2131297535;
        public static final int search_plate = 2131297536;
        public static final int search_src_text = 2131297537;
        public static final int search_title = 2131297538;
        public static final int search_voice_btn = 2131297539;
        public static final int sec_des_tv = 2131297540;
        public static final int secondWidgetContainer;
        public static final int secondWidgetUrl;
        public static final int select_dialog_listview = 2131297546;
        public static final int select_iv = 2131297547;
        public static final int select_layout = 2131297548;
        public static final int sendData;
        public static final int server_status_circle;
        public static final int server_status_text;
        public static final int share_bg = 2131297559;
        public static final int share_cancel = 2131297560;
        public static final int share_image = 2131297561;
        public static final int share_layout = 2131297562;
        public static final int share_name = 2131297563;
        public static final int share_poster_desc = 2131297564;
        public static final int share_poster_image = 2131297565;
        public static final int share_poster_qr_code = 2131297566;
        public static final int share_poster_qr_layout = 2131297567;
        public static final int share_poster_qr_logo = 2131297568;
        public static final int share_poster_qr_text = 2131297569;
        public static final int share_poster_title = 2131297570;
        public static final int share_recycle = 2131297571;
        public static final int share_root = 2131297572;
        public static final int share_shareBubbleTextView = 2131297573;
        public static final int share_title = 2131297574;
        public static final int shortcut = 2131297576;
        public static final int showCustom = 2131297577;
        public static final int showHome = 2131297578;
        public static final int showTitle = 2131297579;
        public static final int side_bar = 2131297583;
        public static final int side_bar2 = 2131297584;
        public static final int small = 2131297587;
        public static final int smallLabel = 2131297588;
        public static final int snackbar_action = 2131297592;
        public static final int snackbar_text = 2131297593;
        public static final int snap = 2131297594;
        public static final int space = 2131297597;
        public static final int spacer = 2131297598;
        public static final int spinner = 2131297599;
        public static final int spinner2 = 2131297600;
        public static final int split_action_bar = 2131297601;
        public static final int split_view = 2131297602;
        public static final int spread = 2131297603;
        public static final int spread_inside = 2131297604;
        public static final int src_atop = 2131297605;
        public static final int src_in = 2131297606;
        public static final int src_over = 2131297607;
        public static final int start = 2131297610;
        public static final int start_widget_activity;
        public static final int startup_time_consuming;
        public static final int state_tips = 2131297613;
        public static final int status_bar_latest_event_content = 2131297615;
        public static final int status_circle;
        public static final int status_text;
        public static final int strong = 2131297624;
        public static final int stub_toolbar = 2131297625;
        public static final int sub_ball_1 = 2131297626;
        public static final int sub_ball_2 = 2131297627;
        public static final int sub_ball_3 = 2131297628;
        public static final int sub_list_view = 2131297629;
        public static final int sub_message = 2131297630;
        public static final int sub_title = 2131297631;
        public static final int submenuarrow = 2131297632;
        public static final int submit = 2131297633;
        public static final int submit_area = 2131297634;
        public static final int sv_search = 2131297635;
        public static final int switchButton = 2131297636;
        public static final int tabLayout = 2131297637;
        public static final int tabMode = 2131297638;
        public static final int tab_layout;
        public static final int takeaway_item = 2131297643;
        public static final int test_fragment_container = 2131297650;
        public static final int text = 2131297651;
        public static final int text2 = 2131297652;
        public static final int textSpacerNoButtons = 2131297655;
        public static final int textSpacerNoTitle = 2131297656;
        public static final int textView = 2131297657;
        public static final int text_container = 2131297660;
        public static final int text_dialog = 2131297661;
        public static final int text_dialog2 = 2131297662;
        public static final int text_input_password_toggle = 2131297663;
        public static final int textinput_counter = 2131297664;
        public static final int textinput_error = 2131297665;
        public static final int third_party_content = 2131297670;
        public static final int third_party_icon = 2131297671;
        public static final int third_party_title = 2131297674;
        public static final int time = 2131297675;
        public static final int tips = 2131297677;
        public static final int tips_icons_layout = 2131297678;
        public static final int titans_badge_content = 2131297679;
        public static final int titans_debug_bar = 2131297680;
        public static final int titans_dynamic_style_tag = 2131297681;
        public static final int titans_error_layout = 2131297682;
        public static final int titans_loading_view_container = 2131297683;
        public static final int titans_loading_view_container_fullscreen = 2131297684;
        public static final int titans_main_layout = 2131297685;
        public static final int titans_preview_loading = 2131297686;
        public static final int titans_preview_pic_download = 2131297687;
        public static final int titans_preview_video_close = 2131297688;
        public static final int titans_preview_video_float_p_p = 2131297689;
        public static final int titans_preview_video_float_sound = 2131297690;
        public static final int titans_shadow_view = 2131297691;
        public static final int titans_titlebar_container = 2131297692;
        public static final int titans_video_layout = 2131297693;
        public static final int titans_webview_container = 2131297694;
        public static final int title;
        public static final int titleDividerNoCustom = 2131297696;
        public static final int title_bar_left_view_container = 2131297701;
        public static final int title_bar_right_view_container = 2131297704;
        public static final int title_layout = 2131297705;
        public static final int title_template = 2131297706;
        public static final int title_text = 2131297707;
        public static final int toast_container = 2131297709;
        public static final int toast_image = 2131297710;
        public static final int toast_loading = 2131297711;
        public static final int toast_text = 2131297712;
        public static final int toolbar = 2131297713;
        public static final int top = 2131297717;
        public static final int topPanel = 2131297718;
        public static final int top_bar = 2131297719;
        public static final int top_layout = 2131297720;
        public static final int top_update_tips = 2131297723;
        public static final int torch = 2131297724;
        public static final int touch_outside = 2131297726;
        public static final int traceView = 2131297727;
        public static final int transition_current_scene = 2131297728;
        public static final int transition_layout_save = 2131297729;
        public static final int transition_position = 2131297730;
        public static final int transition_scene_layoutid_cache = 2131297731;
        public static final int transition_transform = 2131297732;
        public static final int tuan_item = 2131297733;
        public static final int tunnel_config = 2131297734;
        public static final int tunnel_debug = 2131297735;
        public static final int tunnel_debug_frame = 2131297736;
        public static final int tunnel_enabled = 2131297737;
        public static final int tunnel_log = 2131297738;
        public static final int tv_address_text = 2131297739;
        public static final int tv_appId;
        public static final int tv_appName;
        public static final int tv_app_icon;
        /**
         * tv_app_id and tv_appId differ only by underscore and case, and the same holds for
         * tv_app_name and tv_appName. Each is a separate field, so a call site must use the exact
         * name.
         */
        public static final int tv_app_id;
        public static final int tv_app_name;
        public static final int tv_base_version;
        public static final int tv_blank_status = 2131297747;
        public static final int tv_buildId;
        public static final int tv_buildNo;
        public static final int tv_build_info;
        public static final int tv_content = 2131297755;
        public static final int tv_dir_count = 2131297759;
        public static final int tv_dir_name = 2131297760;
        public static final int tv_header_index_text = 2131297767;
        public static final int tv_horn_source = 2131297771;
        public static final int tv_index = 2131297780;
        public static final int tv_info = 2131297781;
        public static final int tv_isDebug = 2131297782;
        public static final int tv_isDebug_text = 2131297783;
        public static final int tv_jump = 2131297784;
        public static final int tv_location = 2131297787;
        public static final int tv_method = 2131297790;
        public static final int tv_method_text = 2131297791;
        public static final int tv_name = 2131297794;
        public static final int tv_name1 = 2131297795;
        public static final int tv_name_text = 2131297796;
        public static final int tv_number = 2131297797;
        public static final int tv_os = 2131297810;
        public static final int tv_os_text = 2131297811;
        public static final int tv_performance_start_profiling;
        public static final int tv_protocol_bubble_tip = 2131297815;
        public static final int tv_request_config_count = 2131297819;
        public static final int tv_request_config_count_text = 2131297820;
        public static final int tv_scheme = 2131297822;
        public static final int tv_search_text = 2131297823;
        public static final int tv_source_name = 2131297828;
        public static final int tv_source_name_text = 2131297829;
        public static final int tv_source_text = 2131297830;
        public static final int tv_tab1_text = 2131297833;
        public static final int tv_tab2_text = 2131297834;
        public static final int tv_time = 2131297836;
        public static final int tv_time_text = 2131297837;
        public static final int tv_tip = 2131297838;
        public static final int tv_tips = 2131297839;
        public static final int tv_titans_title_content = 2131297840;
        public static final int tv_title = 2131297841;
        public static final int tv_url = 2131297842;
        public static final int tv_url_text = 2131297843;
        public static final int tv_user_protocol = 2131297844;
        public static final int tv_versionName;
        public static final int tv_versioninfo;
        public static final int txt_demo;
        public static final int txt_scroll_1;
        public static final int txt_scroll_2;
        public static final int txt_scroll_3;
        public static final int txt_scroll_4;
        public static final int type_tag = 2131297858;
        public static final int uncheck = 2131297862;
        public static final int uniform = 2131297863;
        public static final int unspecific = 2131297865;
        public static final int up = 2131297866;
        public static final int update_content = 2131297868;
        public static final int update_content_transition = 2131297869;
        public static final int update_logo = 2131297870;
        public static final int update_tips = 2131297871;
        public static final int update_title = 2131297872;
        public static final int url = 2131297874;
        public static final int useLogo = 2131297875;
        public static final int use_desc_tv = 2131297876;
        public static final int utn_enabled = 2131297880;
        public static final int v_selected = 2131297882;
        public static final int v_tab1_underline = 2131297883;
        public static final int v_tab2_underline = 2131297884;
        public static final int video = 2131297889;
        public static final int view = 2131297904;
        /**
         * viewPager holds 2131297905, while viewpager below it has no initializer. The two names
         * are separate fields, and only viewPager can serve as a switch case label.
         */
        public static final int viewPager = 2131297905;
        public static final int view_offset_helper = 2131297907;
        public static final int view_performance_controller = 2131297908;
        public static final int view_shadow = 2131297909;
        public static final int view_tag_instance_handle = 2131297910;
        public static final int view_tag_native_id = 2131297911;
        public static final int view_url = 2131297912;
        public static final int view_url_input = 2131297913;
        public static final int viewfinder_view = 2131297914;
        public static final int viewgroup_drawed = 2131297915;
        public static final int viewpager;
        public static final int visible = 2131297917;
        public static final int vp_hint = 2131297919;
        public static final int vp_indicate = 2131297920;
        public static final int vp_photos = 2131297921;
        public static final int wait = 2131297922;
        public static final int watermark_bg = 2131297923;
        public static final int watermark_container = 2131297924;
        public static final int watermark_desc = 2131297925;
        public static final int watermark_icon = 2131297926;
        public static final int weak = 2131297927;
        public static final int weaver_grids = 2131297928;
        public static final int weaver_ms = 2131297929;
        public static final int weaver_route = 2131297930;
        public static final int web_layout = 2131297931;
        public static final int web_navi_bar = 2131297932;
        public static final int web_title_bar = 2131297933;
        public static final int web_webview = 2131297934;
        /**
         * webview (2131297935) and web_webview (2131297934) are separate ids with adjacent values.
         * Code that expects one must not be handed the other.
         */
        public static final int webview = 2131297935;
        public static final int widgetContainer;
        public static final int widget_page;
        public static final int widget_transparent_activity;
        public static final int withText = 2131297940;
        public static final int wns_enabled = 2131297941;
        public static final int wrap = 2131297942;
        public static final int wrap_content = 2131297943;
        /**
         * The values jump from 2131297943 to 2131298033 here. The ordering rule still holds, but
         * the yoda_ range does not continue the numbering of wrap_content.
         */
        public static final int yellow_color = 2131298033;
        public static final int yoda_activity_rootView = 2131298034;
        public static final int yoda_btn_change_verify = 2131298035;
        public static final int yoda_change_verify = 2131298036;
        public static final int yoda_cl_textView0 = 2131298037;
        public static final int yoda_cl_textView1 = 2131298038;
        public static final int yoda_error_choose_other_type = 2131298039;
        public static final int yoda_error_img = 2131298040;
        public static final int yoda_error_textView0 = 2131298041;
        public static final int yoda_error_textView1 = 2131298042;
        public static final int yoda_facedetection_choose_other_type = 2131298043;
        public static final int yoda_facedetection_guide_content = 2131298044;
        public static final int yoda_facedetection_guide_img = 2131298045;
        public static final int yoda_facedetection_guide_title = 2131298046;
        public static final int yoda_fragment_toolbar = 2131298047;
        public static final int yoda_fragment_toolbar_icon = 2131298048;
        public static final int yoda_fragment_toolbar_title = 2131298049;
        public static final int yoda_help = 2131298050;
        public static final int yoda_list_item_type_name = 2131298051;
        public static final int yoda_list_recyclerView = 2131298052;
        public static final int yoda_mark_view = 2131298053;
        public static final int yoda_pop_window_change_verify = 2131298054;
        public static final int yoda_pop_window_change_verify_title = 2131298055;
        public static final int yoda_pop_window_help = 2131298056;
        public static final int yoda_real_name = 2131298057;
        public static final int yoda_real_name_layout = 2131298058;
        public static final int yoda_real_num = 2131298059;
        public static final int yoda_statusBar_toolbar = 2131298060;
        public static final int yoda_toolbar_title = 2131298061;
        public static final int yoda_voice_choose_other_type = 2131298062;
        /**
         * This is the largest value shown, and it is still well below Integer.MAX_VALUE
         * (2147483647). Every value here is positive and fits in an int without overflow.
         */
        public static final int yoda_webview_container = 2131298063;
    }
}
