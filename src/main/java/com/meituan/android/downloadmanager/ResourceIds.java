/*
 * Holds int constants grouped under StringIds, one per named string entry. Most fields have inline
 * initializers, which makes them constant variables that javac copies into every class that reads
 * them, so such readers keep the compiled-in number until they are recompiled. The six download_
 * fields are instead blank finals set in a static initializer, so readers load them from StringIds
 * at run time.
 */
package com.meituan.android.downloadmanager;

/**
 * Serves only as a namespace for the nested StringIds and declares no members of its own.
 */
public final class ResourceIds {

    /**
     * Within each naming group the values rise in the same order as the names sorted
     * alphabetically, and no two fields in the class share a value.
     */
    public static final class StringIds {
        /**
         * Neighbouring fields are not always one apart: this one is 2131689507 and the next is
         * 2131689510, so callers must use field names rather than offsets from a neighbour.
         */
        public static final int abc_action_bar_home_description = 2131689507;
        public static final int abc_action_bar_up_description = 2131689510;
        public static final int abc_action_menu_overflow_description = 2131689511;
        public static final int abc_action_mode_done = 2131689512;
        public static final int abc_activity_chooser_view_see_all = 2131689513;
        public static final int abc_activitychooserview_choose_application = 2131689514;
        public static final int abc_capital_off = 2131689515;
        public static final int abc_capital_on = 2131689516;
        public static final int abc_font_family_body_1_material = 2131689517;
        public static final int abc_font_family_body_2_material = 2131689518;
        public static final int abc_font_family_button_material = 2131689519;
        public static final int abc_font_family_caption_material = 2131689520;
        public static final int abc_font_family_display_1_material = 2131689521;
        public static final int abc_font_family_display_2_material = 2131689522;
        public static final int abc_font_family_display_3_material = 2131689523;
        public static final int abc_font_family_display_4_material = 2131689524;
        public static final int abc_font_family_headline_material = 2131689525;
        public static final int abc_font_family_menu_material = 2131689526;
        public static final int abc_font_family_subhead_material = 2131689527;
        public static final int abc_font_family_title_material = 2131689528;
        public static final int abc_search_hint = 2131689529;
        public static final int abc_searchview_description_clear = 2131689530;
        public static final int abc_searchview_description_query = 2131689531;
        public static final int abc_searchview_description_search = 2131689532;
        public static final int abc_searchview_description_submit = 2131689533;
        public static final int abc_searchview_description_voice = 2131689534;
        public static final int abc_shareactionprovider_share_with = 2131689535;
        public static final int abc_shareactionprovider_share_with_application = 2131689536;
        public static final int abc_toolbar_collapse_description = 2131689537;
        public static final int app_name = 2131689551;
        /**
         * The commonutil_ entries run without gaps from 2131689654 to 2131689678, exactly one
         * value per field, in alphabetical order of name.
         */
        public static final int commonutil_aftertomorrow = 2131689654;
        public static final int commonutil_complete = 2131689655;
        public static final int commonutil_confirm = 2131689656;
        public static final int commonutil_data_loading = 2131689657;
        public static final int commonutil_day = 2131689658;
        public static final int commonutil_friday = 2131689659;
        public static final int commonutil_hour = 2131689660;
        public static final int commonutil_hr = 2131689661;
        public static final int commonutil_min = 2131689662;
        public static final int commonutil_minute = 2131689663;
        public static final int commonutil_monday = 2131689664;
        public static final int commonutil_month = 2131689665;
        public static final int commonutil_noupdatelasttime = 2131689666;
        public static final int commonutil_saturday = 2131689667;
        public static final int commonutil_second = 2131689668;
        public static final int commonutil_sunday = 2131689669;
        public static final int commonutil_thursday = 2131689670;
        public static final int commonutil_today = 2131689671;
        public static final int commonutil_tomorrow = 2131689672;
        public static final int commonutil_tuesday = 2131689673;
        public static final int commonutil_wednesday = 2131689674;
        public static final int commonutil_week = 2131689675;
        public static final int commonutil_year = 2131689676;
        public static final int commonutil_yesterday = 2131689677;
        public static final int commonutil_zhou = 2131689678;
        public static final int search_menu_title = 2131690542;
        public static final int status_bar_notification_info_overflow = 2131690643;
        /**
         * Declared without initializers, these are blank finals that Java requires to be assigned
         * exactly once, in the static block below; leaving one unassigned or assigning it twice is
         * a compile error.
         */
        public static final int download_downloading;
        public static final int download_failed;
        public static final int download_pause;
        public static final int download_success;
        public static final int download_waiting;
        public static final int download_waiting_wifi;

        static {
            // These assignments run when StringIds is initialized, the first time code reads one
            // of the six blank finals or otherwise triggers initialization; reading an
            // inline-initialized constant does not, because its value is already copied into the
            // reader. The download_waiting value skips one number after download_success.
            download_downloading = 2131689855;
            download_failed = 2131689856;
            download_pause = 2131689857;
            download_success = 2131689858;
            download_waiting = 2131689860;
            download_waiting_wifi = 2131689861;
        }
    }

}
