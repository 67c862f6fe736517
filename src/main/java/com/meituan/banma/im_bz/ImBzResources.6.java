package com.meituan.banma.im_bz;

/**
 * Holds resource identifiers as int constants grouped by kind. The class is final and exposes only
 * static members, so callers read the nested classes directly and nothing extends it.
 */
public final class ImBzResources {

    /**
     * View id constants.
     */
    public static final class Id {

        /**
         * Each constant here with an initializer is a compile-time constant, so javac copies its
         * value into every class that reads it. Changing a value without recompiling those callers
         * leaves them holding the old number. The same rule lets these ids serve as switch case
         * labels, where two equal values would fail to compile. Values rise with the names in
         * ASCII order, where uppercase sorts before '_' and '_' before lowercase. All of them
         * share the upper half 0x7f09 and differ only in the low 16 bits, e.g. agree_tv is 0x0033
         * and alertTitle 0x0039. Gaps between neighbours are normal, so no value can be inferred
         * from the one before it.
         */
        public static final int agree_tv = 0x7f090033;

        public static final int alertTitle = 0x7f090039;

        public static final int all = 0x7f09003a;

        public static final int all_guard_layout = 0x7f09003b;

        public static final int always = 0x7f09003d;

        public static final int anim_icon = 0x7f09003f;

        public static final int api_item = 0x7f090040;

        public static final int appVersion = 0x7f090041;

        public static final int async = 0x7f090044;

        public static final int auto = 0x7f090049;

        public static final int back = 0x7f09004b;

        public static final int backward = 0x7f09004c;

        public static final int banma_anim_view = 0x7f09004e;

        public static final int bannerContainer = 0x7f09004f;

        public static final int bannerDefaultImage = 0x7f090050;

        public static final int bannerTitle = 0x7f090051;

        public static final int bannerViewPager = 0x7f090052;

        public static final int banner_view_close_button = 0x7f090053;

        public static final int banner_view_operator_button = 0x7f090054;

        public static final int banner_view_operator_button_text = 0x7f090055;

        public static final int banner_view_text = 0x7f090056;

        public static final int base_drag_bottom_panel = 0x7f090059;

        public static final int base_sdl__negative_button = 0x7f09005a;

        public static final int base_sdl__neutral_button = 0x7f09005b;

        public static final int base_sdl__positive_button = 0x7f09005c;

        public static final int base_tv_content = 0x7f09005d;

        public static final int base_tv_vice_content = 0x7f09005e;

        public static final int base_yellow_bar_container = 0x7f09005f;

        public static final int basic = 0x7f090060;

        public static final int basic_clear = 0x7f090061;

        public static final int basic_title = 0x7f090062;

        public static final int beauty_item = 0x7f090063;

        public static final int beginning = 0x7f090064;

        public static final int bg_mid = 0x7f090066;

        public static final int bg_top = 0x7f090067;

        public static final int big = 0x7f090068;

        /**
         * This value sits four above the previous entry, big at 0x0068. Neighbouring names need
         * not have neighbouring numbers.
         */
        public static final int blocking = 0x7f09006d;

        public static final int booking_item = 0x7f09006f;

        public static final int both = 0x7f090070;

        public static final int bottom = 0x7f090071;

        public static final int bottom_area = 0x7f090072;

        public static final int bottom_container = 0x7f090074;

        public static final int bottom_layout = 0x7f090076;

        public static final int btn_close_verify = 0x7f09008c;

        public static final int btn_imbz_title_bar_more;

        public static final int btn_imbz_title_bar_right_first;

        public static final int btn_imbz_title_bar_right_second;

        public static final int btn_more = 0x7f09009b;

        public static final int btn_open_url = 0x7f0900a0;

        public static final int btn_right_image_button = 0x7f0900a3;

        public static final int btn_right_image_button2 = 0x7f0900a4;

        public static final int btn_right_text_button = 0x7f0900a5;

        public static final int btn_start_verify = 0x7f0900a7;

        public static final int btn_user_protocol = 0x7f0900ad;

        public static final int btn_video_record = 0x7f0900af;

        public static final int btn_voice_print = 0x7f0900b0;

        public static final int btn_waybill_detail_retry = 0x7f0900b1;

        public static final int bu_name_tv = 0x7f0900b2;

        public static final int button = 0x7f0900b3;

        public static final int buttonPanel = 0x7f0900b7;

        public static final int button_container = 0x7f0900b8;

        public static final int button_ll = 0x7f0900b9;

