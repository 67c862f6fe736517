package com.meituan.banma.im_bz;

/**
 * Holds integer resource ids, grouped by resource type into nested classes. Every field but one is
 * a compile-time constant, so javac copies its value into each class that reads it. Changing a
 * value here does not affect callers that are already compiled until they are rebuilt too. The
 * values must match the ids in the resource table the app is packaged with, or lookups return the
 * wrong resource or fail.
 */
public final class ImBzResources {

    /**
     * Style ids. Fields are listed in ASCII name order, not in id order, so a field's position in
     * the list says nothing about its value. All values lie between 2131755377 and 2131755684, a
     * range that does not overlap the string ids below.
     */
    public static final class Style {

        /**
         * Declared blank and assigned in the static block, so unlike its neighbours this is not a
         * constant expression. It cannot be used as a switch case label or an annotation value.
         * Readers fetch it at run time, once Style is initialised, instead of inlining it. Java
         * requires a blank static final to be assigned exactly once in a static initializer, so
         * removing that assignment is a compile error.
         */
        public static final int imbz_theme_style_default_page;
        /**
         * Ids here are not consecutive throughout. TextAppearance_Widget_AppCompat_Toolbar_Title
         * is 2131755447 while Theme_AppCompat is 2131755449, so never compute an id from a
         * neighbour by adding an offset.
         */
        public static final int TextAppearance_AppCompat_Display4 = 2131755377;
        public static final int TextAppearance_AppCompat_Headline = 2131755378;
        public static final int TextAppearance_AppCompat_Inverse = 2131755379;
        public static final int TextAppearance_AppCompat_Large = 2131755380;
        public static final int TextAppearance_AppCompat_Large_Inverse = 2131755381;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131755382;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131755383;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131755384;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131755385;
        public static final int TextAppearance_AppCompat_Medium = 2131755386;
        public static final int TextAppearance_AppCompat_Medium_Inverse = 2131755387;
        public static final int TextAppearance_AppCompat_Menu = 2131755388;
        public static final int TextAppearance_AppCompat_Notification = 2131755389;
        public static final int TextAppearance_AppCompat_Notification_Info = 2131755390;
        public static final int TextAppearance_AppCompat_Notification_Info_Media = 2131755391;
        public static final int TextAppearance_AppCompat_Notification_Line2 = 2131755392;
        public static final int TextAppearance_AppCompat_Notification_Line2_Media = 2131755393;
        public static final int TextAppearance_AppCompat_Notification_Media = 2131755394;
        public static final int TextAppearance_AppCompat_Notification_Time = 2131755395;
        public static final int TextAppearance_AppCompat_Notification_Time_Media = 2131755396;
        public static final int TextAppearance_AppCompat_Notification_Title = 2131755397;
        public static final int TextAppearance_AppCompat_Notification_Title_Media = 2131755398;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131755399;
        public static final int TextAppearance_AppCompat_SearchResult_Title = 2131755400;
        public static final int TextAppearance_AppCompat_Small = 2131755401;
        public static final int TextAppearance_AppCompat_Small_Inverse = 2131755402;
        public static final int TextAppearance_AppCompat_Subhead = 2131755403;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131755404;
        public static final int TextAppearance_AppCompat_Title = 2131755405;
        public static final int TextAppearance_AppCompat_Title_Inverse = 2131755406;
        public static final int TextAppearance_AppCompat_Tooltip = 2131755407;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131755408;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131755409;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131755410;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131755411;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131755412;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131755413;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131755414;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131755415;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131755416;
        public static final int TextAppearance_AppCompat_Widget_Button = 2131755417;
        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131755418;
        public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131755419;
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131755420;
        public static final int TextAppearance_AppCompat_Widget_Button_XmSdk = 2131755421;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131755422;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131755423;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131755424;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131755425;
        public static final int TextAppearance_AppCompat_Widget_Switch = 2131755426;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131755427;
        public static final int TextAppearance_Compat_Notification = 2131755428;
        public static final int TextAppearance_Compat_Notification_Info = 2131755429;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755430;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755431;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755432;
        public static final int TextAppearance_Compat_Notification_Media = 2131755433;
        public static final int TextAppearance_Compat_Notification_Time = 2131755434;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755435;
        public static final int TextAppearance_Compat_Notification_Title = 2131755436;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755437;
        public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131755438;
        public static final int TextAppearance_Design_Counter = 2131755439;
        public static final int TextAppearance_Design_Counter_Overflow = 2131755440;
        public static final int TextAppearance_Design_Error = 2131755441;
        public static final int TextAppearance_Design_Hint = 2131755442;
        public static final int TextAppearance_Design_Snackbar_Message = 2131755443;
        public static final int TextAppearance_Design_Tab = 2131755444;
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131755445;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131755446;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131755447;
        public static final int Theme_AppCompat = 2131755449;
        public static final int Theme_AppCompat_CompactMenu = 2131755450;
        public static final int Theme_AppCompat_DayNight = 2131755451;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131755452;
        public static final int Theme_AppCompat_DayNight_Dialog = 2131755453;
        /**
         * Source order and id order differ here. In ASCII, '_' (95) sorts after 'W' (87), so
         * DialogWhenLarge is listed before Dialog_Alert and Dialog_MinWidth. Its id 2131755456 is
         * still larger than their 2131755454 and 2131755455.
         */
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131755456;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131755454;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131755455;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 2131755457;
        public static final int Theme_AppCompat_Dialog = 2131755458;
        public static final int Theme_AppCompat_DialogWhenLarge = 2131755461;
        public static final int Theme_AppCompat_Dialog_Alert = 2131755459;
        public static final int Theme_AppCompat_Dialog_MinWidth = 2131755460;
        public static final int Theme_AppCompat_Light = 2131755462;
        public static final int Theme_AppCompat_Light_DarkActionBar = 2131755463;
        public static final int Theme_AppCompat_Light_Dialog = 2131755464;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131755467;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 2131755465;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131755466;
        public static final int Theme_AppCompat_Light_NoActionBar = 2131755468;
        public static final int Theme_AppCompat_NoActionBar = 2131755469;
        public static final int Theme_Design = 2131755473;
        public static final int Theme_Design_BottomSheetDialog = 2131755474;
        public static final int Theme_Design_Light = 2131755475;
        public static final int Theme_Design_Light_BottomSheetDialog = 2131755476;
        public static final int Theme_Design_Light_NoActionBar = 2131755477;
        public static final int Theme_Design_NoActionBar = 2131755478;
        public static final int ThemeOverlay_AppCompat = 2131755484;
        public static final int ThemeOverlay_AppCompat_ActionBar = 2131755485;
        public static final int ThemeOverlay_AppCompat_Dark = 2131755486;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131755487;
        public static final int ThemeOverlay_AppCompat_Dialog = 2131755488;
        public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131755489;
        public static final int ThemeOverlay_AppCompat_Light = 2131755490;
        public static final int TitleBarTitleStyle = 2131755491;
        public static final int TitleBarTitleView = 2131755492;
        public static final int ToastCompat = 2131755493;
        public static final int ToastCompat_Animation = 2131755494;
        public static final int Widget_AppCompat_ActionBar = 2131755498;
        public static final int Widget_AppCompat_ActionBar_Solid = 2131755499;
        public static final int Widget_AppCompat_ActionBar_TabBar = 2131755500;
        public static final int Widget_AppCompat_ActionBar_TabText = 2131755501;
        public static final int Widget_AppCompat_ActionBar_TabView = 2131755502;
        public static final int Widget_AppCompat_ActionButton = 2131755503;
        public static final int Widget_AppCompat_ActionButton_CloseMode = 2131755504;
        public static final int Widget_AppCompat_ActionButton_Overflow = 2131755505;
        public static final int Widget_AppCompat_ActionMode = 2131755506;
        public static final int Widget_AppCompat_ActivityChooserView = 2131755507;
        public static final int Widget_AppCompat_AutoCompleteTextView = 2131755508;
        public static final int Widget_AppCompat_Button = 2131755509;
        /**
         * Same ordering effect as above. ButtonBar (2131755516) and ButtonBar_AlertDialog
         * (2131755517) are listed ahead of the Button_ entries, whose ids run from 2131755510 to
         * 2131755515.
         */
        public static final int Widget_AppCompat_ButtonBar = 2131755516;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131755517;
        public static final int Widget_AppCompat_Button_Borderless = 2131755510;
        public static final int Widget_AppCompat_Button_Borderless_Colored = 2131755511;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755512;
        public static final int Widget_AppCompat_Button_Colored = 2131755513;
        public static final int Widget_AppCompat_Button_Small = 2131755514;
        public static final int Widget_AppCompat_Button_XmSdk = 2131755515;
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131755518;
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131755519;
        public static final int Widget_AppCompat_CompoundButton_Switch = 2131755520;
        public static final int Widget_AppCompat_DrawerArrowToggle = 2131755521;
        public static final int Widget_AppCompat_DropDownItem_Spinner = 2131755522;
        public static final int Widget_AppCompat_EditText = 2131755523;
        public static final int Widget_AppCompat_ImageButton = 2131755524;
        public static final int Widget_AppCompat_Light_ActionBar = 2131755525;
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131755526;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131755527;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131755528;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131755529;
        public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131755530;
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131755531;
        public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131755532;
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131755533;
        public static final int Widget_AppCompat_Light_ActionButton = 2131755534;
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131755535;
        public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131755536;
        public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131755537;
        public static final int Widget_AppCompat_Light_ActivityChooserView = 2131755538;
        public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131755539;
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131755540;
        public static final int Widget_AppCompat_Light_ListPopupWindow = 2131755541;
        public static final int Widget_AppCompat_Light_ListView_DropDown = 2131755542;
        public static final int Widget_AppCompat_Light_PopupMenu = 2131755543;
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131755544;
        public static final int Widget_AppCompat_Light_SearchView = 2131755545;
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131755546;
        public static final int Widget_AppCompat_ListMenuView = 2131755547;
        public static final int Widget_AppCompat_ListPopupWindow = 2131755548;
        public static final int Widget_AppCompat_ListView = 2131755549;
        public static final int Widget_AppCompat_ListView_DropDown = 2131755550;
        public static final int Widget_AppCompat_ListView_Menu = 2131755551;
        public static final int Widget_AppCompat_PopupMenu = 2131755552;
        public static final int Widget_AppCompat_PopupMenu_Overflow = 2131755553;
        public static final int Widget_AppCompat_PopupWindow = 2131755554;
        public static final int Widget_AppCompat_ProgressBar = 2131755555;
        public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131755556;
        public static final int Widget_AppCompat_RatingBar = 2131755557;
        public static final int Widget_AppCompat_RatingBar_Indicator = 2131755558;
        public static final int Widget_AppCompat_RatingBar_Small = 2131755559;
        public static final int Widget_AppCompat_SearchView = 2131755560;
        public static final int Widget_AppCompat_SearchView_ActionBar = 2131755561;
        public static final int Widget_AppCompat_SeekBar = 2131755562;
        public static final int Widget_AppCompat_SeekBar_Discrete = 2131755563;
        public static final int Widget_AppCompat_Spinner = 2131755564;
        public static final int Widget_AppCompat_Spinner_DropDown = 2131755565;
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131755566;
        public static final int Widget_AppCompat_Spinner_Underlined = 2131755567;
        public static final int Widget_AppCompat_TextView_SpinnerItem = 2131755568;
        public static final int Widget_AppCompat_Toolbar = 2131755569;
        public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131755570;
        public static final int Widget_CameraView = 2131755571;
        public static final int Widget_Compat_NotificationActionContainer = 2131755572;
        public static final int Widget_Compat_NotificationActionText = 2131755573;
        public static final int Widget_Design_AppBarLayout = 2131755574;
        public static final int Widget_Design_BottomNavigationView = 2131755575;
        public static final int Widget_Design_BottomSheet_Modal = 2131755576;
        public static final int Widget_Design_CollapsingToolbar = 2131755577;
        public static final int Widget_Design_CoordinatorLayout = 2131755578;
        public static final int Widget_Design_FloatingActionButton = 2131755579;
        public static final int Widget_Design_NavigationView = 2131755580;
        public static final int Widget_Design_ScrimInsetsFrameLayout = 2131755581;
        public static final int Widget_Design_Snackbar = 2131755582;
        public static final int Widget_Design_TabLayout = 2131755583;
        public static final int Widget_Design_TextInputLayout = 2131755584;
        public static final int Widget_Snackbar = 2131755593;
        public static final int XmSdkTheme = 2131755596;
        public static final int YodaAlertDialog = 2131755597;
        /**
         * Listed before YodaAlertDialog_Button, _Content and _Title, yet it has a higher id than
         * their 2131755598 to 2131755600, for the same '_' sort reason.
         */
        public static final int YodaAlertDialogStyle = 2131755601;
        public static final int YodaAlertDialogStyle_IOSLoading = 2131755602;
        public static final int YodaAlertDialog_Button = 2131755598;
        public static final int YodaAlertDialog_Content = 2131755599;
        public static final int YodaAlertDialog_Title = 2131755600;
        public static final int YodaBase = 2131755603;
        public static final int YodaBase_ButtonLink = 2131755604;
        public static final int YodaBase_ClearView = 2131755605;
        public static final int YodaBase_CommonButton = 2131755606;
        public static final int YodaBase_CommonTextView = 2131755607;
        public static final int YodaBase_CuttingLine = 2131755608;
        public static final int YodaBase_EditText = 2131755609;
        public static final int YodaBase_SendButton = 2131755610;
        public static final int YodaBase_TextInputView = 2131755611;
        public static final int YodaBase_TextView14 = 2131755612;
        public static final int YodaBase_TextView17 = 2131755613;
        public static final int YodaBase_VerifyButton = 2131755614;
        public static final int YodaThemeBase = 2131755615;
        public static final int YodaThemeTransparent = 2131755616;
        public static final int YodaToolbar = 2131755617;
        public static final int YodaToolbar_Title = 2131755618;
        public static final int YodaUIBusinessConfig = 2131755619;
        public static final int ZeusTitleBar = 2131755620;
        public static final int commonutil_giftcardDialog = 2131755624;
        public static final int commonutil_progress_bar_style_small = 2131755625;
        public static final int commonutil_text_black = 2131755626;
        public static final int commonutil_text_black_large = 2131755627;
        public static final int content_page_small_text = 2131755628;
        public static final int dialog = 2131755638;
        public static final int giftcardDialog = 2131755640;
        public static final int progress_bar_style_horizontal = 2131755653;
        public static final int text_black = 2131755659;
        public static final int text_black_large = 2131755660;
        public static final int xm_sdk_ActivityAnimation = 2131755661;
        public static final int xm_sdk_CustomCirclePageIndicator = 2131755662;
        public static final int xm_sdk_alert_dialog = 2131755663;
        public static final int xm_sdk_chat_msg_content_style = 2131755664;
        public static final int xm_sdk_chat_other_msg_divider = 2131755665;
        public static final int xm_sdk_chat_progressBar = 2131755666;
        public static final int xm_sdk_dialog_DownToUpDialogAnim = 2131755667;
        public static final int xm_sdk_dialog_DownToUpSlideDialog = 2131755668;
        public static final int xm_sdk_dialog_UpToDownDismissAnim = 2131755669;
        public static final int xm_sdk_edit_text_style_18n = 2131755670;
        public static final int xm_sdk_imui_dialog_DownToUpDialogAnim = 2131755671;
        public static final int xm_sdk_imui_dialog_DownToUpSlideDialog = 2131755672;
        public static final int xm_sdk_imui_dialog_MMLineButton = 2131755673;
        public static final int xm_sdk_imui_dialog_MMLineButtonCancel = 2131755674;
        public static final int xm_sdk_imui_dialog_title = 2131755675;
        public static final int xm_sdk_msg_forward_item_style = 2131755676;
        public static final int xm_sdk_send_panel_normal_style = 2131755677;
        public static final int xm_sdk_session_dialog_fullscreen = 2131755678;
        public static final int xm_sdk_text_view_style_18n = 2131755679;
        /**
         * Not interchangeable with imbz_theme_style_default_page despite the similar name: this
         * one is 2131755680, that one is 2131755641.
         */
        public static final int xm_sdk_theme_style_default_page = 2131755680;
        public static final int xm_sdk_title_bar_container = 2131755681;
        public static final int xm_sdk_title_bar_sub_container = 2131755682;
        public static final int xm_sdk_video_edit_text_style_18n = 2131755683;
        public static final int xm_sdk_video_text_view_style_18n = 2131755684;

