package com.meituan.banma.im_bz;

/**
 * Holds view resource identifiers as plain int constants, reached statically as
 * ImBzResources.Id.name. The class is final, so it cannot be subclassed. Id is a static nested
 * class, so reading a constant never needs an instance of either class.
 */
public final class ImBzResources {

    /**
     * View resource identifiers.
     */
    public static final class Id {
        /**
         * A field set from an int literal is a compile-time constant. javac copies the number into
         * every class that reads it, and that is also what lets it serve as a switch case label.
         * If a number here changes, classes compiled against the old one keep the old one until
         * they are recompiled. Fields are listed in name order and their values rise with that
         * order: pull_to_refresh_sub_text is 2131297387 and pull_to_refresh_text is 2131297388,
         * one apart.
         */
        public static final int pull_to_refresh_sub_text = 2131297387;
        public static final int pull_to_refresh_text = 2131297388;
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
        /**
         * Adjacent names are not always adjacent numbers. The previous entry is 2131297399 and
         * this one is 2131297401, a gap of 2. Never derive one identifier from another by adding
         * an offset; read each constant by name.
         */
        public static final int push_pure_bigview_banner = 2131297401;
        public static final int push_pure_bigview_expanded = 2131297402;
        public static final int quick_phrase;
        /**
         * Gaps can be large. The value jumps from 2131297406 here to 2131297428 on the next line,
         * a difference of 22, with no constant in between in this class.
         */
        public static final int radio = 2131297406;
        public static final int recycle_view = 2131297428;
        public static final int redEye = 2131297429;
        public static final int refresh = 2131297431;
        public static final int refreshing_image = 2131297433;
        public static final int refuse_tv = 2131297434;
        public static final int repeat = 2131297437;
        public static final int request_type = 2131297438;
        public static final int reset = 2131297440;
        public static final int response_text = 2131297442;
        public static final int retry = 2131297444;
        public static final int right = 2131297449;
        public static final int right_icon = 2131297450;
        public static final int right_side = 2131297451;
        public static final int riv_pub_product;
        /**
         * Within each run that carries a value, the order stays strictly ascending.
         * riv_pub_product sits between right_side (2131297451) and this entry (2131297455), so any
         * value placed between them must stay inside that range to keep the order.
         */
        public static final int rl_video_record = 2131297455;
        public static final int root_view = 2131297468;
        public static final int root_view_xm_sdk_title_bar_left = 2131297469;
        public static final int root_view_xm_sdk_title_bar_right = 2131297470;
        public static final int rv_photos = 2131297481;
        public static final int sales_promotion_container = 2131297494;
        public static final int save_image_matrix = 2131297497;
        public static final int save_non_transition_alpha = 2131297498;
        public static final int save_scale_type = 2131297499;
        public static final int screen = 2131297506;
        public static final int scroll = 2131297507;
        public static final int scrollIndicatorDown = 2131297508;
        public static final int scrollIndicatorUp = 2131297509;
        /**
         * Names differ by case and underscores only, yet each is its own field with its own
         * number. scrollView is 2131297510, scroll_view is 2131297512 and scrollview is
         * 2131297514. A lookup must use the exact spelling, because a near match resolves to a
         * different view.
         */
        public static final int scrollView = 2131297510;
        public static final int scroll_view = 2131297512;
        public static final int scrollable = 2131297513;
        public static final int scrollview = 2131297514;
        public static final int sdkVersion = 2131297516;
        public static final int sdk_sdk_btn_forward_by_one = 2131297517;
        /**
         * The sdl__ names use a double underscore, and that spelling is part of the field name.
         * sdl__title (2131297524) and sdl__titleDivider (2131297525) are distinct identifiers.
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
        public static final int seekCost = 2131297543;
        public static final int select_dialog_listview = 2131297546;
        public static final int select_iv = 2131297547;
        public static final int select_layout = 2131297548;
        public static final int send_btn = 2131297554;
        public static final int send_plugin;
        public static final int separator = 2131297556;
        public static final int shortcut = 2131297576;
        public static final int showCustom = 2131297577;
        public static final int showHome = 2131297578;
        public static final int showTitle = 2131297579;
        public static final int show_tips = 2131297582;
        public static final int small = 2131297587;
        public static final int smallLabel = 2131297588;
        public static final int smiley_icon = 2131297590;
        public static final int smiley_name = 2131297591;
        public static final int snackbar_action = 2131297592;
        public static final int snackbar_text = 2131297593;
        public static final int snap = 2131297594;
        public static final int spacer = 2131297598;
        public static final int spinner = 2131297599;
        public static final int spinner2 = 2131297600;
        public static final int split_action_bar = 2131297601;
        public static final int spread = 2131297603;
        public static final int spread_inside = 2131297604;
        public static final int src_atop = 2131297605;
        public static final int src_in = 2131297606;
        public static final int src_over = 2131297607;
        public static final int start = 2131297610;
        public static final int status_bar_latest_event_content = 2131297615;
        public static final int streamType = 2131297623;
        public static final int stub_toolbar = 2131297625;
        public static final int sub_message = 2131297630;
        public static final int submenuarrow = 2131297632;
        public static final int submit_area = 2131297634;
        public static final int tabMode = 2131297638;
        public static final int takeaway_item = 2131297643;
        public static final int task_module_assesstime_bottomdesc;
        public static final int task_module_assesstime_content;
        public static final int task_module_assesstime_content_top = 2131297646;
        public static final int task_module_assesstime_lefticon;
        public static final int task_module_assesstime_pre;
        public static final int text = 2131297651;
        public static final int text2 = 2131297652;
        public static final int textSpacerNoButtons = 2131297655;
        public static final int textSpacerNoTitle = 2131297656;
        public static final int text_back = 2131297658;
        public static final int text_close = 2131297659;
        public static final int text_container = 2131297660;
        public static final int text_input_password_toggle = 2131297663;
        public static final int textinput_counter = 2131297664;
        public static final int textinput_error = 2131297665;
        public static final int third_party_content = 2131297670;
        public static final int third_party_icon = 2131297671;
        public static final int third_party_title = 2131297674;
        public static final int time = 2131297675;
        public static final int tips_icons_layout = 2131297678;
        /**
         * The titans_ entries run contiguously from 2131297679 to 2131297694, one apart, with no
         * gaps in this stretch.
         */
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
        public static final int titleView = 2131297698;
        public static final int title_bar_left_view = 2131297700;
        public static final int title_bar_left_view_container = 2131297701;
        public static final int title_bar_middle_view = 2131297702;
        public static final int title_bar_right_view = 2131297703;
        public static final int title_bar_right_view_container = 2131297704;
        public static final int title_template = 2131297706;
        public static final int to_fetch = 2131297708;
        public static final int toast_image = 2131297710;
        public static final int toast_loading = 2131297711;
        public static final int toast_text = 2131297712;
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
        public static final int tuan_item = 2131297733;
        public static final int tunnel_config = 2131297734;
        public static final int tunnel_debug = 2131297735;
        public static final int tunnel_debug_frame = 2131297736;
        public static final int tunnel_enabled = 2131297737;
        public static final int tunnel_log = 2131297738;
        public static final int tv_address_text = 2131297739;
        public static final int tv_base_yellow_bar = 2131297746;
        public static final int tv_common_session_title;
        public static final int tv_common_title_left;
        public static final int tv_content = 2131297755;
        public static final int tv_convention_content;
        public static final int tv_convention_lookup;
        public static final int tv_dir_count = 2131297759;
        public static final int tv_dir_name = 2131297760;
        public static final int tv_group_announcement;
        public static final int tv_group_announcement_btn;
        public static final int tv_imbz_remind_from;
        public static final int tv_imbz_remind_msg;
        public static final int tv_imbz_remind_ordernum_role;
        public static final int tv_imbz_remind_reply;
        public static final int tv_imbz_session_title;
        public static final int tv_imbz_title_left;
        public static final int tv_left = 2131297786;
        public static final int tv_location = 2131297787;
        public static final int tv_main = 2131297788;
        public static final int tv_permission_desc = 2131297813;
        public static final int tv_permission_name = 2131297814;
        public static final int tv_protocol_bubble_tip = 2131297815;
        public static final int tv_pub_title_order_addr;
        public static final int tv_pub_title_order_info;
        public static final int tv_pub_title_order_status;
        public static final int tv_right = 2131297821;
        public static final int tv_search_text = 2131297823;
        public static final int tv_site_chat_title_name;
        public static final int tv_sub_title = 2131297831;
        public static final int tv_suffix = 2131297832;
        public static final int tv_tab1_text = 2131297833;
        public static final int tv_tab2_text = 2131297834;
        public static final int tv_tip = 2131297838;
        public static final int tv_tips = 2131297839;
        public static final int tv_titans_title_content = 2131297840;
        public static final int tv_title = 2131297841;
        public static final int tv_user_protocol = 2131297844;
        public static final int tv_vice_content = 2131297847;
        public static final int tv_waybill_detail_tip = 2131297848;
        public static final int ugc_segment_video_cursor = 2131297859;
        public static final int ugc_select_frame_overlay = 2131297860;
        public static final int ugc_select_frame_thumb_list = 2131297861;
        public static final int uncheck = 2131297862;
        public static final int uniform = 2131297863;
        public static final int unspecific = 2131297865;
        public static final int up = 2131297866;
        public static final int url = 2131297874;
        public static final int useLogo = 2131297875;
        public static final int use_desc_tv = 2131297876;
        public static final int utn_enabled = 2131297880;
        public static final int vDec = 2131297881;
        public static final int v_selected = 2131297882;
        public static final int v_tab1_underline = 2131297883;
        public static final int v_tab2_underline = 2131297884;
        public static final int video = 2131297889;
        public static final int video_segment_left = 2131297890;
        public static final int video_segment_right = 2131297891;
        public static final int video_select_bottom_line = 2131297892;
        public static final int video_select_left_margin = 2131297893;
        public static final int video_select_right_margin = 2131297894;
        public static final int video_select_segment_overlay = 2131297895;
        public static final int video_select_top_line = 2131297896;
        public static final int videolib_rl_play_video = 2131297898;
        public static final int videolib_surface_record = 2131297899;
        public static final int videolib_tv_play_touch = 2131297900;
        public static final int videolib_tv_record_remind = 2131297901;
        public static final int videolib_tv_video_record_return = 2131297902;
        public static final int videolib_videoview_play_video = 2131297903;
        public static final int view_common_title_line;
        public static final int view_offset_helper = 2131297907;
        public static final int view_url = 2131297912;
        public static final int viewfinder_view = 2131297914;
        public static final int visible = 2131297917;
        public static final int voice_plugin;
        public static final int vp_hint = 2131297919;
        public static final int vp_indicate = 2131297920;
        public static final int vp_photos = 2131297921;
        public static final int web_navi_bar = 2131297932;
        public static final int web_title_bar = 2131297933;
        public static final int web_webview = 2131297934;
        public static final int webview = 2131297935;
        public static final int withText = 2131297940;
        public static final int wns_enabled = 2131297941;
        public static final int wrap = 2131297942;
        public static final int wrap_content = 2131297943;
        /**
         * The xm_sdk_ block is the longest contiguous run here. It starts at 2131297947, and most
         * members step by exactly one. Where a name has no literal (xm_sdk_msg_list_top_divider,
         * xm_sdk_msg_list_wrapper), the surrounding values still leave room for it: 2131297982
         * before and 2131297985 after.
         */
        public static final int xm_sdk_banner = 2131297947;
        public static final int xm_sdk_btn_at = 2131297948;
        public static final int xm_sdk_btn_del = 2131297949;
        public static final int xm_sdk_btn_del_mask = 2131297950;
        public static final int xm_sdk_btn_forward_container = 2131297951;
        public static final int xm_sdk_btn_unread_bottom = 2131297952;
        public static final int xm_sdk_chat_gif_view = 2131297953;
        public static final int xm_sdk_chat_img_adaptive_view = 2131297954;
        public static final int xm_sdk_chat_img_view = 2131297955;
        public static final int xm_sdk_chat_message_fail_tip_text = 2131297956;
        public static final int xm_sdk_chat_msg_bottom_side_container = 2131297957;
        public static final int xm_sdk_chat_msg_inner_side_container = 2131297958;
        public static final int xm_sdk_chat_msg_status = 2131297959;
        public static final int xm_sdk_chat_msg_time = 2131297960;
        public static final int xm_sdk_chat_msg_top_side_container = 2131297961;
        public static final int xm_sdk_emotion_panel_top_divider = 2131297962;
        public static final int xm_sdk_gif_icon = 2131297963;
        public static final int xm_sdk_image_name = 2131297964;
        public static final int xm_sdk_image_status = 2131297965;
        public static final int xm_sdk_image_view = 2131297966;
        public static final int xm_sdk_img_chat_msg_portrait = 2131297967;
        public static final int xm_sdk_img_chat_msg_portrait_container = 2131297968;
        public static final int xm_sdk_img_chat_msg_send_failed = 2131297969;
        public static final int xm_sdk_img_chat_msg_voice = 2131297970;
        public static final int xm_sdk_img_chat_single_link_container = 2131297971;
        public static final int xm_sdk_img_chat_single_link_detail = 2131297972;
        public static final int xm_sdk_img_chat_single_link_pic = 2131297973;
        public static final int xm_sdk_indicator = 2131297974;
        public static final int xm_sdk_item_list = 2131297975;
        public static final int xm_sdk_iv_chat_emotion = 2131297976;
        public static final int xm_sdk_iv_chat_file_pic = 2131297977;
        public static final int xm_sdk_iv_chat_voice_unread = 2131297978;
        public static final int xm_sdk_msg_check_box = 2131297979;
        public static final int xm_sdk_msg_layout_tag = 2131297980;
        public static final int xm_sdk_msg_list = 2131297981;
        public static final int xm_sdk_msg_list_footer_panel = 2131297982;
        public static final int xm_sdk_msg_list_top_divider;
        public static final int xm_sdk_msg_list_wrapper;
        public static final int xm_sdk_msg_nick_name = 2131297985;
        public static final int xm_sdk_msg_progress = 2131297986;
        public static final int xm_sdk_msg_side_view = 2131297987;
        public static final int xm_sdk_msg_wrapper = 2131297988;
        public static final int xm_sdk_msg_wrapper_stub = 2131297989;
        public static final int xm_sdk_other_msg_kind = 2131297990;
        public static final int xm_sdk_page_view = 2131297991;
        public static final int xm_sdk_placeholder = 2131297992;
        public static final int xm_sdk_progress_chat_msg_sending = 2131297993;
        public static final int xm_sdk_recording_cancel_btn = 2131297994;
        public static final int xm_sdk_recording_cancel_btn_circle = 2131297995;
        public static final int xm_sdk_recording_cancel_btn_x = 2131297996;
        public static final int xm_sdk_recording_cancel_tip = 2131297997;
        public static final int xm_sdk_recording_press_btn = 2131297998;
        public static final int xm_sdk_recording_press_btn_icon = 2131297999;
        public static final int xm_sdk_recording_send_tip = 2131298000;
        public static final int xm_sdk_recording_wave_text = 2131298001;
        public static final int xm_sdk_rl_chatmsg_content = 2131298002;
        public static final int xm_sdk_rl_chatmsg_content_stub = 2131298003;
        public static final int xm_sdk_send_panel = 2131298004;
        public static final int xm_sdk_send_panel_bottom_divider = 2131298005;
        public static final int xm_sdk_send_panel_input_forbidden = 2131298006;
        public static final int xm_sdk_send_panel_input_normal = 2131298007;
        public static final int xm_sdk_send_panel_plugin_icon = 2131298008;
        public static final int xm_sdk_send_panel_top_divider;
        /**
         * xm_sdk_send_panel_top_divider sits between 2131298008 and 2131298010. xm_sdk_status_text
         * likewise sits between 2131298012 and 2131298014. Neither slot is taken by any literal in
         * this class.
         */
        public static final int xm_sdk_session = 2131298010;
        public static final int xm_sdk_session_ll = 2131298011;
        public static final int xm_sdk_status_bar_util_translucent_view = 2131298012;
        public static final int xm_sdk_status_text;
        public static final int xm_sdk_tab_img = 2131298014;
        public static final int xm_sdk_title_bar = 2131298015;
        public static final int xm_sdk_tv_chat_emotion_default = 2131298016;
        public static final int xm_sdk_tv_chat_file_name = 2131298017;
        public static final int xm_sdk_tv_chat_file_size = 2131298018;
        public static final int xm_sdk_tv_chat_long_text_describe = 2131298019;
        public static final int xm_sdk_tv_chat_long_text_link = 2131298020;
        public static final int xm_sdk_tv_chat_long_text_more = 2131298021;
        public static final int xm_sdk_tv_chat_msg_time = 2131298022;
        public static final int xm_sdk_tv_chat_single_link_title = 2131298023;
        public static final int xm_sdk_tv_chat_txt_msg = 2131298024;
        public static final int xm_sdk_tv_chat_voice_dur = 2131298025;
        public static final int xm_sdk_video_msg_iv_icon = 2131298026;
        public static final int xm_sdk_video_msg_iv_screenshot = 2131298027;
        public static final int xm_sdk_video_msg_progress = 2131298028;
        public static final int xm_sdk_video_msg_tv_dur = 2131298029;
        public static final int xm_sdk_view_pager = 2131298030;
        public static final int xm_sdk_view_tab = 2131298031;
        public static final int xm_sdk_visibility_tag = 2131298032;
        /**
         * Every value shown in this class is distinct. An added constant must keep that, because a
         * view lookup by a repeated number can return the wrong view.
         */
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
         * This is the highest value in the class, 2131298063. A new name that sorts after it must
         * take a larger number so the ascending order holds.
         */
        public static final int yoda_webview_container = 2131298063;
    }
}