        /**
         * button_ll, button_lr, button_rl and button_rr are consecutive, 0x7f0900b9 through
         * 0x7f0900bc. Inserting a name between them in sort order would break that run.
         */
        public static final int button_lr = 0x7f0900ba;

        public static final int button_rl = 0x7f0900bb;

        public static final int button_rr = 0x7f0900bc;

        public static final int cacheInfo = 0x7f0900bd;

        public static final int cameraView = 0x7f0900be;

        public static final int cancel = 0x7f0900c2;

        public static final int cancel_action = 0x7f0900c3;

        public static final int center = 0x7f0900f3;

        public static final int center_crop = 0x7f0900f4;

        public static final int center_horizontal = 0x7f0900f5;

        public static final int center_inside = 0x7f0900f6;

        public static final int center_progress = 0x7f0900f8;

        public static final int center_vertical = 0x7f0900f9;

        public static final int check = 0x7f0900fd;

        public static final int check_box = 0x7f0900fe;

        /**
         * check_box_0 to check_box_2 are consecutive, 0x7f0900ff, 0x7f090100 and 0x7f090101. The
         * low byte carries from 0xff to 0x00 inside the series, so any arithmetic on these ids
         * must use the full int, not a single byte.
         */
        public static final int check_box_0 = 0x7f0900ff;

        public static final int check_box_1 = 0x7f090100;

        public static final int check_box_2 = 0x7f090101;

        /**
         * checkbox follows check_box_2 because '_' sorts before 'b'. It skips 0x7f090102, so it is
         * not part of the numbered series.
         */
        public static final int checkbox = 0x7f090103;

        public static final int checkbox_wrapper = 0x7f090105;

        public static final int choose_mask = 0x7f090109;

        public static final int chronometer = 0x7f09010a;

        public static final int circleIndicator = 0x7f09010c;

        public static final int clamp = 0x7f09010e;

        public static final int clear_mapi_cache = 0x7f090110;

        public static final int clear_title = 0x7f090111;

        public static final int clip_horizontal = 0x7f090112;

        public static final int clip_vertical = 0x7f090113;

        public static final int close = 0x7f090114;

        public static final int collapseActionView = 0x7f09011a;

        public static final int comment = 0x7f09011c;

        public static final int commit = 0x7f09011d;

        public static final int config_item = 0x7f090122;

        public static final int confirm = 0x7f090124;

        public static final int container = 0x7f090127;

        public static final int container_button = 0x7f090128;

        public static final int container_main_message = 0x7f090129;

        public static final int container_sub_message = 0x7f09012a;

        public static final int content = 0x7f09012c;

        public static final int contentPanel = 0x7f09012f;

        public static final int coordinator = 0x7f090137;

        public static final int coordinatorLayout = 0x7f090138;

        public static final int cpuMem = 0x7f09013b;

        public static final int custom = 0x7f09013e;

        public static final int customPanel = 0x7f090141;

        public static final int debug_domain = 0x7f090146;

        public static final int debug_force_network_error = 0x7f090147;

        public static final int debug_network_delay = 0x7f090148;

        public static final int debug_network_error = 0x7f090149;

        public static final int decor_content_parent = 0x7f090154;

        public static final int default_activity_button = 0x7f090155;

        public static final int design_bottom_sheet = 0x7f09015c;

        public static final int design_menu_item_action_area = 0x7f09015d;

        public static final int design_menu_item_action_area_stub = 0x7f09015e;

        public static final int design_menu_item_text = 0x7f09015f;

        public static final int design_navigation_view = 0x7f090160;

        public static final int dev_kit_tag_id = 0x7f090162;

        public static final int device = 0x7f090164;

        public static final int dialog_button_panel = 0x7f090167;

        public static final int dialog_button_separator = 0x7f090168;

        public static final int dialog_horizontal_separator = 0x7f09016b;

        public static final int disableHome = 0x7f090171;

        public static final int disabled = 0x7f090172;

        public static final int divider = 0x7f090173;

        public static final int dlg_btn_view = 0x7f090174;

        public static final int dlg_content = 0x7f090175;

        public static final int dlg_edit_msg = 0x7f090176;

        public static final int dlg_left_btn = 0x7f090177;

        public static final int dlg_msg = 0x7f090178;

        public static final int dlg_right_btn = 0x7f090179;

        public static final int dlg_title = 0x7f09017a;

        public static final int dlg_title_view = 0x7f09017b;