        static {
            // The only assignment of the blank final, run once when Style is first initialised.
            // Its value 2131755641 falls between giftcardDialog (2131755640) and
            // progress_bar_style_horizontal (2131755653), matching where the name would sort among
            // the lowercase entries.
            imbz_theme_style_default_page = 2131755641;
        }
    }

    /**
     * String resource ids, under the same constant rules as Style: each field is inlined into
     * callers at compile time. Values start at 2131689473, below the whole style range, so no
     * string id here equals a style id.
     */
    public static final class ImBzStrings {
        /**
         * The BASENET_ entries run consecutively from 2131689473 to 2131689480, and the next entry
         * jumps to 2131689488.
         */
        public static final int BASENET_FREQUENCY_ERROR = 2131689473;
        public static final int BASENET_GENERIC_ERROR = 2131689474;
        public static final int BASENET_NO_INTERNET_CONNECTION = 2131689475;
        public static final int BASENET_PARSE_ERROR = 2131689476;
        public static final int BASENET_RESPONSE_DATA_IS_NULL = 2131689477;
        public static final int BASENET_SERVER_PROBLEM = 2131689478;
        public static final int BASENET_TIME_OUT_ERROR = 2131689479;
        public static final int BASENET_WIFI_NOT_LOGIN_ERROR = 2131689480;
        public static final int SELECTED_DIALOG_TYPE_LOCAL_VIDEO = 2131689488;
        public static final int SELECTED_DIALOG_TYPE_RECORDING = 2131689489;
        /**
         * The names with two leading underscores sort after the uppercase names, since '_' (95)
         * comes after 'Z' (90) in ASCII. Their ids keep rising, from 2131689491 to 2131689502.
         */
        public static final int __picker_all_image = 2131689491;
        public static final int __picker_all_image_and_video = 2131689492;
        public static final int __picker_all_video = 2131689493;
        public static final int __picker_cancel = 2131689494;
        public static final int __picker_done = 2131689495;
        public static final int __picker_done_with_count = 2131689496;
        public static final int __picker_full_size = 2131689497;
        public static final int __picker_image_count = 2131689498;
        public static final int __picker_image_index = 2131689499;
        public static final int __picker_need_camera_permission = 2131689500;
        public static final int __picker_need_storage_permission = 2131689501;
        public static final int __picker_over_max_count_tips = 2131689502;
    }
}
