package com.meituan.banma.im_bz;

/**
 * Holds only int constants and no instance state, so what matters is how each field gets its
 * value. Some fields are given a value where they are declared and the rest are assigned in the
 * static block below.
 */
public final class ImBzResources {

    /**
     * This class mixes two kinds of field. A field with its value on the same line is a constant
     * variable, and javac copies that literal into every class that reads it. Changing such a
     * value therefore reaches only the callers that are compiled again. A field left blank here
     * gets its value in the static block. It is not a constant, so it is read at run time, and the
     * first read runs this class's static initializer.
     */
    public static final class ImBzStrings {
        /**
         * Blank final. The static block must assign it exactly once, and leaving out that
         * assignment or adding a second one is a compile error. It is not a constant expression,
         * so it cannot be a case label in a switch. Callers read the value set when this class
         * initializes, not a copy made at compile time.
         */
        public static final int im_admin_cancel;
        public static final int im_menu_cancel;
        public static final int im_not_support;
        public static final int im_not_support_site;
        public static final int im_open_failed_sdk_not_init;
        public static final int im_open_setting;
        public static final int im_open_setting_error;
        public static final int im_plugin_location;
        public static final int im_remind_tip;
        public static final int im_send_location;
        public static final int im_text_cancel;
        public static final int im_waybill_canceled;
        public static final int im_waybill_finished;
        public static final int imbz_site_chat_forbid;
        public static final int imbz_site_chat_user_forbid;
        public static final int imbz_start_process_error;
        public static final int imbz_start_process_execute_rider_error;
        public static final int normal_error_tip;
        /**
         * From here on, the values written inline rise in the listed order, mostly by one. For
         * example, xm_sdk_camera is 2131690780 and xm_sdk_camera_failed is 2131690781. Where the
         * run skips a number, either a blank field assigned in the static block takes it or no
         * field in this class has it.
         */
        public static final int xm_sdk_camera = 2131690780;
        public static final int xm_sdk_camera_failed = 2131690781;
        public static final int xm_sdk_camera_no_set = 2131690782;
        public static final int xm_sdk_camera_read_pic_failed = 2131690783;
        public static final int xm_sdk_char_2_show = 2131690784;
        public static final int xm_sdk_cmcc = 2131690785;
        public static final int xm_sdk_common_launch_failed = 2131690786;
        public static final int xm_sdk_ctcc = 2131690787;
        public static final int xm_sdk_cucc = 2131690788;
        public static final int xm_sdk_default_can_not_send = 2131690789;
        public static final int xm_sdk_emotion_all = 2131690790;
        public static final int xm_sdk_emotion_recent = 2131690791;
        public static final int xm_sdk_extra_image_quick_send_tip = 2131690792;
        public static final int xm_sdk_file_open_browser_error = 2131690793;
        public static final int xm_sdk_file_permission_deny = 2131690794;
        public static final int xm_sdk_file_read_fail = 2131690795;
        public static final int xm_sdk_group = 2131690796;
        public static final int xm_sdk_group_manager_recall_a_msg = 2131690797;
        public static final int xm_sdk_image = 2131690798;
        public static final int xm_sdk_image_pick_no_service = 2131690799;
        public static final int xm_sdk_image_preview_no_service = 2131690800;
        public static final int xm_sdk_invalid_pub = 2131690801;
        public static final int xm_sdk_invalid_user = 2131690802;
        public static final int xm_sdk_location_fail_text = 2131690803;
        public static final int xm_sdk_location_locating_text = 2131690804;
        public static final int xm_sdk_location_no_service = 2131690805;
        public static final int xm_sdk_location_title_text_my_position = 2131690806;
        public static final int xm_sdk_location_title_text_position = 2131690807;
        public static final int xm_sdk_media_image_pick_count_prompt = 2131690808;
        public static final int xm_sdk_media_pick_no_service = 2131690809;
        public static final int xm_sdk_message_save_video_failed = 2131690810;
        public static final int xm_sdk_message_save_video_success = 2131690811;
        public static final int xm_sdk_msg_audio_file_path_downloading = 2131690812;
        public static final int xm_sdk_msg_audio_play_exception = 2131690813;
        public static final int xm_sdk_msg_audio_speakerphone_on = 2131690814;
        public static final int xm_sdk_msg_calendar = 2131690815;
        public static final int xm_sdk_msg_downloading = 2131690816;
        public static final int xm_sdk_msg_emotion = 2131690817;
        public static final int xm_sdk_msg_emotion_big = 2131690818;
        public static final int xm_sdk_msg_fail_tip_un_auth = 2131690819;
        public static final int xm_sdk_msg_file = 2131690820;
        public static final int xm_sdk_msg_file_open_fail = 2131690821;
        public static final int xm_sdk_msg_fold_text = 2131690822;
        public static final int xm_sdk_msg_forward_by_one = 2131690823;
        public static final int xm_sdk_msg_forward_by_one_not_support = 2131690824;
        public static final int xm_sdk_msg_forward_support_notice = 2131690825;
        public static final int xm_sdk_msg_general = 2131690826;
        public static final int xm_sdk_msg_img = 2131690827;
        public static final int xm_sdk_msg_link = 2131690828;
        public static final int xm_sdk_msg_link_kind_chat_record = 2131690829;
        public static final int xm_sdk_msg_link_kind_out_link = 2131690830;
        public static final int xm_sdk_msg_location = 2131690831;
        public static final int xm_sdk_msg_long_text_click_see_all = 2131690832;
        public static final int xm_sdk_msg_menu_admin_cancel = 2131690833;
        public static final int xm_sdk_msg_menu_cancel = 2131690834;
        public static final int xm_sdk_msg_menu_copy = 2131690835;
        public static final int xm_sdk_msg_menu_forward = 2131690836;
        public static final int xm_sdk_msg_menu_multi_select = 2131690837;
        public static final int xm_sdk_msg_notice = 2131690838;
        public static final int xm_sdk_msg_re_edit = 2131690839;
        /**
         * Left blank although its neighbours are inline. The static block sets it to 2131690840,
         * which fills the gap between xm_sdk_msg_re_edit at 2131690839 and
         * xm_sdk_msg_receipt_status_part_read at 2131690842. The all_unread field below takes
         * 2131690841 the same way. Making either one inline would keep its value but would let
         * callers copy it in at compile time.
         */
        public static final int xm_sdk_msg_receipt_status_all_read;
        public static final int xm_sdk_msg_receipt_status_all_unread;
        public static final int xm_sdk_msg_receipt_status_part_read = 2131690842;
        /**
         * The read and unread fields likewise take 2131690843 and 2131690844 in the static block.
         * These fall just after part_read at 2131690842 and just before xm_sdk_msg_shoot_me at
         * 2131690845.
         */
        public static final int xm_sdk_msg_receipt_status_read;
        public static final int xm_sdk_msg_receipt_status_unread;
        public static final int xm_sdk_msg_shoot_me = 2131690845;
        public static final int xm_sdk_msg_template = 2131690846;
        public static final int xm_sdk_msg_unknown_tips = 2131690847;
        public static final int xm_sdk_msg_unread = 2131690848;
        public static final int xm_sdk_msg_uploading = 2131690849;
        public static final int xm_sdk_msg_vcard = 2131690850;
        public static final int xm_sdk_msg_video = 2131690851;
        public static final int xm_sdk_msg_video_open_fail = 2131690852;
        public static final int xm_sdk_msg_voice = 2131690853;
        public static final int xm_sdk_msg_yesterday = 2131690854;
        public static final int xm_sdk_net_error_send_msg_fail = 2131690855;
        public static final int xm_sdk_no_permission = 2131690856;
        public static final int xm_sdk_open_link_fail = 2131690857;
        public static final int xm_sdk_open_phone_call_fail = 2131690858;
        public static final int xm_sdk_perm_audio = 2131690859;
        public static final int xm_sdk_perm_camera = 2131690860;
        public static final int xm_sdk_perm_check_fail = 2131690861;
        public static final int xm_sdk_perm_storage = 2131690862;
        public static final int xm_sdk_permission_long = 2131690863;
        public static final int xm_sdk_photo_gallery_open_failed = 2131690864;
        public static final int xm_sdk_pub_cancel_message = 2131690865;
        public static final int xm_sdk_pub_system_cancel = 2131690866;
        public static final int xm_sdk_pull_to_refresh_from_bottom_pull_label = 2131690867;
        public static final int xm_sdk_pull_to_refresh_from_bottom_refreshing_label = 2131690868;
        public static final int xm_sdk_pull_to_refresh_from_bottom_release_label = 2131690869;
        public static final int xm_sdk_pull_to_refresh_pull_label = 2131690870;
        public static final int xm_sdk_pull_to_refresh_refreshing_label = 2131690871;
        public static final int xm_sdk_pull_to_refresh_release_label = 2131690872;
        public static final int xm_sdk_recall_a_msg = 2131690873;
        /**
         * Set to 2131690874 in the static block. That lies between xm_sdk_recall_a_msg at
         * 2131690873 and xm_sdk_receiver_cancel_default_message at 2131690875.
         */
        public static final int xm_sdk_recall_fail;
        public static final int xm_sdk_receiver_cancel_default_message = 2131690875;
        public static final int xm_sdk_record = 2131690876;
        public static final int xm_sdk_retry = 2131690877;
        public static final int xm_sdk_session_msg_admin_cancel_alert_info = 2131690878;
        public static final int xm_sdk_session_msg_cancel_fail = 2131690879;
        public static final int xm_sdk_session_msg_cancel_time_out = 2131690880;
        public static final int xm_sdk_session_msg_delete_message_failed = 2131690881;
        public static final int xm_sdk_session_msg_error_db_not_ready = 2131690882;
        public static final int xm_sdk_session_msg_error_fail = 2131690883;
        public static final int xm_sdk_session_msg_error_file_format = 2131690884;
        public static final int xm_sdk_session_msg_error_file_too_large = 2131690885;
        public static final int xm_sdk_session_msg_error_local_file_not_exists = 2131690886;
        public static final int xm_sdk_session_msg_error_no_local_data = 2131690887;
        public static final int xm_sdk_session_msg_error_not_login = 2131690888;
        public static final int xm_sdk_session_msg_error_send_too_frequently = 2131690889;
        public static final int xm_sdk_session_msg_error_text_empty = 2131690890;
        public static final int xm_sdk_session_msg_error_text_too_long = 2131690891;
        public static final int xm_sdk_session_msg_error_time_out = 2131690892;
        public static final int xm_sdk_session_msg_error_unsupported_msg_type = 2131690893;
        public static final int xm_sdk_session_msg_load_time_out = 2131690894;
        public static final int xm_sdk_session_msg_no_more_messages = 2131690895;
        public static final int xm_sdk_session_msg_tips_empty_message = 2131690896;
        public static final int xm_sdk_setting = 2131690897;
        public static final int xm_sdk_smiley_default_big_emotion_name = 2131690898;
        public static final int xm_sdk_tel_menu_call = 2131690899;
        public static final int xm_sdk_tel_menu_title = 2131690900;
        public static final int xm_sdk_title_bar_text_close = 2131690901;
        public static final int xm_sdk_title_bar_text_full = 2131690902;
        public static final int xm_sdk_u_recall_a_msg = 2131690903;
        public static final int xm_sdk_video_camera_init_error = 2131690904;
        public static final int xm_sdk_video_camera_init_error_toggle_off = 2131690905;
        public static final int xm_sdk_video_error_cant_not_load = 2131690906;
        public static final int xm_sdk_video_error_record = 2131690907;
        public static final int xm_sdk_video_load_error_try_again = 2131690908;
        public static final int xm_sdk_video_menu_save = 2131690909;
        public static final int xm_sdk_video_mic_init_error = 2131690910;
        public static final int xm_sdk_video_mic_init_error_toggle_off = 2131690911;
        public static final int xm_sdk_video_net_error_try_again = 2131690912;
        public static final int xm_sdk_video_play_allow_to_use_sdcard = 2131690913;
        public static final int xm_sdk_video_play_request_permission_cancel = 2131690914;
        public static final int xm_sdk_video_play_request_permission_ok = 2131690915;
        public static final int xm_sdk_video_play_right_btn_text = 2131690916;
        public static final int xm_sdk_video_play_touch_to_exit = 2131690917;
        public static final int xm_sdk_video_record_do_not_release_finger = 2131690918;
        public static final int xm_sdk_video_record_focus_lost = 2131690919;
        public static final int xm_sdk_video_record_move_to_cancel = 2131690920;
        public static final int xm_sdk_video_record_perm = 2131690921;
        public static final int xm_sdk_video_record_player_init = 2131690922;
        public static final int xm_sdk_video_record_pressed_to_record = 2131690923;
        public static final int xm_sdk_video_record_release_to_cancel = 2131690924;
        public static final int xm_sdk_video_record_return = 2131690925;
        public static final int xm_sdk_video_record_short = 2131690926;
        public static final int xm_sdk_voice_record_btn_text = 2131690927;
        public static final int xm_sdk_voice_record_failed = 2131690928;
        public static final int xm_sdk_voice_record_focus_lost = 2131690929;
        public static final int xm_sdk_voice_record_launch_error = 2131690930;
        public static final int xm_sdk_voice_record_prepare = 2131690931;
        public static final int xm_sdk_voice_record_slice_file = 2131690932;
        public static final int xm_sdk_voice_recording_cancel_tip = 2131690933;
        public static final int xm_sdk_voice_recording_tip = 2131690934;
        public static final int xm_sdk_voice_recording_too_short = 2131690935;
        public static final int xm_sdk_voice_remain_time = 2131690936;
        public static final int xmui_chat_voice_record_btn_text = 2131690937;
        public static final int yoda_account_secure_tip = 2131690938;
        public static final int yoda_business_time_out_error = 2131690939;
        public static final int yoda_choose_another_verify = 2131690940;
        public static final int yoda_common_dialog_confirm_button = 2131690941;
        public static final int yoda_common_dialog_content = 2131690942;
        public static final int yoda_common_dialog_negative_button = 2131690943;
        public static final int yoda_confirmlist_tips1 = 2131690944;
        public static final int yoda_confirmlist_tips2 = 2131690945;
        public static final int yoda_contact_customer_services = 2131690946;
        public static final int yoda_context_error = 2131690947;
        public static final int yoda_data_parse_error = 2131690948;
        public static final int yoda_default_page_title = 2131690949;
        public static final int yoda_dialog_cancel = 2131690950;
        public static final int yoda_dialog_confirm = 2131690951;
        public static final int yoda_error_net = 2131690952;
        public static final int yoda_error_parse = 2131690953;
        public static final int yoda_face_common_waiting_message = 2131690954;
        public static final int yoda_face_config_param_error = 2131690955;
        public static final int yoda_face_detection_result_param_error = 2131690956;
        public static final int yoda_face_faq_title = 2131690957;
        public static final int yoda_face_image_upload_error = 2131690958;
        public static final int yoda_face_protocol = 2131690959;
        public static final int yoda_face_start_verify_btn_not_provision_content_des = 2131690960;
        public static final int yoda_face_stay_dialog_title = 2131690961;
        public static final int yoda_face_verify_blink_tip = 2131690962;
        public static final int yoda_face_verify_bubble_tip_checked_content_des = 2131690963;
        public static final int yoda_face_verify_bubble_tip_not_check_content_des = 2131690964;
        public static final int yoda_face_verify_camera_error = 2131690965;
        /**
         * The run jumps here from 2131690965 to 2131690968, and no field in this class holds
         * 2131690966 or 2131690967. Code that walks these values as a dense range would meet
         * numbers with no name behind them.
         */
        public static final int yoda_face_verify_exit = 2131690968;
        public static final int yoda_face_verify_face_blur = 2131690969;
        public static final int yoda_face_verify_face_is_blocking = 2131690971;
        public static final int yoda_face_verify_face_not_detect = 2131690972;
        public static final int yoda_face_verify_face_too_big = 2131690973;
        public static final int yoda_face_verify_face_too_small = 2131690974;
        public static final int yoda_face_verify_face_unusual_light = 2131690975;
        public static final int yoda_face_verify_fail_tips = 2131690976;
        public static final int yoda_face_verify_faq_default_text = 2131690977;
        public static final int yoda_face_verify_help = 2131690978;
        public static final int yoda_face_verify_image_upload_fail_message = 2131690979;
        public static final int yoda_face_verify_open_mouth_tip = 2131690980;
        public static final int yoda_face_verify_over_time_message = 2131690981;
        public static final int yoda_face_verify_over_time_title = 2131690982;
        public static final int yoda_face_verify_permission_request_message = 2131690983;
        public static final int yoda_face_verify_permission_request_negative_text = 2131690984;
        public static final int yoda_face_verify_permission_request_positive_text = 2131690985;
        public static final int yoda_face_verify_permission_request_title = 2131690986;
        public static final int yoda_face_verify_ray_face_handling = 2131690987;
        public static final int yoda_face_verify_ray_face_start = 2131690988;
        public static final int yoda_face_verify_ray_face_waiting = 2131690989;
        public static final int yoda_face_verify_retry = 2131690990;
        public static final int yoda_face_verify_source_load_error = 2131690991;
        public static final int yoda_face_verify_start = 2131690992;
        public static final int yoda_face_verify_start_content_des = 2131690993;
        public static final int yoda_face_verify_swivel_head_tip = 2131690994;
        public static final int yoda_face_verify_tips1 = 2131690995;
        public static final int yoda_face_verify_tips2 = 2131690996;
        public static final int yoda_face_verify_tips_icon_content_des = 2131690997;
        public static final int yoda_face_verify_unknown_error = 2131690998;
        public static final int yoda_face_verify_up_head_tip = 2131690999;
        public static final int yoda_face_verify_user_protocol_content_des = 2131691000;
        public static final int yoda_face_verify_waiting_message = 2131691001;
        public static final int yoda_face_with_mask_verify_blink_tip = 2131691002;
        public static final int yoda_face_with_mask_verify_open_mouth_tip = 2131691003;
        public static final int yoda_face_with_mask_verify_swivel_head_tip = 2131691004;
        public static final int yoda_face_with_mask_verify_up_head_tip = 2131691005;
        public static final int yoda_get_bitmap_failed = 2131691006;
        public static final int yoda_h5_bridge_error = 2131691007;
        public static final int yoda_info_error_tips = 2131691008;
        public static final int yoda_net_check_error_tips = 2131691009;
        public static final int yoda_net_check_error_tips2 = 2131691010;
        public static final int yoda_network_error = 2131691011;
        public static final int yoda_next_step = 2131691012;
        public static final int yoda_page_data_tips1 = 2131691013;
        public static final int yoda_pop_menu_change_verify_list = 2131691014;
        public static final int yoda_pop_menu_faq = 2131691015;
        public static final int yoda_quit_and_retry = 2131691016;
        public static final int yoda_third_party_btn_content_des = 2131691017;
        public static final int yoda_third_party_verify_app_not_installed = 2131691018;
        public static final int yoda_third_party_verify_content = 2131691019;
        public static final int yoda_third_party_verify_content_des = 2131691020;
        public static final int yoda_third_party_verify_title = 2131691021;
        public static final int yoda_tool_bar_more_menu_voice_tips = 2131691022;
        public static final int yoda_verify = 2131691023;
        public static final int yoda_verify_common_back_button = 2131691024;
        public static final int yoda_verify_common_text1 = 2131691025;
        public static final int yoda_verify_common_text_loading = 2131691026;
        public static final int yoda_verify_failed_string = 2131691027;
        public static final int yoda_verify_pass = 2131691028;
        public static final int yoda_verify_success_string = 2131691029;
        public static final int yoda_verify_token_time_out_error = 2131691030;
        public static final int yoda_verify_type_enum_certification_face = 2131691031;
        public static final int yoda_verify_type_enum_certification_operator = 2131691032;
        public static final int yoda_verify_type_enum_certification_simplify = 2131691033;
        public static final int yoda_verify_type_enum_certification_sms = 2131691034;
        public static final int yoda_verify_type_enum_face_verify = 2131691035;
        public static final int yoda_verify_type_enum_third_party_verify = 2131691036;
        public static final int yoda_verify_type_enum_verify_liveness = 2131691037;
        public static final int yoda_verify_type_enum_voice_verify = 2131691038;
        public static final int yoda_voice_verify_error_tip = 2131691039;
        public static final int yoda_voice_verify_fail_quit_message = 2131691040;
        public static final int yoda_voice_verify_fail_retry_speech_message = 2131691041;
        public static final int yoda_voice_verify_info_fail = 2131691042;
        public static final int yoda_voice_verify_number_area = 2131691043;
        public static final int yoda_voice_verify_number_updated_message = 2131691044;
        public static final int yoda_voice_verify_number_updating_message = 2131691045;
        public static final int yoda_voice_verify_permission_request_message = 2131691046;
        public static final int yoda_voice_verify_permission_require_tips = 2131691047;
        public static final int yoda_voice_verify_press_hold_button = 2131691048;
        public static final int yoda_voice_verify_record_over_time = 2131691049;
        public static final int yoda_voice_verify_record_short_time = 2131691050;
        public static final int yoda_voice_verify_retry_message_tail = 2131691051;
        public static final int yoda_voice_verify_start = 2131691052;
        public static final int yoda_voice_verify_success_quit_message = 2131691053;
        public static final int yoda_voice_verify_tips1 = 2131691054;
        public static final int yoda_voice_verify_user_guide = 2131691055;
        /**
         * zxing_back at 2131691057 follows yoda_voice_verify_user_guide at 2131691055. No field in
         * this class is given 2131691056.
         */
        public static final int zxing_back = 2131691057;
        public static final int zxing_qr_code_scan = 2131691058;
        public static final int zxing_request_camera_permission_cancel = 2131691059;
        public static final int zxing_request_camera_permission_desc = 2131691060;
        public static final int zxing_request_camera_permission_ok = 2131691061;
        public static final int zxing_turn_off_flash_button = 2131691062;
        public static final int zxing_turn_on_flash_button = 2131691063;

