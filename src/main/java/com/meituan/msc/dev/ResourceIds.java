/*
 * Holds int resource ids as named constants, grouped into nested holder classes by kind: styles,
 * strings, layouts, view ids and two drawable holders. Nothing here runs except three static
 * initializer blocks, and code elsewhere reads the fields directly. Most fields carry their number
 * in the declaration, which makes them compile-time constants: javac copies the number into each
 * class that reads them, so a changed number reaches those classes only when they are recompiled.
 * A set of blank finals in Style, Id and Drawable2 get their numbers in a static block at the end
 * of their holder instead, and are read from the holder at run time once it has been initialized.
 */
package com.meituan.msc.dev;

/**
 * A pure namespace. It declares no fields or methods of its own, only the six nested holders, so
 * every id is written as ResourceIds.Holder.name. The same short name can exist in several holders
 * with unrelated numbers, as cancel does in StringIds (2131689595) and Id (2131296450), so the
 * holder named at the call site decides which number is read.
 */
public final class ResourceIds {
  /**
   * Style ids. Declaration order roughly follows the names and the values mostly climb with it,
   * but not everywhere: several DialogWhenLarge and ButtonBar entries carry higher numbers than
   * fields declared after them. One id therefore cannot be derived from a neighbour's by adding or
   * subtracting. Two members are blank finals set in the static block at the end; every other
   * field in Style has an inline initializer and is a compile-time constant.
   */
  public static final class Style {
    /**
     * Blank final: its number, 2131755251, is assigned in the static block at the end of Style, so
     * it is not a compile-time constant. A read from another class compiles to a field load that
     * first triggers initialization of Style, and the field cannot be a switch case label or an
     * annotation value. Removing the assignment in the block is a compile error, because a blank
     * static final must be assigned exactly once by the end of class initialization.
     */
    public static final int MSCDialogLikePage;

    /**
     * Blank final like MSCDialogLikePage, set to 2131755258 in the same static block. The two
     * static-block numbers are 7 apart, and both lie below 2131755382, the smallest number written
     * inline in Style. They therefore sit outside the ascending run that the inline declarations
     * form.
     */
    public static final int MSCRTheme_Catalyst_RedBox;

    /**
     * First inline constant. Being static final with a constant initializer, it is inlined: a
     * class that reads it gets 2131755382 written into its own bytecode at compile time and does
     * not load Style to read it. If this number changes, every class compiled against the old one
     * keeps the old number until it is recompiled. Each decimal literal in this holder must stay
     * at or below Integer.MAX_VALUE, 2147483647, or javac rejects it.
     */
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131755382;

    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131755383;

    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131755384;

    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131755385;

    public static final int TextAppearance_AppCompat_Medium = 2131755386;

    public static final int TextAppearance_AppCompat_Medium_Inverse = 2131755387;

    public static final int TextAppearance_AppCompat_Menu = 2131755388;

    /**
     * Distinct from TextAppearance_Compat_Notification further down (2131755428). The AppCompat
     * and Compat spellings name different ids, 39 apart, so picking the wrong field compiles fine
     * and yields the other number.
     */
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

    /**
     * Not the same id as TextAppearance_AppCompat_Light_SearchResult_Subtitle at the top of the
     * class. The non-Light and Light variants are 2131755399 and 2131755382, 17 apart, and nothing
     * maps one onto the other.
     */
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
     * Widget_Button through Button_Inverse take 2131755417 to 2131755420 in declaration order.
     * DropDownItem then jumps to 2131755422, a step of two, so neighbouring declarations do not
     * always differ by one.
     */
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131755422;

    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131755423;

    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131755424;

    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131755425;

    public static final int TextAppearance_AppCompat_Widget_Switch = 2131755426;

    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131755427;

    /**
     * The Compat_Notification family runs through ten consecutive numbers, 2131755428 to
     * 2131755437, one per line from here to Title_Media. It starts directly after AppCompat's
     * TextView_SpinnerItem at 2131755427.
     */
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

    /**
     * The TextAppearance_Design entries occupy 2131755438 to 2131755444, and the three
     * TextAppearance_Widget ones continue with 2131755445 to 2131755447. Theme follows at
     * 2131755448, so the TextAppearance groups end in an unbroken run.
     */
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

    /**
     * The bare name Theme holds 2131755448, one below Theme_AppCompat. The two are independent
     * ints, so a comparison against Theme never matches a Theme_AppCompat id, and changing one
     * does not affect the other.
     */
    public static final int Theme = 2131755448;

    public static final int Theme_AppCompat = 2131755449;

    public static final int Theme_AppCompat_CompactMenu = 2131755450;

    /**
     * The DayNight group spans 2131755451 to 2131755457 with no gap, but not in declaration order:
     * Dialog is 2131755453, DialogWhenLarge 2131755456, Dialog_Alert 2131755454, Dialog_MinWidth
     * 2131755455 and NoActionBar 2131755457.
     */
    public static final int Theme_AppCompat_DayNight = 2131755451;

    public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131755452;

    public static final int Theme_AppCompat_DayNight_Dialog = 2131755453;

    /**
     * Declared before Dialog_Alert and Dialog_MinWidth yet numbered above both, 2131755456 against
     * 2131755454 and 2131755455. The same inversion repeats in the plain Theme_AppCompat dialog
     * family and in the Light one below.
     */
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131755456;

    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131755454;

    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131755455;

    public static final int Theme_AppCompat_DayNight_NoActionBar = 2131755457;

    public static final int Theme_AppCompat_Dialog = 2131755458;

    /**
     * Same pattern as the DayNight entry. 2131755461 sits two above Dialog_Alert on the next line,
     * so by value the three dialog variants here run Alert 2131755459, MinWidth 2131755460,
     * WhenLarge 2131755461, the reverse of their line order for the last one.
     */
    public static final int Theme_AppCompat_DialogWhenLarge = 2131755461;

    public static final int Theme_AppCompat_Dialog_Alert = 2131755459;

    public static final int Theme_AppCompat_Dialog_MinWidth = 2131755460;

    public static final int Theme_AppCompat_Light = 2131755462;

    public static final int Theme_AppCompat_Light_DarkActionBar = 2131755463;

    public static final int Theme_AppCompat_Light_Dialog = 2131755464;

    /**
     * Third instance of the WhenLarge inversion, in the Light family: WhenLarge is 2131755467,
     * Alert 2131755465 and MinWidth 2131755466. Light_NoActionBar then resumes the climb at
     * 2131755468.
     */
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131755467;

    public static final int Theme_AppCompat_Light_Dialog_Alert = 2131755465;

    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131755466;

    public static final int Theme_AppCompat_Light_NoActionBar = 2131755468;

    public static final int Theme_AppCompat_NoActionBar = 2131755469;

    /**
     * Theme_Catalyst takes 2131755470, and the next declared field, Theme_Design, jumps to
     * 2131755473, a step of three.
     */
    public static final int Theme_Catalyst = 2131755470;

    public static final int Theme_Design = 2131755473;

    public static final int Theme_Design_BottomSheetDialog = 2131755474;

    public static final int Theme_Design_Light = 2131755475;

    public static final int Theme_Design_Light_BottomSheetDialog = 2131755476;

    public static final int Theme_Design_Light_NoActionBar = 2131755477;

    public static final int Theme_Design_NoActionBar = 2131755478;

    /**
     * The three FullScreenDialog styles are consecutive, 2131755479 to 2131755481. Each variant
     * has its own number, so none can be produced from the base id by arithmetic or bit
     * operations; each must be named directly.
     */
    public static final int Theme_FullScreenDialog = 2131755479;

    public static final int Theme_FullScreenDialogAnimatedFade = 2131755480;

    public static final int Theme_FullScreenDialogAnimatedSlide = 2131755481;

    public static final int Theme_ReactNative_AppCompat_Light = 2131755482;

    public static final int Theme_ReactNative_AppCompat_Light_NoActionBar_FullScreen = 2131755483;

    /**
     * ThemeOverlay ids run 2131755484 to 2131755490, seven values for seven lines. The following
     * TitleBarTitleView skips to 2131755492.
     */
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

    /**
     * UpgradeTransparentActivity and UpgradeTransparentDialog take 2131755496 and 2131755497, two
     * steps after ToastCompat_Animation's 2131755494.
     */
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
     * ButtonBar and ButtonBar_AlertDialog are declared between Button and Button_Borderless yet
     * numbered 2131755516 and 2131755517. Every Button_ variant that follows is lower, 2131755510
     * to 2131755514. CompoundButton_CheckBox then continues at 2131755518.
     */
    public static final int Widget_AppCompat_ButtonBar = 2131755516;

    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131755517;

    public static final int Widget_AppCompat_Button_Borderless = 2131755510;

    public static final int Widget_AppCompat_Button_Borderless_Colored = 2131755511;

    /**
     * Widget_AppCompat_Button_ButtonBar_AlertDialog (2131755512) and
     * Widget_AppCompat_ButtonBar_AlertDialog (2131755517) differ only by an extra Button_ segment.
     * They are separate ids five apart, and an edit that confuses them still compiles.
     */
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

    /**
     * The Light widget styles form one run of 22 consecutive values, 2131755525 to 2131755546, one
     * per line up to Light_Spinner_DropDown_ActionBar. Each Light entry is its own id, separate
     * from its non-Light counterpart; for example Light_PopupMenu is 2131755543 and PopupMenu is
     * 2131755552.
     */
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

    /**
     * The Widget_Design entries span 2131755574 to 2131755584, eleven values for eleven lines.
     * Widget_Snackbar after them jumps to 2131755593.
     */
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

    /**
     * In the YodaAlertDialog family, YodaAlertDialog is 2131755597 and its children Button,
     * Content and Title are 2131755598 to 2131755600. YodaAlertDialogStyle and
     * YodaAlertDialogStyle_IOSLoading, 2131755601 and 2131755602, are declared between them. The
     * whole family still fills 2131755597 to 2131755602 without a gap.
     */
    public static final int YodaAlertDialog = 2131755597;

    public static final int YodaAlertDialogStyle = 2131755601;

    public static final int YodaAlertDialogStyle_IOSLoading = 2131755602;

    public static final int YodaAlertDialog_Button = 2131755598;

    public static final int YodaAlertDialog_Content = 2131755599;

    public static final int YodaAlertDialog_Title = 2131755600;

    /**
     * YodaBase and its eleven suffixed variants take twelve consecutive values, 2131755603 to
     * 2131755614, and YodaThemeBase continues at 2131755615.
     */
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

    /**
     * ZeusTitleBar, 2131755620, is the last capitalized name. checkBox, the first lowercase one,
     * follows at 2131755623, a step of three.
     */
    public static final int ZeusTitleBar = 2131755620;

    public static final int checkBox = 2131755623;

    /**
     * commonutil_giftcardDialog (2131755624) and the plain giftcardDialog (2131755640) are
     * distinct ids 16 apart. Likewise commonutil_text_black and commonutil_text_black_large
     * (2131755626, 2131755627) differ from text_black and text_black_large (2131755659,
     * 2131755660). The prefix is part of the name and does not map onto the plain one.
     */
    public static final int commonutil_giftcardDialog = 2131755624;

    public static final int commonutil_progress_bar_style_small = 2131755625;

    public static final int commonutil_text_black = 2131755626;

    public static final int commonutil_text_black_large = 2131755627;

    public static final int content_page_small_text = 2131755628;

    /**
     * dialog takes 2131755638 after content_page_small_text's 2131755628. At ten, this is the
     * largest step between neighbouring lowercase style names; dialog_style then follows at
     * 2131755639.
     */
    public static final int dialog = 2131755638;

    public static final int dialog_style = 2131755639;

    public static final int giftcardDialog = 2131755640;

    public static final int notAnimation = 2131755644;

    /**
     * passportOneKeyLoginButton (2131755646) and passport_editText (2131755648) are two separate
     * ids despite the shared prefix, and the step between them is two.
     */
    public static final int passportOneKeyLoginButton = 2131755646;

    public static final int passport_editText = 2131755648;

    public static final int passport_loginRaidioButton = 2131755649;

    public static final int passport_progressbar = 2131755650;

    public static final int popwindow_anim_style = 2131755651;

    /**
     * progress_bar_style_horizontal (2131755653) is separate from
     * commonutil_progress_bar_style_small (2131755625). The two are 28 apart, and neither is a
     * variant number of the other.
     */
    public static final int progress_bar_style_horizontal = 2131755653;

    public static final int share_ShareDialogTheme = 2131755656;

    public static final int text_black = 2131755659;

    /**
     * text_black_large, 2131755660, is the highest number in Style. It lies below
     * Integer.MAX_VALUE (2147483647), so every literal in this holder fits an int.
     */
    public static final int text_black_large = 2131755660;

    static {
      // Runs once, when Style is first initialized, and assigns the two blank finals. Because
      // javac inlines every other Style field, a class that reads only those inline constants
      // never triggers this block. A read of MSCDialogLikePage or MSCRTheme_Catalyst_RedBox is
      // what causes it to run.
      MSCDialogLikePage = 2131755251;
      // Second and last assignment. A blank final that is assigned twice or left unassigned fails
      // to compile, so a new blank final added to Style needs a matching line here.
      MSCRTheme_Catalyst_RedBox = 2131755258;
    }
  }

  /**
   * String ids. Most entries are decimal literals, but a long stretch from
   * passport_modify_password_enter_password through yoda_voice_verify_user_guide is written in
   * hexadecimal. Both forms are plain int literals of the same type, so comparisons treat them
   * alike and only a reader comparing numbers by eye must convert. Every field here has an
   * initializer and is a compile-time constant. A trailing group at the end is out of name order.
   */
  public static final class StringIds {
    /**
     * Upper-case names are ordinary int constants like the rest. The two SELECTED_DIALOG_TYPE_
     * fields take 2131689488 and 2131689489, and the first __picker entry jumps to 2131689491.
     */
    public static final int SELECTED_DIALOG_TYPE_LOCAL_VIDEO = 2131689488;

    public static final int SELECTED_DIALOG_TYPE_RECORDING = 2131689489;

    /**
     * The __picker strings run 2131689491 to 2131689506 without a break, sixteen values for the
     * sixteen declarations through __picker_yes. Leading double underscores are legal in Java
     * identifiers and need no escaping.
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

    /**
     * The abc_ strings fill 2131689507 to 2131689537, one per declaration in order, 31 values up
     * to abc_toolbar_collapse_description. The next field, action_settings, resumes at 2131689540.
     */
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
     * action_settings is 2131689540 here and 2131296296 in Id. The same name in two holders gives
     * two unrelated numbers, so the qualifying holder decides which one is read.
     */
    public static final int action_settings = 2131689540;

    public static final int alert_description = 2131689546;

    public static final int allow = 2131689549;

    public static final int app_name = 2131689551;

    public static final int appbar_scrolling_view_behavior = 2131689552;

    public static final int bottom_sheet_behavior = 2131689588;

    public static final int button_description = 2131689590;

    /**
     * cancel is 2131689595 here and 2131296450 in Id. cancel_collect, the next field, is
     * 2131689597, so sharing a prefix does not make a name the next number.
     */
    public static final int cancel = 2131689595;

    public static final int cancel_collect = 2131689597;

    /**
     * The three catalyst_ strings are not adjacent numbers. They are 2131689608, 2131689619 and
     * 2131689621, steps of eleven and two.
     */
    public static final int catalyst_dismiss_button = 2131689608;

    public static final int catalyst_reload_button = 2131689619;

    public static final int catalyst_report_button = 2131689621;

    public static final int character_counter_pattern = 2131689626;

    public static final int check_network_then_click_for_retry = 2131689627;

    public static final int collect_success = 2131689634;

    public static final int combobox_description = 2131689635;

    /**
     * The commonui_ strings, from commonui_dialog_layout_message to commonui_range_seek_bar_title,
     * fill 2131689636 through 2131689653 with no gap, eighteen values.
     */
    public static final int commonui_dialog_layout_message = 2131689636;

    public static final int commonui_dialog_layout_negative_button = 2131689637;
        public static final int commonui_dialog_layout_positive_button = 2131689638;

        public static final int commonui_editext_anonymous = 2131689639;

        public static final int commonui_editext_anonymoused = 2131689640;

        public static final int commonui_editext_comment = 2131689641;

        public static final int commonui_editext_hint = 2131689642;

        public static final int commonui_editext_left_behind_hint = 2131689643;

        public static final int commonui_editext_outside_warning = 2131689644;

        public static final int commonui_editext_pay_hint = 2131689645;

        public static final int commonui_editext_pay_title = 2131689646;

        public static final int commonui_editext_right_below_hint = 2131689647;

        public static final int commonui_editext_title = 2131689648;

        public static final int commonui_editext_warning = 2131689649;

        public static final int commonui_empty_page_check_network_settings_please = 2131689650;

        public static final int commonui_empty_page_network_error = 2131689651;

        public static final int commonui_empty_page_retry = 2131689652;

        public static final int commonui_range_seek_bar_title = 2131689653;

        /**
         * The commonutil_ strings run 2131689654 to 2131689678, twenty-five consecutive values,
         * one per declaration through commonutil_zhou.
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

        /**
         * complete, 2131689679, is distinct from commonutil_complete (2131689655), 24 lower. The
         * same holds for data_loading (2131689722) against commonutil_data_loading (2131689657).
         */
        public static final int complete = 2131689679;

        public static final int content_of_barcode = 2131689680;

        public static final int data_loading = 2131689722;

        /**
         * default_error_message is 2131689724. description_title, declared near the end of this
         * class, takes 2131689726, two above this field and one below dev_accept_check.
         */
        public static final int default_error_message = 2131689724;

        /**
         * The dev_ strings, from dev_accept_check to dev_webview_setting, occupy 2131689727 to
         * 2131689846. That is 120 consecutive values for 120 declarations, so within this block
         * each id is exactly one above the field declared before it.
         */
        public static final int dev_accept_check = 2131689727;

        public static final int dev_activity_notfound = 2131689728;

        public static final int dev_arbiter_log = 2131689729;

        public static final int dev_cab_debug = 2131689730;

        public static final int dev_cab_setting = 2131689731;

        public static final int dev_change_i_url = 2131689732;

        public static final int dev_city_mingwangxing = 2131689733;

        public static final int dev_common_setting = 2131689734;

        public static final int dev_config_new_ab = 2131689735;

        public static final int dev_cs_setting = 2131689736;

        public static final int dev_cs_switch_env = 2131689737;

        public static final int dev_custom_location_debug = 2131689738;

        public static final int dev_custom_location_edit = 2131689739;

