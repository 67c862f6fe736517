package com.meituan.msc.dev;

/**
 * Holder of int ids grouped by kind in nested classes. It has no instance state, and every field
 * is a static final int, so no value changes after class initialization.
 */
public final class ResourceIds {
  /**
   * Ids for styles and themes. Fields are listed by name, not by value, so the numbers do not rise
   * steadily down the list.
   */
  public static final class Style {
    /**
     * Declared without an initializer and assigned in the static block below, so unlike the other
     * fields this is not a compile-time constant. Other classes read it at run time, which
     * initializes Style first, and it cannot be used as a switch case label or an annotation
     * value.
     */
    public static final int MSCDialogLikePage;

    /**
     * Same as MSCDialogLikePage: a blank final set in the static block, so its value is not copied
     * into the classes that read it.
     */
    public static final int MSCRTheme_Catalyst_RedBox;

    /**
     * Fields with literal initializers are constant expressions, so javac copies their values into
     * every class that reads them. After changing a number here, recompile all users or they keep
     * the old value.
     */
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

    /**
     * The ids skip 2131755421 between Button_Inverse and this field, so an id cannot be derived
     * from its neighbour by adding one.
     */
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

    public static final int Theme = 2131755448;

    public static final int Theme_AppCompat = 2131755449;

    public static final int Theme_AppCompat_CompactMenu = 2131755450;

    public static final int Theme_AppCompat_DayNight = 2131755451;

    public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131755452;

    public static final int Theme_AppCompat_DayNight_Dialog = 2131755453;

    /**
     * Numerically this comes after Dialog_Alert (2131755454) and Dialog_MinWidth (2131755455),
     * even though it is listed before them. Look ids up by name, never by their position in this
     * list.
     */
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131755456;

    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131755454;

    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131755455;

    public static final int Theme_AppCompat_DayNight_NoActionBar = 2131755457;

    public static final int Theme_AppCompat_Dialog = 2131755458;

    /**
     * Same ordering as the DayNight group: 2131755461 follows Dialog_Alert (2131755459) and
     * Dialog_MinWidth (2131755460) in value.
     */
    public static final int Theme_AppCompat_DialogWhenLarge = 2131755461;

    public static final int Theme_AppCompat_Dialog_Alert = 2131755459;

    public static final int Theme_AppCompat_Dialog_MinWidth = 2131755460;

    public static final int Theme_AppCompat_Light = 2131755462;

    public static final int Theme_AppCompat_Light_DarkActionBar = 2131755463;

    public static final int Theme_AppCompat_Light_Dialog = 2131755464;

    /**
     * Again listed before Dialog_Alert and Dialog_MinWidth but numbered after them (2131755467
     * against 2131755465 and 2131755466).
     */
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131755467;

    public static final int Theme_AppCompat_Light_Dialog_Alert = 2131755465;

    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131755466;

    public static final int Theme_AppCompat_Light_NoActionBar = 2131755468;

    public static final int Theme_AppCompat_NoActionBar = 2131755469;

    public static final int Theme_Catalyst = 2131755470;

    /**
     * The ids jump from Theme_Catalyst at 2131755470 to 2131755473 here, so no field in this list
     * holds 2131755471 or 2131755472.
     */
    public static final int Theme_Design = 2131755473;

    public static final int Theme_Design_BottomSheetDialog = 2131755474;

    public static final int Theme_Design_Light = 2131755475;

    public static final int Theme_Design_Light_BottomSheetDialog = 2131755476;

    public static final int Theme_Design_Light_NoActionBar = 2131755477;

    public static final int Theme_Design_NoActionBar = 2131755478;

    public static final int Theme_FullScreenDialog = 2131755479;

    public static final int Theme_FullScreenDialogAnimatedFade = 2131755480;

    public static final int Theme_FullScreenDialogAnimatedSlide = 2131755481;

    public static final int Theme_ReactNative_AppCompat_Light = 2131755482;

    public static final int Theme_ReactNative_AppCompat_Light_NoActionBar_FullScreen = 2131755483;

    public static final int ThemeOverlay_AppCompat = 2131755484;

    public static final int ThemeOverlay_AppCompat_ActionBar = 2131755485;

    public static final int ThemeOverlay_AppCompat_Dark = 2131755486;

    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131755487;

    public static final int ThemeOverlay_AppCompat_Dialog = 2131755488;

    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131755489;

    public static final int ThemeOverlay_AppCompat_Light = 2131755490;

    public static final int TitleBarTitleView = 2131755492;

    public static final int ToastCompat = 2131755493;

    public static final int ToastCompat_Animation = 2131755494;

    public static final int UpgradeTransparentActivity = 2131755496;

