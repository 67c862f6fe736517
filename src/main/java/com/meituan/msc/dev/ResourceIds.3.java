package com.meituan.msc.dev;

// String resource id constants.
public final class ResourceIds {
  /**
   * Each field is a static final int set from a literal, so it is a compile-time constant and
   * javac copies the value into every class that reads it. A changed value reaches those classes
   * only after they are recompiled. Within this class the values rise strictly in the same order
   * as the names, and no two fields share a value, so each value maps back to exactly one name
   * here.
   */
  public static final class StringIds {
    /**
     * All values share the upper 16 bits 0x7f0f and differ only in the low 16 bits. The smallest
     * value here is 0x7f0f035c and the largest is 0x7f0f062f.
     */
    public static final int passport_modify_password_enter_password = 0x7f0f035c;
    public static final int passport_modify_password_enter_password_again = 0x7f0f035d;
    public static final int passport_nick_signup_username_hint = 0x7f0f035e;
    public static final int passport_oauth_login = 0x7f0f035f;
    /**
     * Values are not contiguous, so a neighbour's value cannot be used to work out an id. For
     * example, 0x7f0f0368 - 0x7f0f035f = 9, which leaves eight values (0x7f0f0360 to 0x7f0f0367)
     * that no field in this class uses.
     */
    public static final int passport_password = 0x7f0f0368;
    public static final int passport_password_login = 0x7f0f0369;
    public static final int passport_paste = 0x7f0f036a;
    public static final int passport_phone_call = 0x7f0f036d;
    public static final int passport_phone_number = 0x7f0f036e;
    public static final int passport_please_call_kf = 0x7f0f036f;
    public static final int passport_please_enter_phone = 0x7f0f0370;
    public static final int passport_please_input_verify_code = 0x7f0f0371;
    public static final int passport_policy_dialog_third = 0x7f0f0378;
    public static final int passport_policy_dialog_tip_home = 0x7f0f0379;
    public static final int passport_policy_dialog_tip_login = 0x7f0f037a;
    public static final int passport_policy_dialog_title = 0x7f0f037b;
    public static final int passport_rebind_checksecurity_checking1 = 0x7f0f037c;
    public static final int passport_rebind_checksecurity_checking2 = 0x7f0f037d;
    public static final int passport_rebind_checksecurity_checking3 = 0x7f0f037e;
    public static final int passport_rebind_checksecurity_failed = 0x7f0f037f;
    public static final int passport_rebind_checksecurity_recheck = 0x7f0f0380;
    public static final int passport_recommend_dynamic_login_tip = 0x7f0f0381;
    public static final int passport_request_failed = 0x7f0f0383;
    public static final int passport_request_reload = 0x7f0f0384;
    public static final int passport_resend_sms = 0x7f0f0387;
    public static final int passport_reset_password_success = 0x7f0f0388;
    public static final int passport_retrieve_again = 0x7f0f0389;
    public static final int passport_retrieve_code = 0x7f0f038c;
    public static final int passport_retrieve_password = 0x7f0f038f;
    public static final int passport_retrieve_verify_code = 0x7f0f0393;
    public static final int passport_retry_after_certain_seconds = 0x7f0f0394;
    public static final int passport_retry_delay_certain_seconds = 0x7f0f0395;
    public static final int passport_retry_retrieve_code = 0x7f0f0396;
    public static final int passport_retry_retrieve_code_countdown_tip = 0x7f0f0397;
    public static final int passport_retry_retrieve_code_tip = 0x7f0f0398;
    public static final int passport_safety_verify_click_change_image = 0x7f0f0399;
    public static final int passport_seconds = 0x7f0f039a;
    public static final int passport_send_sms_by_one_click_with_this_phone = 0x7f0f039c;
    public static final int passport_send_sms_manual_tip_format = 0x7f0f039d;
    public static final int passport_server_donot_receive_sms = 0x7f0f039e;
    public static final int passport_server_donot_receive_sms_tip = 0x7f0f039f;
    public static final int passport_service_phone_time = 0x7f0f03a0;
    public static final int passport_service_phone_uri = 0x7f0f03a1;
    public static final int passport_signup_loading = 0x7f0f03a3;
    public static final int passport_signup_right_now = 0x7f0f03a4;
    public static final int passport_signup_tips_mobile_already_registered = 0x7f0f03a5;
    public static final int passport_sms_app_not_found = 0x7f0f03a6;
    public static final int passport_sms_content_error = 0x7f0f03a9;
    public static final int passport_sms_content_error_tip_format = 0x7f0f03aa;
    public static final int passport_sms_login = 0x7f0f03ab;
    public static final int passport_sms_send_failue = 0x7f0f03ac;
    public static final int passport_sms_sent_then_check_result = 0x7f0f03ae;
    public static final int passport_sso_account = 0x7f0f03b0;
    public static final int passport_sso_quick_login = 0x7f0f03b1;
    public static final int passport_tip = 0x7f0f03b2;
    public static final int passport_tips_io_error = 0x7f0f03b3;
    public static final int passport_tips_io_sso_error = 0x7f0f03b4;
    public static final int passport_tips_prase_error = 0x7f0f03b5;
    public static final int passport_title_identify_confirm = 0x7f0f03b6;
    public static final int passport_title_second_confirm = 0x7f0f03b7;
    public static final int passport_token_invalid_please_relogin = 0x7f0f03b8;
    public static final int passport_unbind_account = 0x7f0f03b9;
    public static final int passport_unbind_cancel = 0x7f0f03ba;
    public static final int passport_unbind_confirm = 0x7f0f03bb;
    public static final int passport_unbind_finish = 0x7f0f03bc;
    public static final int passport_unbind_not_used = 0x7f0f03bd;
    public static final int passport_unbind_phone = 0x7f0f03be;
    public static final int passport_unlock_phone = 0x7f0f03c0;
    public static final int passport_user_register = 0x7f0f03c1;
    public static final int passport_user_unlock = 0x7f0f03c2;
    public static final int passport_voice_call_phone_now = 0x7f0f03c3;
    public static final int passport_voice_code_has_send = 0x7f0f03c4;
    public static final int passport_voice_code_has_send1 = 0x7f0f03c5;
    public static final int passport_voice_code_send_failue = 0x7f0f03c6;
    public static final int passport_voice_get_confirm_code = 0x7f0f03c7;
    public static final int passport_voice_tips = 0x7f0f03c8;
    public static final int passport_wait_another_60s = 0x7f0f03c9;
    public static final int passport_yoda_confirm = 0x7f0f03ce;
    public static final int password_toggle_content_description = 0x7f0f03d0;
    public static final int path_password_eye = 0x7f0f03d1;
    public static final int path_password_eye_mask_strike_through = 0x7f0f03d2;
    public static final int path_password_eye_mask_visible = 0x7f0f03d3;
    public static final int path_password_strike_through = 0x7f0f03d4;
    public static final int permissionner_activity_body = 0x7f0f03dd;
    public static final int permissionner_activity_title = 0x7f0f03de;
    public static final int permissionner_calender_body = 0x7f0f03df;
    public static final int permissionner_calender_title = 0x7f0f03e0;
    public static final int permissionner_camera_body = 0x7f0f03e1;
    public static final int permissionner_camera_title = 0x7f0f03e2;
    public static final int permissionner_contacts_body = 0x7f0f03e3;
    public static final int permissionner_contacts_title = 0x7f0f03e4;
    public static final int permissionner_location_body = 0x7f0f03e5;
    public static final int permissionner_location_title = 0x7f0f03e6;
    public static final int permissionner_microphone_body = 0x7f0f03e7;
    public static final int permissionner_microphone_title = 0x7f0f03e8;
    public static final int permissionner_phone_body = 0x7f0f03e9;
    public static final int permissionner_phone_title = 0x7f0f03ea;
    public static final int permissionner_storage_body = 0x7f0f03eb;
    public static final int permissionner_storage_title = 0x7f0f03ec;
    public static final int picasso_dev_tools = 0x7f0f03f1;
    public static final int progressbar_description = 0x7f0f03f8;
    public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0f03fc;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0f03fd;
    public static final int pull_to_refresh_from_bottom_release_label = 0x7f0f03fe;
    public static final int pull_to_refresh_pull_label = 0x7f0f03ff;
    public static final int pull_to_refresh_refreshing_label = 0x7f0f0400;
    public static final int pull_to_refresh_release_label = 0x7f0f0401;
    public static final int qrcode_decode_cancel = 0x7f0f0404;
    public static final int qrcode_decode_fail = 0x7f0f0405;
    public static final int radiogroup_description = 0x7f0f0411;
    public static final int reset_password = 0x7f0f0419;
    public static final int rn_tab_description = 0x7f0f041c;
    public static final int save_picture_to_album = 0x7f0f0421;
    public static final int scanner_tip = 0x7f0f042a;
    public static final int scrollbar_description = 0x7f0f042b;
    public static final int search_description = 0x7f0f042d;
    public static final int search_menu_title = 0x7f0f042e;
    public static final int service_unavailable = 0x7f0f0434;
    public static final int settings_service_nophone = 0x7f0f0436;
    public static final int settings_service_telphone = 0x7f0f0437;
    public static final int settings_service_telphone_only_num = 0x7f0f0438;
    public static final int settings_service_time = 0x7f0f0439;
    public static final int share_activity_title = 0x7f0f043a;
    public static final int share_app_name = 0x7f0f043b;
    public static final int share_by_renren_failed = 0x7f0f043c;
    public static final int share_by_renren_success = 0x7f0f043d;
    public static final int share_by_tencent_weibo_failed = 0x7f0f043e;
    public static final int share_by_tencent_weibo_success = 0x7f0f043f;
    public static final int share_cancel = 0x7f0f0440;
    public static final int share_cannot_empty = 0x7f0f0441;
    public static final int share_cannot_share = 0x7f0f0442;
    public static final int share_channel_copy_password = 0x7f0f0443;
    public static final int share_channel_copy_url = 0x7f0f0444;
    public static final int share_channel_email = 0x7f0f0445;
    public static final int share_channel_feedback = 0x7f0f0446;
    public static final int share_channel_generate_poster = 0x7f0f0447;
    public static final int share_channel_more = 0x7f0f0448;
    public static final int share_channel_oauth = 0x7f0f0449;
    public static final int share_channel_qq = 0x7f0f044a;
    public static final int share_channel_qzone = 0x7f0f044b;
    public static final int share_channel_save_poster = 0x7f0f044c;
    public static final int share_channel_sina_weibo = 0x7f0f044d;
    public static final int share_channel_sms = 0x7f0f044e;
    public static final int share_channel_weixin_circle = 0x7f0f044f;
    public static final int share_channel_weixin_friend = 0x7f0f0450;
    public static final int share_copy_success = 0x7f0f0451;
    public static final int share_data_none = 0x7f0f0452;
    public static final int share_fail = 0x7f0f0453;
    /**
     * share_fail (0x7f0f0453) and share_failed (0x7f0f0454) are separate constants with different
     * values. Code that checks one of them will not match the other.
     */
    public static final int share_failed = 0x7f0f0454;
    public static final int share_i_page_share = 0x7f0f0455;
    public static final int share_label_bargain_in_progress = 0x7f0f0456;
    public static final int share_label_bargain_not_in_progress = 0x7f0f0457;
    public static final int share_mge_act_share = 0x7f0f0458;
    public static final int share_mge_cid_coupon = 0x7f0f0459;
    public static final int share_mge_cid_deal = 0x7f0f045a;
    public static final int share_mge_cid_order = 0x7f0f045b;
    public static final int share_mge_cid_pic_detail = 0x7f0f045c;
    public static final int share_mge_cid_poi = 0x7f0f045d;
    public static final int share_mge_cid_topic = 0x7f0f045e;
    public static final int share_mini_program_poi_template_score = 0x7f0f045f;
    public static final int share_no_email_client = 0x7f0f0460;
    public static final int share_no_sms = 0x7f0f0461;
    public static final int share_no_weixin_client = 0x7f0f0462;
    public static final int share_oauth_renren_name = 0x7f0f0463;
    public static final int share_oauth_sina_weibo_name = 0x7f0f0464;
    public static final int share_oauth_tencent_weibo = 0x7f0f0465;
    public static final int share_password_btn = 0x7f0f0466;
    public static final int share_password_fail = 0x7f0f0467;
    public static final int share_password_overtime = 0x7f0f0468;
    public static final int share_password_share_with = 0x7f0f0469;
    public static final int share_password_sub_title = 0x7f0f046a;
    public static final int share_password_success = 0x7f0f046b;
    public static final int share_password_time = 0x7f0f046c;
    public static final int share_password_title = 0x7f0f046d;
    public static final int share_poster_qr_text = 0x7f0f046e;
    public static final int share_poster_title = 0x7f0f046f;
    public static final int share_search = 0x7f0f0470;
    public static final int share_share = 0x7f0f0471;
    public static final int share_sina_weibo_acitivity_title = 0x7f0f0472;
    public static final int share_success = 0x7f0f0473;
    public static final int share_system_title = 0x7f0f0474;
    public static final int spinbutton_description = 0x7f0f0478;
    public static final int state_busy_description = 0x7f0f048d;
    public static final int state_collapsed_description = 0x7f0f048e;
    public static final int state_expanded_description = 0x7f0f048f;
    public static final int state_mixed_description = 0x7f0f0490;
    public static final int state_off_description = 0x7f0f0491;
    public static final int state_on_description = 0x7f0f0492;
    public static final int status_bar_notification_info_overflow = 0x7f0f0493;
    public static final int summary_description = 0x7f0f0494;
    public static final int tablist_description = 0x7f0f049b;
    public static final int telephone = 0x7f0f049e;
    public static final int timer_description = 0x7f0f04a1;
    public static final int tips = 0x7f0f04a2;
    public static final int titans_allow = 0x7f0f04a3;
    public static final int titans_cancel = 0x7f0f04a4;
    public static final int titans_container_error_back = 0x7f0f04a5;
    public static final int titans_container_error_msg = 0x7f0f04a6;
    public static final int titans_container_error_title = 0x7f0f04a7;
    public static final int titans_debug_save_to_clip = 0x7f0f04a8;
    public static final int titans_debug_save_to_clip_error = 0x7f0f04a9;
    public static final int titans_default_error_message = 0x7f0f04aa;
    public static final int titans_dialog_title_tips = 0x7f0f04ab;
    public static final int titans_download_ensure = 0x7f0f04ac;
    public static final int titans_download_fail_text = 0x7f0f04ad;
    public static final int titans_download_file = 0x7f0f04ae;
    public static final int titans_download_forbidden = 0x7f0f04af;
    public static final int titans_download_size = 0x7f0f04b0;
    public static final int titans_download_unknown = 0x7f0f04b1;
    public static final int titans_file_chooser = 0x7f0f04b2;
    public static final int titans_image_chooser = 0x7f0f04b3;
    public static final int titans_loading = 0x7f0f04b4;
    public static final int titans_mt_can_not_connect_network = 0x7f0f04b5;
    public static final int titans_mt_retry = 0x7f0f04b6;
    public static final int titans_mt_retry_network = 0x7f0f04b7;
    public static final int titans_not_allow = 0x7f0f04b8;
    public static final int titans_not_install_meituan = 0x7f0f04b9;
    public static final int titans_please_ensure_permission = 0x7f0f04ba;
    public static final int titans_reminder = 0x7f0f04bb;
    public static final int titans_save_failed = 0x7f0f04bc;
    /**
     * save_picture_to_album, service_unavailable, video_chooser and webview_search_hint each have
     * a titans_ counterpart with its own value. For example, 0x7f0f0421 and 0x7f0f04bd are
     * distinct, so the two names cannot be swapped for each other.
     */
    public static final int titans_save_picture_to_album = 0x7f0f04bd;
    public static final int titans_save_success = 0x7f0f04be;
    public static final int titans_service_unavailable = 0x7f0f04bf;
    public static final int titans_sure = 0x7f0f04c0;
    public static final int titans_video_chooser = 0x7f0f04c1;
    public static final int titans_webview_search_hint = 0x7f0f04c4;
    public static final int titans_whether_access_location = 0x7f0f04c5;
    public static final int toolbar_description = 0x7f0f04c7;
    public static final int update_download_error_net = 0x7f0f04c9;
    public static final int update_download_error_no_space = 0x7f0f04ca;
    public static final int update_download_error_server = 0x7f0f04cb;
    public static final int update_download_error_store = 0x7f0f04cc;
    public static final int update_download_fail_btn_cancel = 0x7f0f04cd;
    public static final int update_download_fail_btn_ok = 0x7f0f04ce;
    public static final int update_download_fail_tips = 0x7f0f04cf;
    public static final int update_download_fail_title = 0x7f0f04d0;
    public static final int update_download_failed = 0x7f0f04d1;
    public static final int update_download_success_btn_cancel = 0x7f0f04d2;
    public static final int update_download_success_btn_ok = 0x7f0f04d3;
    public static final int update_download_success_title = 0x7f0f04d4;
    public static final int update_download_timeout = 0x7f0f04d5;
    public static final int update_downloading_btn_background = 0x7f0f04d6;
    public static final int update_downloading_btn_cancel = 0x7f0f04d7;
    public static final int update_downloading_title = 0x7f0f04d8;
    public static final int update_install_btn_cancel = 0x7f0f04d9;
    public static final int update_install_btn_ok = 0x7f0f04da;
    public static final int update_install_failed = 0x7f0f04db;
    public static final int update_no_install_file = 0x7f0f04dc;
    public static final int update_no_sdcard = 0x7f0f04dd;
    public static final int update_remind_btn_fresh = 0x7f0f04de;
    public static final int update_remind_btn_install = 0x7f0f04df;
    public static final int update_remind_btn_market = 0x7f0f04e0;
    public static final int update_remind_btn_upgrade = 0x7f0f04e1;
    public static final int update_remind_content = 0x7f0f04e2;
    public static final int update_remind_install_tip = 0x7f0f04e3;
    public static final int update_remind_mobile_tip = 0x7f0f04e4;
    public static final int update_remind_title_gray = 0x7f0f04e5;
    public static final int update_remind_title_release = 0x7f0f04e6;
    public static final int update_start = 0x7f0f04e7;
    public static final int update_success = 0x7f0f04e8;
    public static final int update_toast_download_change_to_background = 0x7f0f04ea;
    public static final int update_toast_downloading_background = 0x7f0f04eb;
    public static final int update_toast_signature_not_match = 0x7f0f04ec;
    /**
     * This is the widest gap in the update_ to video_ run. 0x7f0f0508 - 0x7f0f04ec = 0x1c = 28, so
     * 27 values in between are unused here.
     */
    public static final int video_chooser = 0x7f0f0508;
    public static final int webview_search_hint = 0x7f0f050e;
    public static final int xm_dev_tools = 0x7f0f050f;
    /**
     * From 0x7f0f050f to 0x7f0f05ba the step is 0xab = 171, leaving 170 values in between that no
     * field here uses. This is the largest gap in the class.
     */
    public static final int yoda_account_secure_tip = 0x7f0f05ba;
    public static final int yoda_business_time_out_error = 0x7f0f05bb;
    public static final int yoda_choose_another_verify = 0x7f0f05bc;
    public static final int yoda_common_dialog_confirm_button = 0x7f0f05bd;
    public static final int yoda_common_dialog_content = 0x7f0f05be;
    public static final int yoda_common_dialog_negative_button = 0x7f0f05bf;
    public static final int yoda_confirmlist_tips1 = 0x7f0f05c0;
    public static final int yoda_confirmlist_tips2 = 0x7f0f05c1;
    public static final int yoda_contact_customer_services = 0x7f0f05c2;
    public static final int yoda_context_error = 0x7f0f05c3;
    public static final int yoda_data_parse_error = 0x7f0f05c4;
    public static final int yoda_dialog_cancel = 0x7f0f05c6;
    public static final int yoda_dialog_confirm = 0x7f0f05c7;
    public static final int yoda_error_net = 0x7f0f05c8;
    public static final int yoda_error_parse = 0x7f0f05c9;
    public static final int yoda_face_common_waiting_message = 0x7f0f05ca;
    public static final int yoda_face_config_param_error = 0x7f0f05cb;
    public static final int yoda_face_detection_result_param_error = 0x7f0f05cc;
    public static final int yoda_face_faq_title = 0x7f0f05cd;
    public static final int yoda_face_image_upload_error = 0x7f0f05ce;
    public static final int yoda_face_protocol = 0x7f0f05cf;
    public static final int yoda_face_start_verify_btn_not_provision_content_des = 0x7f0f05d0;
    public static final int yoda_face_stay_dialog_title = 0x7f0f05d1;
    public static final int yoda_face_verify_blink_tip = 0x7f0f05d2;
    public static final int yoda_face_verify_bubble_tip_checked_content_des = 0x7f0f05d3;
    public static final int yoda_face_verify_bubble_tip_not_check_content_des = 0x7f0f05d4;
    public static final int yoda_face_verify_camera_error = 0x7f0f05d5;
    public static final int yoda_face_verify_exit = 0x7f0f05d8;
    public static final int yoda_face_verify_face_blur = 0x7f0f05d9;
    public static final int yoda_face_verify_face_is_blocking = 0x7f0f05db;
    public static final int yoda_face_verify_face_not_detect = 0x7f0f05dc;
    public static final int yoda_face_verify_face_too_big = 0x7f0f05dd;
    public static final int yoda_face_verify_face_too_small = 0x7f0f05de;
    public static final int yoda_face_verify_face_unusual_light = 0x7f0f05df;
    public static final int yoda_face_verify_fail_tips = 0x7f0f05e0;
    public static final int yoda_face_verify_faq_default_text = 0x7f0f05e1;
    public static final int yoda_face_verify_help = 0x7f0f05e2;
    public static final int yoda_face_verify_image_upload_fail_message = 0x7f0f05e3;
    public static final int yoda_face_verify_open_mouth_tip = 0x7f0f05e4;
    public static final int yoda_face_verify_over_time_message = 0x7f0f05e5;
    public static final int yoda_face_verify_over_time_title = 0x7f0f05e6;
    public static final int yoda_face_verify_permission_request_message = 0x7f0f05e7;
    public static final int yoda_face_verify_permission_request_negative_text = 0x7f0f05e8;
    public static final int yoda_face_verify_permission_request_positive_text = 0x7f0f05e9;
    public static final int yoda_face_verify_permission_request_title = 0x7f0f05ea;
    public static final int yoda_face_verify_ray_face_handling = 0x7f0f05eb;
    public static final int yoda_face_verify_ray_face_start = 0x7f0f05ec;
    public static final int yoda_face_verify_ray_face_waiting = 0x7f0f05ed;
    public static final int yoda_face_verify_retry = 0x7f0f05ee;
    public static final int yoda_face_verify_source_load_error = 0x7f0f05ef;
    public static final int yoda_face_verify_start = 0x7f0f05f0;
    public static final int yoda_face_verify_start_content_des = 0x7f0f05f1;
    public static final int yoda_face_verify_swivel_head_tip = 0x7f0f05f2;
    public static final int yoda_face_verify_tips1 = 0x7f0f05f3;
    public static final int yoda_face_verify_tips2 = 0x7f0f05f4;
    public static final int yoda_face_verify_tips_icon_content_des = 0x7f0f05f5;
    public static final int yoda_face_verify_unknown_error = 0x7f0f05f6;
    public static final int yoda_face_verify_up_head_tip = 0x7f0f05f7;
    public static final int yoda_face_verify_user_protocol_content_des = 0x7f0f05f8;
    public static final int yoda_face_verify_waiting_message = 0x7f0f05f9;
    public static final int yoda_face_with_mask_verify_blink_tip = 0x7f0f05fa;
    public static final int yoda_face_with_mask_verify_open_mouth_tip = 0x7f0f05fb;
    public static final int yoda_face_with_mask_verify_swivel_head_tip = 0x7f0f05fc;
    public static final int yoda_face_with_mask_verify_up_head_tip = 0x7f0f05fd;
    public static final int yoda_get_bitmap_failed = 0x7f0f05fe;
    public static final int yoda_h5_bridge_error = 0x7f0f05ff;
    public static final int yoda_info_error_tips = 0x7f0f0600;
    public static final int yoda_net_check_error_tips = 0x7f0f0601;
    public static final int yoda_net_check_error_tips2 = 0x7f0f0602;
    public static final int yoda_network_error = 0x7f0f0603;
    public static final int yoda_next_step = 0x7f0f0604;
    public static final int yoda_page_data_tips1 = 0x7f0f0605;
    public static final int yoda_pop_menu_change_verify_list = 0x7f0f0606;
    public static final int yoda_pop_menu_faq = 0x7f0f0607;
    public static final int yoda_quit_and_retry = 0x7f0f0608;
    public static final int yoda_third_party_btn_content_des = 0x7f0f0609;
    public static final int yoda_third_party_verify_app_not_installed = 0x7f0f060a;
    public static final int yoda_third_party_verify_content = 0x7f0f060b;
    public static final int yoda_third_party_verify_content_des = 0x7f0f060c;
    public static final int yoda_third_party_verify_title = 0x7f0f060d;
    public static final int yoda_tool_bar_more_menu_voice_tips = 0x7f0f060e;
    public static final int yoda_verify = 0x7f0f060f;
    public static final int yoda_verify_common_back_button = 0x7f0f0610;
    public static final int yoda_verify_common_text1 = 0x7f0f0611;
    public static final int yoda_verify_common_text_loading = 0x7f0f0612;
    public static final int yoda_verify_failed_string = 0x7f0f0613;
    public static final int yoda_verify_pass = 0x7f0f0614;
    public static final int yoda_verify_success_string = 0x7f0f0615;
    public static final int yoda_verify_token_time_out_error = 0x7f0f0616;
    public static final int yoda_verify_type_enum_certification_face = 0x7f0f0617;
    public static final int yoda_verify_type_enum_certification_operator = 0x7f0f0618;
    public static final int yoda_verify_type_enum_certification_simplify = 0x7f0f0619;
    public static final int yoda_verify_type_enum_certification_sms = 0x7f0f061a;
    public static final int yoda_verify_type_enum_face_verify = 0x7f0f061b;
    public static final int yoda_verify_type_enum_third_party_verify = 0x7f0f061c;
    public static final int yoda_verify_type_enum_verify_liveness = 0x7f0f061d;
    public static final int yoda_verify_type_enum_voice_verify = 0x7f0f061e;
    public static final int yoda_voice_verify_error_tip = 0x7f0f061f;
    public static final int yoda_voice_verify_fail_quit_message = 0x7f0f0620;
    public static final int yoda_voice_verify_fail_retry_speech_message = 0x7f0f0621;
    public static final int yoda_voice_verify_info_fail = 0x7f0f0622;
    public static final int yoda_voice_verify_number_area = 0x7f0f0623;
    public static final int yoda_voice_verify_number_updated_message = 0x7f0f0624;
    public static final int yoda_voice_verify_number_updating_message = 0x7f0f0625;
    public static final int yoda_voice_verify_permission_request_message = 0x7f0f0626;
    public static final int yoda_voice_verify_permission_require_tips = 0x7f0f0627;
    public static final int yoda_voice_verify_press_hold_button = 0x7f0f0628;
    public static final int yoda_voice_verify_record_over_time = 0x7f0f0629;
    public static final int yoda_voice_verify_record_short_time = 0x7f0f062a;
    public static final int yoda_voice_verify_retry_message_tail = 0x7f0f062b;
    public static final int yoda_voice_verify_start = 0x7f0f062c;
    public static final int yoda_voice_verify_success_quit_message = 0x7f0f062d;
    public static final int yoda_voice_verify_tips1 = 0x7f0f062e;
    /**
     * This is the highest value in the class. A field added after it keeps the ascending order
     * only if its value is above 0x7f0f062f.
     */
    public static final int yoda_voice_verify_user_guide = 0x7f0f062f;
  }
}