        public static final int dev_custom_location_select = 2131689740;

        public static final int dev_custom_location_setting = 2131689741;

        public static final int dev_daozong_setting = 2131689742;

        public static final int dev_dianping_mock = 2131689743;

        public static final int dev_dianping_mock_dpid = 2131689744;

        public static final int dev_dianping_mock_dpid_info = 2131689745;

        public static final int dev_dianping_mock_enable = 2131689746;

        public static final int dev_dianping_mock_url = 2131689747;

        public static final int dev_dianping_shark_debug = 2131689748;

        public static final int dev_dianping_shark_debug_enable = 2131689749;

        public static final int dev_dianping_shark_debug_server = 2131689750;

        public static final int dev_dianping_shark_debug_tunnel = 2131689751;

        public static final int dev_dianping_shark_switch_tunnel_enable = 2131689752;

        public static final int dev_dianping_spider = 2131689753;

        public static final int dev_dianping_spider_enable = 2131689754;

        public static final int dev_dianping_spider_url = 2131689755;

        public static final int dev_enable_topic_mock = 2131689756;

        public static final int dev_ffp_debug = 2131689757;

        public static final int dev_food_debug = 2131689758;

        public static final int dev_food_long_conn = 2131689759;

        public static final int dev_food_setting = 2131689760;

        public static final int dev_forward_url = 2131689761;

        public static final int dev_fps_debug = 2131689762;

        public static final int dev_gc_shield_debug = 2131689763;

        public static final int dev_get_value_new_ab = 2131689764;

        public static final int dev_hertz_block = 2131689765;

        public static final int dev_horn_cache = 2131689766;

        public static final int dev_horn_config = 2131689767;

        public static final int dev_horn_debug = 2131689768;

        public static final int dev_horn_mock = 2131689769;

        public static final int dev_hotel_setting = 2131689770;

        public static final int dev_kitefly_debug = 2131689771;

        public static final int dev_kitefly_mock = 2131689772;

        public static final int dev_locate_debug = 2131689773;

        public static final int dev_location_setting = 2131689774;

        public static final int dev_logcat = 2131689775;

        public static final int dev_logcat_search = 2131689776;

        public static final int dev_logcat_search_error = 2131689777;

        public static final int dev_logcat_search_runtime = 2131689778;

        public static final int dev_logcat_show_all = 2131689779;

        public static final int dev_mapi_debug_panel = 2131689780;

        public static final int dev_mbc_path = 2131689781;

        public static final int dev_meituan_mock_enable = 2131689782;

        public static final int dev_meituan_portm = 2131689783;

        public static final int dev_meituan_portm_enable = 2131689784;

        public static final int dev_net_setting = 2131689785;

        public static final int dev_new_ab_setting = 2131689786;

        public static final int dev_open_any = 2131689787;

        public static final int dev_open_flight_web_view = 2131689788;

        public static final int dev_open_hotel_web_view = 2131689789;

        public static final int dev_open_mge = 2131689790;

        public static final int dev_open_mpt = 2131689791;

        public static final int dev_open_web_view = 2131689792;

        public static final int dev_open_webview_debug_enable = 2131689793;

        /**
         * The dev_options_ subgroup spans 2131689794 to 2131689814, 21 values. It sits inside the
         * larger dev_ run with no gap at either end: dev_open_webview_debug_enable is 2131689793
         * and dev_oversea_mock_location is 2131689815.
         */
        public static final int dev_options_backup_dialog_message = 2131689794;

        public static final int dev_options_backup_success = 2131689795;

        public static final int dev_options_cancel = 2131689796;

        public static final int dev_options_empty_backup_config_name = 2131689797;

        public static final int dev_options_err_io = 2131689798;

        public static final int dev_options_err_pref_name_empty = 2131689799;

        public static final int dev_options_err_shared_pref_already_exist = 2131689800;

        public static final int dev_options_err_shared_pref_not_exist = 2131689801;

        public static final int dev_options_error_files = 2131689802;

        public static final int dev_options_no_recover_version_hint = 2131689803;

        public static final int dev_options_not_found_backup_files = 2131689804;

        public static final int dev_options_ok = 2131689805;

        public static final int dev_options_recover_delete_hint = 2131689806;

        public static final int dev_options_recover_dialog_title = 2131689807;

        public static final int dev_options_recover_success = 2131689808;

        public static final int dev_options_rollback_files = 2131689809;

        public static final int dev_options_sdcard_not_found = 2131689810;

        public static final int dev_options_sdcard_permission_not_allowed = 2131689811;

        public static final int dev_options_title_input_backup_config_name = 2131689812;

        public static final int dev_options_title_result_backup = 2131689813;

        public static final int dev_options_title_result_recover = 2131689814;

        public static final int dev_oversea_mock_location = 2131689815;

        public static final int dev_pay_setting = 2131689816;

        public static final int dev_pay_url_setting = 2131689817;

        public static final int dev_platform_setting = 2131689818;

        public static final int dev_portm_filter_other_res_enable = 2131689819;

        public static final int dev_portm_filter_pic_res_enable = 2131689820;

        public static final int dev_portm_register_url = 2131689821;

        public static final int dev_portm_register_url_info = 2131689822;

        public static final int dev_push_token = 2131689823;

        public static final int dev_qrcode_scan_time = 2131689824;

        public static final int dev_show_imeituan_protocol = 2131689825;

        public static final int dev_show_takeout_mge = 2131689826;

        public static final int dev_show_view_deep = 2131689827;

        public static final int dev_simulate_network_timeout = 2131689828;

        public static final int dev_simulate_network_timeout_enable = 2131689829;

        public static final int dev_simulate_network_timeout_input = 2131689830;

        public static final int dev_simulate_network_timeout_select = 2131689831;

        public static final int dev_switch_shark_floatingwindow = 2131689832;

        public static final int dev_switch_test_env = 2131689833;

        public static final int dev_switch_test_env_fail = 2131689834;

        public static final int dev_switch_test_env_success = 2131689835;

        public static final int dev_switch_test_env_url_fail = 2131689836;

        public static final int dev_test_new_ab = 2131689837;

        public static final int dev_test_old_ab = 2131689838;

        public static final int dev_trace_start = 2131689839;

        public static final int dev_trace_stop = 2131689840;

        public static final int dev_travel_debug = 2131689841;

        public static final int dev_userid_show = 2131689842;

        public static final int dev_uuid_show = 2131689843;

        public static final int dev_waimai_debug = 2131689844;

        public static final int dev_waimai_setting = 2131689845;

        public static final int dev_webview_setting = 2131689846;

        /**
         * dialog_title_tips, 2131689850, and titans_dialog_title_tips in the hex block are two
         * separate ids. Code wanting one wording must name the matching field.
         */
        public static final int dialog_title_tips = 2131689850;

        /**
         * The download_ strings take 2131689855 to 2131689858. download_waiting then jumps to
         * 2131689860, with download_waiting_wifi at 2131689861.
         */
        public static final int download_downloading = 2131689855;

        public static final int download_failed = 2131689856;

        public static final int download_pause = 2131689857;

        public static final int download_success = 2131689858;

        public static final int download_waiting = 2131689860;

        public static final int download_waiting_wifi = 2131689861;

        public static final int empty_info = 2131689866;

        /**
         * favorite_add_data_error through favorite_delete_failure are four in a row, 2131689870 to
         * 2131689873. fetch_data_failed follows at 2131689875.
         */
        public static final int favorite_add_data_error = 2131689870;

        public static final int favorite_add_failure = 2131689871;

        public static final int favorite_delete_data_error = 2131689872;

        public static final int favorite_delete_failure = 2131689873;

        public static final int fetch_data_failed = 2131689875;

        public static final int file_chooser = 2131689876;

        public static final int ga_action_call_phone = 2131689880;

        public static final int ga_action_saw = 2131689881;

        public static final int ga_action_scan_deep = 2131689882;

        public static final int go_settings = 2131689888;

        public static final int header_description = 2131689892;

        public static final int hertz_mode_dialog_title = 2131689904;

        public static final int hertz_mode_summary = 2131689905;

        public static final int hertz_mode_title = 2131689906;

        /**
         * image_chooser is 2131690012, 106 above hertz_mode_title's 2131689906, so the numbers
         * make a long jump between these neighbouring declarations.
         */
        public static final int image_chooser = 2131690012;

        public static final int image_description = 2131690013;

        public static final int imagebutton_description = 2131690015;

        /**
         * The knb_ strings run 2131690026 to 2131690053, twenty-eight consecutive values, one per
         * declaration through knb_whether_allow_cur_page. Many names here mirror titans_ entries
         * in the hex block, such as knb_download_ensure and titans_download_ensure, but each pair
         * holds two different ids.
         */
        public static final int knb_access_forbidden = 2131690026;

        public static final int knb_accessibility_content_back = 2131690027;

        public static final int knb_accessibility_content_close = 2131690028;

        public static final int knb_allow = 2131690029;

        public static final int knb_can_not_connect_network = 2131690030;

        public static final int knb_can_not_save_pic = 2131690031;

        public static final int knb_debug_title = 2131690032;

        public static final int knb_download_ensure = 2131690033;

        public static final int knb_download_fail_text = 2131690034;

        public static final int knb_download_file = 2131690035;

        public static final int knb_download_forbidden = 2131690036;

        public static final int knb_download_size = 2131690037;

        public static final int knb_download_unknown = 2131690038;

        public static final int knb_loading = 2131690039;

        public static final int knb_not_allow = 2131690040;

        public static final int knb_not_find_event = 2131690041;

        public static final int knb_not_install_meituan = 2131690042;

        public static final int knb_not_install_message = 2131690043;

        public static final int knb_please_ensure_permission = 2131690044;

        public static final int knb_reminder = 2131690045;

        public static final int knb_request_permission = 2131690046;

        public static final int knb_retry = 2131690047;

        public static final int knb_retry_network = 2131690048;

        public static final int knb_save_failed = 2131690049;

        public static final int knb_save_success = 2131690050;

        public static final int knb_sure = 2131690051;

        public static final int knb_whether_access_location = 2131690052;

        public static final int knb_whether_allow_cur_page = 2131690053;

        public static final int link_description = 2131690054;

        public static final int live_enter_setting_fail = 2131690055;

        public static final int live_permission_msg = 2131690056;

        public static final int live_permission_negative = 2131690057;

        public static final int live_permission_positive = 2131690058;

        public static final int loading = 2131690061;

        public static final int loading_fail_try_afterwhile = 2131690062;

        /**
         * The six mbar_ strings take 2131690073 to 2131690078 in order. menu_description then
         * follows at 2131690095.
         */
        public static final int mbar_bri_view = 2131690073;

        public static final int mbar_camera_permission_cancel = 2131690074;

        public static final int mbar_camera_permission_desc = 2131690075;

        public static final int mbar_camera_permission_ok = 2131690076;

        public static final int mbar_lux_view = 2131690077;

        public static final int mbar_scanner_tip = 2131690078;

        public static final int menu_description = 2131690095;

        public static final int menubar_description = 2131690096;

        public static final int menuitem_description = 2131690097;

        /**
         * mmp_debug_path_url is 2131690106. The other mmp_debug_ strings, declared at the end of
         * the class, take 2131690103, 2131690104, 2131690105, 2131690107 and 2131690108, so
         * together they fill 2131690103 to 2131690108.
         */
        public static final int mmp_debug_path_url = 2131690106;

        /**
         * mmp_dec_button_pack_up and the mmp_dev_ strings after it take 2131690109 to 2131690114,
         * six consecutive values right after the mmp_debug_ range.
         */
        public static final int mmp_dec_button_pack_up = 2131690109;

        public static final int mmp_dev_button_disconnect = 2131690110;

        public static final int mmp_dev_button_expansion = 2131690111;

        public static final int mmp_dev_status_connect_failed = 2131690112;

        public static final int mmp_dev_status_connected = 2131690113;

        public static final int mmp_dev_status_connecting = 2131690114;

        /**
         * The mmp_performance_ strings hold 2131690115 to 2131690123. The mmp_unit_ strings,
         * declared at the end, continue with 2131690124 to 2131690128.
         */
        public static final int mmp_performance_cpu_use_rate = 2131690115;

        public static final int mmp_performance_data_cache = 2131690116;

        public static final int mmp_performance_file_cache = 2131690117;

        public static final int mmp_performance_first_render_time = 2131690118;

        public static final int mmp_performance_frame_rate_data = 2131690119;

        public static final int mmp_performance_memory_usage = 2131690120;

        public static final int mmp_performance_page_switching_time = 2131690121;

        public static final int mmp_performance_startup_time_consuming = 2131690122;

        public static final int mmp_performance_text = 2131690123;

        /**
         * The msc_ strings span 2131690136 to 2131690178. The fields declared in this stretch
         * leave holes that the end-of-class entries fill: 2131690144, 2131690149 to 2131690151,
         * 2131690153, 2131690154, 2131690159 to 2131690161 and 2131690173. Counting both places,
         * all 43 values in the range are held.
         */
        public static final int msc_back = 2131690136;

        public static final int msc_cancel = 2131690137;

        public static final int msc_confirm = 2131690138;

        public static final int msc_debug_appId = 2131690139;

        public static final int msc_debug_checkup_date_url = 2131690140;

        public static final int msc_debug_destroy_alive = 2131690141;

        public static final int msc_debug_preload_path = 2131690142;

        public static final int msc_debug_preload_version = 2131690143;

        /**
         * The msc_debugger_ values declared here are finish 2131690145, finish_inspect 2131690146,
         * info 2131690147, reload 2131690148, status_connecting 2131690152 and widget 2131690155.
         * The status and server ids between them are declared at the end.
         */
        public static final int msc_debugger_finish = 2131690145;

        public static final int msc_debugger_finish_inspect = 2131690146;

        public static final int msc_debugger_info = 2131690147;

        public static final int msc_debugger_reload = 2131690148;

        public static final int msc_debugger_status_connecting = 2131690152;

        public static final int msc_debugger_widget = 2131690155;

        /**
         * The msc_ide_biz_pkg_locked_ strings are 2131690156 to 2131690158. The
         * msc_ide_launch_debugger_ and msc_ide_lock_pkg_info strings at the end take 2131690159 to
         * 2131690161, just before msc_load_failed_close at 2131690162.
         */
        public static final int msc_ide_biz_pkg_locked_info = 2131690156;

        public static final int msc_ide_biz_pkg_locked_msg = 2131690157;

        public static final int msc_ide_biz_pkg_locked_title = 2131690158;

        public static final int msc_load_failed_close = 2131690162;

        public static final int msc_load_failed_retry = 2131690163;

        public static final int msc_load_failed_subtitle = 2131690164;

        public static final int msc_load_failed_title = 2131690165;

        public static final int msc_load_package = 2131690166;

        /**
         * msc_no_webview_install (2131690167) and no_webview_install (2131690189) are separate ids
         * 22 apart.
         */
        public static final int msc_no_webview_install = 2131690167;

        public static final int msc_page_not_found_message = 2131690168;

        public static final int msc_page_not_found_title = 2131690169;

        public static final int msc_shortcut_add = 2131690170;

        public static final int msc_shortcut_add_failed = 2131690171;

        public static final int msc_shortcut_add_success = 2131690172;

        /**
         * msc_shortcut_not_supported is 2131690174. msc_shortcut_dialog_ok, declared at the end,
         * holds 2131690173, between this field and msc_shortcut_add_success (2131690172).
         */
        public static final int msc_shortcut_not_supported = 2131690174;

        public static final int msc_shortcut_permission_confirm_know_more = 2131690175;

        public static final int msc_shortcut_permission_confirm_settings = 2131690176;

        public static final int msc_shortcut_permission_content = 2131690177;

        public static final int msc_shortcut_permission_title = 2131690178;

        public static final int no_webview_install = 2131690189;

        /**
         * not_allow (2131690191) and not_now (2131690193) bracket not_mini_program_page
         * (2131690192), which is declared near the end of the class.
         */
        public static final int not_allow = 2131690191;

        public static final int not_now = 2131690193;

        /**
         * The five oauth_ strings, through oauth_not_install_weixin, take 2131690195 to
         * 2131690199. ok then follows at 2131690200.
         */
        public static final int oauth_login_exception_tip = 2131690195;

        public static final int oauth_login_loading = 2131690196;

        public static final int oauth_login_qq_login_failed = 2131690197;

        public static final int oauth_not_install_qq = 2131690198;

        public static final int oauth_not_install_weixin = 2131690199;

        /**
         * ok, 2131690200, is a different id from dev_options_ok (2131689805). Short generic names
         * do not share numbers with prefixed ones.
         */
        public static final int ok = 2131690200;

        public static final int open_gps_message = 2131690202;

        public static final int page_footer_failed = 2131690205;

        public static final int page_footer_loading = 2131690206;

        /**
         * The passport_ strings written in decimal run from 2131690207 here to 2131690331 at
         * passport_modify_password_different_password, with gaps. From the next field on, the
         * passport_ names continue as hex literals.
         */
        public static final int passport_account = 2131690207;

        public static final int passport_account_data = 2131690208;

        public static final int passport_account_login = 2131690209;

        public static final int passport_account_login_guide = 2131690210;

        public static final int passport_account_not_registered = 2131690211;

        public static final int passport_account_tip = 2131690212;

        public static final int passport_account_voice_code = 2131690213;

        public static final int passport_agree = 2131690214;

        public static final int passport_app_name = 2131690215;

        public static final int passport_appname = 2131690216;

        public static final int passport_auto_login_tips = 2131690217;

        public static final int passport_basemodule_meituan_app = 2131690219;

        public static final int passport_bind_already_binded_by_others = 2131690220;

        public static final int passport_bind_already_registered = 2131690221;

        public static final int passport_bind_another_phone = 2131690222;

        public static final int passport_bind_code_has_send = 2131690223;

        public static final int passport_bind_completed = 2131690224;

        public static final int passport_bind_confirm_type_1_tip = 2131690225;

        public static final int passport_bind_confirm_type_2_tip = 2131690226;

        public static final int passport_bind_continue_login = 2131690227;

        public static final int passport_bind_continue_tip_login_not_complete = 2131690228;

        public static final int passport_bind_mobile = 2131690229;

        public static final int passport_bind_never_register = 2131690230;

        public static final int passport_bind_phone = 2131690231;

        public static final int passport_bind_phone_tip = 2131690232;

        public static final int passport_bind_quit = 2131690233;

        public static final int passport_bind_success = 2131690234;

        public static final int passport_bind_toast_success = 2131690235;