        public static final int domain_selector = 0x7f09017c;

        public static final int domain_selector_item = 0x7f09017d;

        public static final int done = 0x7f09017e;

        public static final int downloadSpeed = 0x7f09017f;

        public static final int downloadType = 0x7f090180;

        public static final int duration = 0x7f090182;

        public static final int dynamicBaseStyleTag = 0x7f090183;

        public static final int edit = 0x7f09018b;

        public static final int edit_query = 0x7f09018d;

        public static final int edit_text = 0x7f09018e;

        public static final int editor_plugin;

        public static final int editurl = 0x7f090192;

        public static final int emotion_plugin;

        public static final int empty_text = 0x7f090195;

        public static final int end = 0x7f090197;

        public static final int end_padder = 0x7f090198;

        public static final int enterAlways = 0x7f09019b;

        public static final int enterAlwaysCollapsed = 0x7f09019c;

        /**
         * The env_ and prod_ groups each use the same six suffixes in the same order, each group
         * in a contiguous block. env_ covers 0x7f0901a1 to 0x7f0901a6, and prod_ covers 0x7f090453
         * to 0x7f090458.
         */
        public static final int env_http_layout = 0x7f0901a1;

        public static final int env_http_name = 0x7f0901a2;

        public static final int env_http_url = 0x7f0901a3;

        public static final int env_https_layout = 0x7f0901a4;

        public static final int env_https_name = 0x7f0901a5;

        public static final int env_https_url = 0x7f0901a6;

        public static final int envswitch = 0x7f0901a8;

        public static final int error = 0x7f0901a9;

        public static final int errorCode = 0x7f0901aa;

        public static final int error_info = 0x7f0901ac;

        public static final int exitUntilCollapsed = 0x7f0901b9;

        public static final int expand_activities_button = 0x7f0901ba;

        public static final int expanded_menu = 0x7f0901bd;

        public static final int extra = 0x7f0901be;

        public static final int extra_panel_layout = 0x7f0901bf;

        public static final int extra_plugin;

        public static final int fill = 0x7f0901c8;

        public static final int fill_horizontal = 0x7f0901c9;

        public static final int fill_vertical = 0x7f0901ca;

        public static final int firstFrameCost = 0x7f0901cb;

        public static final int first_des_tv = 0x7f0901cc;

        public static final int fit_center = 0x7f0901cf;

        public static final int fit_end = 0x7f0901d0;

        public static final int fit_start = 0x7f0901d1;

        public static final int fit_xy = 0x7f0901d2;

        public static final int fixed = 0x7f0901d3;

        public static final int fl_content_container = 0x7f0901d4;

        public static final int fl_inner = 0x7f0901d5;

        public static final int flash_light_tip = 0x7f0901d7;

        public static final int forever = 0x7f0901df;

        public static final int forward = 0x7f0901e0;

        public static final int fragment_container = 0x7f0901e3;

        public static final int front = 0x7f0901e6;

        public static final int frozenInfo = 0x7f0901e7;

        public static final int fullSize = 0x7f0901e9;

        public static final int ga_item = 0x7f0901eb;

        public static final int ghost_view = 0x7f0901ef;

        public static final int gogo_51ping = 0x7f0901f1;

        public static final int gogo_dianping = 0x7f0901f2;

        public static final int gogo_mock = 0x7f0901f3;

        public static final int gogo_ppe = 0x7f0901f4;

        public static final int gone = 0x7f0901f5;

        public static final int gridview = 0x7f0901f7;

        public static final int h5_container = 0x7f0901fb;

        public static final int home = 0x7f090202;

        public static final int homeAsUp = 0x7f090203;

        public static final int http_enabled = 0x7f09020f;

        public static final int http_type = 0x7f090210;

        public static final int huihui_item = 0x7f090211;

        public static final int icon = 0x7f090212;

        public static final int icon_bottom_left = 0x7f090213;

        public static final int icon_bottom_right = 0x7f090214;

        public static final int icon_group = 0x7f090215;

        /**
         * icon_line_1 and icon_line_2 are consecutive, but icon_top_left skips 0x7f090218. A loop
         * stepping from icon_line_1 would not reach it.
         */
        public static final int icon_line_1 = 0x7f090216;

        public static final int icon_line_2 = 0x7f090217;

        public static final int icon_top_left = 0x7f090219;

        public static final int icon_top_right = 0x7f09021a;

        public static final int icon_waiting = 0x7f09021b;

