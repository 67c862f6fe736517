/*
 * Holds named int constants grouped into three nested classes, Id, Layout2 and Drawable2, with
 * 109, 46 and 104 fields. There are no methods; callers read the fields directly. Most fields are
 * compile-time constants, which javac copies into every class that reads them. Six blank finals
 * instead get their values in static blocks and are read from the field at runtime. The three
 * value ranges never overlap: Drawable2 spans 2131230743 to 2131231619, Id 2131296277 to
 * 2131297943, and Layout2 2131427328 to 2131427765, so a value here belongs to exactly one group.
 */
package com.sankuai.titans.jsbridges.base;

/**
 * Final and made only of static members, so it can't be subclassed and needs no instance; every
 * use goes through R2.Id, R2.Layout2 or R2.Drawable2.
 */
public final class R2 {
    /**
     * The 109 values rise strictly with declaration order, so none repeats. A new entry placed in
     * its ordered spot can be checked against the neighbours above and below for a clash.
     */
    public static final class Id {
        /**
         * action0 holds the smallest Id value. Any int below 2131296277 or above 2131297943
         * matches no field in this class.
         */
        public static final int action0 = 2131296277;
        public static final int action_bar = 2131296280;
        public static final int action_bar_activity_content = 2131296281;
        public static final int action_bar_container = 2131296282;
        public static final int action_bar_root = 2131296283;
        public static final int action_bar_spinner = 2131296284;
        public static final int action_bar_subtitle = 2131296285;
        public static final int action_bar_title = 2131296286;
        public static final int action_container = 2131296287;
        public static final int action_context_bar = 2131296288;
        public static final int action_divider = 2131296289;
        public static final int action_image = 2131296290;
        public static final int action_menu_divider = 2131296291;
        public static final int action_menu_presenter = 2131296292;
        public static final int action_mode_bar = 2131296293;
        public static final int action_mode_bar_stub = 2131296294;
        public static final int action_mode_close_button = 2131296295;
        /**
         * Adjacent names don't mean adjacent values. action_mode_close_button above is 2131296295
         * and this is 2131296297, and later media_actions jumps from list_item's 2131296964 to
         * 2131297099. So never derive one field from another by arithmetic.
         */
        public static final int action_text = 2131296297;
        public static final int actions = 2131296298;
        public static final int activity_chooser_view_content = 2131296299;
        public static final int add = 2131296303;
        public static final int alertTitle = 2131296313;
        public static final int async = 2131296324;
        public static final int blocking = 2131296365;
        public static final int bottom = 2131296369;
        public static final int buttonPanel = 2131296439;
        public static final int cancel_action = 2131296451;
        public static final int checkbox = 2131296515;
        public static final int chronometer = 2131296522;
        public static final int contentPanel = 2131296559;
        public static final int custom = 2131296574;
        public static final int customPanel = 2131296577;
        public static final int decor_content_parent = 2131296596;
        public static final int default_activity_button = 2131296597;
        public static final int edit_query = 2131296653;
        public static final int end = 2131296663;
        public static final int end_padder = 2131296664;
        public static final int expand_activities_button = 2131296698;
        public static final int expanded_menu = 2131296701;
        public static final int forever = 2131296735;
        public static final int home = 2131296770;
        public static final int icon = 2131296786;
        public static final int icon_group = 2131296789;
        public static final int image = 2131296819;
        public static final int info = 2131296860;
        public static final int italic = 2131296879;
        public static final int left = 2131296957;
        public static final int line1 = 2131296959;
        public static final int line3 = 2131296960;
        public static final int listMode = 2131296963;
        public static final int list_item = 2131296964;
        public static final int media_actions = 2131297099;
        public static final int message = 2131297104;
        public static final int multiply = 2131297174;
        public static final int none = 2131297205;
        public static final int normal = 2131297206;
        public static final int notification_background = 2131297209;
        public static final int notification_main_column = 2131297211;
        public static final int notification_main_column_container = 2131297212;
        public static final int parentPanel = 2131297252;
        public static final int progress_circular = 2131297373;
        public static final int progress_horizontal = 2131297375;
        public static final int radio = 2131297406;
        public static final int right = 2131297449;
        public static final int right_icon = 2131297450;
        public static final int right_side = 2131297451;
        public static final int screen = 2131297506;
        public static final int scrollIndicatorDown = 2131297508;
        public static final int scrollIndicatorUp = 2131297509;
        public static final int scrollView = 2131297510;
        /**
         * The search_ ids from search_badge 2131297526 to search_voice_btn 2131297539 form one
         * unbroken run of fourteen consecutive values, and the static block supplies four of them.
         */
        public static final int search_badge = 2131297526;
        public static final int search_bar = 2131297527;
        public static final int search_button = 2131297528;
        public static final int search_close_btn = 2131297529;
        /**
         * Blank final with no initializer, so it is not a constant expression. Java requires
         * exactly one assignment to it in the static block, and unlike its constant neighbours it
         * can't serve as a switch case label or an annotation element value.
         */
        public static final int search_edit;
        public static final int search_edit_frame = 2131297531;
        public static final int search_go_btn = 2131297532;
        /**
         * Same blank-final rule as search_edit. Its value, 2131297533, fits between search_go_btn
         * at 2131297532 and search_input at 2131297534, keeping the ascending run.
         */
        public static final int search_icon;
        /**
         * Blank final assigned 2131297534, one below search_mag_icon at 2131297535.
         */
        public static final int search_input;
        public static final int search_mag_icon = 2131297535;
        public static final int search_plate = 2131297536;
        public static final int search_src_text = 2131297537;
        /**
         * Blank final assigned 2131297538, between search_src_text at 2131297537 and
         * search_voice_btn at 2131297539.
         */
        public static final int search_title;
        public static final int search_voice_btn = 2131297539;
        public static final int select_dialog_listview = 2131297546;
        public static final int shortcut = 2131297576;
        public static final int spacer = 2131297598;
        public static final int split_action_bar = 2131297601;
        public static final int src_atop = 2131297605;
        public static final int src_in = 2131297606;
        public static final int src_over = 2131297607;
        public static final int start = 2131297610;
        public static final int status_bar_latest_event_content = 2131297615;
        public static final int submenuarrow = 2131297632;
        public static final int submit_area = 2131297634;
        public static final int tabMode = 2131297638;
        public static final int text = 2131297651;
        public static final int text2 = 2131297652;
        public static final int textSpacerNoButtons = 2131297655;
        public static final int textSpacerNoTitle = 2131297656;
        public static final int time = 2131297675;
        public static final int title = 2131297695;
        public static final int titleDividerNoCustom = 2131297696;
        public static final int title_template = 2131297706;
        public static final int top = 2131297717;
        public static final int topPanel = 2131297718;
        public static final int uniform = 2131297863;
        public static final int up = 2131297866;
        /**
         * Highest Id value, 2131297943, still far below Layout2's smallest, 2131427328.
         */
        public static final int wrap_content = 2131297943;