        public static final int passport_binding_success = 2131690236;

        public static final int passport_business_partner = 2131690243;

        public static final int passport_call_kf = 2131690244;

        public static final int passport_can_receiver_sms = 2131690245;

        public static final int passport_cancel = 2131690246;

        public static final int passport_captcha_error = 2131690247;

        public static final int passport_captcha_is_null = 2131690248;

        public static final int passport_captcha_tip = 2131690249;

        public static final int passport_change_mobile = 2131690250;

        public static final int passport_check_mobile = 2131690251;

        public static final int passport_checking_sms_receive_status_wait = 2131690252;

        public static final int passport_choose_country_code = 2131690258;

        public static final int passport_code = 2131690259;

        public static final int passport_code_tip = 2131690260;

        public static final int passport_confirm = 2131690261;

        public static final int passport_confirm_title = 2131690262;

        public static final int passport_confirm_toast = 2131690263;

        public static final int passport_continue = 2131690264;

        public static final int passport_detect_account_anomaly_locked = 2131690267;

        public static final int passport_device_donot_support_phone_call = 2131690268;

        public static final int passport_disagree = 2131690269;

        public static final int passport_dynamic_login = 2131690270;

        public static final int passport_dynamic_login_code_wait = 2131690271;

        public static final int passport_dynamic_login_recommend = 2131690272;

        public static final int passport_dynamic_login_submit = 2131690273;

        public static final int passport_enter_code = 2131690277;

        public static final int passport_enter_new_password = 2131690278;

        public static final int passport_enter_old_password = 2131690279;

        public static final int passport_enter_password = 2131690280;

        public static final int passport_enter_your_own_mobile_number = 2131690281;

        public static final int passport_entry_image_content = 2131690282;

        public static final int passport_forget_password = 2131690288;

        public static final int passport_forget_password_tip = 2131690289;

        public static final int passport_goto_unlock = 2131690290;

        public static final int passport_index_meituan_login = 2131690297;

        public static final int passport_index_other_login = 2131690298;

        public static final int passport_index_wechat_error = 2131690300;

        public static final int passport_index_wechat_login = 2131690301;

        public static final int passport_input_account = 2131690302;

        public static final int passport_input_mobile_country = 2131690304;

        public static final int passport_known = 2131690306;

        public static final int passport_loading = 2131690308;

        public static final int passport_login = 2131690309;

        public static final int passport_login_loading = 2131690311;

        public static final int passport_login_now = 2131690312;

        public static final int passport_login_password_is_null = 2131690313;

        public static final int passport_login_questions = 2131690315;

        public static final int passport_login_term_agreed = 2131690316;

        public static final int passport_login_tips_mobile_not_registered = 2131690317;

        public static final int passport_login_tips_password_error_retrieve = 2131690318;

        public static final int passport_login_tips_password_error_retype = 2131690319;

        public static final int passport_login_tips_system_clock_error = 2131690320;

        public static final int passport_login_tips_user_not_exist = 2131690322;

        public static final int passport_login_user_name_is_null = 2131690323;

        public static final int passport_meituan_app = 2131690324;

        public static final int passport_message_send = 2131690326;

        public static final int passport_mobile_get_verify_code = 2131690327;

        public static final int passport_mobile_next_step = 2131690329;

        /**
         * Last decimal literal before the hex stretch. The change of base does not change the
         * type, both forms being int, so mixing them in one holder affects readability only.
         */
        public static final int passport_modify_password_different_password = 2131690331;
    /**
     * First hex literal. 0x7f0f035c has a leading hex digit below 8, so it is a positive int. The
     * following fields count up in the low digits, 0x7f0f035d, 0x7f0f035e and 0x7f0f035f, and then
     * passport_password jumps to 0x7f0f0368.
     */
    public static final int passport_modify_password_enter_password = 0x7f0f035c;
    public static final int passport_modify_password_enter_password_again = 0x7f0f035d;
    public static final int passport_nick_signup_username_hint = 0x7f0f035e;
    public static final int passport_oauth_login = 0x7f0f035f;
    public static final int passport_password = 0x7f0f0368;
    public static final int passport_password_login = 0x7f0f0369;
    public static final int passport_paste = 0x7f0f036a;
    /**
     * passport_phone_call is 0x7f0f036d, three above passport_paste's 0x7f0f036a. The run then
     * steps by one to passport_please_input_verify_code at 0x7f0f0371.
     */
    public static final int passport_phone_call = 0x7f0f036d;
    public static final int passport_phone_number = 0x7f0f036e;
    public static final int passport_please_call_kf = 0x7f0f036f;
    public static final int passport_please_enter_phone = 0x7f0f0370;
    public static final int passport_please_input_verify_code = 0x7f0f0371;
    /**
     * The passport_policy_dialog_ strings start at 0x7f0f0378, seven above
     * passport_please_input_verify_code's 0x7f0f0371. The four policy entries take low digits
     * 0x378 to 0x37b.
     */
    public static final int passport_policy_dialog_third = 0x7f0f0378;
    public static final int passport_policy_dialog_tip_home = 0x7f0f0379;
    public static final int passport_policy_dialog_tip_login = 0x7f0f037a;
    public static final int passport_policy_dialog_title = 0x7f0f037b;
    /**
     * The numbered suffixes checking1, checking2 and checking3 map to 0x7f0f037c, 0x7f0f037d and
     * 0x7f0f037e. The next two rebind entries reach 0x7f0f0380, where the low digits carry from
     * 0x37f.
     */
    public static final int passport_rebind_checksecurity_checking1 = 0x7f0f037c;
    public static final int passport_rebind_checksecurity_checking2 = 0x7f0f037d;
    public static final int passport_rebind_checksecurity_checking3 = 0x7f0f037e;
    public static final int passport_rebind_checksecurity_failed = 0x7f0f037f;
    public static final int passport_rebind_checksecurity_recheck = 0x7f0f0380;
    public static final int passport_recommend_dynamic_login_tip = 0x7f0f0381;
    /**
     * passport_request_failed is 0x7f0f0383, two above passport_recommend_dynamic_login_tip's
     * 0x7f0f0381.
     */
    public static final int passport_request_failed = 0x7f0f0383;
    public static final int passport_request_reload = 0x7f0f0384;
    public static final int passport_resend_sms = 0x7f0f0387;
    public static final int passport_reset_password_success = 0x7f0f0388;
    public static final int passport_retrieve_again = 0x7f0f0389;
    /**
     * The three retrieve_ lines are not adjacent numbers. passport_retrieve_code is 0x7f0f038c,
     * passport_retrieve_password 0x7f0f038f and passport_retrieve_verify_code 0x7f0f0393, steps of
     * three and four.
     */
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
    /**
     * passport_unlock_phone is 0x7f0f03c0, two above passport_unbind_phone's 0x7f0f03be.
     */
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
    /**
     * password_toggle_content_description (0x7f0f03d0) is the first non-passport name in the hex
     * stretch. The four path_password_ entries follow at 0x7f0f03d1 to 0x7f0f03d4.
     */
    public static final int password_toggle_content_description = 0x7f0f03d0;
    public static final int path_password_eye = 0x7f0f03d1;
    public static final int path_password_eye_mask_strike_through = 0x7f0f03d2;
    public static final int path_password_eye_mask_visible = 0x7f0f03d3;
    public static final int path_password_strike_through = 0x7f0f03d4;
    /**
     * The permissionner_ strings are sixteen consecutive values, 0x7f0f03dd to 0x7f0f03ec, pairing
     * a _body and a _title for each of eight suffixes. In every pair the body id is one below the
     * title id; for example camera_body is 0x7f0f03e1 and camera_title is 0x7f0f03e2.
     */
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
    /**
     * The pull_to_refresh_ strings occupy 0x7f0f03fc to 0x7f0f0401. The low digits carry from
     * 0x3ff to 0x400 between pull_label and refreshing_label, which is an ordinary carry and not a
     * break in the run.
     */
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
    /**
     * The share_ strings run 0x7f0f043a to 0x7f0f0474, 59 consecutive values for the 59
     * declarations through share_system_title.
     */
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
    /**
     * share_fail (0x7f0f0453) and share_failed (0x7f0f0454) are two ids one apart despite nearly
     * identical names.
     */
    public static final int share_fail = 0x7f0f0453;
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
    /**
     * The six state_ descriptions take 0x7f0f048d to 0x7f0f0492 in order, and
     * status_bar_notification_info_overflow continues at 0x7f0f0493.
     */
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
    /**
     * The titans_ strings go from 0x7f0f04a3 to 0x7f0f04c5 with one break. titans_video_chooser is
     * 0x7f0f04c1 and titans_webview_search_hint is 0x7f0f04c4, a step of three, so the 33
     * declarations cover 33 of the 35 values in the span.
     */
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
    public static final int titans_save_picture_to_album = 0x7f0f04bd;
    public static final int titans_save_success = 0x7f0f04be;
    public static final int titans_service_unavailable = 0x7f0f04bf;
    public static final int titans_sure = 0x7f0f04c0;
    public static final int titans_video_chooser = 0x7f0f04c1;
    /**
     * titans_webview_search_hint (0x7f0f04c4) and webview_search_hint (0x7f0f050e) are separate
     * ids, as are titans_video_chooser (0x7f0f04c1) and video_chooser (0x7f0f0508).
     */
    public static final int titans_webview_search_hint = 0x7f0f04c4;
    public static final int titans_whether_access_location = 0x7f0f04c5;
    public static final int toolbar_description = 0x7f0f04c7;
    /**
     * The update_ strings run from 0x7f0f04c9 to 0x7f0f04ec, 35 declarations over 36 values. The
     * one step of two comes after update_success at 0x7f0f04e8, where
     * update_toast_download_change_to_background jumps to 0x7f0f04ea.
     */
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
    public static final int video_chooser = 0x7f0f0508;
    public static final int webview_search_hint = 0x7f0f050e;
    public static final int xm_dev_tools = 0x7f0f050f;
    /**
     * The yoda_ strings cover 0x7f0f05ba to 0x7f0f062f, 114 declarations over 118 values. The
     * steps of more than one come after yoda_data_parse_error, yoda_face_verify_camera_error and
     * yoda_face_verify_face_blur.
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
    /**
     * yoda_dialog_cancel, 0x7f0f05c6, is two above yoda_data_parse_error's 0x7f0f05c4. This is the
     * first of the three places where the yoda_ run steps by more than one.
     */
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
    /**
     * yoda_face_verify_exit, 0x7f0f05d8, is three above yoda_face_verify_camera_error's
     * 0x7f0f05d5.
     */
    public static final int yoda_face_verify_exit = 0x7f0f05d8;
    public static final int yoda_face_verify_face_blur = 0x7f0f05d9;
    /**
     * Two above yoda_face_verify_face_blur's 0x7f0f05d9. From here to yoda_voice_verify_user_guide
     * at 0x7f0f062f, the values step by exactly one per line, 85 in all.
     */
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
    /**
     * The four yoda_face_with_mask_verify_ tips, 0x7f0f05fa to 0x7f0f05fd, are separate ids from
     * their unmasked counterparts: blink 0x7f0f05d2, open mouth 0x7f0f05e4, swivel head 0x7f0f05f2
     * and up head 0x7f0f05f7. Switching between the two wordings means naming the other field, not
     * offsetting an id.
     */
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
    public static final int yoda_voice_verify_user_guide = 0x7f0f062f;
        /**
         * Back to decimal literals. The three zxing_ strings take 2131691059 to 2131691061. From
         * here to the end of the class, declarations follow neither name nor value order, and the
         * entries after these three fill gaps left in earlier decimal runs.
         */
        public static final int zxing_request_camera_permission_cancel = 2131691059;
        public static final int zxing_request_camera_permission_desc = 2131691060;
        public static final int zxing_request_camera_permission_ok = 2131691061;
        /**
         * The mmp_unit_ strings, 2131690124 to 2131690128, continue straight after
         * mmp_performance_text (2131690123) in value, though they are declared here.
         */
        public static final int mmp_unit_cache_data = 2131690124;
        public static final int mmp_unit_cpu_use_rate = 2131690125;
        public static final int mmp_unit_frame_rate = 2131690126;
        public static final int mmp_unit_memory_usage = 2131690127;
        public static final int mmp_unit_milli_second = 2131690128;
        /**
         * 2131689726 is two above default_error_message (2131689724) and one below
         * dev_accept_check (2131689727), both declared far earlier.
         */
        public static final int description_title = 2131689726;
        public static final int not_mini_program_page = 2131690192;
        public static final int mmp_debug_preview = 2131690107;
        public static final int mmp_debug_test = 2131690108;
        /**
         * mmp_debug_online is 2131690105, below mmp_debug_preview and mmp_debug_test declared just
         * above it. Line order in this trailing group does not follow value.
         */
        public static final int mmp_debug_online = 2131690105;
        public static final int mmp_debug_description_not_preview = 2131690104;
        public static final int msc_shortcut_dialog_ok = 2131690173;
        public static final int mmp_debug_crash_web_view = 2131690103;
        /**
         * msc_ide_lock_pkg_info (2131690161) is declared before msc_ide_launch_debugger_msg and
         * _title (2131690159, 2131690160), so even adjacent lines here run backwards in value.
         */
        public static final int msc_ide_lock_pkg_info = 2131690161;
        public static final int msc_ide_launch_debugger_msg = 2131690159;
        public static final int msc_ide_launch_debugger_title = 2131690160;
        /**
         * The status and server ids declared here interleave: status_disconnected 2131690153,
         * status_not_connect 2131690154, server_error 2131690149, status_connected 2131690151 and
         * server_healthy 2131690150. Only the numbers, not the line order, give their sequence.
         */
        public static final int msc_debugger_status_disconnected = 2131690153;
        public static final int msc_debugger_status_not_connect = 2131690154;
        public static final int msc_debugger_server_error = 2131690149;
        public static final int msc_debugger_status_connected = 2131690151;
        public static final int msc_debugger_server_healthy = 2131690150;
        /**
         * msc_debug_runtime_type, 2131690144, falls between msc_debug_preload_version (2131690143)
         * and msc_debugger_finish (2131690145), which are declared much earlier. It is the last
         * field of StringIds.
         */
        public static final int msc_debug_runtime_type = 2131690144;
  }