        public static final int ifRoom = 0x7f090226;

        public static final int il_common_title_left = 0x7f090227;

        public static final int im_location_address = 0x7f090228;

        public static final int im_location_image = 0x7f090229;

        public static final int im_location_name = 0x7f09022a;

        public static final int im_pub_default_msg;

        public static final int im_pub_order_desc;

        public static final int im_pub_order_id;

        public static final int im_pub_order_price;

        public static final int im_pub_order_price_tag = 0x7f09022f;

        public static final int im_pub_order_recipient_name;

        public static final int im_pub_product_name;

        public static final int im_pub_product_price;

        public static final int image = 0x7f090233;

        public static final int image_title = 0x7f090235;

        public static final int imbz_load_data_error;

        public static final int imbz_quick_phrase_rv;

        public static final int imbz_quick_phrases_plugin;

        public static final int imbz_send_panel_quick_phrase_divider = 0x7f090239;

        public static final int imbz_send_panel_quick_phrase_extra_space;

        public static final int imbz_send_panel_quick_phrase_indicator;

        public static final int imbz_send_panel_quick_phrase_tab_container;

        public static final int imbz_send_panel_quick_phrase_tab_wrapper = 0x7f09023d;

        public static final int imbz_send_panel_quick_phrase_tabs = 0x7f09023e;

        public static final int imbz_send_panel_quick_phrase_tv_manage;

        public static final int imbz_sendpanel_action_view;

        public static final int imbz_session_banner_waybill_address_content;

        public static final int imbz_session_banner_waybill_address_indicator;

        public static final int imbz_session_banner_waybill_info_stub;

        public static final int imbz_session_banner_waybill_poi_seq_module_content = 0x7f090244;

        public static final int imbz_session_banner_waybill_poi_seq_module_stub;

        public static final int imbz_session_banner_waybill_receiver_address_module_stub;

        public static final int imbz_session_banner_waybill_remark_content;

        public static final int imbz_session_banner_waybill_remark_module_stub;

        public static final int imbz_session_banner_waybill_remark_toggle;

        public static final int imbz_session_banner_waybill_requirement_module_stub;

        public static final int imbz_session_banner_waybill_sender_name_module = 0x7f09024b;

        public static final int imbz_session_banner_waybill_sender_name_module_stub;

        public static final int imbz_session_banner_waybill_time_module_stub;

        public static final int imbz_title_bar_close;

        public static final int imbz_title_bar_more_btn_list;

        public static final int imbz_title_bar_popup_item_divider = 0x7f090250;

        public static final int imbz_title_bar_popup_item_text = 0x7f090251;

        public static final int img_back = 0x7f090252;

        public static final int img_multi_item = 0x7f090253;

        public static final int indicatorInside = 0x7f090258;

        public static final int indicator_line;

        public static final int info = 0x7f09025c;

        public static final int info_img = 0x7f09025d;

        public static final int info_text = 0x7f09025e;

        public static final int input_bar_container = 0x7f090263;

        public static final int input_bar_forbidden_tv = 0x7f090264;

        public static final int input_code_icon = 0x7f090265;

        public static final int input_code_text = 0x7f090266;

        public static final int inside_right_warning = 0x7f09026b;

        public static final int invisible = 0x7f09026c;

        public static final int italic = 0x7f09026f;

        public static final int itemArrow = 0x7f090270;

        public static final int itemCheckBox = 0x7f090271;

        public static final int itemCount = 0x7f090272;

        public static final int itemInput = 0x7f090273;

        public static final int itemRight1stPic = 0x7f090274;

        public static final int itemRight2ndPic = 0x7f090275;

        public static final int itemSubTitle = 0x7f090276;

        public static final int itemTitle = 0x7f090277;

        public static final int item_container = 0x7f09027a;

        public static final int item_parent = 0x7f09027b;

        public static final int item_touch_helper_previous_elevation = 0x7f09027e;

        public static final int iv_address_icon = 0x7f09027f;

        public static final int iv_back = 0x7f090281;

        public static final int iv_bg = 0x7f090283;

        public static final int iv_close;

        public static final int iv_common_title_bar_close;

        public static final int iv_common_title_bar_more;

        public static final int iv_common_title_bar_right_first;

        public static final int iv_common_title_bar_right_second;

        public static final int iv_common_title_left;

        public static final int iv_convention_lookup;

        public static final int iv_dir_cover = 0x7f09028d;

        public static final int iv_error_icon = 0x7f09028e;