        // 在静态块中赋值，避免被当作编译期常量内联
        static {
            // Runs once, when Id is first initialized, and reading search_edit from another class
            // triggers that. Such a read fetches the value at runtime, whereas a read of
            // search_bar was fixed at compile time. Changing search_bar therefore needs every
            // caller rebuilt, while changing these four does not. Dropping any assignment here
            // stops compilation, since a blank final must be definitely assigned.
            search_edit = 2131297530;
            search_icon = 2131297533;
            search_input = 2131297534;
            // The order of the four assignments doesn't matter, because none of them reads another
            // field.
            search_title = 2131297538;
        }
    }

    /**
     * Same strictly ascending, duplicate-free order as Id, with a gap right at the start:
     * abc_action_bar_up_container is 2131427329 and the next, abc_action_menu_item_layout, is
     * 2131427331.
     */
    public static final class Layout2 {
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427331;
        public static final int abc_action_menu_layout = 2131427332;
        public static final int abc_action_mode_bar = 2131427333;
        public static final int abc_action_mode_close_item_material = 2131427334;
        public static final int abc_activity_chooser_view = 2131427335;
        public static final int abc_activity_chooser_view_list_item = 2131427336;
        public static final int abc_alert_dialog_button_bar_material = 2131427337;
        public static final int abc_alert_dialog_material = 2131427338;
        public static final int abc_alert_dialog_title_material = 2131427339;
        public static final int abc_dialog_title_material = 2131427340;
        public static final int abc_expanded_menu_layout = 2131427341;
        public static final int abc_list_menu_item_checkbox = 2131427342;
        public static final int abc_list_menu_item_icon = 2131427343;
        public static final int abc_list_menu_item_layout = 2131427344;
        public static final int abc_list_menu_item_radio = 2131427345;
        public static final int abc_popup_menu_header_item_layout = 2131427346;
        public static final int abc_popup_menu_item_layout = 2131427347;
        public static final int abc_screen_content_include = 2131427348;
        public static final int abc_screen_simple = 2131427349;
        public static final int abc_screen_simple_overlay_action_mode = 2131427350;
        public static final int abc_screen_toolbar = 2131427351;
        public static final int abc_search_dropdown_item_icons_2line = 2131427352;
        public static final int abc_search_view = 2131427353;
        public static final int abc_select_dialog_material = 2131427354;
        /**
         * The run breaks here: abc_select_dialog_material ends at 2131427354 and
         * notification_action starts at 2131427664. The fifteen notification_ fields then rise by
         * exactly one each, through 2131427678.
         */
        public static final int notification_action = 2131427664;
        public static final int notification_action_tombstone = 2131427665;
        public static final int notification_media_action = 2131427666;
        public static final int notification_media_cancel_action = 2131427667;
        public static final int notification_template_big_media = 2131427668;
        public static final int notification_template_big_media_custom = 2131427669;
        public static final int notification_template_big_media_narrow = 2131427670;
        public static final int notification_template_big_media_narrow_custom = 2131427671;
        public static final int notification_template_custom_big = 2131427672;
        public static final int notification_template_icon_group = 2131427673;
        public static final int notification_template_lines_media = 2131427674;
        public static final int notification_template_media = 2131427675;
        public static final int notification_template_media_custom = 2131427676;
        public static final int notification_template_part_chronometer = 2131427677;
        public static final int notification_template_part_time = 2131427678;
        /**
         * The three select_dialog_ layouts are consecutive, 2131427731 to 2131427733.
         */
        public static final int select_dialog_item_material = 2131427731;
        public static final int select_dialog_multichoice_material = 2131427732;
        public static final int select_dialog_singlechoice_material = 2131427733;
        public static final int support_simple_spinner_dropdown_item = 2131427748;
        /**
         * Blank final that becomes the largest Layout2 value once assigned: 2131427765, against
         * support_simple_spinner_dropdown_item's 2131427748. It isn't a constant expression.
         */
        public static final int titans_search_layout;