    /**
     * Layout ids. Each field has an initializer, so all are compile-time constants and no static
     * block is needed. Declarations follow neither name nor value order, and several prefix groups
     * are listed in descending value, so an id must be found by its name rather than by its
     * position.
     */
    public static final class LayoutIds {
        /**
         * activity_main is 2131427384 here and 2131296301 in Id. The two holders give the same
         * name unrelated numbers.
         */
        public static final int activity_main = 2131427384;
        public static final int activity_permission_guard = 2131427387;
        /**
         * The first msc_ entries show the unsorted order: msc_app_build_list_dialog 2131427612,
         * msc_app_list_dialog 2131427613, then msc_action_sheet_dialog 2131427610. Across this
         * class the msc_ layouts cover 2131427610 to 2131427648 without a gap. Some are declared
         * far below, such as msc_activity_loading (2131427611) and msc_open_platform_toolbar
         * (2131427637).
         */
        public static final int msc_app_build_list_dialog = 2131427612;
        public static final int msc_app_list_dialog = 2131427613;
        public static final int msc_action_sheet_dialog = 2131427610;
        public static final int msc_app_list_item = 2131427614;
        public static final int msc_app_lock_dialog = 2131427615;
        public static final int msc_app_lock_item = 2131427616;
        public static final int msc_demo_view = 2131427625;
        public static final int native_activity = 2131427661;
        public static final int native_dialog_activity = 2131427662;
        public static final int msc_main_activity = 2131427633;
        public static final int msc_item_app_build_info = 2131427629;
        public static final int msc_item_base_version = 2131427630;
        public static final int msc_page_dialog = 2131427639;
        public static final int msc_preload_input_layout = 2131427643;
        public static final int msc_widget_container_activity = 2131427648;
        /**
         * The msc_debugview_ layouts take 2131427620 to 2131427624 in declaration order, five
         * consecutive values.
         */
        public static final int msc_debugview_activity = 2131427620;
        public static final int msc_debugview_dialog = 2131427621;
        public static final int msc_debugview_listview_item = 2131427622;
        public static final int msc_debugview_router_activity = 2131427623;
        public static final int msc_debugview_router_item = 2131427624;
        public static final int msc_tab_widget_activity = 2131427647;
        public static final int msc_single_widget_activity = 2131427646;
        public static final int msc_redbox_view = 2131427645;
        public static final int layout_select_base_version = 2131427568;
        public static final int layout_lifecycle_test = 2131427565;
        public static final int layout_image_dialog = 2131427564;
        public static final int layout_ffp_debug = 2131427563;
        public static final int layout_ball = 2131427562;
        /**
         * debug_panel, 2131427458, sits with debug_domain_item and debug_domain_select
         * (2131427456, 2131427457) declared lower down and debug_test_mapi (2131427459) further
         * still. Together they fill 2131427456 to 2131427459.
         */
        public static final int debug_panel = 2131427458;
        public static final int msc_appbrand_popupwindow = 2131427617;
        public static final int msc_dialog_menu = 2131427628;
        public static final int msc_profiler_controller_view = 2131427644;
        public static final int msc_dev_connection_view = 2131427627;
        public static final int msc_loading_dialog = 2131427632;
        public static final int msc_description_info_item = 2131427626;
        public static final int msc_debugger_status = 2131427618;
        public static final int msc_performance_controller_view = 2131427641;
        public static final int msc_performance_dialog = 2131427642;
        public static final int msc_debugger_vconsole_btn = 2131427619;
        public static final int msc_modal_dialog = 2131427635;
        public static final int msc_menu = 2131427634;
        public static final int msc_load_error_release = 2131427631;
        public static final int msc_native_renderer_test_view = 2131427636;
        public static final int msc_page_not_found = 2131427640;
        public static final int msc_page = 2131427638;
        public static final int debug_domain_item = 2131427456;
        public static final int debug_domain_select = 2131427457;
        public static final int action_mode_bar = 2131427356;
        /**
         * The abc_ layouts run 2131427328 to 2131427354, 27 consecutive values in declaration
         * order. action_mode_bar just above and actionbar_button below take 2131427356 and
         * 2131427357.
         */
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_bar_view_list_nav_layout = 2131427330;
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
        public static final int actionbar_button = 2131427357;
        /**
         * The activity_horn_ layouts are config 2131427374, edit_or_check 2131427375, debug_main
         * 2131427376 and post_detail 2131427377, though post_detail is declared before debug_main.
         */
        public static final int activity_horn_config = 2131427374;
        public static final int activity_horn_config_edit_or_check = 2131427375;
        public static final int activity_horn_post_detail = 2131427377;
        public static final int activity_horn_debug_main = 2131427376;
        public static final int activity_oauth_webview = 2131427386;
        public static final int activity_q_r_scan = 2131427388;
        public static final int activity_secure_mode = 2131427391;
        public static final int capture = 2131427435;
        /**
         * The commonui_ layouts run 2131427438 to 2131427448, eleven values in declaration order,
         * ending at commonui_sales_promotion_layout.
         */
        public static final int commonui_action_bar_address_title = 2131427438;
        public static final int commonui_action_bar_double_tab = 2131427439;
        public static final int commonui_action_bar_location = 2131427440;
        public static final int commonui_action_bar_search_box = 2131427441;
        public static final int commonui_count_loading_item = 2131427442;
        public static final int commonui_dialog_list_textview = 2131427443;
        public static final int commonui_dialog_list_view = 2131427444;
        public static final int commonui_dialog_unified_layout = 2131427445;
        public static final int commonui_editext = 2131427446;
        public static final int commonui_empty_page = 2131427447;
        public static final int commonui_sales_promotion_layout = 2131427448;
        /**
         * The fragment_ layouts are listed in descending value, 2131427508, 2131427506,
         * 2131427503, 2131427502, 2131427500 and 2131427499, with gaps between some of them.
         */
        public static final int fragment_voice_print_sub_fragment2 = 2131427508;
        public static final int fragment_third_party_verify = 2131427506;
        public static final int fragment_horn_dev = 2131427503;
        public static final int fragment_horn_config = 2131427502;
        public static final int fragment_face_detection_sub_fragment2 = 2131427500;
        public static final int fragment_face_detection_sub_fragment1 = 2131427499;
        public static final int debug_test_mapi = 2131427459;
        public static final int activity_rencent_config = 2131427389;
        /**
         * From support_simple_spinner_dropdown_item down to notification_action, the values fall.
         * After 2131427748 comes the select_dialog_ trio, 2131427733 to 2131427731, and then the
         * notification_ layouts, 2131427678 to 2131427664, fifteen consecutive values counted
         * downward.
         */
        public static final int support_simple_spinner_dropdown_item = 2131427748;
        public static final int select_dialog_singlechoice_material = 2131427733;
        public static final int select_dialog_multichoice_material = 2131427732;
        public static final int select_dialog_item_material = 2131427731;
        public static final int notification_template_part_time = 2131427678;
        public static final int notification_template_part_chronometer = 2131427677;
        public static final int notification_template_media_custom = 2131427676;
        public static final int notification_template_media = 2131427675;
        public static final int notification_template_lines_media = 2131427674;
        public static final int notification_template_icon_group = 2131427673;
        public static final int notification_template_custom_big = 2131427672;
        public static final int notification_template_big_media_narrow_custom = 2131427671;
        public static final int notification_template_big_media_narrow = 2131427670;
        public static final int notification_template_big_media_custom = 2131427669;
        public static final int notification_template_big_media = 2131427668;
        public static final int notification_media_cancel_action = 2131427667;
        public static final int notification_media_action = 2131427666;
        public static final int notification_action_tombstone = 2131427665;
        public static final int notification_action = 2131427664;
        /**
         * The msi_ layouts here descend from 2131427655 to 2131427650. msi_action_sheet_dialog,
         * declared lower down, holds 2131427649, so the msi_ layouts cover 2131427649 to
         * 2131427655, directly after the msc_ range that ends at 2131427648.
         */
        public static final int msi_toast_view = 2131427655;
        public static final int msi_soft_keyboard_top_view = 2131427654;
        public static final int msi_picker = 2131427653;
        public static final int msi_modal_dialog = 2131427652;
        public static final int msi_message_dialog = 2131427651;
        public static final int msi_connect_wifi_mongolian = 2131427650;
        /**
         * msc_activity_loading fills 2131427611, between msc_action_sheet_dialog (2131427610) and
         * msc_app_build_list_dialog (2131427612), which are declared at the top of the class.
         */
        public static final int msc_activity_loading = 2131427611;
        public static final int view_verifycation_frame = 2131427781;
        public static final int test_diaglog_activity = 2131427749;
        /**
         * The passport_ layouts descend from 2131427714 to 2131427680 with gaps, for example
         * 2131427704 to 2131427703 and then 2131427700, so a missing number does not mean a
         * missing passport_ entry elsewhere in the class.
         */
        public static final int passport_view_textview = 2131427714;
        public static final int passport_toolbar_customed = 2131427713;
        public static final int passport_select_country_textview = 2131427711;
        public static final int passport_select_country_item = 2131427710;
        public static final int passport_progress_dialog = 2131427709;
        public static final int passport_input_mobile = 2131427704;
        public static final int passport_fragment_warning = 2131427703;
        public static final int passport_fragment_user_unlock = 2131427702;
        public static final int passport_fragment_smsup_failure = 2131427700;
        public static final int passport_fragment_policy_dialog = 2131427699;
        public static final int passport_fragment_login_dynamic = 2131427695;
        public static final int passport_fragment_login_bindmobile = 2131427694;
        public static final int passport_fragment_identify_verify = 2131427691;
        public static final int passport_fragment_dialog_bottom = 2131427688;
        public static final int passport_fragment_choose_country_code = 2131427687;
        public static final int passport_activity_select_country = 2131427683;
        public static final int passport_acticity_bind_phone = 2131427680;
        /**
         * new_msi_soft_keyboard_top_view (2131427663) and msi_soft_keyboard_top_view (2131427654)
         * are distinct layouts nine apart. The new_ prefix gives a separate id.
         */
        public static final int new_msi_soft_keyboard_top_view = 2131427663;
        /**
         * The knb_ layouts descend from 2131427559 to 2131427549, eleven consecutive values.
         * knb_webview_not_installed, declared later, adds 2131427560.
         */
        public static final int knb_web_webview = 2131427559;
        public static final int knb_web_title_bar = 2131427558;
        public static final int knb_web_navi_bar = 2131427557;
        public static final int knb_title_content_default = 2131427556;
        public static final int knb_search_layout = 2131427555;
        public static final int knb_network_error = 2131427554;
        public static final int knb_loading_item = 2131427553;
        public static final int knb_fragment_titans_web = 2131427552;
        public static final int knb_error_item = 2131427551;
        public static final int knb_base_activity = 2131427550;
        public static final int knb_badge = 2131427549;
        /**
         * The item_ and info_ layouts descend in declaration order, 2131427546, 2131427545,
         * 2131427541 and 2131427540, and horn_debug_setting_item drops to 2131427511.
         */
        public static final int item_recent_config_list = 2131427546;
        public static final int item_post_detail_config_list = 2131427545;
        public static final int item_config_list = 2131427541;
        public static final int info_empty_view = 2131427540;
        public static final int horn_debug_setting_item = 2131427511;
        public static final int list_footer_more = 2131427573;
        public static final int listitem_devmode_testenv = 2131427575;
        public static final int listitem_devmode_testenvurl = 2131427576;
        /**
         * empty_text is 2131427493, error_default 2131427495 and error 2131427494. They are
         * declared in that order, but error precedes error_default in value. Id also has fields
         * named empty_text and error, with the different numbers 2131296661 and 2131296681.
         */
        public static final int empty_text = 2131427493;
        public static final int error_default = 2131427495;
        public static final int error = 2131427494;
        /**
         * devmode_testenvurl (2131427479) and listitem_devmode_testenvurl (2131427576) are
         * separate layouts. The listitem_ prefix yields a different id, 97 higher.
         */
        public static final int devmode_testenvurl = 2131427479;
        public static final int dev_onekeyswitch_edit_url_layout = 2131427477;
        /**
         * The yoda_ layouts here take 2131427864 to 2131427878 except 2131427867, which
         * yoda_common_dialog_layout holds further down. Line order jumps around; for example
         * yoda_knb_activity_layout (2131427875) comes before yoda_item_confirmlist (2131427873).
         */
        public static final int yoda_knb_activity_layout = 2131427875;
        public static final int yoda_knb_dialog_fragment_layout = 2131427876;
        public static final int yoda_item_confirmlist = 2131427873;
        public static final int yoda_layout_progress = 2131427877;
        public static final int yoda_activity_confirm = 2131427864;
        public static final int yoda_activity_popup_menu_layout = 2131427865;
        public static final int yoda_button_effective_other_confirm = 2131427866;
        public static final int yoda_fragment_customerservices = 2131427869;
        public static final int yoda_fragment_confirmlist = 2131427868;
        public static final int yoda_fragment_voiceprint = 2131427871;
        public static final int yoda_fragment_infoerror = 2131427870;
        public static final int yoda_waiting_dialog_layout = 2131427878;
        public static final int yoda_item_third_party_verify = 2131427874;
        public static final int yoda_fragment_webview = 2131427872;
        public static final int default_permissionner_item_layout = 2131427461;
        /**
         * The design_ layouts cover 2131427462 to 2131427475, fourteen values for the fourteen
         * declarations from here to design_bottom_navigation_item, in a scrambled order. The
         * lowest, 2131427462, is declared last.
         */
        public static final int design_layout_snackbar_include = 2131427465;
        public static final int design_menu_item_action_area = 2131427468;
        public static final int design_text_input_password_icon = 2131427475;
        public static final int design_navigation_menu = 2131427473;
        public static final int design_navigation_menu_item = 2131427474;
        public static final int design_navigation_item_subheader = 2131427472;
        public static final int design_navigation_item_separator = 2131427471;
        public static final int design_navigation_item_header = 2131427470;
        public static final int design_navigation_item = 2131427469;
        public static final int design_bottom_sheet_dialog = 2131427463;
        public static final int design_layout_snackbar = 2131427464;
        public static final int design_layout_tab_icon = 2131427466;
        public static final int design_layout_tab_text = 2131427467;
        public static final int design_bottom_navigation_item = 2131427462;
        /**
         * The share_ layouts are scattered through the rest of the class but together fill
         * 2131427735 to 2131427743. In value order they are share_common_loading,
         * share_deal_template_layout, this field (2131427737), share_griditem_base_share,
         * share_hotel_template_layout, share_password_dialog, share_permission_dialog,
         * share_poi_template_layout and share_poster_template.
         */
        public static final int share_dialog_fragment = 2131427737;
        public static final int msi_action_sheet_dialog = 2131427649;
        public static final int yoda_common_dialog_layout = 2131427867;
        /**
         * popupwindow_webview (2131427715), progress_layout (2131427716),
         * pull_to_refresh_center_header (2131427717) and pull_to_refresh_header (2131427718) are
         * consecutive in value, though they are spread over several lines.
         */
        public static final int popupwindow_webview = 2131427715;
        public static final int scan_mask = 2131427727;
        public static final int share_permission_dialog = 2131427741;
        public static final int progress_layout = 2131427716;
        /**
         * The titans_ layouts, scattered from here to titans_network_error_layout, fill 2131427750
         * to 2131427766, seventeen values for seventeen declarations. titans_activity, declared
         * near the end, holds the lowest.
         */
        public static final int titans_search_layout = 2131427765;
        public static final int share_deal_template_layout = 2131427736;
        public static final int titans_fragment = 2131427752;
        public static final int titans_picker_item_photo = 2131427758;
        public static final int titans_picker_picker_item_pager = 2131427760;
        public static final int knb_webview_not_installed = 2131427560;
        public static final int titans_loading_item = 2131427753;
        public static final int share_hotel_template_layout = 2131427739;
        public static final int msc_open_platform_toolbar = 2131427637;
        public static final int titans_title_bar = 2131427766;
        public static final int titans_picker_picker_fragment_image_pager = 2131427759;
        public static final int pull_to_refresh_header = 2131427718;
        public static final int pull_to_refresh_center_header = 2131427717;
        public static final int titans_picker_item_directory = 2131427757;
        public static final int titans_picker_fragment_photo_picker = 2131427756;
        public static final int titans_picker_toolbar = 2131427761;
        public static final int titans_preview_video_float = 2131427762;
        public static final int titans_protocol_badge = 2131427763;
        public static final int titans_protocol_title_content_default = 2131427764;
        public static final int titans_activity = 2131427750;
        public static final int titans_container_error_layout = 2131427751;
        public static final int titans_media_activity = 2131427754;
        public static final int titans_network_error_layout = 2131427755;
        /**
         * tooltip (2131427768) is followed by the upgrade_dialog_ layouts at 2131427769 to
         * 2131427771. After a jump come watermark_item and watermark_layout at 2131427782 and
         * 2131427783, then widget_dialog_activity at 2131427784.
         */
        public static final int tooltip = 2131427768;
        public static final int upgrade_dialog_downloaded = 2131427769;
        public static final int upgrade_dialog_downloading = 2131427770;
        public static final int upgrade_dialog_remind = 2131427771;
        public static final int watermark_item = 2131427782;
        public static final int watermark_layout = 2131427783;
        public static final int widget_dialog_activity = 2131427784;
        /**
         * slice (2131427745) and the two snackbar_design_layout_ entries (2131427746, 2131427747)
         * are consecutive. The _mt snackbar layouts are separate from design_layout_snackbar
         * (2131427464) and design_layout_snackbar_include (2131427465).
         */
        public static final int slice = 2131427745;
        public static final int snackbar_design_layout_include_mt = 2131427746;
        public static final int snackbar_design_layout_mt = 2131427747;
        public static final int share_common_loading = 2131427735;
        public static final int share_griditem_base_share = 2131427738;
        public static final int share_password_dialog = 2131427740;
        public static final int share_poster_template = 2131427743;
        public static final int share_poi_template_layout = 2131427742;
    }

    /**
     * View ids. Most are inline constants, but a large share are blank finals whose numbers are
     * set in the static block that closes this class. Those cannot be switch case labels, while
     * the inline ones can. Declarations mostly follow name order with values climbing alongside,
     * and a blank final's number usually slots between the numbers of its declared neighbours,
     * which makes the static block easy to check by eye.
     */
    public static final class Id {
        /**
         * about starts the lowercase run at 2131296265. The upper-case ALT, CTRL, FUNCTION, META,
         * SHIFT and SYM, declared after button_rr, take smaller numbers.
         */
        public static final int about = 2131296265;
        public static final int accessibility_actions = 2131296266;
        public static final int accessibility_hint = 2131296267;
        public static final int accessibility_label = 2131296268;
        public static final int accessibility_role = 2131296269;
        public static final int accessibility_state = 2131296270;
        public static final int accessibility_value = 2131296271;
        /**
         * action0 is 2131296277, six above accessibility_value's 2131296271. action_bar then jumps
         * to 2131296280.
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
        public static final int action_settings = 2131296296;
        public static final int action_text = 2131296297;
        public static final int actions = 2131296298;
        public static final int activity_chooser_view_content = 2131296299;
        public static final int activity_container = 2131296300;
        public static final int activity_main = 2131296301;
        public static final int activity_root = 2131296302;
        public static final int add = 2131296303;
        /**
         * Blank final. The static block sets it to 2131296304, between add (2131296303) and
         * address_name (2131296305), the numbers of its declared neighbours. A class reading it
         * loads and initializes Id at run time, unlike a read of add, whose number is inlined.
         */
        public static final int addSecondWidget;
        public static final int address_name = 2131296305;
        public static final int adjust = 2131296306;
        public static final int agree_tv = 2131296307;
        public static final int alertTitle = 2131296313;
        public static final int all = 2131296314;
        public static final int all_guard_layout = 2131296315;
        public static final int always = 2131296317;
        public static final int anim_icon = 2131296319;
        public static final int api_item = 2131296320;
        public static final int async = 2131296324;
        public static final int auto = 2131296329;
        /**
         * back (2131296331, set in the static block) and backward (2131296332, inline) are
         * separate ids one apart. A read of back goes through Id at run time, while backward is
         * copied into the reader.
         */
        public static final int back;
        public static final int backward = 2131296332;
        public static final int basic = 2131296352;
        public static final int basic_clear = 2131296353;
        public static final int basic_title = 2131296354;
        public static final int beauty_item = 2131296355;
        public static final int beginning = 2131296356;
        public static final int bgImage = 2131296357;
        /**
         * Set to 2131296362 in the static block, between bind_area (2131296361) and black_color
         * (2131296363), although it is declared above bind_area. Here line order and value order
         * disagree.
         */
        public static final int biz_package_update_switch;
        public static final int bind_area = 2131296361;
        public static final int black_color = 2131296363;
        public static final int blank_img = 2131296364;
        public static final int blocking = 2131296365;
        public static final int bold = 2131296366;
        public static final int booking_item = 2131296367;
        public static final int both = 2131296368;
        public static final int bottom = 2131296369;
        public static final int bottom_container = 2131296372;
        public static final int bottom_layout = 2131296374;
        public static final int bottom_line = 2131296375;
        public static final int bottom_navigation = 2131296376;
        /**
         * bt_preload gets 2131296380 in the static block, one below btn (2131296381). Despite the
         * similar prefix, these are unrelated ids.
         */
        public static final int bt_preload;
        public static final int btn = 2131296381;
        public static final int btn_add_pkg_download_params;
        public static final int btn_background = 2131296390;
        public static final int btn_blank_dismiss = 2131296391;
        public static final int btn_cancel = 2131296392;
        /**
         * btn_check_update (2131296393) sits between btn_cancel (2131296392) and btn_close
         * (2131296394). The btn_ group alternates inline and blank finals line by line, so the
         * prefix does not tell which fields are compile-time constants.
         */
        public static final int btn_check_update;
        public static final int btn_close = 2131296394;
        public static final int btn_close_network_monitor = 2131296395;
        public static final int btn_close_verify = 2131296396;
        public static final int btn_demo;
        public static final int btn_ffp_transform = 2131296398;
        public static final int btn_get_version;
        /**
         * btn_ide_attach and btn_ide_widget_debug are 2131296403 and 2131296404. btn_lock_app,
         * btn_lock_mscbase_test and btn_lock_mscbiz_test follow at 2131296408 to 2131296410, all
         * five set in the static block.
         */
        public static final int btn_ide_attach;
        public static final int btn_ide_widget_debug;
        public static final int btn_lock_app;
        public static final int btn_lock_mscbase_test;
        public static final int btn_lock_mscbiz_test;
        public static final int btn_more = 2131296411;
        public static final int btn_network_list = 2131296412;
        public static final int btn_ok = 2131296413;
        public static final int btn_open_cip;
        public static final int btn_open_network_monitor = 2131296415;
        public static final int btn_open_url;
        public static final int btn_permission = 2131296417;
        public static final int btn_popup_window;
        public static final int btn_start_verify = 2131296423;
        public static final int btn_tab_widget;
        /**
         * btn_unlock_all_app, btn_unlock_app and btn_unlock_mscbase_test take 2131296425 to
         * 2131296427 from the static block. The inline btn_user_protocol follows at 2131296429.
         */
        public static final int btn_unlock_all_app;
        public static final int btn_unlock_app;
        public static final int btn_unlock_mscbase_test;
        public static final int btn_user_protocol = 2131296429;
        public static final int btn_vconsole = 2131296430;
        public static final int btn_voice_print = 2131296432;
        public static final int bu_name_tv = 2131296434;
        public static final int button = 2131296435;
        public static final int buttonPanel = 2131296439;
        public static final int button_container = 2131296440;
        public static final int button_ll = 2131296441;
        public static final int button_lr = 2131296442;
        public static final int button_rl = 2131296443;
        public static final int button_rr = 2131296444;