    public static final int UpgradeTransparentDialog = 2131755497;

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
     * ButtonBar ids (2131755516, 2131755517) are higher than the Button_ ids that follow
     * (2131755510 to 2131755514). This is another place where list order and value order differ.
     */
    public static final int Widget_AppCompat_ButtonBar = 2131755516;

    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131755517;

    public static final int Widget_AppCompat_Button_Borderless = 2131755510;

    public static final int Widget_AppCompat_Button_Borderless_Colored = 2131755511;

    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755512;

    public static final int Widget_AppCompat_Button_Colored = 2131755513;

    public static final int Widget_AppCompat_Button_Small = 2131755514;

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

    /**
     * The ids jump from 2131755584 to 2131755593 here.
     */
    public static final int Widget_Snackbar = 2131755593;

    public static final int YodaAlertDialog = 2131755597;

    public static final int YodaAlertDialogStyle = 2131755601;

    public static final int YodaAlertDialogStyle_IOSLoading = 2131755602;

    /**
     * YodaAlertDialog_Button through YodaAlertDialog_Title take 2131755598 to 2131755600, which is
     * below YodaAlertDialogStyle listed above them.
     */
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

    /**
     * Lower-case names sort after all the upper-case ones. Code refers to each field by its exact
     * name, so renaming one breaks every reader at compile time.
     */
    public static final int checkBox = 2131755623;

    public static final int commonutil_giftcardDialog = 2131755624;

    public static final int commonutil_progress_bar_style_small = 2131755625;

    public static final int commonutil_text_black = 2131755626;

    public static final int commonutil_text_black_large = 2131755627;

    public static final int content_page_small_text = 2131755628;

    public static final int dialog = 2131755638;

    public static final int dialog_style = 2131755639;

    public static final int giftcardDialog = 2131755640;

    public static final int notAnimation = 2131755644;

    public static final int passportOneKeyLoginButton = 2131755646;

    public static final int passport_editText = 2131755648;

    public static final int passport_loginRaidioButton = 2131755649;

    public static final int passport_progressbar = 2131755650;

    public static final int popwindow_anim_style = 2131755651;

    public static final int progress_bar_style_horizontal = 2131755653;

    public static final int share_ShareDialogTheme = 2131755656;

    public static final int text_black = 2131755659;

    public static final int text_black_large = 2131755660;

    static {
      // Runs once, when Style is first initialized. Each blank final above must be assigned
      // exactly once here, so assigning either of them again, or dropping either line, is a
      // compile error.
      MSCDialogLikePage = 2131755251;
      MSCRTheme_Catalyst_RedBox = 2131755258;
    }
  }

  /**
   * Ids for strings, listed in name order. In this list the values start at 2131689488 and rise
   * with the list, but they have gaps (for example 2131689489 to 2131689491). Counting from one
   * entry to another therefore does not give a valid id.
   */
  public static final class StringIds {
    public static final int SELECTED_DIALOG_TYPE_LOCAL_VIDEO = 2131689488;

    public static final int SELECTED_DIALOG_TYPE_RECORDING = 2131689489;

    /**
     * The leading double underscore is part of the field name, and code refers to these fields by
     * exactly this spelling.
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

    public static final int __picker_title = 2131689503;

    public static final int __picker_title_video = 2131689504;

    public static final int __picker_unknown_error = 2131689505;

    public static final int __picker_yes = 2131689506;

    public static final int abc_action_bar_home_description = 2131689507;

    public static final int abc_action_bar_home_description_format = 2131689508;

    public static final int abc_action_bar_home_subtitle_description_format = 2131689509;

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

    /**
     * Gap in the values: 2131689537 to 2131689540.
     */
    public static final int action_settings = 2131689540;

    public static final int alert_description = 2131689546;

    public static final int allow = 2131689549;

    public static final int app_name = 2131689551;

    public static final int appbar_scrolling_view_behavior = 2131689552;

    /**
     * Gap in the values: 2131689552 to 2131689588.
     */
    public static final int bottom_sheet_behavior = 2131689588;

    public static final int button_description = 2131689590;

    public static final int cancel = 2131689595;

    public static final int cancel_collect = 2131689597;

    public static final int catalyst_dismiss_button = 2131689608;

    public static final int catalyst_reload_button = 2131689619;

    public static final int catalyst_report_button = 2131689621;

    public static final int character_counter_pattern = 2131689626;

    public static final int check_network_then_click_for_retry = 2131689627;

    public static final int collect_success = 2131689634;

    public static final int combobox_description = 2131689635;

    public static final int commonui_dialog_layout_message = 2131689636;

    public static final int commonui_dialog_layout_negative_button = 2131689637;
  }
}