        static {
            // Layout2 initializes independently of Id and Drawable2, since each nested class has
            // its own initialization. This block therefore runs only when something first touches
            // Layout2, and it must stay the field's single assignment.
            titans_search_layout = 2131427765;
        }
    }

    /**
     * Values ascend from 2131230743 to 2131231619 without repeats. The 83 abc_ fields are
     * consecutive, each one more than the field above: for example, abc_ab_share_pack_mtrl_alpha
     * is 2131230743 and abc_action_bar_item_background_material is 2131230744, ending at
     * abc_vector_test with 2131230825.
     */
    public static final class Drawable2 {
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
         * After abc_vector_test's 2131230825, the values jump to 2131231023; the four commonutil_
         * fields then run consecutively to 2131231026.
         */
        public static final int commonutil_default_text_color = 2131231023;
        public static final int commonutil_dialog_body = 2131231024;
        public static final int commonutil_ic_progress = 2131231025;
        public static final int commonutil_progress_bar = 2131231026;
        /**
         * Twelve consecutive values, from 2131231349 through notify_panel_notification_icon_bg at
         * 2131231360.
         */
        public static final int notification_action_background = 2131231349;
        public static final int notification_bg = 2131231350;
        public static final int notification_bg_low = 2131231351;
        public static final int notification_bg_low_normal = 2131231352;
        public static final int notification_bg_low_pressed = 2131231353;
        public static final int notification_bg_normal = 2131231354;
        public static final int notification_bg_normal_pressed = 2131231355;
        public static final int notification_icon_background = 2131231356;
        public static final int notification_template_icon_bg = 2131231357;
        public static final int notification_template_icon_low_bg = 2131231358;
        public static final int notification_tile_bg = 2131231359;
        public static final int notify_panel_notification_icon_bg = 2131231360;
        /**
         * An ordinary compile-time constant, 2131231561; only the field below is late-bound in
         * Drawable2.
         */
        public static final int titans_ic_action_search = 2131231561;
        /**
         * Blank final assigned 2131231580, which places it between titans_ic_action_search at
         * 2131231561 and tooltip_frame_dark at 2131231584, so the ascending order holds.
         */
        public static final int titans_search_box_icon;
        public static final int tooltip_frame_dark = 2131231584;
        public static final int tooltip_frame_light = 2131231585;
        /**
         * Largest Drawable2 value, 2131231619, still below Id's smallest, 2131296277.
         */
        public static final int webview_search_background = 2131231619;

        static {
            // Runs on first use of Drawable2. A class reading titans_search_box_icon gets the
            // value from this field at that point, while reads of any other Drawable2 field were
            // fixed at compile time.
            titans_search_box_icon = 2131231580;
        }
    }
}