        /**
         * The upper-case ids are declared after button_rr, out of name order: FUNCTION 2131296259,
         * META 2131296260, SHIFT 2131296261, SYM 2131296263, ALT 2131296256 and CTRL 2131296257.
         * Sorted by value they read ALT, CTRL, FUNCTION, META, SHIFT, SYM.
         */
        public static final int FUNCTION = 2131296259;
        public static final int META = 2131296260;
        public static final int SHIFT = 2131296261;
        public static final int SYM = 2131296263;
        public static final int ALT = 2131296256;
        public static final int CTRL = 2131296257;
        /**
         * cameraView, 2131296446, resumes the climb after button_rr (2131296444). The upper-case
         * block inserted between them does not disturb the order of the lowercase values.
         */
        public static final int cameraView = 2131296446;
        public static final int cancel = 2131296450;
        public static final int cancel_action = 2131296451;
        public static final int capsule = 2131296459;
        public static final int capsule_divider = 2131296460;
        /**
         * The cb_ ids climb from cb (2131296463) to cb_webview (2131296498), but after
         * cb_hook_common (2131296474) the next, cb_input, is 2131296478. Inline and static-block
         * fields alternate here: cb_allow_pre_download, cb_forceSameLayerErrorDowngrade and
         * cb_guard get their numbers in the static block, while their neighbours are inline.
         */
        public static final int cb = 2131296463;
        public static final int cb_allow_pre_download;
        public static final int cb_art = 2131296465;
        public static final int cb_blank = 2131296466;
        public static final int cb_blank_pic = 2131296467;
        public static final int cb_correct_ffp = 2131296468;
        public static final int cb_enable = 2131296469;
        public static final int cb_forceSameLayerErrorDowngrade;
        public static final int cb_foreground = 2131296471;
        public static final int cb_full_sample = 2131296472;
        public static final int cb_guard;
        public static final int cb_hook_common = 2131296474;
        public static final int cb_input = 2131296478;
        public static final int cb_keep_cached_version;
        public static final int cb_mock_prefetch_subpkg_failed;
        /**
         * The eight cb_performance_ and cb_print_ fields from here to cb_print_trace_to_logcat_li
         * are all blank finals. The static block sets them to 2131296481 through 2131296488 in the
         * same order.
         */
        public static final int cb_performance_cpu_profiling;
        public static final int cb_performance_cpu_profiling_lay;
        public static final int cb_performance_cpu_profiling_li;
        public static final int cb_performance_test_mode;
        public static final int cb_print_render_commands;
        public static final int cb_print_trace_to_logcat;
        public static final int cb_print_trace_to_logcat_lay;
        public static final int cb_print_trace_to_logcat_li;
        /**
         * cb_show_18 is inline at 2131296489, between cb_print_trace_to_logcat_li (2131296488) and
         * cb_show_debug (2131296490), both set in the static block. A class using all three
         * inlines only this one.
         */
        public static final int cb_show_18 = 2131296489;
        public static final int cb_show_debug;
        public static final int cb_show_page_path;
        public static final int cb_trace_render_online_trace;
        public static final int cb_trace_render_online_trace_lay;
        public static final int cb_useMtWebView;
        public static final int cb_v8Inspect;
        public static final int cb_v_console;
        public static final int cb_view = 2131296497;
        public static final int cb_webview = 2131296498;
        public static final int center = 2131296499;
        public static final int center_horizontal = 2131296501;
        public static final int center_layout = 2131296503;
        public static final int center_vertical = 2131296505;
        public static final int chains = 2131296506;
        /**
         * check (2131296509), check_box (2131296510), check_box_0 to check_box_2 (2131296511 to
         * 2131296513) and checkbox (2131296515) are all different ids. Writing the name with or
         * without an underscore selects a different number.
         */
        public static final int check = 2131296509;
        public static final int check_box = 2131296510;
        public static final int check_box_0 = 2131296511;
        public static final int check_box_1 = 2131296512;
        public static final int check_box_2 = 2131296513;
        public static final int checkbox = 2131296515;
        public static final int checkbox_wrapper = 2131296517;
        public static final int chronometer = 2131296522;
        public static final int clear_code = 2131296527;
        public static final int clear_mapi_cache = 2131296528;
        public static final int clear_title = 2131296529;
        public static final int clip_horizontal = 2131296530;
        public static final int clip_vertical = 2131296531;
        public static final int close_button = 2131296534;
        public static final int close_button_inner = 2131296535;
        public static final int close_button_layout = 2131296536;
        /**
         * close_keepAliveEngine gets 2131296537 in the static block, between close_button_layout
         * (2131296536) and collapseActionView (2131296538).
         */
        public static final int close_keepAliveEngine;
        public static final int collapseActionView = 2131296538;
        public static final int comment = 2131296540;
        public static final int commit = 2131296541;
        public static final int config_header = 2131296545;
        public static final int config_item = 2131296546;
        public static final int config_list = 2131296547;
        public static final int confirm = 2131296548;
        /**
         * connect_status_circle and connect_status_text take 2131296549 and 2131296550 in the
         * static block, between confirm (2131296548) and container (2131296551).
         */
        public static final int connect_status_circle;
        public static final int connect_status_text;
        public static final int container = 2131296551;
        public static final int container_button = 2131296552;
        public static final int container_main_message = 2131296553;
        public static final int container_sub_message = 2131296554;
        public static final int container_widget;
        public static final int content = 2131296556;
        public static final int contentPanel = 2131296559;
        public static final int content_layout = 2131296562;
        public static final int coordinator = 2131296567;
        public static final int copy_launch_scheme;
        public static final int count_down = 2131296570;
        public static final int cpu_use_rate;
        public static final int current_runtime_source;
        public static final int custom = 2131296574;
        public static final int customPanel = 2131296577;
        public static final int custom_config = 2131296579;
        /**
         * dataEditText (2131296580) and data_cache (2131296581) are both static-block fields. They
         * sit between custom_config (2131296579) and debug_domain (2131296582).
         */
        public static final int dataEditText;
        public static final int data_cache;
        public static final int debug_domain = 2131296582;
        public static final int debug_force_network_error = 2131296583;
        public static final int debug_network_delay = 2131296584;
        public static final int debug_network_error = 2131296585;
        /**
         * debug_view_text_view through debugger_status_container take 2131296590 to 2131296595
         * from the static block, six consecutive values. The inline debug_network_error before
         * them is 2131296585.
         */
        public static final int debug_view_text_view;
        public static final int debug_webview_btn;
        public static final int debugger_finish_btn;
        public static final int debugger_finish_inspect_btn;
        public static final int debugger_refresh_btn;
        public static final int debugger_status_container;
        public static final int decor_content_parent = 2131296596;
        public static final int default_activity_button = 2131296597;
        public static final int delete = 2131296599;
        /**
         * The three description_ fields take 2131296601 to 2131296603 in the static block, ahead
         * of the inline design_bottom_sheet at 2131296604.
         */
        public static final int description_button;
        public static final int description_key;
        public static final int description_value;
        public static final int design_bottom_sheet = 2131296604;
        public static final int design_menu_item_action_area = 2131296605;
        public static final int design_menu_item_action_area_stub = 2131296606;
        public static final int design_menu_item_text = 2131296607;
        public static final int design_navigation_view = 2131296608;
        public static final int dev_fps_kit_tag_id = 2131296609;
        public static final int dev_kit_tag_id = 2131296610;
        public static final int dev_type_list = 2131296611;
        public static final int device = 2131296612;
        public static final int disableHome = 2131296625;
        public static final int disabled = 2131296626;
        public static final int divider = 2131296627;
        public static final int dlg_btn_view = 2131296628;
        public static final int dlg_content = 2131296629;
        public static final int dlg_edit_msg = 2131296630;
        public static final int dlg_left_btn = 2131296631;
        public static final int dlg_msg = 2131296632;
        public static final int dlg_right_btn = 2131296633;
        public static final int dlg_title = 2131296634;
        public static final int dlg_title_view = 2131296635;
        public static final int domain_selector = 2131296636;
        public static final int domain_selector_item = 2131296637;
        public static final int done = 2131296638;
        public static final int duration = 2131296642;
        public static final int dynamicBaseStyleTag = 2131296643;
        public static final int dynamicCode = 2131296644;
        /**
         * The three ed_search_ fields are 2131296648 to 2131296650 from the static block, and the
         * inline edit follows at 2131296651.
         */
        public static final int ed_search_app_build_item;
        public static final int ed_search_app_item;
        public static final int ed_search_base_version;
        public static final int edit = 2131296651;
        public static final int edit_query = 2131296653;
        public static final int edit_text_view = 2131296655;
        public static final int editurl = 2131296658;
        public static final int email = 2131296659;
        public static final int empty_text = 2131296661;
        public static final int end = 2131296663;
        public static final int end_padder = 2131296664;
        /**
         * enter1 and enter2 take 2131296665 and 2131296666 in the static block, just before the
         * inline enterAlways at 2131296667.
         */
        public static final int enter1;
        public static final int enter2;
        public static final int enterAlways = 2131296667;
        public static final int enterAlwaysCollapsed = 2131296668;
        public static final int enter_button;
        public static final int env_http_layout = 2131296673;
        public static final int env_http_name = 2131296674;
        public static final int env_http_url = 2131296675;
        public static final int env_https_layout = 2131296676;
        public static final int env_https_name = 2131296677;
        public static final int env_https_url = 2131296678;
        public static final int envswitch = 2131296680;
        public static final int error = 2131296681;
        public static final int error_info = 2131296684;
        /**
         * In the et_ group, et_get_version is 2131296687 and et_key, et_preload_app,
         * et_preload_checkupdate_url and et_preload_path are 2131296689 to 2131296692, all from
         * the static block. et_preload_version (2131296693) and et_transform (2131296694) are
         * inline, and et_value (2131296695) is static again.
         */
        public static final int et_get_version;
        public static final int et_key;
        public static final int et_preload_app;
        public static final int et_preload_checkupdate_url;
        public static final int et_preload_path;
        public static final int et_preload_version = 2131296693;
        public static final int et_transform = 2131296694;
        public static final int et_value;
        public static final int eventEditText;
        public static final int exitUntilCollapsed = 2131296697;
        public static final int expand_activities_button = 2131296698;
        public static final int expand_button;
        public static final int expanded_menu = 2131296701;
        public static final int fake_status_bar_view = 2131296707;
        public static final int ffp_inspect_view = 2131296708;
        public static final int ffp_inspect_view_gravity = 2131296709;
        public static final int ffp_placeholder_view = 2131296710;
        /**
         * file_cache gets 2131296711 in the static block, one below the inline fill (2131296712).
         */
        public static final int file_cache;
        public static final int fill = 2131296712;
        public static final int fill_horizontal = 2131296713;
        public static final int fill_vertical = 2131296714;
        public static final int first_des_tv = 2131296716;
        /**
         * firstrender_time (2131296718, static block) and first_des_tv (2131296716, inline) are
         * separate ids two apart.
         */
        public static final int firstrender_time;
        public static final int fixed = 2131296723;
        /**
         * fold_button (2131296731) and force_webview_service (2131296734) are both static-block
         * fields, with a step of three between them.
         */
        public static final int fold_button;
        public static final int force_webview_service;
        public static final int forever = 2131296735;
        public static final int forward = 2131296736;
        public static final int fragment_container = 2131296739;
        public static final int frame_rate;
        public static final int front = 2131296742;
        public static final int fsp_ignore_id = 2131296744;
        public static final int fullSize = 2131296745;
        public static final int function_button;
        public static final int ga_item = 2131296747;
        public static final int getCode = 2131296749;
        public static final int ghost_view = 2131296751;
        public static final int global_watermark = 2131296752;
        public static final int gogo_51ping = 2131296753;
        public static final int gogo_dianping = 2131296754;
        public static final int gogo_mock = 2131296755;
        public static final int gogo_ppe = 2131296756;
        public static final int gone = 2131296757;
        public static final int gray_color = 2131296758;
        public static final int gridview = 2131296759;
        public static final int group_name = 2131296760;
        public static final int group_price = 2131296761;
        public static final int h5_container = 2131296763;
        public static final int header = 2131296764;
        /**
         * hided_view gets 2131296766 in the static block, between header (2131296764) and home
         * (2131296770).
         */
        public static final int hided_view;
        public static final int home = 2131296770;
        public static final int homeAsUp = 2131296771;
        public static final int horizontal = 2131296772;
        public static final int horn_config = 2131296774;
        public static final int horn_debug_edit = 2131296775;
        public static final int hotel_address = 2131296776;
        public static final int hotel_area = 2131296777;
        public static final int hotel_desc = 2131296778;
        public static final int hotel_land_market = 2131296779;
        public static final int hotel_level = 2131296780;
        public static final int hotel_score = 2131296781;
        public static final int hotel_score_layout = 2131296782;
        public static final int http_enabled = 2131296783;
        public static final int http_type = 2131296784;
        public static final int huihui_item = 2131296785;
        public static final int icon = 2131296786;
        public static final int icon_bottom_left = 2131296787;
        public static final int icon_bottom_right = 2131296788;
        public static final int icon_group = 2131296789;
        public static final int icon_line_1 = 2131296790;
        public static final int icon_line_2 = 2131296791;
        public static final int icon_state = 2131296792;
        public static final int icon_top_left = 2131296793;
        public static final int icon_top_right = 2131296794;
        public static final int icon_waiting = 2131296795;
        public static final int identify_verify_confirm = 2131296797;
        public static final int identify_verify_image = 2131296799;
        public static final int identify_verify_mobile = 2131296800;
        public static final int identify_verify_name = 2131296801;
        public static final int identify_verify_not_confirm = 2131296802;
        public static final int identify_verify_page_failed = 2131296803;
        public static final int identify_verify_page_normal = 2131296804;
        public static final int identify_verify_reload = 2131296805;
        public static final int ifRoom = 2131296806;
        public static final int image = 2131296819;
        public static final int image_title = 2131296821;
        /**
         * img_back (2131296850) is distinct from iv_back (2131296897), iv_back1 (2131296898) and
         * back (2131296331). Each back-like name is its own id.
         */
        public static final int img_back;
        public static final int indicator_image = 2131296857;
        public static final int info = 2131296860;
        public static final int info_img = 2131296861;
        public static final int info_text = 2131296862;
        public static final int inside_right_warning = 2131296875;
        public static final int invisible = 2131296876;
        public static final int is_flatList_item_viewgroup = 2131296877;
        public static final int italic = 2131296879;
        public static final int itemArrow = 2131296880;
        public static final int itemCheckBox = 2131296881;
        public static final int itemCount = 2131296882;
        public static final int itemInput = 2131296883;
        public static final int itemRight1stPic = 2131296884;
        public static final int itemRight2ndPic = 2131296885;
        public static final int itemSubTitle = 2131296886;
        public static final int itemTitle = 2131296887;
        /**
         * item_button_1 and item_button_2 are 2131296888 and 2131296889, item_parent is inline at
         * 2131296891, and item_summary_view and item_title_view take 2131296892 and 2131296893
         * from the static block.
         */
        public static final int item_button_1;
        public static final int item_button_2;
        public static final int item_parent = 2131296891;
        public static final int item_summary_view;
        public static final int item_title_view;
        public static final int item_touch_helper_previous_elevation = 2131296894;
        public static final int iv_address_icon = 2131296895;
        public static final int iv_back = 2131296897;
        public static final int iv_back1 = 2131296898;
        public static final int iv_clear = 2131296900;
        public static final int iv_dir_cover = 2131296909;
        public static final int iv_flashlight = 2131296911;
        public static final int iv_list = 2131296923;
        public static final int iv_location = 2131296924;
        public static final int iv_pager = 2131296926;
        public static final int iv_photo = 2131296927;
        public static final int iv_search_icon = 2131296930;
        public static final int iv_titans_title_content = 2131296935;
        public static final int iv_titleshadow = 2131296936;
        public static final int keyboard_top_view_ok_txt = 2131296939;
        public static final int land_market_name = 2131296945;
        public static final int largeLabel = 2131296946;
        public static final int largetext = 2131296947;
        public static final int lay_navigator = 2131296948;
        public static final int lay_title_bar = 2131296949;
        public static final int lay_web_parent = 2131296950;
        public static final int layout_webview = 2131296955;
        public static final int layout_widget;
        public static final int left = 2131296957;
        public static final int line1 = 2131296959;
        public static final int line3 = 2131296960;
        public static final int linearLayout = 2131296961;
        public static final int list = 2131296962;
        public static final int listMode = 2131296963;
        public static final int list_item = 2131296964;
        /**
         * list (2131296962), listMode (2131296963), list_item (2131296964) and list_view
         * (2131296965) are four consecutive ids, and only the last comes from the static block.
         */
        public static final int list_view;
        public static final int ll_container = 2131296971;
        public static final int ll_des = 2131296973;
        public static final int ll_tab1 = 2131296978;
        public static final int ll_tab2 = 2131296979;
        public static final int load_fail_btn_container = 2131296985;
        public static final int load_fail_close_button = 2131296986;
        public static final int load_fail_retry_button = 2131296987;
        public static final int load_image_flag = 2131296988;
        public static final int loading_item_count = 2131296992;
        public static final int loading_item_progress = 2131296993;
        public static final int loading_message = 2131296994;
        public static final int locate_item = 2131297000;
        public static final int login = 2131297002;
        public static final int logo_iv = 2131297006;
        public static final int lottie_layer_name = 2131297007;
        public static final int main_ball = 2131297079;
        public static final int main_message = 2131297080;
        public static final int mapi_item = 2131297085;
        public static final int market_price = 2131297086;
        public static final int mask = 2131297087;
        public static final int masked = 2131297089;
        public static final int mbar_anim_view = 2131297092;
        public static final int mbar_flashlight = 2131297094;
        public static final int mbar_icon_back = 2131297095;
        public static final int mbar_tip = 2131297096;
        public static final int mbc_recycler = 2131297097;
        public static final int mbc_root = 2131297098;
        public static final int media_actions = 2131297099;
        public static final int meituan_item = 2131297100;
        public static final int membercard_item = 2131297101;
        /**
         * memory_usage gets 2131297102 in the static block, between membercard_item (2131297101)
         * and menu (2131297103).
         */
        public static final int memory_usage;
        public static final int menu = 2131297103;
        public static final int message = 2131297104;
        public static final int message_dialog_bottom_container = 2131297105;
        public static final int message_dialog_left_view = 2131297106;
        public static final int message_dialog_message = 2131297107;
        public static final int message_dialog_right_view = 2131297108;
        public static final int message_dialog_title = 2131297109;
        public static final int middle = 2131297111;
        public static final int mil_container = 2131297112;
        public static final int mini = 2131297114;
        /**
         * mini_app_path_txt (2131297115) and mmp_page_container, mmp_setting_back, mmp_title and
         * mmp_to_msc_button (2131297118, 2131297119, 2131297121, 2131297122) come from the static
         * block. mmp_share (2131297120) between them is inline.
         */
        public static final int mini_app_path_txt;
        public static final int mmp_page_container;
        public static final int mmp_setting_back;
        public static final int mmp_share = 2131297120;
        public static final int mmp_title;
        public static final int mmp_to_msc_button;
        public static final int mobile_edittext = 2131297123;
        public static final int module_layout = 2131297125;
        public static final int modulename = 2131297126;
        public static final int more = 2131297127;
        public static final int more_button = 2131297128;
        public static final int more_button_inner = 2131297129;
        public static final int movie_item = 2131297130;
        public static final int msc_debugger_widget = 2131297136;
        public static final int msc_error_release = 2131297137;
        public static final int msc_icon = 2131297138;
        public static final int msc_icon_container = 2131297139;
        public static final int msc_load_failed_logo = 2131297142;
        public static final int msc_load_failed_subtitle = 2131297143;
        public static final int msc_load_failed_title = 2131297144;
        public static final int msc_loading = 2131297145;
        public static final int msc_loading_bg = 2131297146;
        /**
         * msc_page and msc_page_edit_text get 2131297147 and 2131297148 in the static block,
         * between msc_loading_bg (2131297146) and msc_root (2131297149).
         */
        public static final int msc_page;
        public static final int msc_page_edit_text;
        public static final int msc_root = 2131297149;
        public static final int msc_title = 2131297150;
        public static final int msc_title_container = 2131297151;
        public static final int msi_debug_switch;
        public static final int msi_ll_pickers = 2131297153;
        public static final int msi_picker_cancel = 2131297154;
        public static final int msi_picker_ok = 2131297155;
        public static final int mteditext_relative_container = 2131297158;
        public static final int mtedittext_inside_left_textview = 2131297159;
        public static final int mtedittext_inside_right_button = 2131297160;
        public static final int mtedittext_inside_right_textview = 2131297161;
        public static final int mtedittext_main_content = 2131297162;
        public static final int mtedittext_outside_right_textview = 2131297163;
        public static final int mtedittext_right_container = 2131297164;
        public static final int mtedittext_right_view = 2131297165;
        public static final int mtedittext_title = 2131297166;
        public static final int mtpicasso_view_target = 2131297167;
        public static final int mtwebview_same_layer_provider = 2131297168;
        public static final int multiline = 2131297169;
        public static final int multiline_all_hint = 2131297170;
        public static final int multiline_comment = 2131297171;
        public static final int multiline_hint = 2131297172;
        public static final int multiline_hint_border = 2131297173;
        public static final int multiply = 2131297174;
        public static final int name = 2131297175;
        public static final int native_page;
        public static final int native_renderer_controller = 2131297183;
        public static final int native_transeparent_activity;
        /**
         * The navigation_ ids, with the inline navigation_header_container in the middle, cover
         * 2131297186 to 2131297198 without a gap. Each of base, other, performance and render has
         * a plain id, a _layout id and a _li id, numbered in that order.
         */
        public static final int navigation_base;
        public static final int navigation_base_layout;
        public static final int navigation_base_li;
        public static final int navigation_header_container = 2131297189;
        public static final int navigation_other;
        public static final int navigation_other_layout;
        public static final int navigation_other_li;
        public static final int navigation_performance;
        public static final int navigation_performance_layout;
        public static final int navigation_performance_li;
        public static final int navigation_render;
        public static final int navigation_render_layout;
        public static final int navigation_render_li;
        public static final int negative_button = 2131297199;
        public static final int never = 2131297201;
        public static final int nick_name = 2131297203;
        public static final int none = 2131297205;
        public static final int normal = 2131297206;
        public static final int notOpenView = 2131297207;
        public static final int notification_background = 2131297209;
        public static final int notification_main_column = 2131297211;
        public static final int notification_main_column_container = 2131297212;
        public static final int num_a = 2131297216;
        public static final int num_bg = 2131297217;
        public static final int num_i = 2131297218;
        public static final int number = 2131297219;
        public static final int oauth_page_progressbar = 2131297221;
        public static final int off = 2131297222;
        public static final int on = 2131297224;
        public static final int openView = 2131297233;
        public static final int outside_right_warning = 2131297239;
        public static final int oval = 2131297240;
        public static final int packed = 2131297241;
        public static final int page_not_found_img = 2131297242;
        public static final int page_not_found_msg = 2131297243;
        public static final int page_not_found_view = 2131297244;
        public static final int page_switching_time;
        public static final int parallax = 2131297250;
        public static final int parent = 2131297251;
        public static final int parentPanel = 2131297252;
        public static final int parent_layout = 2131297253;
        public static final int parent_matrix = 2131297254;
        public static final int passport_am_window = 2131297259;
        public static final int passport_ccc_list_view = 2131297265;
        public static final int passport_ccc_quick_alphabetic_bar = 2131297266;
        public static final int passport_code = 2131297270;
        public static final int passport_container = 2131297272;
        public static final int passport_country = 2131297273;
        public static final int passport_country_code = 2131297274;
        public static final int passport_mobile_delete = 2131297282;
        public static final int passport_mobile_phone = 2131297285;
        public static final int passport_more_other_bg = 2131297289;
        public static final int passport_more_other_layout = 2131297291;
        public static final int passport_policy_agree = 2131297293;
        public static final int passport_policy_disagree = 2131297294;
        public static final int passport_policy_third = 2131297297;
        public static final int passport_policy_title = 2131297298;
        public static final int passport_progress_text = 2131297299;
        public static final int passport_sso_icon = 2131297302;
        public static final int passport_warning_agree = 2131297305;
        public static final int passport_warning_bg = 2131297306;
        public static final int passport_warning_cancel = 2131297307;
        public static final int passport_warning_message = 2131297309;
        public static final int passport_warning_title = 2131297310;
        public static final int password = 2131297314;
        /**
         * path1 and path2 take 2131297317 and 2131297318 in the static block, between password
         * (2131297314) and pay (2131297319).
         */
        public static final int path1;
        public static final int path2;
        public static final int pay = 2131297319;
        public static final int pay_item = 2131297320;
        public static final int pb_progress = 2131297321;
        public static final int per_price = 2131297323;
        public static final int percent = 2131297324;
        public static final int percent_count = 2131297325;
        public static final int performance_data;
        public static final int permission_desc_tv = 2131297327;
        public static final int permissionner_item_body = 2131297328;
        public static final int permissionner_item_icon = 2131297329;
        public static final int permissionner_item_title = 2131297330;
        public static final int phone = 2131297331;
        public static final int photo_number = 2131297333;
        public static final int pin = 2131297336;
        public static final int poi_address = 2131297345;
        public static final int poi_address_layout = 2131297346;
        public static final int poi_category = 2131297347;
        public static final int poi_land_market = 2131297348;
        public static final int poi_name = 2131297349;
        public static final int poi_tel = 2131297350;
        public static final int pop_window = 2131297351;
        public static final int positive_button = 2131297353;
        public static final int prefix_txt = 2131297354;
        public static final int preload_button;
        public static final int preview_parent_view = 2131297360;
        public static final int preview_view = 2131297362;
        public static final int prod_http_layout = 2131297363;
        public static final int prod_http_name = 2131297364;
        public static final int prod_http_url = 2131297365;
        public static final int prod_https_layout = 2131297366;
        public static final int prod_https_name = 2131297367;
        public static final int prod_https_url = 2131297368;
        public static final int progress = 2131297369;
        /**
         * progressBar (2131297370, static block) sits between the inline progress (2131297369) and
         * progress_circular (2131297373). Despite the similar names, these are three ids.
         */
        public static final int progressBar;
        public static final int progress_circular = 2131297373;
        public static final int progress_container = 2131297374;
        public static final int progress_horizontal = 2131297375;
        public static final int promotion_detail_text = 2131297378;
        public static final int promotion_festival = 2131297379;
        public static final int pullDownFromTop = 2131297380;
        public static final int pullUpFromBottom = 2131297383;
        public static final int pull_to_refresh_frame_image = 2131297384;
        public static final int pull_to_refresh_image = 2131297385;
        public static final int pull_to_refresh_sub_text = 2131297387;
        public static final int pull_to_refresh_text = 2131297388;
        public static final int radio = 2131297406;
        public static final int radio_button_widget_path_debug_1 = 2131297407;
        public static final int radio_button_widget_path_debug_2 = 2131297408;
        public static final int radio_button_widget_path_debug_3 = 2131297409;
        /**
         * radio_group_widget_path_debug gets 2131297410 in the static block, one above
         * radio_button_widget_path_debug_3 (2131297409).
         */
        public static final int radio_group_widget_path_debug;
        /**
         * registerEvent gets 2131297435 in the static block, which places it between refuse_tv
         * (2131297434) and reloadView (2131297436), although it is declared here.
         */
        public static final int registerEvent;
        /**
         * restart (2131297443) is declared ahead of rb_ffp_none, yet its number falls between
         * response_text (2131297442) and reverse (2131297445).
         */
        public static final int restart = 2131297443;