        public static final int iv_flashlight = 0x7f09028f;

        public static final int iv_forward = 0x7f090291;

        public static final int iv_group_announcement_arrow;

        public static final int iv_group_announcement_close;

        public static final int iv_group_announcement_notice;

        public static final int iv_icon = 0x7f090297;

        public static final int iv_imbz_remind_divider;

        public static final int iv_imbz_title_left;

        public static final int iv_location = 0x7f09029c;

        public static final int iv_pager = 0x7f09029e;

        public static final int iv_photo = 0x7f09029f;

        public static final int iv_pub_title_icon;

        public static final int iv_pub_title_left;

        public static final int iv_search_icon = 0x7f0902a2;

        public static final int iv_site_chat_title_dnd;

        public static final int iv_titans_title_content = 0x7f0902a7;

        public static final int iv_titleshadow = 0x7f0902a8;

        public static final int iv_voice;

        public static final int keyboard_top_view_ok_txt = 0x7f0902ab;

        public static final int largeLabel = 0x7f0902b2;

        public static final int largetext = 0x7f0902b3;

        public static final int lay_navigator = 0x7f0902b4;

        public static final int lay_title_bar = 0x7f0902b5;

        public static final int lay_web_parent = 0x7f0902b6;

        public static final int layout_convention;

        public static final int layout_webview = 0x7f0902bb;

        public static final int left = 0x7f0902bd;

        public static final int line1 = 0x7f0902bf;

        public static final int line3 = 0x7f0902c0;

        public static final int linearLayout = 0x7f0902c1;

        public static final int list = 0x7f0902c2;

        public static final int listMode = 0x7f0902c3;

        public static final int list_item = 0x7f0902c4;

        public static final int ll_announcement = 0x7f0902c6;

        public static final int ll_common_title_bar_container = 0x7f0902c7;

        public static final int ll_common_title_bar_middle_container;

        public static final int ll_common_title_bar_right_container;

        public static final int ll_common_title_left = 0x7f0902ca;

        public static final int ll_convention_lookup;

        public static final int ll_des = 0x7f0902cd;

        public static final int ll_flash_light = 0x7f0902ce;

        public static final int ll_group_announcement_click_area;

        public static final int ll_imbz_title_left = 0x7f0902d0;

        public static final int ll_input_area = 0x7f0902d1;

        public static final int ll_tab1 = 0x7f0902d2;

        public static final int ll_tab2 = 0x7f0902d3;

        public static final int ll_title_bar_container;

        public static final int ll_webview_container = 0x7f0902d6;

        public static final int load_image_flag = 0x7f0902dc;

        public static final int loading_item_count = 0x7f0902e0;

        public static final int loading_item_progress = 0x7f0902e1;

        public static final int loading_progress = 0x7f0902e3;

        public static final int loading_text = 0x7f0902e4;

        public static final int loading_view = 0x7f0902e5;

        public static final int locate_item = 0x7f0902e8;

        public static final int logo_iv = 0x7f0902ee;

        public static final int ly_back_view = 0x7f0902f2;

        public static final int main_message = 0x7f090338;

        public static final int mapi_item = 0x7f09033d;

        public static final int mask = 0x7f09033f;

        public static final int mask_container = 0x7f090340;

        public static final int masked = 0x7f090341;

        public static final int match_parent = 0x7f090342;

        public static final int matrix = 0x7f090343;

        public static final int mbar_anim_view = 0x7f090344;

        public static final int mbar_cancel = 0x7f090345;

        public static final int mbar_flashlight = 0x7f090346;

        public static final int mbar_icon_back = 0x7f090347;

        public static final int mbar_tip = 0x7f090348;

        public static final int media_actions = 0x7f09034b;

        public static final int meituan_item = 0x7f09034c;

        public static final int membercard_item = 0x7f09034d;

        public static final int message = 0x7f090350;

        public static final int meta = 0x7f090356;

        public static final int middle = 0x7f090357;

        public static final int mil_container = 0x7f090358;

        public static final int mini = 0x7f09035a;

        public static final int mirror = 0x7f09035c;

        public static final int model = 0x7f090364;

        public static final int module_layout = 0x7f090365;

        public static final int modulename = 0x7f090366;

        public static final int more = 0x7f090367;

        public static final int movie_item = 0x7f09036a;

        public static final int msi_ll_pickers = 0x7f090381;

        public static final int msi_picker_cancel = 0x7f090382;

        public static final int msi_picker_ok = 0x7f090383;

