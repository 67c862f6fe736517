package com.meituan.android.common.horn;

public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = new int[]{2130903316, 2130903317, 2130903318, 2130903319, 2130903320, 2130903321};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{2130903314, 2130903322, 2130903323};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;

    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131623998;
        public static final int commonutil_second = 2131624112;
        public static final int commonutil_min = 2131624106;
        public static final int commonutil_hr = 2131624062;
        public static final int commonutil_day = 2131624059;
        public static final int commonutil_week = 2131624119;
        public static final int commonutil_month = 2131624109;
        public static final int commonutil_year = 2131624120;
        public static final int commonutil_minute = 2131624107;
        public static final int commonutil_hour = 2131624061;
        public static final int commonutil_sunday = 2131624113;
        public static final int commonutil_monday = 2131624108;
        public static final int commonutil_tuesday = 2131624117;
        public static final int commonutil_wednesday = 2131624118;
        public static final int commonutil_thursday = 2131624114;
        public static final int commonutil_friday = 2131624060;
        public static final int commonutil_saturday = 2131624111;
        public static final int commonutil_today = 2131624115;
        public static final int commonutil_tomorrow = 2131624116;
        public static final int commonutil_aftertomorrow = 2131624055;
        public static final int commonutil_yesterday = 2131624121;
        public static final int commonutil_noupdatelasttime = 2131624110;
        public static final int commonutil_complete = 2131624056;
        public static final int commonutil_confirm = 2131624057;
        public static final int commonutil_data_loading = 2131624058;
        public static final int commonutil_zhou = 2131624122;
        public static final int commonutil_idutils_errorInfo_size = 2131624105;
        public static final int commonutil_idutils_errorInfo_invalid = 2131624103;
        public static final int commonutil_idutils_errorInfo_format = 2131624102;
        public static final int commonutil_idutils_errorInfo_date_invalid = 2131624101;
        public static final int commonutil_idutils_errorInfo_month_invalid = 2131624104;
        public static final int commonutil_idutils_errorInfo_birthday_invalid = 2131624099;
        public static final int commonutil_idutils_errorInfo_birthday_range = 2131624100;
        public static final int commonutil_idutils_errorInfo_areacode = 2131624098;
        public static final int commonutil_idutils_areacode_shanxi_jin = 2131624089;
        public static final int commonutil_idutils_areacode_neimenggu = 2131624084;
        public static final int commonutil_idutils_areacode_liaoning = 2131624082;
        public static final int commonutil_idutils_areacode_jilin = 2131624081;
        public static final int commonutil_idutils_areacode_heilongjiang = 2131624074;
        public static final int commonutil_idutils_areacode_shanghai = 2131624088;
        public static final int commonutil_idutils_areacode_jiangsu = 2131624079;
        public static final int commonutil_idutils_areacode_zhejiang = 2131624097;
        public static final int commonutil_idutils_areacode_anhui = 2131624064;
        public static final int commonutil_idutils_areacode_fujian = 2131624067;
        public static final int commonutil_idutils_areacode_jiangxi = 2131624080;
        public static final int commonutil_idutils_areacode_shandong = 2131624087;
        public static final int commonutil_idutils_areacode_henan = 2131624075;
        public static final int commonutil_idutils_areacode_hubei = 2131624077;
        public static final int commonutil_idutils_areacode_hunan = 2131624078;
        public static final int commonutil_idutils_areacode_guangdong = 2131624069;
        public static final int commonutil_idutils_areacode_guangxi = 2131624070;
        public static final int commonutil_idutils_areacode_hainan = 2131624072;
        public static final int commonutil_idutils_areacode_chongqing = 2131624066;
        public static final int commonutil_idutils_areacode_sichuan = 2131624091;
        public static final int commonutil_idutils_areacode_guizhou = 2131624071;
        public static final int commonutil_idutils_areacode_yunnan = 2131624096;
        public static final int commonutil_idutils_areacode_xizang = 2131624095;
        public static final int commonutil_idutils_areacode_gansu = 2131624068;
        public static final int commonutil_idutils_areacode_qinghai = 2131624086;
        public static final int commonutil_idutils_areacode_ningxia = 2131624085;
        public static final int commonutil_idutils_areacode_xinjiang = 2131624094;
        public static final int commonutil_idutils_areacode_tianjin = 2131624093;
        public static final int commonutil_idutils_areacode_beijing = 2131624065;
        public static final int commonutil_idutils_areacode_heibei = 2131624073;
        public static final int commonutil_idutils_areacode_shanxi_shan = 2131624090;
        public static final int commonutil_idutils_areacode_hongkong = 2131624076;
        public static final int commonutil_idutils_areacode_macau = 2131624083;
        public static final int commonutil_idutils_areacode_taiwan = 2131624092;
        public static final int commonutil_idutils_areacode_abroad = 2131624063;
        public static final int status_bar_notification_info_overflow = 2131624371;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131689812;
        public static final int TextAppearance_Compat_Notification_Info = 2131689813;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689814;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689815;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689816;
        public static final int TextAppearance_Compat_Notification_Media = 2131689817;
        public static final int TextAppearance_Compat_Notification_Time = 2131689818;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689819;
        public static final int TextAppearance_Compat_Notification_Title = 2131689820;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689821;
        public static final int Widget_Compat_NotificationActionContainer = 2131689951;
        public static final int Widget_Compat_NotificationActionText = 2131689952;
        public static final int commonutil_giftcardDialog = 2131690001;
        public static final int commonutil_progress_bar_style_small = 2131690002;
        public static final int commonutil_text_black = 2131690003;
        public static final int commonutil_text_black_large = 2131690004;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131361993;
        public static final int notification_action_tombstone = 2131361994;
        public static final int notification_media_action = 2131361995;
        public static final int notification_media_cancel_action = 2131361996;
        public static final int notification_template_big_media = 2131361997;
        public static final int notification_template_big_media_custom = 2131361998;
        public static final int notification_template_big_media_narrow = 2131361999;
        public static final int notification_template_big_media_narrow_custom = 2131362000;
        public static final int notification_template_custom_big = 2131362001;
        public static final int notification_template_icon_group = 2131362002;
        public static final int notification_template_lines_media = 2131362003;
        public static final int notification_template_media = 2131362004;
        public static final int notification_template_media_custom = 2131362005;
        public static final int notification_template_part_chronometer = 2131362006;
        public static final int notification_template_part_time = 2131362007;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296268;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131230735;
        public static final int action_container = 2131230745;
        public static final int action_divider = 2131230747;
        public static final int action_image = 2131230748;
        public static final int action_text = 2131230755;
        public static final int actions = 2131230756;
        public static final int async = 2131230769;
        public static final int blocking = 2131230785;
        public static final int cancel_action = 2131230825;
        public static final int chronometer = 2131230846;
        public static final int end_padder = 2131230909;
        public static final int forever = 2131230941;
        public static final int icon = 2131230958;
        public static final int icon_group = 2131230961;
        public static final int info = 2131230983;
        public static final int italic = 2131230991;
        public static final int line1 = 2131231039;
        public static final int line3 = 2131231040;
        public static final int media_actions = 2131231133;
        public static final int normal = 2131231158;
        public static final int notification_background = 2131231160;
        public static final int notification_main_column = 2131231161;
        public static final int notification_main_column_container = 2131231162;
        public static final int right_icon = 2131231254;
        public static final int right_side = 2131231255;
        public static final int status_bar_latest_event_content = 2131231338;
        public static final int text = 2131231356;
        public static final int text2 = 2131231357;
        public static final int time = 2131231374;
        public static final int title = 2131231394;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int commonutil_default_text_color = 2131165356;
        public static final int commonutil_dialog_body = 2131165357;
        public static final int commonutil_ic_progress = 2131165358;
        public static final int commonutil_progress_bar = 2131165359;
        public static final int notification_action_background = 2131165539;
        public static final int notification_bg = 2131165540;
        public static final int notification_bg_low = 2131165541;
        public static final int notification_bg_low_normal = 2131165542;
        public static final int notification_bg_low_pressed = 2131165543;
        public static final int notification_bg_normal = 2131165544;
        public static final int notification_bg_normal_pressed = 2131165545;
        public static final int notification_icon_background = 2131165546;
        public static final int notification_template_icon_bg = 2131165547;
        public static final int notification_template_icon_low_bg = 2131165548;
        public static final int notification_tile_bg = 2131165549;
        public static final int notify_panel_notification_icon_bg = 2131165550;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131099743;
        public static final int compat_button_inset_vertical_material = 2131099744;
        public static final int compat_button_padding_horizontal_material = 2131099745;
        public static final int compat_button_padding_vertical_material = 2131099746;
        public static final int compat_control_corner_material = 2131099747;
        public static final int notification_action_icon_size = 2131099912;
        public static final int notification_action_text_size = 2131099913;
        public static final int notification_big_circle_margin = 2131099914;
        public static final int notification_content_margin_start = 2131099915;
        public static final int notification_large_icon_height = 2131099916;
        public static final int notification_large_icon_width = 2131099917;
        public static final int notification_main_column_padding_top = 2131099918;
        public static final int notification_media_narrow_margin = 2131099919;
        public static final int notification_right_icon_size = 2131099920;
        public static final int notification_right_side_padding_top = 2131099921;
        public static final int notification_small_icon_background_padding = 2131099922;
        public static final int notification_small_icon_size_as_large = 2131099923;
        public static final int notification_subtext_size = 2131099924;
        public static final int notification_top_pad = 2131099925;
        public static final int notification_top_pad_large_text = 2131099926;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131034335;
        public static final int notification_icon_bg_color = 2131034336;
        public static final int notification_material_background_media_default_color = 2131034337;
        public static final int primary_text_default_material_dark = 2131034346;
        public static final int ripple_material_light = 2131034357;
        public static final int secondary_text_default_material_dark = 2131034373;
        public static final int secondary_text_default_material_light = 2131034374;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130903314;
        public static final int fontProviderAuthority = 2130903316;
        public static final int fontProviderCerts = 2130903317;
        public static final int fontProviderFetchStrategy = 2130903318;
        public static final int fontProviderFetchTimeout = 2130903319;
        public static final int fontProviderPackage = 2130903320;
        public static final int fontProviderQuery = 2130903321;
        public static final int fontStyle = 2130903322;
        public static final int fontWeight = 2130903323;
    }
}