        /**
         * The rb_ffp_ ids take 2131297419 to 2131297421. rg_ffp_trackers, which groups with them
         * by name, is 2131297448.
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
        /**
         * rn_frame_file and rn_frame_method (2131297456, 2131297457) and the rn_redbox_ ids up to
         * rn_redbox_report_label (2131297463) are consecutive. rn_redbox_stack, set in the static
         * block, is 2131297465, two higher. Inline and static-block fields alternate within the
         * group.
         */
        public static final int rn_frame_file;
        public static final int rn_frame_method;
        public static final int rn_redbox_dismiss_button;
        public static final int rn_redbox_line_separator = 2131297459;
        public static final int rn_redbox_loading_indicator = 2131297460;
        public static final int rn_redbox_reload_button;
        public static final int rn_redbox_report_button = 2131297462;
        public static final int rn_redbox_report_label = 2131297463;
        public static final int rn_redbox_stack;
        /**
         * router_item_switch, router_list and the six rv_ fields from rv_app_build_list to
         * rv_base_version are static-block fields numbered 2131297472 to 2131297479 in line order.
         * rv_list resumes inline at 2131297480.
         */
        public static final int router_item_switch;
        public static final int router_list;
        public static final int rv_app_build_list;
        public static final int rv_app_last_use;
        public static final int rv_app_list;
        public static final int rv_app_locked;
        public static final int rv_app_now_use;
        public static final int rv_base_version;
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
        /**
         * saveAsInitialData gets 2131297496 in the static block, between save (2131297495) and
         * save_image_matrix (2131297497).
         */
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
        public static final int scrollview = 2131297514;
        public static final int scv = 2131297515;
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
        /**
         * secondWidgetContainer and secondWidgetUrl take 2131297541 and 2131297542 in the static
         * block, after sec_des_tv (2131297540). addSecondWidget, far above at 2131296304, is
         * unrelated.
         */
        public static final int secondWidgetContainer;
        public static final int secondWidgetUrl;
        public static final int select_dialog_listview = 2131297546;
        public static final int select_iv = 2131297547;
        public static final int select_layout = 2131297548;
        /**
         * sendData (2131297553) and server_status_circle and server_status_text (2131297557,
         * 2131297558) are static-block fields placed before the inline share_bg at 2131297559.
         */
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
        /**
         * start_widget_activity (2131297611) and startup_time_consuming (2131297612) come from the
         * static block, directly before the inline state_tips at 2131297613.
         */
        public static final int start_widget_activity;
        public static final int startup_time_consuming;
        public static final int state_tips = 2131297613;
        public static final int status_bar_latest_event_content = 2131297615;
        /**
         * status_circle and status_text (2131297616, 2131297617) are separate from
         * connect_status_circle and connect_status_text (2131296549, 2131296550) and from
         * server_status_circle and server_status_text (2131297557, 2131297558). These are three
         * pairs with parallel names and six ids.
         */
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
        /**
         * tab_layout (2131297640, static block) and tabLayout (2131297637, inline) differ only in
         * case and an underscore, yet they are two ids three apart. Only tabLayout is a
         * compile-time constant.
         */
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
        /**
         * title gets 2131297695 in the static block, so a read of Id.title goes through Id at run
         * time. The inline titleDividerNoCustom is one higher.
         */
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
        /**
         * tv_appId (2131297740) and tv_app_id (2131297743), and likewise tv_appName (2131297741)
         * and tv_app_name (2131297744), are distinct ids despite their near-identical spellings.
         * Choosing the wrong one compiles but reads a different number.
         */
        public static final int tv_appId;
        public static final int tv_appName;
        public static final int tv_app_icon;
        public static final int tv_app_id;
        public static final int tv_app_name;
        public static final int tv_base_version;
        public static final int tv_blank_status = 2131297747;
        /**
         * tv_buildId, tv_buildNo and tv_build_info take 2131297748 to 2131297750 from the static
         * block, after the inline tv_blank_status (2131297747).
         */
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
        /**
         * tv_versionName and tv_versioninfo are 2131297845 and 2131297846. txt_demo and the four
         * txt_scroll_ fields take 2131297850 to 2131297854, all from the static block.
         */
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
        /**
         * viewpager (2131297916, static block) and viewPager (2131297905, inline) are different
         * ids 11 apart. Only the capitalization tells them apart.
         */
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
        public static final int webview = 2131297935;
        /**
         * widgetContainer, widget_page and widget_transparent_activity take 2131297937 to
         * 2131297939 in the static block. widgetContainer is unrelated to container_widget
         * (2131296555).
         */
        public static final int widgetContainer;
        public static final int widget_page;
        public static final int widget_transparent_activity;
        public static final int withText = 2131297940;
        public static final int wns_enabled = 2131297941;
        public static final int wrap = 2131297942;
        public static final int wrap_content = 2131297943;
        /**
         * yellow_color jumps to 2131298033, 90 above wrap_content's 2131297943. The yoda_ ids from
         * here run one apart up to yoda_webview_container at 2131298063.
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
        public static final int yoda_webview_container = 2131298063;

        static {
            // Runs once, when Id is first initialized; the first read of any blank final in Id
            // triggers it, and reading only inline constants never does. It makes 163 assignments,
            // one per line. The compiler rejects a second assignment to a final field and any
            // blank final left unset, so adding a blank final above requires adding its line here.
            addSecondWidget = 2131296304;
            // 2131296331 is one below backward's inline 2131296332. Each number in this block is
            // an ordinary decimal int literal, checked against Integer.MAX_VALUE like the inline
            // ones.
            back = 2131296331;
            biz_package_update_switch = 2131296362;
            bt_preload = 2131296380;
            btn_add_pkg_download_params = 2131296389;
            btn_check_update = 2131296393;
            btn_demo = 2131296397;
            btn_get_version = 2131296399;
            btn_ide_attach = 2131296403;
            btn_ide_widget_debug = 2131296404;
            btn_lock_app = 2131296408;
            btn_lock_mscbase_test = 2131296409;
            btn_lock_mscbiz_test = 2131296410;
            btn_open_cip = 2131296414;
            btn_open_url = 2131296416;
            btn_popup_window = 2131296418;
            btn_tab_widget = 2131296424;
            btn_unlock_all_app = 2131296425;
            btn_unlock_app = 2131296426;
            btn_unlock_mscbase_test = 2131296427;
            // 2131296464 is one above cb (2131296463) and one below cb_art (2131296465), which
            // matches the field's declared position.
            cb_allow_pre_download = 2131296464;
            cb_forceSameLayerErrorDowngrade = 2131296470;
            cb_guard = 2131296473;
            cb_keep_cached_version = 2131296479;
            cb_mock_prefetch_subpkg_failed = 2131296480;
            cb_performance_cpu_profiling = 2131296481;
            cb_performance_cpu_profiling_lay = 2131296482;
            cb_performance_cpu_profiling_li = 2131296483;
            cb_performance_test_mode = 2131296484;
            cb_print_render_commands = 2131296485;
            cb_print_trace_to_logcat = 2131296486;
            cb_print_trace_to_logcat_lay = 2131296487;
            cb_print_trace_to_logcat_li = 2131296488;
            cb_show_debug = 2131296490;
            cb_show_page_path = 2131296491;
            cb_trace_render_online_trace = 2131296492;
            cb_trace_render_online_trace_lay = 2131296493;
            cb_useMtWebView = 2131296494;
            cb_v8Inspect = 2131296495;
            cb_v_console = 2131296496;
            // 2131296537 is one below collapseActionView's 2131296538, so close_keepAliveEngine
            // keeps its declared slot in the ascending sequence.
            close_keepAliveEngine = 2131296537;
            connect_status_circle = 2131296549;
            connect_status_text = 2131296550;
            container_widget = 2131296555;
            copy_launch_scheme = 2131296569;
            cpu_use_rate = 2131296572;
            current_runtime_source = 2131296573;
            dataEditText = 2131296580;
            data_cache = 2131296581;
            debug_view_text_view = 2131296590;
            debug_webview_btn = 2131296591;
            debugger_finish_btn = 2131296592;
            debugger_finish_inspect_btn = 2131296593;
            debugger_refresh_btn = 2131296594;
            debugger_status_container = 2131296595;
            description_button = 2131296601;
            description_key = 2131296602;
            description_value = 2131296603;
            ed_search_app_build_item = 2131296648;
            ed_search_app_item = 2131296649;
            ed_search_base_version = 2131296650;
            enter1 = 2131296665;
            enter2 = 2131296666;
            enter_button = 2131296669;
            et_get_version = 2131296687;
            et_key = 2131296689;
            et_preload_app = 2131296690;
            et_preload_checkupdate_url = 2131296691;
            et_preload_path = 2131296692;
            et_value = 2131296695;
            eventEditText = 2131296696;
            expand_button = 2131296699;
            file_cache = 2131296711;
            firstrender_time = 2131296718;
            fold_button = 2131296731;
            force_webview_service = 2131296734;
            frame_rate = 2131296741;
            function_button = 2131296746;
            hided_view = 2131296766;
            // img_back's 2131296850 is well above image_title (2131296821) and below
            // indicator_image (2131296857). Its declared neighbours bound its number here too,
            // even with gaps on both sides.
            img_back = 2131296850;
            item_button_1 = 2131296888;
            item_button_2 = 2131296889;
            item_summary_view = 2131296892;
            item_title_view = 2131296893;
            layout_widget = 2131296956;
            list_view = 2131296965;
            memory_usage = 2131297102;
            mini_app_path_txt = 2131297115;
            mmp_page_container = 2131297118;
            mmp_setting_back = 2131297119;
            mmp_title = 2131297121;
            mmp_to_msc_button = 2131297122;
            msc_page = 2131297147;
            msc_page_edit_text = 2131297148;
            msi_debug_switch = 2131297152;
            native_page = 2131297182;
            native_transeparent_activity = 2131297184;
            navigation_base = 2131297186;
            navigation_base_layout = 2131297187;
            navigation_base_li = 2131297188;
            navigation_other = 2131297190;
            navigation_other_layout = 2131297191;
            navigation_other_li = 2131297192;
            navigation_performance = 2131297193;
            navigation_performance_layout = 2131297194;
            navigation_performance_li = 2131297195;
            navigation_render = 2131297196;
            navigation_render_layout = 2131297197;
            navigation_render_li = 2131297198;
            page_switching_time = 2131297245;
            path1 = 2131297317;
            path2 = 2131297318;
            performance_data = 2131297326;
            preload_button = 2131297355;
            progressBar = 2131297370;
            radio_group_widget_path_debug = 2131297410;
            registerEvent = 2131297435;
            rn_frame_file = 2131297456;
            rn_frame_method = 2131297457;
            rn_redbox_dismiss_button = 2131297458;
            rn_redbox_reload_button = 2131297461;
            rn_redbox_stack = 2131297465;
            router_item_switch = 2131297472;
            router_list = 2131297473;
            rv_app_build_list = 2131297474;
            rv_app_last_use = 2131297475;
            rv_app_list = 2131297476;
            rv_app_locked = 2131297477;
            rv_app_now_use = 2131297478;
            rv_base_version = 2131297479;
            saveAsInitialData = 2131297496;
            secondWidgetContainer = 2131297541;
            secondWidgetUrl = 2131297542;
            sendData = 2131297553;
            server_status_circle = 2131297557;
            server_status_text = 2131297558;
            start_widget_activity = 2131297611;
            startup_time_consuming = 2131297612;
            status_circle = 2131297616;
            status_text = 2131297617;
            tab_layout = 2131297640;
            // title's 2131297695 is one above titans_webview_container (2131297694) and one below
            // titleDividerNoCustom (2131297696).
            title = 2131297695;
            tv_appId = 2131297740;
            tv_appName = 2131297741;
            tv_app_icon = 2131297742;
            tv_app_id = 2131297743;
            tv_app_name = 2131297744;
            tv_base_version = 2131297745;
            tv_buildId = 2131297748;
            tv_buildNo = 2131297749;
            tv_build_info = 2131297750;
            tv_performance_start_profiling = 2131297812;
            tv_versionName = 2131297845;
            tv_versioninfo = 2131297846;
            txt_demo = 2131297850;
            txt_scroll_1 = 2131297851;
            txt_scroll_2 = 2131297852;
            txt_scroll_3 = 2131297853;
            txt_scroll_4 = 2131297854;
            viewpager = 2131297916;
            widgetContainer = 2131297937;
            widget_page = 2131297938;
            // Last assignment. 2131297939 is one below withText's inline 2131297940.
            widget_transparent_activity = 2131297939;
        }
    }

    // Drawable resources.
    public static final class Drawable {
        /**
         * The __picker_ drawables run 2131230730 to 2131230742, thirteen consecutive values. Every
         * field in this holder has an inline initializer, so the whole class is compile-time
         * constants and needs no static block.
         */
        public static final int __picker_bg_material_item = 2131230730;
        public static final int __picker_camera = 2131230731;
        public static final int __picker_checkbox_bg = 2131230732;
        public static final int __picker_checkbox_marked = 2131230733;
        public static final int __picker_checkbox_n = 2131230734;
        public static final int __picker_ic_broken_image_black_48dp = 2131230735;
        public static final int __picker_ic_camera_n = 2131230736;
        public static final int __picker_ic_camera_p = 2131230737;
        public static final int __picker_ic_photo_black_48dp = 2131230738;
        public static final int __picker_photo_bg = 2131230739;
        public static final int __picker_radio_button_off = 2131230740;
        public static final int __picker_radio_button_on = 2131230741;
        public static final int __picker_radio_full_size = 2131230742;
        /**
         * The abc_ drawables run 2131230743 to 2131230825, 83 consecutive values for the 83
         * declarations through abc_vector_test. arrow then jumps to 2131230833.
         */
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
        public static final int arrow = 2131230833;
        public static final int avd_hide_password = 2131230841;
        public static final int avd_show_password = 2131230842;
        /**
         * The bg_ drawables are not consecutive. bg_dialog and bg_float_ball are 2131230891 and
         * 2131230892, bg_info_empty jumps to 2131230917, and bg_wifi ends the group at 2131230926.
         */
        public static final int bg_dialog = 2131230891;
        public static final int bg_float_ball = 2131230892;
        public static final int bg_info_empty = 2131230917;
        public static final int bg_popupwindow_header = 2131230919;
        public static final int bg_sub_float_ball = 2131230923;
        public static final int bg_table_border = 2131230924;
        public static final int bg_table_header = 2131230925;
        public static final int bg_wifi = 2131230926;
        public static final int btn_back_selector = 2131230927;
        public static final int button_background = 2131230936;
        public static final int calendar_icon = 2131230940;
        public static final int camera_icon = 2131230941;
        /**
         * The commonui_ drawables run from 2131230949 here to commonui_ic_user_growth_6 at
         * 2131230999, 51 values. They continue without a break into Drawable2, whose first field
         * commonui_overlay is 2131231000, so a lookup must name whichever holder declares the
         * field.
         */
        public static final int commonui_action_bar_bg_search_box = 2131230949;
        public static final int commonui_action_bar_bg_tab_selector_default = 2131230950;
        public static final int commonui_action_bar_ic_arrow_left = 2131230951;
        public static final int commonui_action_bar_ic_arrow_right = 2131230952;
        public static final int commonui_action_bar_ic_location = 2131230953;
        public static final int commonui_action_bar_ic_search = 2131230954;
        public static final int commonui_actionbar_white_background = 2131230955;
        public static final int commonui_btn_edit_normal = 2131230956;
        public static final int commonui_btn_edit_pressed = 2131230957;
        public static final int commonui_button_bar_bottom_background1 = 2131230958;
        public static final int commonui_button_bar_bottom_background2 = 2131230959;
        public static final int commonui_button_facetype_gray_background1 = 2131230960;
        public static final int commonui_button_facetype_gray_background2 = 2131230961;
        public static final int commonui_button_facetype_green_background1 = 2131230962;
        public static final int commonui_button_facetype_green_background2 = 2131230963;
        public static final int commonui_button_facetype_red_background1 = 2131230964;
        public static final int commonui_button_facetype_red_background2 = 2131230965;
        public static final int commonui_button_facetype_yellow_background1 = 2131230966;
        public static final int commonui_button_facetype_yellow_background2 = 2131230967;
        public static final int commonui_button_linetype_background1 = 2131230968;
        public static final int commonui_button_linetype_background2 = 2131230969;
        public static final int commonui_button_linetype_banner_background = 2131230970;
        public static final int commonui_button_linetype_imageview = 2131230971;
        public static final int commonui_circle_checked_button_selected = 2131230972;
        public static final int commonui_dialog_background = 2131230973;
        public static final int commonui_dialog_checkbox_normal = 2131230974;
        public static final int commonui_dialog_checkbox_selected = 2131230975;
        public static final int commonui_dialog_list_checkbox = 2131230976;
        public static final int commonui_editext_clear = 2131230977;
        public static final int commonui_edittext_comment_style = 2131230978;
        public static final int commonui_edittext_container_style = 2131230979;
        public static final int commonui_edittext_cornor = 2131230980;
        public static final int commonui_edittext_multitext_style = 2131230981;
        public static final int commonui_edittext_right_inside_button_click_shape = 2131230982;
        public static final int commonui_edittext_right_inside_button_selector = 2131230983;
        public static final int commonui_edittext_right_inside_button_shape = 2131230984;
        public static final int commonui_empty_page_button_bg = 2131230985;
        public static final int commonui_empty_page_button_bg_click = 2131230986;
        public static final int commonui_empty_page_button_bg_selector = 2131230987;
        public static final int commonui_empty_page_network_error = 2131230988;
        public static final int commonui_ic_clear_disabled = 2131230989;
        public static final int commonui_ic_clear_enabled = 2131230990;
        public static final int commonui_ic_global_arrow_right = 2131230991;
        public static final int commonui_ic_search_clear = 2131230992;
        /**
         * The seven commonui_ic_user_growth_ drawables 0 to 6 are 2131230993 to 2131230999, so the
         * number suffix equals the offset from 2131230993. This holds only for these seven, which
         * end this holder.
         */
        public static final int commonui_ic_user_growth_0 = 2131230993;
        public static final int commonui_ic_user_growth_1 = 2131230994;
        public static final int commonui_ic_user_growth_2 = 2131230995;
        public static final int commonui_ic_user_growth_3 = 2131230996;
        public static final int commonui_ic_user_growth_4 = 2131230997;
        public static final int commonui_ic_user_growth_5 = 2131230998;
        public static final int commonui_ic_user_growth_6 = 2131230999;
    }