        static {
            // Each line here is the only write its blank field gets. Java runs them in textual
            // order when the class initializes, but none of them reads another field, so their
            // order among themselves has no effect. Every blank field declared above appears here
            // exactly once, and no two fields in the whole class share a value.
            im_admin_cancel = 2131689933;
            im_menu_cancel = 2131689984;
            im_not_support = 2131689990;
            im_not_support_site = 2131689991;
            im_open_failed_sdk_not_init = 2131689992;
            im_open_setting = 2131689993;
            im_open_setting_error = 2131689994;
            im_plugin_location = 2131689998;
            im_remind_tip = 2131689999;
            im_send_location = 2131690002;
            im_text_cancel = 2131690008;
            im_waybill_canceled = 2131690010;
            im_waybill_finished = 2131690011;
            imbz_site_chat_forbid = 2131690017;
            imbz_site_chat_user_forbid = 2131690018;
            imbz_start_process_error = 2131690019;
            imbz_start_process_execute_rider_error = 2131690020;
            // normal_error_tip and the im and imbz entries above it all take values below
            // 2131690780, the lowest inline value. So none of them collides with an inline
            // constant, even though their declarations sit alphabetically ahead of the xm_sdk run.
            normal_error_tip = 2131690190;
            xm_sdk_msg_receipt_status_all_read = 2131690840;
            xm_sdk_msg_receipt_status_all_unread = 2131690841;
            xm_sdk_msg_receipt_status_read = 2131690843;
            xm_sdk_msg_receipt_status_unread = 2131690844;
            xm_sdk_recall_fail = 2131690874;
        }
    }
}