        public static final int mteditext_relative_container = 0x7f090386;

        public static final int mtedittext_inside_left_textview = 0x7f090387;

        public static final int mtedittext_inside_right_button = 0x7f090388;

        public static final int mtedittext_inside_right_textview = 0x7f090389;

        public static final int mtedittext_main_content = 0x7f09038a;

        public static final int mtedittext_outside_right_textview = 0x7f09038b;

        public static final int mtedittext_right_container = 0x7f09038c;

        public static final int mtedittext_right_view = 0x7f09038d;

        public static final int mtedittext_title = 0x7f09038e;

        public static final int mtpicasso_view_target = 0x7f09038f;

        public static final int multiline = 0x7f090391;

        public static final int multiline_all_hint = 0x7f090392;

        public static final int multiline_comment = 0x7f090393;

        public static final int multiline_hint = 0x7f090394;

        public static final int multiline_hint_border = 0x7f090395;

        public static final int multiply = 0x7f090396;

        public static final int name = 0x7f090397;

        public static final int navigation_header_container = 0x7f0903a5;

        public static final int negative_button = 0x7f0903af;

        public static final int never = 0x7f0903b1;

        public static final int none = 0x7f0903b5;

        public static final int normal = 0x7f0903b6;

        public static final int notification_background = 0x7f0903b9;

        public static final int notification_icon = 0x7f0903ba;

        public static final int notification_main_column = 0x7f0903bb;

        public static final int notification_main_column_container = 0x7f0903bc;

        public static final int numIndicator = 0x7f0903be;

        public static final int numIndicatorInside = 0x7f0903bf;

        public static final int oauth_page_progressbar = 0x7f0903c5;

        public static final int off = 0x7f0903c6;

        public static final int on = 0x7f0903c8;

        public static final int open_voice = 0x7f0903d3;

        public static final int option_view_pager = 0x7f0903d5;

        public static final int outside_right_warning = 0x7f0903d7;

        public static final int packed = 0x7f0903d9;

        public static final int parallax = 0x7f0903e2;

        public static final int parent = 0x7f0903e3;

        public static final int parentPanel = 0x7f0903e4;

        public static final int parent_layout = 0x7f0903e5;

        public static final int parent_matrix = 0x7f0903e6;

        public static final int passport_progress_text = 0x7f090413;

        public static final int pay = 0x7f090427;

        public static final int pay_item = 0x7f090428;

        public static final int pb_progress = 0x7f090429;

        public static final int percent = 0x7f09042c;

        public static final int permission_desc_tv = 0x7f09042f;

        public static final int permissionner_item_body = 0x7f090430;

        public static final int permissionner_item_icon = 0x7f090431;

        public static final int permissionner_item_title = 0x7f090432;

        public static final int pin = 0x7f090438;

        public static final int playerId = 0x7f09043b;

        public static final int playerState = 0x7f09043c;

        public static final int playerType = 0x7f09043d;

        public static final int plugin_corner_mark = 0x7f09043e;

        public static final int plugin_icon_container = 0x7f09043f;

        public static final int plugin_name = 0x7f090440;

        public static final int pop_window = 0x7f090447;

        public static final int position = 0x7f090448;

        public static final int positive_button = 0x7f090449;

        public static final int press_to_talk = 0x7f09044c;

        public static final int preview_parent_view = 0x7f090450;

        public static final int preview_view = 0x7f090452;

        /**
         * Same suffix pattern as the env_ block above, six consecutive values from 0x7f090453.
         */
        public static final int prod_http_layout = 0x7f090453;

        public static final int prod_http_name = 0x7f090454;

        public static final int prod_http_url = 0x7f090455;

        public static final int prod_https_layout = 0x7f090456;

        public static final int prod_https_name = 0x7f090457;

        public static final int prod_https_url = 0x7f090458;

        public static final int progress_bar_record_video = 0x7f09045c;

        public static final int progress_circular = 0x7f09045d;

        public static final int progress_horizontal = 0x7f09045f;

        public static final int promotion_detail_text = 0x7f090462;

        public static final int promotion_festival = 0x7f090463;

        public static final int pullDownFromTop = 0x7f090464;

        public static final int pullUpFromBottom = 0x7f090467;

        public static final int pull_to_refresh_frame_image = 0x7f090468;

        public static final int pull_to_refresh_image = 0x7f090469;

        public static final int pull_to_refresh_progress = 0x7f09046a;
    }
}