    /**
     * Second drawable holder, continuing the numbers where Drawable stops: its first field is
     * 2131231000, one above Drawable's last. Three fields here are blank finals set in the static
     * block at the end, and the rest are inline constants.
     */
    public static final class Drawable2 {
        /**
         * commonui_overlay through commonui_user_growth_secondary_progress take 2131231000 to
         * 2131231022, 23 consecutive values that finish the commonui_ run begun in Drawable.
         */
        public static final int commonui_overlay = 2131231000;
        public static final int commonui_pop_btn_hide = 2131231001;
        public static final int commonui_pop_btn_show = 2131231002;
        public static final int commonui_pull_image = 2131231003;
        public static final int commonui_range_seekbar_line = 2131231004;
        public static final int commonui_range_seekbar_slide_block = 2131231005;
        public static final int commonui_range_seekbar_thumb = 2131231006;
        public static final int commonui_rangeseekbar_line_selected = 2131231007;
        public static final int commonui_rangeseekbar_node = 2131231008;
        public static final int commonui_rangeseekbar_node_edge = 2131231009;
        public static final int commonui_rangeseekbar_node_middle = 2131231010;
        public static final int commonui_right_arrow = 2131231011;
        public static final int commonui_rmb_icon = 2131231012;
        public static final int commonui_sale_promotion_background = 2131231013;
        public static final int commonui_sales_promotion_text = 2131231014;
        public static final int commonui_selector_circle_image_normal = 2131231015;
        public static final int commonui_selector_circle_image_selected = 2131231016;
        public static final int commonui_selector_square_image_normal = 2131231017;
        public static final int commonui_selector_square_image_selected = 2131231018;
        public static final int commonui_square_checked_button_selected = 2131231019;
        public static final int commonui_user_growth_indicator = 2131231020;
        public static final int commonui_user_growth_progress = 2131231021;
        public static final int commonui_user_growth_secondary_progress = 2131231022;
        /**
         * commonutil_default_text_color (2131231023) and default_text_color (2131231054) are
         * separate ids 31 apart. The four commonutil_ drawables run 2131231023 to 2131231026.
         */
        public static final int commonutil_default_text_color = 2131231023;
        public static final int commonutil_dialog_body = 2131231024;
        public static final int commonutil_ic_progress = 2131231025;
        public static final int commonutil_progress_bar = 2131231026;
        /**
         * contacts_icon and corner are 2131231027 and 2131231028, and custom_divider jumps to
         * 2131231049, a step of 21.
         */
        public static final int contacts_icon = 2131231027;
        public static final int corner = 2131231028;
        public static final int custom_divider = 2131231049;
        public static final int custom_shadow_top = 2131231050;
        public static final int custom_switch_thumb = 2131231051;
        public static final int custom_switch_track = 2131231052;
        public static final int default_ptr_drawable = 2131231053;
        public static final int default_text_color = 2131231054;
        /**
         * The design_ drawables take 2131231056 to 2131231061, six in a row. divider follows at
         * 2131231065, a different id from Id.divider (2131296627).
         */
        public static final int design_bottom_navigation_item_background = 2131231056;
        public static final int design_fab_background = 2131231057;
        public static final int design_ic_visibility = 2131231058;
        public static final int design_ic_visibility_off = 2131231059;
        public static final int design_password_eye = 2131231060;
        public static final int design_snackbar_background = 2131231061;
        public static final int divider = 2131231065;
        public static final int edit = 2131231068;
        public static final int edit_text_cursor_drawable = 2131231069;
        public static final int gray_horizontal_line = 2131231078;
        public static final int guard_box_selector = 2131231079;
        /**
         * ic_add_white (2131231085) and ic_clear (2131231090) are inline. ic_clear is a different
         * id from icon_clear (2131231148) and from Drawable.abc_ic_clear_material (2131230764).
         */
        public static final int ic_add_white = 2131231085;
        public static final int ic_clear = 2131231090;
        /**
         * Blank final, set to 2131231123 in the static block at the end of this class. It falls
         * between ic_clear (2131231090) and ic_msc_back (2131231126), its declared neighbours. A
         * read of it initializes Drawable2 and runs that block.
         */
        public static final int ic_launch_debugger;
        public static final int ic_msc_back = 2131231126;
        /**
         * The eight icn_ drawables, close and more in dark and white, each highlighted and normal,
         * take 2131231135 to 2131231142 in declaration order.
         */
        public static final int icn_close_dark_highlighted = 2131231135;
        public static final int icn_close_dark_normal = 2131231136;
        public static final int icn_close_white_highlighted = 2131231137;
        public static final int icn_close_white_normal = 2131231138;
        public static final int icn_more_dark_highlighted = 2131231139;
        public static final int icn_more_dark_normal = 2131231140;
        public static final int icn_more_white_highlighted = 2131231141;
        public static final int icn_more_white_normal = 2131231142;
        public static final int icon_add = 2131231143;
        public static final int icon_back = 2131231145;
        public static final int icon_backward = 2131231146;
        public static final int icon_checked = 2131231147;
        public static final int icon_clear = 2131231148;
        public static final int icon_close_white = 2131231150;
        public static final int icon_forward = 2131231151;
        public static final int icon_list = 2131231159;
        public static final int icon_list_white = 2131231160;
        public static final int icon_register_white = 2131231163;
        public static final int icon_search = 2131231164;
        /**
         * icon_transform_animation_1 to icon_transform_animation_4 are 2131231166 to 2131231169.
         * The suffix n maps to 2131231165 plus n for these four only.
         */
        public static final int icon_transform_animation_1 = 2131231166;
        public static final int icon_transform_animation_2 = 2131231167;
        public static final int icon_transform_animation_3 = 2131231168;
        public static final int icon_transform_animation_4 = 2131231169;
        public static final int icon_unchecked = 2131231170;
        public static final int indicator_bg_bottom = 2131231180;
        public static final int indicator_bg_top = 2131231181;
        public static final int keyboard_del = 2131231185;
        public static final int keyboard_normal_drawable = 2131231186;
        public static final int keyboard_press_drawable = 2131231187;
        /**
         * The knb_ drawables span 2131231188 to 2131231217 with gaps. knb_appbar_detailpage_bg is
         * followed by 2131231190, knb_backward_pressed (2131231191) by 2131231193, and
         * knb_refresh_pressed (2131231202) by knb_title_shadow at 2131231205.
         */
        public static final int knb_appbar_detailpage_bg = 2131231188;
        public static final int knb_backward_normal = 2131231190;
        public static final int knb_backward_pressed = 2131231191;
        /**
         * knb_commonui_empty_page_network_error (2131231193) is separate from
         * Drawable.commonui_empty_page_network_error (2131230988). The knb_ prefix selects a
         * different id in a different holder.
         */
        public static final int knb_commonui_empty_page_network_error = 2131231193;
        public static final int knb_forward_normal = 2131231194;
        public static final int knb_forward_pressed = 2131231195;
        public static final int knb_left_title_bar_close_u = 2131231196;
        public static final int knb_loading_small = 2131231197;
        public static final int knb_loading_small_bkg = 2131231198;
        public static final int knb_loading_small_main = 2131231199;
        public static final int knb_refresh = 2131231200;
        public static final int knb_refresh_normal = 2131231201;
        public static final int knb_refresh_pressed = 2131231202;
        public static final int knb_title_shadow = 2131231205;
        public static final int knb_web_back = 2131231207;
        public static final int knb_web_back_text = 2131231208;
        public static final int knb_web_close = 2131231209;
        public static final int knb_web_close_black = 2131231210;
        public static final int knb_web_ic_action_search = 2131231211;
        public static final int knb_web_ic_action_share = 2131231212;
        public static final int knb_web_ic_home_as_up_indicator = 2131231213;
        public static final int knb_web_search = 2131231214;
        public static final int knb_web_share = 2131231215;
        public static final int knb_webview_progress_bg = 2131231216;
        public static final int knb_webview_search_background = 2131231217;
        public static final int launch_defender_button_grey = 2131231218;
        public static final int launch_defender_button_yellow = 2131231219;
        public static final int launch_defender_circle = 2131231220;
        public static final int list_thumbnail_none_m = 2131231222;
        public static final int location_icon = 2131231223;
        public static final int lst_line_unselected = 2131231225;
        /**
         * The mbar_ drawables take 2131231230 to 2131231234. The similarly named scanner_back_btn,
         * scanner_flashlight_off, scanner_flashlight_on and scanner_line are separate ids,
         * 2131231489 to 2131231492.
         */
        public static final int mbar_back_btn = 2131231230;
        public static final int mbar_flashlight_off = 2131231231;
        public static final int mbar_flashlight_on = 2131231232;
        public static final int mbar_scanner_line = 2131231233;
        public static final int mbar_tip = 2131231234;
        public static final int microphone_icon = 2131231263;
        /**
         * The mmp_ drawables run 2131231277 to 2131231286, ten consecutive values in declaration
         * order.
         */
        public static final int mmp_circle = 2131231277;
        public static final int mmp_dev_toast_bg = 2131231278;
        public static final int mmp_toolbar_close_dark = 2131231279;
        public static final int mmp_toolbar_more_dark = 2131231280;
        public static final int mmp_toolbar_share_dark = 2131231281;
        public static final int mmp_toolbar_share_dark_normal = 2131231282;
        public static final int mmp_toolbar_share_dark_press = 2131231283;
        public static final int mmp_toolbar_share_white = 2131231284;
        public static final int mmp_toolbar_share_white_normal = 2131231285;
        public static final int mmp_toolbar_share_white_press = 2131231286;
        /**
         * The msc_ drawables run 2131231295 to 2131231321, 27 values for 27 declarations. This
         * count includes msc_vconsole_btn at the end, whose number comes from the static block.
         */
        public static final int msc_anim_navigation_loading = 2131231295;
        public static final int msc_app_icon_default = 2131231296;
        public static final int msc_button_normal = 2131231297;
        public static final int msc_button_pressed = 2131231298;
        public static final int msc_button_selector = 2131231299;
        public static final int msc_close = 2131231300;
        public static final int msc_dark_separate = 2131231301;
        public static final int msc_divider_horizontal = 2131231302;
        public static final int msc_ic_loading = 2131231303;
        public static final int msc_loading = 2131231304;
        public static final int msc_loading_bg = 2131231305;
        public static final int msc_loading_icon_border = 2131231306;
        public static final int msc_more = 2131231307;
        public static final int msc_navigation_loading = 2131231308;
        public static final int msc_net_exception_logo = 2131231309;
        public static final int msc_op_back = 2131231310;
        public static final int msc_page_refresh_loading_0 = 2131231311;
        public static final int msc_page_refresh_loading_0_white = 2131231312;
        public static final int msc_page_refresh_loading_1 = 2131231313;
        public static final int msc_page_refresh_loading_1_white = 2131231314;
        public static final int msc_red_dot = 2131231315;
        public static final int msc_retry_buttonshape = 2131231316;
        public static final int msc_rounded_white_bg = 2131231317;
        public static final int msc_status_circle = 2131231318;
        public static final int msc_toolbar_close_white = 2131231319;
        public static final int msc_toolbar_more_white = 2131231320;
        /**
         * Blank final set to 2131231321 in the static block, one above msc_toolbar_more_white and
         * one below msi_anim_white_loading, so it completes the unbroken msc_ run.
         */
        public static final int msc_vconsole_btn;
        /**
         * The msi_ drawables run 2131231322 to 2131231337, sixteen consecutive values through
         * msi_white_loading.
         */
        public static final int msi_anim_white_loading = 2131231322;
        public static final int msi_border = 2131231323;
        public static final int msi_button_normal = 2131231324;
        public static final int msi_button_pressed = 2131231325;
        public static final int msi_button_selector = 2131231326;
        public static final int msi_camera_focus_marker_fill = 2131231327;
        public static final int msi_close = 2131231328;
        public static final int msi_connect_wifi_img = 2131231329;
        public static final int msi_connect_wifi_progress = 2131231330;
        public static final int msi_dialog_diva = 2131231331;
        public static final int msi_loading_bg = 2131231332;
        public static final int msi_message_bg = 2131231333;
        public static final int msi_rounded_white_bg = 2131231334;
        public static final int msi_success = 2131231335;
        public static final int msi_toast_bg = 2131231336;
        public static final int msi_white_loading = 2131231337;
        public static final int navigation_empty_icon = 2131231348;
        /**
         * The notification_ and notify_ drawables take 2131231349 to 2131231360, twelve in a row
         * after navigation_empty_icon's 2131231348.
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
        public static final int oauth_horizontal_progress = 2131231362;
        public static final int oauth_loading_progressbar = 2131231363;
        public static final int oauth_passport_progressbar_bg = 2131231364;
        public static final int oauth_spinner = 2131231365;
        /**
         * Blank final set to 2131231366 in the static block, between oauth_spinner (2131231365)
         * and passport_account_avatar_default (2131231367).
         */
        public static final int overlay_desc_bg;
        public static final int passport_account_avatar_default = 2131231367;
        public static final int passport_actionbar_back = 2131231371;
        public static final int passport_actionbar_close = 2131231372;
        public static final int passport_button_back_new = 2131231375;
        public static final int passport_checksecurity_checking = 2131231376;
        public static final int passport_checksecurity_shield = 2131231377;
        public static final int passport_checksecurity_success = 2131231378;
        public static final int passport_divider_horizontal = 2131231383;
        public static final int passport_edittext_background = 2131231384;
        public static final int passport_frame_no_soild = 2131231385;
        public static final int passport_ic_global_arrow_right = 2131231387;
        public static final int passport_ic_hide_password = 2131231388;
        public static final int passport_ic_show_password = 2131231389;
        public static final int passport_ic_sms_error = 2131231390;
        public static final int passport_icon_bg = 2131231391;
        public static final int passport_identify_not_confirm_selected = 2131231392;
        public static final int passport_identify_not_confirm_selecter = 2131231393;
        public static final int passport_identify_not_confirm_unselected = 2131231394;
        public static final int passport_loading_img = 2131231397;
        public static final int passport_password_close = 2131231402;
        public static final int passport_password_eye = 2131231403;
        public static final int passport_policy_dialog_bg = 2131231404;
        public static final int passport_progressbar_bg = 2131231405;
        public static final int passport_qq_button_selecter = 2131231406;
        public static final int passport_qq_ic_normal = 2131231407;
        public static final int passport_qq_ic_press = 2131231408;
        public static final int passport_rebind_check_failed = 2131231409;
        public static final int passport_retrieve_code_background = 2131231410;
        public static final int passport_spinner = 2131231411;
        public static final int passport_verification_edit_cursor = 2131231418;
        public static final int passport_wechat_ic_normal = 2131231419;
        public static final int passport_wechat_ic_press = 2131231420;
        public static final int passport_weichat_button_selecter = 2131231421;
        public static final int permission_dialog_auth_bg = 2131231423;
        public static final int permission_dialog_auth_bottom_agree = 2131231424;
        public static final int permission_dialog_auth_bottom_refuse = 2131231425;
        public static final int permission_logo_bg = 2131231426;
        public static final int phone_icon = 2131231427;
        public static final int pic_avatar = 2131231428;
        public static final int pic_avatar_round = 2131231429;
        public static final int pic_empty_state_currency = 2131231431;
        public static final int pic_empty_state_currency_v2 = 2131231432;
        public static final int pic_empty_state_no_network = 2131231433;
        public static final int pic_empty_state_no_network_v2 = 2131231434;
        public static final int pic_empty_state_no_order = 2131231435;
        public static final int pic_empty_state_no_order_v2 = 2131231436;
        /**
         * progress_loading_image_01 to progress_loading_image_12 are 2131231438 to 2131231449.
         * Each two-digit suffix equals the value minus 2131231437; for example _07 is 2131231444.
         */
        public static final int progress_loading_image_01 = 2131231438;
        public static final int progress_loading_image_02 = 2131231439;
        public static final int progress_loading_image_03 = 2131231440;
        public static final int progress_loading_image_04 = 2131231441;
        public static final int progress_loading_image_05 = 2131231442;
        public static final int progress_loading_image_06 = 2131231443;
        public static final int progress_loading_image_07 = 2131231444;
        public static final int progress_loading_image_08 = 2131231445;
        public static final int progress_loading_image_09 = 2131231446;
        public static final int progress_loading_image_10 = 2131231447;
        public static final int progress_loading_image_11 = 2131231448;
        public static final int progress_loading_image_12 = 2131231449;
        public static final int pull_end_animation = 2131231450;
        /**
         * pull_end_image_frame_01 to pull_end_image_frame_05 take 2131231451 to 2131231455,
         * between pull_end_animation (2131231450) and pull_image (2131231456). pull_image is
         * distinct from commonui_pull_image (2131231003).
         */
        public static final int pull_end_image_frame_01 = 2131231451;
        public static final int pull_end_image_frame_02 = 2131231452;
        public static final int pull_end_image_frame_03 = 2131231453;
        public static final int pull_end_image_frame_04 = 2131231454;
        public static final int pull_end_image_frame_05 = 2131231455;
        public static final int pull_image = 2131231456;
        public static final int qq_ic_normal = 2131231460;
        public static final int rangeseekbar_horizontal_divider = 2131231466;
        public static final int redbox_top_border_background = 2131231469;
        public static final int refresh_image = 2131231471;
        public static final int refreshing_animtaion = 2131231472;
        public static final int refreshing_center_animation = 2131231473;
        public static final int refreshing_image_01 = 2131231474;
        public static final int refreshing_image_02 = 2131231475;
        /**
         * The frame names run 01, 02, 03, 05, 06 and 07, with no 04, but the values 2131231476 to
         * 2131231481 are consecutive. A suffix cannot be turned into an id by arithmetic past
         * frame 03.
         */
        public static final int refreshing_image_frame_01 = 2131231476;
        public static final int refreshing_image_frame_02 = 2131231477;
        public static final int refreshing_image_frame_03 = 2131231478;
        public static final int refreshing_image_frame_05 = 2131231479;
        public static final int refreshing_image_frame_06 = 2131231480;
        public static final int refreshing_image_frame_07 = 2131231481;
        /**
         * retry_btn_default, retry_btn_press and retry_btn_selector are three consecutive ids,
         * 2131231482 to 2131231484.
         */
        public static final int retry_btn_default = 2131231482;
        public static final int retry_btn_press = 2131231483;
        public static final int retry_btn_selector = 2131231484;
        public static final int right_arrow = 2131231485;
        public static final int scanner_back_btn = 2131231489;
        public static final int scanner_flashlight_off = 2131231490;
        public static final int scanner_flashlight_on = 2131231491;
        public static final int scanner_line = 2131231492;
        public static final int search_box_icon = 2131231495;
        public static final int secure_mode_icon = 2131231496;
        /**
         * The share_ drawables run 2131231498 to 2131231529, 32 consecutive values through
         * share_user_circle.
         */
        public static final int share_bubble_background = 2131231498;
        public static final int share_button = 2131231499;
        public static final int share_cancel_button_bg = 2131231500;
        public static final int share_cancel_button_bg_click = 2131231501;
        public static final int share_cancel_button_bg_unclick = 2131231502;
        public static final int share_common_loading_bg = 2131231503;
        public static final int share_default_app_icon = 2131231504;
        public static final int share_default_image = 2131231505;
        public static final int share_dialog_bg = 2131231506;
        public static final int share_dialog_cancel_bg = 2131231507;
        public static final int share_ic_base_save_poster = 2131231508;
        public static final int share_ic_base_share_copy = 2131231509;
        public static final int share_ic_base_share_more = 2131231510;
        public static final int share_ic_base_share_password = 2131231511;
        public static final int share_ic_base_share_qq = 2131231512;
        public static final int share_ic_base_share_qzone = 2131231513;
        public static final int share_ic_base_share_weixin = 2131231514;
        public static final int share_ic_base_share_weixin_friends = 2131231515;
        public static final int share_ic_meituan_logo = 2131231516;
        public static final int share_list_row_selector = 2131231517;
        public static final int share_loading_img = 2131231518;
        public static final int share_mini_poi_rating_star_half = 2131231519;
        public static final int share_mini_poi_rating_star_off = 2131231520;
        public static final int share_mini_poi_rating_star_on = 2131231521;
        public static final int share_mini_poi_rating_star_style = 2131231522;
        public static final int share_miniprogram_card_bg = 2131231523;
        public static final int share_password_background = 2131231524;
        public static final int share_password_defalut_image = 2131231525;
        public static final int share_password_dialog_close = 2131231526;
        public static final int share_poster_default_image = 2131231527;
        public static final int share_spinner = 2131231528;
        public static final int share_user_circle = 2131231529;
        public static final int snackbar_design_background_mt = 2131231534;
        public static final int storage_icon = 2131231544;
        public static final int table_view_item = 2131231553;
        public static final int tip_bg = 2131231556;
        /**
         * The titans_ drawables run 2131231557 to 2131231582, 26 consecutive values through
         * titans_web_close.
         */
        public static final int titans_base_ic_action_search = 2131231557;
        public static final int titans_empty_page_button_bg = 2131231558;
        public static final int titans_empty_page_error = 2131231559;
        public static final int titans_horizontal_progress = 2131231560;
        public static final int titans_ic_action_search = 2131231561;
        public static final int titans_ic_action_share = 2131231562;
        public static final int titans_ic_home_as_up_indicator = 2131231563;
        public static final int titans_left_title_bar_close = 2131231564;
        public static final int titans_loading_small_bkg = 2131231565;
        public static final int titans_loading_small_main = 2131231566;
        public static final int titans_picker_duration_textview = 2131231567;
        public static final int titans_preview_btn_bg = 2131231568;
        public static final int titans_preview_image_error = 2131231569;
        public static final int titans_preview_image_loading = 2131231570;
        public static final int titans_preview_pic_download = 2131231571;
        public static final int titans_preview_video_close = 2131231572;
        public static final int titans_preview_video_float_p_p = 2131231573;
        public static final int titans_preview_video_float_sound = 2131231574;
        public static final int titans_preview_video_loading = 2131231575;
        public static final int titans_preview_video_no_sound = 2131231576;
        public static final int titans_preview_video_pause = 2131231577;
        public static final int titans_preview_video_play = 2131231578;
        public static final int titans_preview_video_sound = 2131231579;
        public static final int titans_search_box_icon = 2131231580;
        public static final int titans_title_shadow = 2131231581;
        public static final int titans_web_close = 2131231582;
        /**
         * tooltip_frame_dark and tooltip_frame_light are 2131231584 and 2131231585. The upgrade_
         * drawables then follow at 2131231588 to 2131231597, ten in a row.
         */
        public static final int tooltip_frame_dark = 2131231584;
        public static final int tooltip_frame_light = 2131231585;
        public static final int upgrade_btn_bg_cancel = 2131231588;
        public static final int upgrade_btn_bg_ok = 2131231589;
        public static final int upgrade_close = 2131231590;
        public static final int upgrade_dialog_default_bg = 2131231591;
        public static final int upgrade_icon_fail = 2131231592;
        public static final int upgrade_icon_scucces = 2131231593;
        public static final int upgrade_progress = 2131231594;
        public static final int upgrade_progress_shape = 2131231595;
        public static final int upgrade_remind_title_background = 2131231596;
        public static final int upgrade_text_transition = 2131231597;
        /**
         * webview_search_background (2131231619) is separate from knb_webview_search_background
         * (2131231217).
         */
        public static final int webview_search_background = 2131231619;
        public static final int wechat_ic_normal = 2131231620;
        public static final int weibosdk_common_shadow_top = 2131231621;
        public static final int weibosdk_empty_failed = 2131231622;
        /**
         * The yoda_ drawables run 2131231805 to 2131231839, 35 consecutive values across the blank
         * line that splits the group, ending at yoda_wear_contour.
         */
        public static final int yoda_activity_popup_window_bg = 2131231805;
        public static final int yoda_activity_popup_window_item_bg_selector = 2131231806;
        public static final int yoda_activity_popup_window_item_normal = 2131231807;
        public static final int yoda_activity_popup_window_item_pressed = 2131231808;
        public static final int yoda_btn_send_background = 2131231809;
        public static final int yoda_btn_send_disable_background = 2131231810;
        public static final int yoda_btn_send_enable_background = 2131231811;
        public static final int yoda_btn_veify_mt_enable_background = 2131231812;
        public static final int yoda_btn_verify_mt_background = 2131231813;
        public static final int yoda_btn_verify_mt_disable_background = 2131231814;
        public static final int yoda_btn_verify_mt_enable_active_background = 2131231815;
        public static final int yoda_confirm_change_verify = 2131231816;
        public static final int yoda_confirm_help = 2131231817;
        public static final int yoda_confirm_menu = 2131231818;
        public static final int yoda_dialog_ios_anim_rotation = 2131231819;
        public static final int yoda_dialog_ios_bg = 2131231820;
        public static final int yoda_edittext_background = 2131231821;
        public static final int yoda_face_liveness_detection = 2131231822;
        public static final int yoda_face_login_verify_success = 2131231823;
        public static final int yoda_face_protocol_checkbox_checked = 2131231824;
        public static final int yoda_face_user_protocol_bubble_tip = 2131231825;
        public static final int yoda_faec_protocol_checkbox_unchecked = 2131231826;
        public static final int yoda_icon_delete = 2131231827;
        public static final int yoda_icon_error = 2131231828;
        public static final int yoda_icon_ios_loading = 2131231829;
        public static final int yoda_item_third_party_verify_item_background = 2131231830;
        public static final int yoda_popup_verify_bg = 2131231831;
        public static final int yoda_slider_window = 2131231832;

        /**
         * yoda_text_button_background, 2131231833, follows yoda_slider_window's 2131231832
         * directly, so the blank line above does not mark a break in the numbers.
         */
        public static final int yoda_text_button_background = 2131231833;
        public static final int yoda_user_protocol_check_box_bg = 2131231834;
        public static final int yoda_voice_info_background = 2131231835;
        public static final int yoda_voice_verify_mic_icon = 2131231836;
        public static final int yoda_voiceprint_bubble = 2131231837;
        public static final int yoda_waiting_dialog_bg_drawable = 2131231838;
        public static final int yoda_wear_contour = 2131231839;

        // Assigned at class initialization, so these ids are not compile-time constants.
        static {
            // Assigns the three blank finals of Drawable2, 2131231123, 2131231321 and 2131231366,
            // each matching its field's declared slot. It runs on the first read of any of them,
            // never because of a read of an inline Drawable2 field.
            ic_launch_debugger = 2131231123;
            msc_vconsole_btn = 2131231321;
            // Last of the three assignments. As with the other holders, a blank final declared
            // above with no line here fails to compile.
            overlay_desc_bg = 2131231366;
        }
    }
}
