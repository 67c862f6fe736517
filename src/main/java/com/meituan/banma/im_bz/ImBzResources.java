/*
 * Maps names to fixed int ids, grouped into six nested holder classes: Style, ImBzStrings, Id,
 * Layout, Drawable and ColorIds. None of them has methods or instance state. Most fields carry
 * their number in the declaration, so Java treats them as constant variables and copies the number
 * into any code that names them. The rest are blank finals, which the static block closing each
 * class assigns when that class is first initialized, so reads of them go through the class at run
 * time. Nothing here checks that a name matches its number or that numbers differ.
 */
package com.meituan.banma.im_bz;

/**
 * Declares only the six nested classes. Each nested class is initialized on its own, so reading a
 * blank final in Id runs Id's static block and leaves Style, Layout and the others uninitialized.
 * Reading a constant variable from any of them initializes nothing, because that number is already
 * copied into the reading code.
 */
public final class ImBzResources {

    /**
     * Entries are listed largely by name rather than by number. Where the order follows character
     * codes, a letter sorts below an underscore: BaseUIMenuText (2131755210) comes before
     * BaseUI_AppTheme_Fullscreen (2131755204), and the whole BaseUI group comes before
     * Base_AlertDialog_AppCompat (2131755034). The order is not strict throughout this class, so
     * find an entry by its exact name rather than by where it ought to sort.
     */
    public static final class Style {
        public static final int AVLoadingIndicatorView = 2131755008;
        public static final int AVLoadingIndicatorView_Large = 2131755009;
        public static final int AVLoadingIndicatorView_Small = 2131755010;
        public static final int ActionBarMenuTitle = 2131755011;
        public static final int AlertDialog_AppCompat = 2131755013;
        public static final int AlertDialog_AppCompat_Light = 2131755014;
        public static final int Animation_AppCompat_Dialog = 2131755016;
        public static final int Animation_AppCompat_DropDownUp = 2131755017;
        public static final int Animation_AppCompat_Tooltip = 2131755018;
        public static final int Animation_Design_BottomSheetDialog = 2131755022;
        public static final int AppTheme = 2131755023;
        public static final int BanmaAntiReptileYodaSlideDialogTheme = 2131755033;
        public static final int BaseDivider = 2131755198;
        public static final int BaseDividerGray = 2131755199;
        public static final int BaseDividerLight = 2131755200;
        public static final int BaseShortDivider = 2131755202;
        public static final int BaseUIMenuText = 2131755210;
        /**
         * The BaseUI_AppTheme entries take 2131755204 through 2131755209 in declaration order. The
         * sequence then continues at 2131755210 in BaseUIMenuText, which is declared just above
         * this run and not just below it.
         */
        public static final int BaseUI_AppTheme_Fullscreen = 2131755204;
        public static final int BaseUI_AppTheme_HalfTranslucentStatus = 2131755205;
        public static final int BaseUI_AppTheme_NoTranslucentStatus = 2131755206;
        public static final int BaseUI_AppTheme_NoTranslucentStatus_BlackMenuText = 2131755207;
        public static final int BaseUI_AppTheme_Translucent = 2131755208;
        public static final int BaseUI_AppTheme_White = 2131755209;
        /**
         * The Base_ entries start again from a much lower number, 2131755034, although the
         * BaseDivider and BaseUI entries listed above hold numbers near 2131755200. Listing order
         * and numbering order part ways wherever an underscore is compared against a letter.
         */
        public static final int Base_AlertDialog_AppCompat = 2131755034;
        public static final int Base_AlertDialog_AppCompat_Light = 2131755035;
        public static final int Base_Animation_AppCompat_Dialog = 2131755036;
        public static final int Base_Animation_AppCompat_DropDownUp = 2131755037;
        public static final int Base_Animation_AppCompat_Tooltip = 2131755038;
        public static final int Base_CardView = 2131755039;
        /**
         * Declared before Base_DialogWindowTitle_AppCompat although its number, 2131755041, is one
         * higher than that entry's 2131755040. Comparing the names at the first point they differ
         * gives 'B' against '_', and 'B' sorts lower.
         */
        public static final int Base_DialogWindowTitleBackground_AppCompat = 2131755041;
        public static final int Base_DialogWindowTitle_AppCompat = 2131755040;
        public static final int Base_TextAppearance_AppCompat = 2131755042;
        public static final int Base_TextAppearance_AppCompat_Body1 = 2131755043;
        public static final int Base_TextAppearance_AppCompat_Body2 = 2131755044;
        public static final int Base_TextAppearance_AppCompat_Button = 2131755045;
        public static final int Base_TextAppearance_AppCompat_Caption = 2131755046;
        public static final int Base_TextAppearance_AppCompat_Display1 = 2131755047;
        public static final int Base_TextAppearance_AppCompat_Display2 = 2131755048;
        public static final int Base_TextAppearance_AppCompat_Display3 = 2131755049;
        public static final int Base_TextAppearance_AppCompat_Display4 = 2131755050;
        public static final int Base_TextAppearance_AppCompat_Headline = 2131755051;
        public static final int Base_TextAppearance_AppCompat_Inverse = 2131755052;
        public static final int Base_TextAppearance_AppCompat_Large = 2131755053;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131755054;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131755055;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131755056;
        public static final int Base_TextAppearance_AppCompat_Medium = 2131755057;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131755058;
        public static final int Base_TextAppearance_AppCompat_Menu = 2131755059;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 2131755060;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131755061;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131755062;
        public static final int Base_TextAppearance_AppCompat_Small = 2131755063;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131755064;
        public static final int Base_TextAppearance_AppCompat_Subhead = 2131755065;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131755066;
        public static final int Base_TextAppearance_AppCompat_Title = 2131755067;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131755068;
        public static final int Base_TextAppearance_AppCompat_Tooltip = 2131755069;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131755070;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131755071;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131755072;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131755073;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131755074;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131755075;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131755076;
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131755077;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131755078;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131755079;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131755080;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131755081;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131755082;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131755083;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131755084;
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131755085;
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131755086;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131755087;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131755088;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131755089;
        /**
         * The ThemeOverlay entries (2131755104 to 2131755110) are listed ahead of the Base_Theme_
         * entries (2131755090 to 2131755103) because 'O' sorts below '_'. The top-level Theme_ and
         * ThemeOverlay_ groups further down are listed the other way round.
         */
        public static final int Base_ThemeOverlay_AppCompat = 2131755104;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131755105;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 2131755106;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131755107;
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131755108;
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131755109;
        public static final int Base_ThemeOverlay_AppCompat_Light = 2131755110;
        public static final int Base_Theme_AppCompat = 2131755090;
        public static final int Base_Theme_AppCompat_CompactMenu = 2131755091;
        public static final int Base_Theme_AppCompat_Dialog = 2131755092;
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131755096;
        public static final int Base_Theme_AppCompat_Dialog_Alert = 2131755093;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131755094;
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131755095;
        public static final int Base_Theme_AppCompat_Light = 2131755097;
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131755098;
        public static final int Base_Theme_AppCompat_Light_Dialog = 2131755099;
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131755103;
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131755100;
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131755101;
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131755102;
        /**
         * Base_V11_ThemeOverlay_AppCompat_Dialog (2131755113) is listed before the two
         * Base_V11_Theme_ entries (2131755111 and 2131755112). This follows the same 'O' before
         * '_' comparison used for the Base_ThemeOverlay group above.
         */
        public static final int Base_V11_ThemeOverlay_AppCompat_Dialog = 2131755113;
        public static final int Base_V11_Theme_AppCompat_Dialog = 2131755111;
        public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131755112;
        public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 2131755114;
        public static final int Base_V12_Widget_AppCompat_EditText = 2131755115;
        public static final int Base_V14_Widget_Design_AppBarLayout = 2131755116;
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131755121;
        public static final int Base_V21_Theme_AppCompat = 2131755117;
        public static final int Base_V21_Theme_AppCompat_Dialog = 2131755118;
        public static final int Base_V21_Theme_AppCompat_Light = 2131755119;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131755120;
        public static final int Base_V21_Widget_Design_AppBarLayout = 2131755122;
        public static final int Base_V22_Theme_AppCompat = 2131755123;
        public static final int Base_V22_Theme_AppCompat_Light = 2131755124;
        public static final int Base_V23_Theme_AppCompat = 2131755125;
        public static final int Base_V23_Theme_AppCompat_Light = 2131755126;
        public static final int Base_V26_Theme_AppCompat = 2131755127;
        public static final int Base_V26_Theme_AppCompat_Light = 2131755128;
        public static final int Base_V26_Widget_AppCompat_Toolbar = 2131755129;
        public static final int Base_V26_Widget_Design_AppBarLayout = 2131755130;
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131755135;
        public static final int Base_V7_Theme_AppCompat = 2131755131;
        public static final int Base_V7_Theme_AppCompat_Dialog = 2131755132;
        public static final int Base_V7_Theme_AppCompat_Light = 2131755133;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131755134;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131755136;
        public static final int Base_V7_Widget_AppCompat_EditText = 2131755137;
        public static final int Base_V7_Widget_AppCompat_Toolbar = 2131755138;
        public static final int Base_Widget_AppCompat_ActionBar = 2131755139;
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131755140;
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131755141;
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131755142;
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131755143;
        public static final int Base_Widget_AppCompat_ActionButton = 2131755144;
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131755145;
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131755146;
        public static final int Base_Widget_AppCompat_ActionMode = 2131755147;
        public static final int Base_Widget_AppCompat_ActivityChooserView = 2131755148;
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131755149;
        public static final int Base_Widget_AppCompat_Button = 2131755150;
        public static final int Base_Widget_AppCompat_ButtonBar = 2131755156;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131755157;
        public static final int Base_Widget_AppCompat_Button_Borderless = 2131755151;
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131755152;
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755153;
        public static final int Base_Widget_AppCompat_Button_Colored = 2131755154;
        public static final int Base_Widget_AppCompat_Button_Small = 2131755155;
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131755158;
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131755159;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131755160;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131755161;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131755162;
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131755163;
        public static final int Base_Widget_AppCompat_EditText = 2131755164;
        public static final int Base_Widget_AppCompat_ImageButton = 2131755165;
        public static final int Base_Widget_AppCompat_Light_ActionBar = 2131755166;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131755167;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131755168;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131755169;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131755170;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131755171;
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131755172;
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131755173;
        public static final int Base_Widget_AppCompat_ListMenuView = 2131755174;
        public static final int Base_Widget_AppCompat_ListPopupWindow = 2131755175;
        public static final int Base_Widget_AppCompat_ListView = 2131755176;
        public static final int Base_Widget_AppCompat_ListView_DropDown = 2131755177;
        public static final int Base_Widget_AppCompat_ListView_Menu = 2131755178;
        public static final int Base_Widget_AppCompat_PopupMenu = 2131755179;
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131755180;
        public static final int Base_Widget_AppCompat_PopupWindow = 2131755181;
        public static final int Base_Widget_AppCompat_ProgressBar = 2131755182;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131755183;
        public static final int Base_Widget_AppCompat_RatingBar = 2131755184;
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131755185;
        public static final int Base_Widget_AppCompat_RatingBar_Small = 2131755186;
        public static final int Base_Widget_AppCompat_SearchView = 2131755187;
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131755188;
        public static final int Base_Widget_AppCompat_SeekBar = 2131755189;
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131755190;
        public static final int Base_Widget_AppCompat_Spinner = 2131755191;
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131755192;
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131755193;
        public static final int Base_Widget_AppCompat_Toolbar = 2131755194;
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131755195;
        public static final int Base_Widget_Design_AppBarLayout = 2131755196;
        public static final int Base_Widget_Design_TabLayout = 2131755197;
        public static final int CardView = 2131755215;
        public static final int CardView_Dark = 2131755216;
        public static final int CardView_Light = 2131755217;
        public static final int CommonActionBar = 2131755220;
        public static final int CommonDialogStyle = 2131755221;
        public static final int ConnectWifiProgress = 2131755222;
        public static final int CustomDialogTheme = 2131755223;
        public static final int DebugDesc = 2131755225;
        public static final int DebugTitle = 2131755229;
        public static final int FullScreenDialog = 2131755238;
        public static final int KeyboardAnim = 2131755240;
        public static final int MMPDialogShowAnimation = 2131755248;
        public static final int MSIBackgroundDialog = 2131755267;
        public static final int MSIDialogLikePage = 2131755268;
        public static final int MenuText = 2131755270;
        public static final int ModalDialog = 2131755272;
        public static final int MongoliaPopupWindowAnimation = 2131755273;
        public static final int MtDialogButtonStyle = 2131755278;
        public static final int MtDialogStyle = 2131755279;
        public static final int PermissionTransparentActivity = 2131755300;
        public static final int Platform_AppCompat = 2131755301;
        public static final int Platform_AppCompat_Light = 2131755302;
        public static final int Platform_ThemeOverlay_AppCompat = 2131755303;
        public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131755304;
        public static final int Platform_ThemeOverlay_AppCompat_Light = 2131755305;
        public static final int Platform_V11_AppCompat = 2131755306;
        public static final int Platform_V11_AppCompat_Light = 2131755307;
        public static final int Platform_V14_AppCompat = 2131755308;
        public static final int Platform_V14_AppCompat_Light = 2131755309;
        public static final int Platform_V21_AppCompat = 2131755310;
        public static final int Platform_V21_AppCompat_Light = 2131755311;
        public static final int Platform_V25_AppCompat = 2131755312;
        public static final int Platform_V25_AppCompat_Light = 2131755313;
        public static final int Platform_Widget_AppCompat_Spinner = 2131755314;
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131755316;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131755317;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131755318;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131755319;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131755320;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131755321;
        /**
         * SearchView_MagIcon (2131755327) is listed above the Search_DropDown entries (2131755322
         * to 2131755326), because 'V' sorts below '_'. Its number still comes after all five of
         * them.
         */
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131755327;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131755322;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131755323;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131755324;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131755325;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131755326;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131755328;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131755329;
        public static final int SDL = 2131755330;
        public static final int SDL_Button = 2131755331;
        public static final int SDL_ButtonSeparator = 2131755332;
        public static final int SDL_DatePicker = 2131755333;
        public static final int SDL_Group = 2131755335;
        public static final int SDL_Group_ButtonPanel = 2131755336;
        public static final int SDL_Group_Content = 2131755337;
        public static final int SDL_Group_Horizontal = 2131755338;
        public static final int SDL_Group_Horizontal_ButtonPanel = 2131755339;
        public static final int SDL_Group_Wrap = 2131755340;
        public static final int SDL_HorizontalSeparator = 2131755341;
        public static final int SDL_ListView = 2131755342;
        public static final int SDL_Progress = 2131755343;
        public static final int SDL_TextView = 2131755344;
        public static final int SDL_TextView_Cancel = 2131755345;
        public static final int SDL_TextView_Message = 2131755346;
        public static final int SDL_TextView_Title = 2131755347;
        public static final int SDL_TextView_Title2 = 2131755348;
        public static final int SDL_TitleSeparator = 2131755349;
        public static final int SingleLineTableItem = 2131755358;
        public static final int SingleLineTableItemWithLeftPadding = 2131755359;
        public static final int SingleLineTableItemWithPadding = 2131755360;
        public static final int TableItem = 2131755367;
        public static final int TableItemWithPadding = 2131755368;
        public static final int TextAppearance_AppCompat = 2131755369;
        public static final int TextAppearance_AppCompat_Body1 = 2131755370;
        public static final int TextAppearance_AppCompat_Body2 = 2131755371;
        public static final int TextAppearance_AppCompat_Button = 2131755372;
        public static final int TextAppearance_AppCompat_Caption = 2131755373;
        public static final int TextAppearance_AppCompat_Display1 = 2131755374;
        public static final int TextAppearance_AppCompat_Display2 = 2131755375;
        public static final int TextAppearance_AppCompat_Display3 = 2131755376;


        /**
         * A blank final declared by position between two TextAppearance entries. Its number,
         * 2131755641, comes from the static block at the end of Style and falls between
         * giftcardDialog (2131755640) and progress_bar_style_horizontal (2131755653). Because it
         * is not a constant variable, reading it triggers Style's initialization instead of
         * receiving a copied number. It cannot serve as a switch case label or an annotation
         * value.
         */
        public static final int imbz_theme_style_default_page;
        /**
         * Display4 continues directly from Display3, going from 2131755376 to 2131755377. The
         * blank final declared between them has a far higher number and sits there by position
         * only.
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
        /**
         * Here Theme_AppCompat (2131755449) and the other Theme_ entries are listed before
         * ThemeOverlay_AppCompat (2131755484). That is the opposite of the Base_ThemeOverlay group
         * above, so the name order in this file is not one consistent character-code sort.
         */
        public static final int Theme_AppCompat = 2131755449;
        public static final int Theme_AppCompat_CompactMenu = 2131755450;
        public static final int Theme_AppCompat_DayNight = 2131755451;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131755452;
        public static final int Theme_AppCompat_DayNight_Dialog = 2131755453;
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
        /**
         * The ThemeOverlay_ entries run from 2131755484 to 2131755490 and continue numerically
         * into TitleBarTitleStyle (2131755491). So in this stretch the numbers follow the listing.
         */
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
        public static final int xm_sdk_theme_style_default_page = 2131755680;
        public static final int xm_sdk_title_bar_container = 2131755681;
        public static final int xm_sdk_title_bar_sub_container = 2131755682;
        public static final int xm_sdk_video_edit_text_style_18n = 2131755683;
        public static final int xm_sdk_video_text_view_style_18n = 2131755684;

        static {
            // Runs once, when Style is first initialized, and gives imbz_theme_style_default_page
            // its only value. Java requires a blank final static to be assigned exactly once in
            // the class's initializers: removing this line, or adding a second assignment, stops
            // the class compiling. Java completes this block before any other class can read the
            // field, so every outside read sees 2131755641.
            imbz_theme_style_default_page = 2131755641;
        }
    }


    /**
     * Holds string ids as decimal literals starting at 2131689473. The uppercase names come first,
     * then the __picker_ names, then the lowercase ones, which matches character codes: capitals
     * sort lowest and '_' falls between 'Z' and 'a'. Twenty-three entries are blank finals
     * assigned in the static block at the end of this class; all the others are constant
     * variables.
     */
    public static final class ImBzStrings {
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
         * The __picker_ entries take 2131689491 through 2131689506 without a gap, in the same
         * order as their names.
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
        public static final int add_meb = 2131689541;
        public static final int all = 2131689547;
        public static final int allow = 2131689549;
        public static final int app_name = 2131689551;
        public static final int appbar_scrolling_view_behavior = 2131689552;
        public static final int base_capture_flash = 2131689573;
        public static final int base_click_load_more = 2131689574;
        public static final int base_error_retry = 2131689575;
        public static final int base_load_failed = 2131689576;
        public static final int base_loading_text = 2131689577;
        public static final int base_permission_audio = 2131689578;
        public static final int base_permission_camera = 2131689579;
        public static final int base_permission_location = 2131689580;
        public static final int base_permission_outgoing_call = 2131689581;
        public static final int base_permission_phone_status = 2131689582;
        public static final int base_permission_storage = 2131689583;
        public static final int base_scan_qr_note = 2131689584;
        public static final int base_scan_text = 2131689585;
        public static final int basenet_anti_reptile_slide_dialog_text = 2131689586;
        public static final int basenet_app_name = 2131689587;
        public static final int bottom_sheet_behavior = 2131689588;
        public static final int cancel = 2131689595;
        public static final int cancel_collect = 2131689597;
        public static final int character_counter_pattern = 2131689626;
        public static final int check_network_then_click_for_retry = 2131689627;
        public static final int collect_success = 2131689634;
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
        public static final int complete = 2131689679;
        public static final int content_of_barcode = 2131689680;
        public static final int cube_ptr_hours_ago = 2131689713;
        public static final int cube_ptr_last_update = 2131689714;
        public static final int cube_ptr_minutes_ago = 2131689715;
        public static final int cube_ptr_pull_down = 2131689716;
        public static final int cube_ptr_pull_down_to_refresh = 2131689717;
        public static final int cube_ptr_refresh_complete = 2131689718;
        public static final int cube_ptr_refreshing = 2131689719;
        public static final int cube_ptr_release_to_refresh = 2131689720;
        public static final int cube_ptr_seconds_ago = 2131689721;
        public static final int data_loading = 2131689722;
        public static final int default_error_message = 2131689724;
        public static final int dev_switch_test_env = 2131689833;
        public static final int dev_switch_test_env_fail = 2131689834;
        public static final int dev_switch_test_env_success = 2131689835;
        public static final int dev_switch_test_env_url_fail = 2131689836;
        public static final int dialog_title_tips = 2131689850;
        public static final int direct_to_fetch = 2131689851;
        public static final int download_downloading = 2131689855;
        public static final int download_failed = 2131689856;
        public static final int download_pause = 2131689857;
        public static final int download_success = 2131689858;
        public static final int download_waiting = 2131689860;
        public static final int download_waiting_wifi = 2131689861;
        public static final int empty_info = 2131689866;
        public static final int favorite_add_data_error = 2131689870;
        public static final int favorite_add_failure = 2131689871;
        public static final int favorite_delete_data_error = 2131689872;
        public static final int favorite_delete_failure = 2131689873;
        public static final int fetch_data_failed = 2131689875;
        public static final int file_chooser = 2131689876;
        public static final int flashlight_off_tip = 2131689877;
        public static final int flashlight_on_tip = 2131689878;
        public static final int ga_action_call_phone = 2131689880;
        public static final int ga_action_saw = 2131689881;
        public static final int ga_action_scan_deep = 2131689882;
        public static final int general_message_default_text = 2131689883;
        public static final int go_settings = 2131689888;
        public static final int ignore = 2131689931;
        public static final int im_address_summary = 2131689932;
        /**
         * A blank final set to 2131689933 by the static block at the end of ImBzStrings. That
         * number sits between im_address_summary (2131689932) and im_at_customer (2131689934), so
         * its name position and its number agree. Code that reads it gets the value through class
         * initialization, not as a copied literal.
         */
        public static final int im_admin_cancel;
        public static final int im_at_customer = 2131689934;
        public static final int im_at_sender = 2131689935;
        public static final int im_clear_cache = 2131689936;
        public static final int im_closed_tip = 2131689937;
        public static final int im_contact_number = 2131689938;
        public static final int im_customer_dx_not_support = 2131689939;
        public static final int im_customer_not_support = 2131689940;
        public static final int im_data_loading = 2131689941;
        public static final int im_delete_session_failed = 2131689942;
        public static final int im_gender_men = 2131689943;
        public static final int im_gender_women = 2131689944;
        public static final int im_group_info = 2131689945;
        public static final int im_group_member_more = 2131689946;
        public static final int im_group_member_title = 2131689947;
        public static final int im_group_name_title = 2131689948;
        public static final int im_group_no_open = 2131689949;
        public static final int im_group_notice_default = 2131689950;
        public static final int im_group_notice_more = 2131689951;
        public static final int im_group_notice_title = 2131689952;
        public static final int im_group_owner_phone = 2131689953;
        public static final int im_insert_message = 2131689954;
        public static final int im_intercom_end_record = 2131689955;
        public static final int im_intercom_exit = 2131689956;
        public static final int im_intercom_exit_hint = 2131689957;
        public static final int im_intercom_forbid = 2131689958;
        public static final int im_intercom_helmet_connected = 2131689959;
        public static final int im_intercom_helmet_not_connected = 2131689960;
        public static final int im_intercom_helmet_not_supported = 2131689961;
        public static final int im_intercom_helmet_speaking = 2131689962;
        public static final int im_intercom_net_error = 2131689963;
        public static final int im_intercom_net_retry = 2131689964;
        public static final int im_intercom_not_exit = 2131689965;
        public static final int im_intercom_online_count = 2131689966;
        public static final int im_intercom_permission_content = 2131689967;
        public static final int im_intercom_permission_tittle = 2131689968;
        public static final int im_intercom_preparing = 2131689969;
        public static final int im_intercom_press_talk = 2131689970;
        public static final int im_intercom_record_end = 2131689971;
        public static final int im_intercom_record_guide = 2131689972;
        public static final int im_intercom_record_tick = 2131689973;
        public static final int im_intercom_status_idle = 2131689974;
        public static final int im_intercom_status_nobody = 2131689975;
        public static final int im_intercom_status_other_saying = 2131689976;
        public static final int im_intercom_status_self_saying = 2131689977;
        public static final int im_intercom_status_uploading = 2131689978;
        public static final int im_load_error = 2131689979;
        public static final int im_load_templates_error = 2131689980;
        public static final int im_location_card_default = 2131689981;
        public static final int im_long_text_show = 2131689982;
        public static final int im_member_info = 2131689983;
        /**
         * Assigned 2131689984 in the closing static block: one above im_member_info (2131689983)
         * and one below im_menu_copy (2131689985). Unlike those two neighbours, it is not a
         * constant variable, so it cannot be used as a switch case label or an annotation value.
         */
        public static final int im_menu_cancel;
        public static final int im_menu_copy = 2131689985;
        public static final int im_msg_type_not_support = 2131689986;
        public static final int im_no_custom_templates = 2131689987;
        public static final int im_no_group = 2131689988;
        public static final int im_no_templates = 2131689989;
        /**
         * The first of five blank finals in a row. The static block gives them 2131689990 through
         * 2131689994 in declaration order, which fills every number between im_no_templates
         * (2131689989) and im_order_not_support (2131689995).
         */
        public static final int im_not_support;
        /**
         * Set to 2131689991 in the static block, one above im_not_support.
         */
        public static final int im_not_support_site;
        /**
         * Set to 2131689992 at class initialization; name order and number order agree across this
         * run.
         */
        public static final int im_open_failed_sdk_not_init;
        /**
         * Gets 2131689993 from the static block.
         */
        public static final int im_open_setting;
        /**
         * The last of the run, at 2131689994. The next declared entry, im_order_not_support, is a
         * constant at 2131689995, so the sequence continues across the two kinds of field.
         */
        public static final int im_open_setting_error;
        public static final int im_order_not_support = 2131689995;
        public static final int im_order_transferred = 2131689996;
        public static final int im_params_error = 2131689997;
        /**
         * A blank final set to 2131689998, directly after im_params_error (2131689997).
         * im_remind_tip follows at 2131689999 and the constant im_report_over_time at 2131690000,
         * so the numbers stay unbroken across blank finals and constants.
         */
        public static final int im_plugin_location;
        /**
         * Assigned 2131689999 in the static block.
         */
        public static final int im_remind_tip;
        public static final int im_report_over_time = 2131690000;
        public static final int im_send_fail = 2131690001;
        /**
         * Assigned 2131690002, between im_send_fail (2131690001) and im_send_msg (2131690003). A
         * change to this number in the static block reaches code that reads it without that code
         * being recompiled, which is not the case for its constant neighbours, whose numbers are
         * copied into the reading code.
         */
        public static final int im_send_location;
        public static final int im_send_msg = 2131690003;
        public static final int im_send_success = 2131690004;
        public static final int im_session_page_title = 2131690005;
        public static final int im_template_add_hint = 2131690006;
        public static final int im_template_settings = 2131690007;
        /**
         * Assigned 2131690008, between im_template_settings (2131690007) and im_text_report
         * (2131690009).
         */
        public static final int im_text_cancel;
        public static final int im_text_report = 2131690009;
        /**
         * Together with im_waybill_finished, takes 2131690010 and 2131690011 from the static
         * block. The constant image_chooser continues at 2131690012.
         */
        public static final int im_waybill_canceled;
        /**
         * Assigned 2131690011 at class initialization.
         */
        public static final int im_waybill_finished;
        public static final int image_chooser = 2131690012;
        public static final int imbz_site_chat_dissolved = 2131690016;
        /**
         * The first of four blank finals given 2131690017 through 2131690020 in the static block.
         * They follow the constant imbz_site_chat_dissolved (2131690016), and input_code_tip
         * resumes after them at 2131690024.
         */
        public static final int imbz_site_chat_forbid;
        /**
         * Assigned 2131690018.
         */
        public static final int imbz_site_chat_user_forbid;
        /**
         * Assigned 2131690019.
         */
        public static final int imbz_start_process_error;
        /**
         * Assigned 2131690020, the last in this run of blank finals.
         */
        public static final int imbz_start_process_execute_rider_error;
        public static final int input_code_tip = 2131690024;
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
        public static final int live_enter_setting_fail = 2131690055;
        public static final int live_permission_msg = 2131690056;
        public static final int live_permission_negative = 2131690057;
        public static final int live_permission_positive = 2131690058;
        public static final int load_fail_desc_type_illegal_argument = 2131690059;
        public static final int load_fail_desc_type_unknown = 2131690060;
        public static final int loading = 2131690061;
        public static final int loading_fail_try_afterwhile = 2131690062;
        public static final int mbar_bri_view = 2131690073;
        public static final int mbar_camera_permission_cancel = 2131690074;
        public static final int mbar_camera_permission_desc = 2131690075;
        public static final int mbar_camera_permission_ok = 2131690076;
        public static final int mbar_lux_view = 2131690077;
        public static final int mbar_scanner_tip = 2131690078;
        public static final int mtplayer_app_name = 2131690181;
        public static final int no_webview_install = 2131690189;
        /**
         * Assigned 2131690190, between no_webview_install (2131690189) and not_allow (2131690191).
         */
        public static final int normal_error_tip;
        public static final int not_allow = 2131690191;
        public static final int not_now = 2131690193;
        public static final int oauth_login_exception_tip = 2131690195;
        public static final int oauth_login_loading = 2131690196;
        public static final int oauth_login_qq_login_failed = 2131690197;
        public static final int oauth_not_install_qq = 2131690198;
        public static final int oauth_not_install_weixin = 2131690199;
        public static final int ok = 2131690200;
        public static final int open_gps_message = 2131690202;
        public static final int page_footer_failed = 2131690205;
        public static final int page_footer_loading = 2131690206;
        public static final int passport_basemodule_meituan_app = 2131690219;
        public static final int passport_business_partner = 2131690243;
        public static final int password_toggle_content_description = 2131690448;
        public static final int path_password_eye = 2131690449;
        public static final int path_password_eye_mask_strike_through = 2131690450;
        public static final int path_password_eye_mask_visible = 2131690451;
        public static final int path_password_strike_through = 2131690452;
        public static final int permissionner_activity_body = 2131690461;
        public static final int permissionner_activity_title = 2131690462;
        public static final int permissionner_calender_body = 2131690463;
        public static final int permissionner_calender_title = 2131690464;
        public static final int permissionner_camera_body = 2131690465;
        public static final int permissionner_camera_title = 2131690466;
        public static final int permissionner_contacts_body = 2131690467;
        public static final int permissionner_contacts_title = 2131690468;
        public static final int permissionner_location_body = 2131690469;
        public static final int permissionner_location_title = 2131690470;
        public static final int permissionner_microphone_body = 2131690471;
        public static final int permissionner_microphone_title = 2131690472;
        public static final int permissionner_phone_body = 2131690473;
        public static final int permissionner_phone_title = 2131690474;
        public static final int permissionner_storage_body = 2131690475;
        public static final int permissionner_storage_title = 2131690476;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131690492;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131690493;
        public static final int pull_to_refresh_from_bottom_release_label = 2131690494;
        public static final int pull_to_refresh_pull_label = 2131690495;
        public static final int pull_to_refresh_refreshing_label = 2131690496;
        public static final int pull_to_refresh_release_label = 2131690497;
        public static final int qrcode_decode_cancel = 2131690500;
        public static final int qrcode_decode_fail = 2131690501;
        public static final int remove_meb = 2131690519;
        public static final int save_picture_to_album = 2131690529;
        public static final int scan_bar_code_fail_content = 2131690530;
        public static final int scan_bar_code_fail_title = 2131690531;
        public static final int scan_code_error_dialog_cancel = 2131690532;
        public static final int scan_code_error_dialog_known = 2131690533;
        public static final int scan_code_error_dialog_restart = 2131690534;
        public static final int scan_code_title = 2131690535;
        public static final int scan_qr_code_fail_content = 2131690536;
        public static final int scan_qr_code_fail_title = 2131690537;
        public static final int scanner_tip = 2131690538;
        public static final int sdkmanager_app_name = 2131690540;
        public static final int search_menu_title = 2131690542;
        public static final int select_done = 2131690545;
        public static final int service_unavailable = 2131690548;
        public static final int settings_service_nophone = 2131690550;
        public static final int settings_service_telphone = 2131690551;
        public static final int settings_service_telphone_only_num = 2131690552;
        public static final int settings_service_time = 2131690553;
        public static final int status_bar_notification_info_overflow = 2131690643;
        public static final int telephone = 2131690654;
        public static final int template_msg_save_error_tip = 2131690655;
        public static final int tips = 2131690658;
        public static final int titans_allow = 2131690659;
        public static final int titans_cancel = 2131690660;
        public static final int titans_container_error_back = 2131690661;
        public static final int titans_container_error_msg = 2131690662;
        public static final int titans_container_error_title = 2131690663;
        public static final int titans_debug_save_to_clip = 2131690664;
        public static final int titans_debug_save_to_clip_error = 2131690665;
        public static final int titans_default_error_message = 2131690666;
        public static final int titans_dialog_title_tips = 2131690667;
        public static final int titans_download_ensure = 2131690668;
        public static final int titans_download_fail_text = 2131690669;
        public static final int titans_download_file = 2131690670;
        public static final int titans_download_forbidden = 2131690671;
        public static final int titans_download_size = 2131690672;
        public static final int titans_download_unknown = 2131690673;
        public static final int titans_file_chooser = 2131690674;
        public static final int titans_image_chooser = 2131690675;
        public static final int titans_loading = 2131690676;
        public static final int titans_mt_can_not_connect_network = 2131690677;
        public static final int titans_mt_retry = 2131690678;
        public static final int titans_mt_retry_network = 2131690679;
        public static final int titans_not_allow = 2131690680;
        public static final int titans_not_install_meituan = 2131690681;
        public static final int titans_please_ensure_permission = 2131690682;
        public static final int titans_reminder = 2131690683;
        public static final int titans_save_failed = 2131690684;
        public static final int titans_save_picture_to_album = 2131690685;
        public static final int titans_save_success = 2131690686;
        public static final int titans_service_unavailable = 2131690687;
        public static final int titans_sure = 2131690688;
        public static final int titans_video_chooser = 2131690689;
        public static final int titans_webview_search_hint = 2131690692;
        public static final int titans_whether_access_location = 2131690693;
        public static final int update_download_timeout = 2131690709;
        public static final int use = 2131690759;
        public static final int video_chooser = 2131690760;
        public static final int waybill_scan_bar_code_tip = 2131690762;
        public static final int waybill_scan_default_code_tip = 2131690763;
        public static final int waybill_scan_qr_code_tip = 2131690764;
        public static final int webview_search_hint = 2131690766;
        public static final int xm_sdk_app_plugin_camera = 2131690768;
        public static final int xm_sdk_app_plugin_emotion = 2131690769;
        public static final int xm_sdk_app_plugin_extra = 2131690770;
        public static final int xm_sdk_app_plugin_file = 2131690771;
        public static final int xm_sdk_app_plugin_input_editor = 2131690772;
        public static final int xm_sdk_app_plugin_video = 2131690773;
        public static final int xm_sdk_app_plugin_voice = 2131690774;
        public static final int xm_sdk_base_btn_cancel = 2131690775;
        public static final int xm_sdk_btn_back = 2131690776;
        public static final int xm_sdk_btn_cancel = 2131690777;
        public static final int xm_sdk_btn_ok = 2131690778;
        public static final int xm_sdk_btn_send = 2131690779;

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
         * The receipt-status entries run from 2131690840 to 2131690844 as all_read, all_unread,
         * part_read, read and unread, in name order. Only part_read is a constant variable; the
         * other four are assigned in the static block. A switch over these numbers could therefore
         * use part_read as a case label but none of the other four.
         */
        public static final int xm_sdk_msg_receipt_status_all_read;
        /**
         * Assigned 2131690841, one above all_read.
         */
        public static final int xm_sdk_msg_receipt_status_all_unread;
        /**
         * A constant variable at 2131690842, set in place between two blank finals. Code that
         * names it gets the number copied in and does not initialize ImBzStrings.
         */
        public static final int xm_sdk_msg_receipt_status_part_read = 2131690842;
        /**
         * Assigned 2131690843.
         */
        public static final int xm_sdk_msg_receipt_status_read;
        /**
         * Assigned 2131690844, just below the constant xm_sdk_msg_shoot_me at 2131690845.
         */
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
         * Assigned 2131690874, between xm_sdk_recall_a_msg (2131690873) and
         * xm_sdk_receiver_cancel_default_message (2131690875).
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
        public static final int zxing_back = 2131691057;
        public static final int zxing_qr_code_scan = 2131691058;
        public static final int zxing_request_camera_permission_cancel = 2131691059;
        public static final int zxing_request_camera_permission_desc = 2131691060;
        public static final int zxing_request_camera_permission_ok = 2131691061;
        public static final int zxing_turn_off_flash_button = 2131691062;
        public static final int zxing_turn_on_flash_button = 2131691063;

        static {
            // There are 23 assignments, one for each blank final in ImBzStrings, written in the
            // same name order as the declarations. Assigning any field that already has an
            // initializer, or assigning a blank final twice, is a compile error, so this list and
            // the set of blank finals must always change together.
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
            normal_error_tip = 2131690190;
            xm_sdk_msg_receipt_status_all_read = 2131690840;
            xm_sdk_msg_receipt_status_all_unread = 2131690841;
            xm_sdk_msg_receipt_status_read = 2131690843;
            xm_sdk_msg_receipt_status_unread = 2131690844;
            xm_sdk_recall_fail = 2131690874;
        }
    }


    /**
     * Entries are listed by name. Values are hexadecimal literals up to pull_to_refresh_progress
     * and decimal after it, and the static block at the end writes every blank final in decimal,
     * even those whose neighbours are hex. To compare them, convert: btn_imbz_title_bar_more is
     * assigned 2131296405, which is 0x7f090095, and that falls between btn_close_verify
     * (0x7f09008c) and btn_more (0x7f09009b).
     */
    public static final class Id {
        public static final int ALT = 0x7f090000;
        public static final int CTRL = 0x7f090001;
        public static final int FILL = 0x7f090002;
        public static final int FUNCTION = 0x7f090003;
        public static final int META = 0x7f090004;
        public static final int SHIFT = 0x7f090005;
        public static final int STROKE = 0x7f090006;
        public static final int SYM = 0x7f090007;
        /**
         * Uppercase names such as ALT and SYM come first because capital letters sort below
         * lowercase ones. The lowercase entries start here at 0x7f090008, directly after SYM at
         * 0x7f090007.
         */
        public static final int aDec = 0x7f090008;
        public static final int action0 = 0x7f090015;
        public static final int action_bar = 0x7f090018;
        public static final int action_bar_activity_content = 0x7f090019;
        public static final int action_bar_container = 0x7f09001a;
        public static final int action_bar_root = 0x7f09001b;
        public static final int action_bar_spinner = 0x7f09001c;
        public static final int action_bar_subtitle = 0x7f09001d;
        public static final int action_bar_title = 0x7f09001e;
        public static final int action_container = 0x7f09001f;
        public static final int action_context_bar = 0x7f090020;
        public static final int action_divider = 0x7f090021;
        public static final int action_image = 0x7f090022;
        public static final int action_menu_divider = 0x7f090023;
        public static final int action_menu_presenter = 0x7f090024;
        public static final int action_mode_bar = 0x7f090025;
        public static final int action_mode_bar_stub = 0x7f090026;
        public static final int action_mode_close_button = 0x7f090027;
        public static final int action_text = 0x7f090029;
        public static final int actions = 0x7f09002a;
        public static final int activity_chooser_view_content = 0x7f09002b;
        public static final int add = 0x7f09002f;
        public static final int adjust = 0x7f090032;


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

        public static final int blocking = 0x7f09006d;

        public static final int booking_item = 0x7f09006f;

        public static final int both = 0x7f090070;

        public static final int bottom = 0x7f090071;

        public static final int bottom_area = 0x7f090072;

        public static final int bottom_container = 0x7f090074;

        public static final int bottom_layout = 0x7f090076;

        public static final int btn_close_verify = 0x7f09008c;

        /**
         * A blank final assigned 2131296405 in the static block, which is 0x7f090095 in the hex
         * form used around it.
         */
        public static final int btn_imbz_title_bar_more;

        /**
         * Assigned 2131296406, which is 0x7f090096.
         */
        public static final int btn_imbz_title_bar_right_first;

        /**
         * Assigned 2131296407, which is 0x7f090097. The constant btn_more follows at 0x7f09009b.
         */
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

        public static final int check_box_0 = 0x7f0900ff;

        public static final int check_box_1 = 0x7f090100;

        public static final int check_box_2 = 0x7f090101;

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

        /**
         * Assigned 2131296656, which is 0x7f090190, between edit_text (0x7f09018e) and editurl
         * (0x7f090192).
         */
        public static final int editor_plugin;

        public static final int editurl = 0x7f090192;

        /**
         * Assigned 2131296660, which is 0x7f090194, one below empty_text (0x7f090195).
         */
        public static final int emotion_plugin;

        public static final int empty_text = 0x7f090195;

        public static final int end = 0x7f090197;

        public static final int end_padder = 0x7f090198;

        public static final int enterAlways = 0x7f09019b;

        public static final int enterAlwaysCollapsed = 0x7f09019c;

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

        /**
         * Assigned 2131296704, which is 0x7f0901c0, directly after extra_panel_layout
         * (0x7f0901bf).
         */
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

        /**
         * Opens a run from 0x7f09022b to 0x7f090232 (2131296811 to 2131296818) that continues on
         * from im_location_name (0x7f09022a). Only im_pub_order_price_tag in this run is a
         * constant; the rest take decimal values from the static block.
         */
        public static final int im_pub_default_msg;

        /**
         * Assigned 2131296812, which is 0x7f09022c.
         */
        public static final int im_pub_order_desc;

        /**
         * Assigned 2131296813, which is 0x7f09022d.
         */
        public static final int im_pub_order_id;

        /**
         * Assigned 2131296814, which is 0x7f09022e. The constant declared below it is 0x7f09022f.
         */
        public static final int im_pub_order_price;

        /**
         * A constant set between blank finals. Its hex value, 0x7f09022f, equals 2131296815: one
         * above im_pub_order_price and one below im_pub_order_recipient_name.
         */
        public static final int im_pub_order_price_tag = 0x7f09022f;

        /**
         * Assigned 2131296816, which is 0x7f090230.
         */
        public static final int im_pub_order_recipient_name;

        /**
         * Assigned 2131296817, which is 0x7f090231.
         */
        public static final int im_pub_product_name;

        /**
         * Assigned 2131296818, which is 0x7f090232. The constant image follows at 0x7f090233.
         */
        public static final int im_pub_product_price;

        public static final int image = 0x7f090233;

        public static final int image_title = 0x7f090235;

        /**
         * Opens an unbroken run from 0x7f090236 to 0x7f090251 in which blank finals (decimal, in
         * the static block) and hex constants are interleaved. This entry is 2131296822, which is
         * 0x7f090236, directly after image_title (0x7f090235).
         */
        public static final int imbz_load_data_error;

        /**
         * Assigned 2131296823, which is 0x7f090237.
         */
        public static final int imbz_quick_phrase_rv;

        /**
         * Assigned 2131296824, which is 0x7f090238.
         */
        public static final int imbz_quick_phrases_plugin;

        /**
         * A constant at 0x7f090239, which is 2131296825, set between blank finals on either side.
         */
        public static final int imbz_send_panel_quick_phrase_divider = 0x7f090239;

        /**
         * Assigned 2131296826, which is 0x7f09023a.
         */
        public static final int imbz_send_panel_quick_phrase_extra_space;

        /**
         * Assigned 2131296827, which is 0x7f09023b.
         */
        public static final int imbz_send_panel_quick_phrase_indicator;

        /**
         * Assigned 2131296828, which is 0x7f09023c. The next two entries are constants at
         * 0x7f09023d and 0x7f09023e.
         */
        public static final int imbz_send_panel_quick_phrase_tab_container;

        public static final int imbz_send_panel_quick_phrase_tab_wrapper = 0x7f09023d;

        public static final int imbz_send_panel_quick_phrase_tabs = 0x7f09023e;

        /**
         * Assigned 2131296831, which is 0x7f09023f.
         */
        public static final int imbz_send_panel_quick_phrase_tv_manage;

        /**
         * Assigned 2131296832, which is 0x7f090240.
         */
        public static final int imbz_sendpanel_action_view;

        /**
         * Assigned 2131296833, which is 0x7f090241.
         */
        public static final int imbz_session_banner_waybill_address_content;

        /**
         * Assigned 2131296834, which is 0x7f090242.
         */
        public static final int imbz_session_banner_waybill_address_indicator;

        /**
         * Assigned 2131296835, which is 0x7f090243. The constant below it is 0x7f090244.
         */
        public static final int imbz_session_banner_waybill_info_stub;

        public static final int imbz_session_banner_waybill_poi_seq_module_content = 0x7f090244;

        /**
         * Assigned 2131296837, which is 0x7f090245.
         */
        public static final int imbz_session_banner_waybill_poi_seq_module_stub;

        /**
         * Assigned 2131296838, which is 0x7f090246.
         */
        public static final int imbz_session_banner_waybill_receiver_address_module_stub;

        /**
         * Assigned 2131296839, which is 0x7f090247.
         */
        public static final int imbz_session_banner_waybill_remark_content;

        /**
         * Assigned 2131296840, which is 0x7f090248.
         */
        public static final int imbz_session_banner_waybill_remark_module_stub;

        /**
         * Assigned 2131296841, which is 0x7f090249.
         */
        public static final int imbz_session_banner_waybill_remark_toggle;

        /**
         * Assigned 2131296842, which is 0x7f09024a. The constant sender_name_module follows at
         * 0x7f09024b.
         */
        public static final int imbz_session_banner_waybill_requirement_module_stub;

        public static final int imbz_session_banner_waybill_sender_name_module = 0x7f09024b;

        /**
         * Assigned 2131296844, which is 0x7f09024c.
         */
        public static final int imbz_session_banner_waybill_sender_name_module_stub;

        /**
         * Assigned 2131296845, which is 0x7f09024d.
         */
        public static final int imbz_session_banner_waybill_time_module_stub;

        /**
         * Assigned 2131296846, which is 0x7f09024e.
         */
        public static final int imbz_title_bar_close;

        /**
         * Assigned 2131296847, which is 0x7f09024f. The run ends with the constants 0x7f090250 and
         * 0x7f090251.
         */
        public static final int imbz_title_bar_more_btn_list;

        public static final int imbz_title_bar_popup_item_divider = 0x7f090250;

        public static final int imbz_title_bar_popup_item_text = 0x7f090251;

        public static final int img_back = 0x7f090252;

        public static final int img_multi_item = 0x7f090253;

        public static final int indicatorInside = 0x7f090258;

        /**
         * Assigned 2131296858, which is 0x7f09025a, between indicatorInside (0x7f090258) and info
         * (0x7f09025c).
         */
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

        /**
         * Assigned 2131296901, which is 0x7f090285. This entry and the six blank finals after it
         * fill 0x7f090285 to 0x7f09028b, between iv_bg (0x7f090283) and iv_dir_cover (0x7f09028d).
         */
        public static final int iv_close;

        /**
         * Assigned 2131296902, which is 0x7f090286.
         */
        public static final int iv_common_title_bar_close;

        /**
         * Assigned 2131296903, which is 0x7f090287.
         */
        public static final int iv_common_title_bar_more;

        /**
         * Assigned 2131296904, which is 0x7f090288.
         */
        public static final int iv_common_title_bar_right_first;

        /**
         * Assigned 2131296905, which is 0x7f090289.
         */
        public static final int iv_common_title_bar_right_second;

        /**
         * Assigned 2131296906, which is 0x7f09028a.
         */
        public static final int iv_common_title_left;

        /**
         * Assigned 2131296907, which is 0x7f09028b, the last of this run of seven.
         */
        public static final int iv_convention_lookup;

        public static final int iv_dir_cover = 0x7f09028d;

        public static final int iv_error_icon = 0x7f09028e;

        public static final int iv_flashlight = 0x7f09028f;

        public static final int iv_forward = 0x7f090291;

        /**
         * The first of three blank finals at 2131296914 to 2131296916, which is 0x7f090292 to
         * 0x7f090294, directly after iv_forward (0x7f090291).
         */
        public static final int iv_group_announcement_arrow;

        /**
         * Assigned 2131296915, which is 0x7f090293.
         */
        public static final int iv_group_announcement_close;

        /**
         * Assigned 2131296916, which is 0x7f090294. The constant iv_icon follows at 0x7f090297.
         */
        public static final int iv_group_announcement_notice;

        public static final int iv_icon = 0x7f090297;

        /**
         * Assigned 2131296920, which is 0x7f090298. iv_imbz_title_left takes 0x7f090299 and the
         * constant iv_location follows at 0x7f09029c.
         */
        public static final int iv_imbz_remind_divider;

        /**
         * Assigned 2131296921, which is 0x7f090299.
         */
        public static final int iv_imbz_title_left;

        public static final int iv_location = 0x7f09029c;

        public static final int iv_pager = 0x7f09029e;

        public static final int iv_photo = 0x7f09029f;

        /**
         * Assigned 2131296928, which is 0x7f0902a0, directly after iv_photo (0x7f09029f).
         */
        public static final int iv_pub_title_icon;

        /**
         * Assigned 2131296929, which is 0x7f0902a1, one below iv_search_icon (0x7f0902a2).
         */
        public static final int iv_pub_title_left;

        public static final int iv_search_icon = 0x7f0902a2;

        /**
         * Assigned 2131296934, which is 0x7f0902a6, one below iv_titans_title_content
         * (0x7f0902a7).
         */
        public static final int iv_site_chat_title_dnd;

        public static final int iv_titans_title_content = 0x7f0902a7;

        public static final int iv_titleshadow = 0x7f0902a8;

        /**
         * Assigned 2131296937, which is 0x7f0902a9, between iv_titleshadow (0x7f0902a8) and
         * keyboard_top_view_ok_txt (0x7f0902ab).
         */
        public static final int iv_voice;

        public static final int keyboard_top_view_ok_txt = 0x7f0902ab;

        public static final int largeLabel = 0x7f0902b2;

        public static final int largetext = 0x7f0902b3;

        public static final int lay_navigator = 0x7f0902b4;

        public static final int lay_title_bar = 0x7f0902b5;

        public static final int lay_web_parent = 0x7f0902b6;

        /**
         * Assigned 2131296951, which is 0x7f0902b7, directly after lay_web_parent (0x7f0902b6).
         */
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

        /**
         * Assigned 2131296968, which is 0x7f0902c8, directly after ll_common_title_bar_container
         * (0x7f0902c7).
         */
        public static final int ll_common_title_bar_middle_container;

        /**
         * Assigned 2131296969, which is 0x7f0902c9, one below ll_common_title_left (0x7f0902ca).
         */
        public static final int ll_common_title_bar_right_container;

        public static final int ll_common_title_left = 0x7f0902ca;

        /**
         * Assigned 2131296972, which is 0x7f0902cc, one below ll_des (0x7f0902cd).
         */
        public static final int ll_convention_lookup;

        public static final int ll_des = 0x7f0902cd;

        public static final int ll_flash_light = 0x7f0902ce;

        /**
         * Assigned 2131296975, which is 0x7f0902cf, between ll_flash_light (0x7f0902ce) and
         * ll_imbz_title_left (0x7f0902d0).
         */
        public static final int ll_group_announcement_click_area;

        public static final int ll_imbz_title_left = 0x7f0902d0;

        public static final int ll_input_area = 0x7f0902d1;

        public static final int ll_tab1 = 0x7f0902d2;

        public static final int ll_tab2 = 0x7f0902d3;

        /**
         * Assigned 2131296980, which is 0x7f0902d4, directly after ll_tab2 (0x7f0902d3).
         */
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

        /**
         * From here the literals switch from hex to decimal without breaking the sequence. The
         * entry above, 0x7f09046a, is 2131297386, one below this entry's 2131297387. Both forms
         * give the same int value.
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
        public static final int push_pure_bigview_banner = 2131297401;
        public static final int push_pure_bigview_expanded = 2131297402;
        /**
         * Assigned 2131297405 in the static block, between push_pure_bigview_expanded (2131297402)
         * and radio (2131297406).
         */
        public static final int quick_phrase;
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
        /**
         * Assigned 2131297452, directly after right_side (2131297451).
         */
        public static final int riv_pub_product;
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
        public static final int scrollView = 2131297510;
        public static final int scroll_view = 2131297512;
        public static final int scrollable = 2131297513;
        public static final int scrollview = 2131297514;
        public static final int sdkVersion = 2131297516;
        public static final int sdk_sdk_btn_forward_by_one = 2131297517;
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
        /**
         * Assigned 2131297555, between send_btn (2131297554) and separator (2131297556).
         */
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
        /**
         * The five task_module_assesstime entries take 2131297644 to 2131297648. Only content_top
         * (2131297646) among them is a constant; the other four are assigned in the static block.
         */
        public static final int task_module_assesstime_bottomdesc;
        /**
         * Assigned 2131297645.
         */
        public static final int task_module_assesstime_content;
        public static final int task_module_assesstime_content_top = 2131297646;
        /**
         * Assigned 2131297647, one above the constant content_top.
         */
        public static final int task_module_assesstime_lefticon;
        /**
         * Assigned 2131297648.
         */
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
         * Assigned 2131297695, between titans_webview_container (2131297694) and
         * titleDividerNoCustom (2131297696). As a prefix of that next name, it sorts first.
         */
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
        /**
         * Assigned 2131297753. tv_common_title_left takes 2131297754, and the constant tv_content
         * continues at 2131297755.
         */
        public static final int tv_common_session_title;
        /**
         * Assigned 2131297754.
         */
        public static final int tv_common_title_left;
        public static final int tv_content = 2131297755;
        /**
         * Assigned 2131297756. tv_convention_lookup takes 2131297757, and the constant
         * tv_dir_count follows at 2131297759.
         */
        public static final int tv_convention_content;
        /**
         * Assigned 2131297757.
         */
        public static final int tv_convention_lookup;
        public static final int tv_dir_count = 2131297759;
        public static final int tv_dir_name = 2131297760;
        /**
         * Assigned 2131297763, with tv_group_announcement_btn at 2131297764.
         */
        public static final int tv_group_announcement;
        /**
         * Assigned 2131297764.
         */
        public static final int tv_group_announcement_btn;
        /**
         * The first of six blank finals at 2131297774 to 2131297779, in name order. The constant
         * tv_left then resumes at 2131297786.
         */
        public static final int tv_imbz_remind_from;
        /**
         * Assigned 2131297775.
         */
        public static final int tv_imbz_remind_msg;
        /**
         * Assigned 2131297776.
         */
        public static final int tv_imbz_remind_ordernum_role;
        /**
         * Assigned 2131297777.
         */
        public static final int tv_imbz_remind_reply;
        /**
         * Assigned 2131297778.
         */
        public static final int tv_imbz_session_title;
        /**
         * Assigned 2131297779.
         */
        public static final int tv_imbz_title_left;
        public static final int tv_left = 2131297786;
        public static final int tv_location = 2131297787;
        public static final int tv_main = 2131297788;
        public static final int tv_permission_desc = 2131297813;
        public static final int tv_permission_name = 2131297814;
        public static final int tv_protocol_bubble_tip = 2131297815;
        /**
         * Assigned 2131297816, directly after tv_protocol_bubble_tip (2131297815). The next two
         * entries take 2131297817 and 2131297818.
         */
        public static final int tv_pub_title_order_addr;
        /**
         * Assigned 2131297817.
         */
        public static final int tv_pub_title_order_info;
        /**
         * Assigned 2131297818, below tv_right (2131297821).
         */
        public static final int tv_pub_title_order_status;
        public static final int tv_right = 2131297821;
        public static final int tv_search_text = 2131297823;
        /**
         * Assigned 2131297827, between tv_search_text (2131297823) and tv_sub_title (2131297831).
         */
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
        /**
         * Assigned 2131297906, one below view_offset_helper (2131297907).
         */
        public static final int view_common_title_line;
        public static final int view_offset_helper = 2131297907;
        public static final int view_url = 2131297912;
        public static final int viewfinder_view = 2131297914;
        public static final int visible = 2131297917;
        /**
         * Assigned 2131297918, between visible (2131297917) and vp_hint (2131297919).
         */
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
        /**
         * Assigned 2131297983, directly after xm_sdk_msg_list_footer_panel (2131297982).
         * xm_sdk_msg_list_wrapper takes 2131297984.
         */
        public static final int xm_sdk_msg_list_top_divider;
        /**
         * Assigned 2131297984, one below xm_sdk_msg_nick_name (2131297985).
         */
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
        /**
         * Assigned 2131298009, between xm_sdk_send_panel_plugin_icon (2131298008) and
         * xm_sdk_session (2131298010).
         */
        public static final int xm_sdk_send_panel_top_divider;
        public static final int xm_sdk_session = 2131298010;
        public static final int xm_sdk_session_ll = 2131298011;
        public static final int xm_sdk_status_bar_util_translucent_view = 2131298012;
        /**
         * Assigned 2131298013, between xm_sdk_status_bar_util_translucent_view (2131298012) and
         * xm_sdk_tab_img (2131298014).
         */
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
        public static final int yoda_webview_container = 2131298063;


        static {
            // There are 87 assignments, one for each blank final in Id, in name order. All are
            // written in decimal, so compare them with the hex declarations by converting. Since
            // the compiler rejects a second assignment or an assignment to an initialized field,
            // each line here matches exactly one bare declaration above.
            btn_imbz_title_bar_more = 2131296405;
            btn_imbz_title_bar_right_first = 2131296406;
            btn_imbz_title_bar_right_second = 2131296407;
            editor_plugin = 2131296656;
            emotion_plugin = 2131296660;
            extra_plugin = 2131296704;
            im_pub_default_msg = 2131296811;
            im_pub_order_desc = 2131296812;
            im_pub_order_id = 2131296813;
            im_pub_order_price = 2131296814;
            im_pub_order_recipient_name = 2131296816;
            im_pub_product_name = 2131296817;
            im_pub_product_price = 2131296818;
            imbz_load_data_error = 2131296822;
            imbz_quick_phrase_rv = 2131296823;
            imbz_quick_phrases_plugin = 2131296824;
            imbz_send_panel_quick_phrase_extra_space = 2131296826;
            imbz_send_panel_quick_phrase_indicator = 2131296827;
            imbz_send_panel_quick_phrase_tab_container = 2131296828;
            imbz_send_panel_quick_phrase_tv_manage = 2131296831;
            imbz_sendpanel_action_view = 2131296832;
            imbz_session_banner_waybill_address_content = 2131296833;
            imbz_session_banner_waybill_address_indicator = 2131296834;
            imbz_session_banner_waybill_info_stub = 2131296835;
            imbz_session_banner_waybill_poi_seq_module_stub = 2131296837;
            imbz_session_banner_waybill_receiver_address_module_stub = 2131296838;
            imbz_session_banner_waybill_remark_content = 2131296839;
            imbz_session_banner_waybill_remark_module_stub = 2131296840;
            imbz_session_banner_waybill_remark_toggle = 2131296841;
            imbz_session_banner_waybill_requirement_module_stub = 2131296842;
            imbz_session_banner_waybill_sender_name_module_stub = 2131296844;
            imbz_session_banner_waybill_time_module_stub = 2131296845;
            imbz_title_bar_close = 2131296846;
            imbz_title_bar_more_btn_list = 2131296847;
            indicator_line = 2131296858;
            iv_close = 2131296901;
            iv_common_title_bar_close = 2131296902;
            iv_common_title_bar_more = 2131296903;
            iv_common_title_bar_right_first = 2131296904;
            iv_common_title_bar_right_second = 2131296905;
            iv_common_title_left = 2131296906;
            iv_convention_lookup = 2131296907;
            iv_group_announcement_arrow = 2131296914;
            iv_group_announcement_close = 2131296915;
            iv_group_announcement_notice = 2131296916;
            iv_imbz_remind_divider = 2131296920;
            iv_imbz_title_left = 2131296921;
            iv_pub_title_icon = 2131296928;
            iv_pub_title_left = 2131296929;
            iv_site_chat_title_dnd = 2131296934;
            iv_voice = 2131296937;
            layout_convention = 2131296951;
            ll_common_title_bar_middle_container = 2131296968;
            ll_common_title_bar_right_container = 2131296969;
            ll_convention_lookup = 2131296972;
            ll_group_announcement_click_area = 2131296975;
            ll_title_bar_container = 2131296980;
            quick_phrase = 2131297405;
            riv_pub_product = 2131297452;
            send_plugin = 2131297555;
            task_module_assesstime_bottomdesc = 2131297644;
            task_module_assesstime_content = 2131297645;
            task_module_assesstime_lefticon = 2131297647;
            task_module_assesstime_pre = 2131297648;
            title = 2131297695;
            tv_common_session_title = 2131297753;
            tv_common_title_left = 2131297754;
            tv_convention_content = 2131297756;
            tv_convention_lookup = 2131297757;
            tv_group_announcement = 2131297763;
            tv_group_announcement_btn = 2131297764;
            tv_imbz_remind_from = 2131297774;
            tv_imbz_remind_msg = 2131297775;
            tv_imbz_remind_ordernum_role = 2131297776;
            tv_imbz_remind_reply = 2131297777;
            tv_imbz_session_title = 2131297778;
            tv_imbz_title_left = 2131297779;
            tv_pub_title_order_addr = 2131297816;
            tv_pub_title_order_info = 2131297817;
            tv_pub_title_order_status = 2131297818;
            tv_site_chat_title_name = 2131297827;
            view_common_title_line = 2131297906;
            voice_plugin = 2131297918;
            xm_sdk_msg_list_top_divider = 2131297983;
            xm_sdk_msg_list_wrapper = 2131297984;
            xm_sdk_send_panel_top_divider = 2131298009;
            xm_sdk_status_text = 2131298013;
        }
    }


    /**
     * Layout ids are hexadecimal literals throughout, listed by name. The blank finals here form
     * one unbroken run from 0x7f0b00b8 to 0x7f0b00d2, together with the constants mixed into it,
     * plus four separate entries further down.
     */
    public static final class Layout {
        public static final int abc_action_bar_title_item = 0x7f0b0000;
        public static final int abc_action_bar_up_container = 0x7f0b0001;
        public static final int abc_action_bar_view_list_nav_layout = 0x7f0b0002;
        public static final int abc_action_menu_item_layout = 0x7f0b0003;
        public static final int abc_action_menu_layout = 0x7f0b0004;
        public static final int abc_action_mode_bar = 0x7f0b0005;
        public static final int abc_action_mode_close_item_material = 0x7f0b0006;
        public static final int abc_activity_chooser_view = 0x7f0b0007;
        public static final int abc_activity_chooser_view_list_item = 0x7f0b0008;
        public static final int abc_alert_dialog_button_bar_material = 0x7f0b0009;
        public static final int abc_alert_dialog_material = 0x7f0b000a;
        public static final int abc_alert_dialog_title_material = 0x7f0b000b;
        public static final int abc_dialog_title_material = 0x7f0b000c;
        public static final int abc_expanded_menu_layout = 0x7f0b000d;
        public static final int abc_list_menu_item_checkbox = 0x7f0b000e;
        public static final int abc_list_menu_item_icon = 0x7f0b000f;
        public static final int abc_list_menu_item_layout = 0x7f0b0010;
        public static final int abc_list_menu_item_radio = 0x7f0b0011;
        public static final int abc_popup_menu_header_item_layout = 0x7f0b0012;
        public static final int abc_popup_menu_item_layout = 0x7f0b0013;
        public static final int abc_screen_content_include = 0x7f0b0014;
        public static final int abc_screen_simple = 0x7f0b0015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0016;
        public static final int abc_screen_toolbar = 0x7f0b0017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0018;
        public static final int abc_search_view = 0x7f0b0019;
        public static final int abc_select_dialog_material = 0x7f0b001a;
        public static final int actionbar_button = 0x7f0b001d;
        public static final int activity_oauth_webview = 0x7f0b003a;
        public static final int activity_permission_guard = 0x7f0b003b;
        public static final int activity_q_r_scan = 0x7f0b003c;
        public static final int base_activity_base_layout = 0x7f0b004a;
        public static final int base_activity_webview = 0x7f0b004b;
        public static final int base_banner = 0x7f0b004c;
        public static final int base_bottom_banner = 0x7f0b004d;
        public static final int base_dialog_button_horizontal = 0x7f0b004e;
        public static final int base_dialog_component_multi_line_content = 0x7f0b004f;
        public static final int base_dialog_component_single_line_content = 0x7f0b0050;
        public static final int base_dialog_component_suffix_text = 0x7f0b0051;
        public static final int base_dialog_dynamic = 0x7f0b0052;
        public static final int base_dialog_part_button = 0x7f0b0053;
        public static final int base_dialog_part_button_panel = 0x7f0b0054;
        public static final int base_dialog_part_button_separator = 0x7f0b0055;
        public static final int base_dialog_part_custom = 0x7f0b0056;
        public static final int base_dialog_part_list = 0x7f0b0057;
        public static final int base_dialog_part_message_green = 0x7f0b0058;
        public static final int base_dialog_part_title = 0x7f0b0059;
        public static final int base_dialog_scroll_view = 0x7f0b005a;
        public static final int base_dialog_sign_agreement = 0x7f0b005b;
        public static final int base_dialog_style_2 = 0x7f0b005c;
        public static final int base_dialog_v2 = 0x7f0b005d;
        public static final int base_drag_bottm_panel_view = 0x7f0b005e;
        public static final int base_scan_qrcode_mbar_layout = 0x7f0b005f;
        public static final int base_tab_view = 0x7f0b0060;
        public static final int base_takeout_center_progress = 0x7f0b0061;
        public static final int base_toolbar = 0x7f0b0062;
        public static final int base_view_loading_layout = 0x7f0b0063;
        public static final int base_view_loading_view = 0x7f0b0064;
        public static final int base_view_permission_item = 0x7f0b0065;
        public static final int base_yellow_bar = 0x7f0b0066;
        public static final int basecapture = 0x7f0b0067;
        public static final int basenet_view_testurl_layout = 0x7f0b0068;
        public static final int basenet_view_testurl_list_item = 0x7f0b0069;
        public static final int capture = 0x7f0b006b;
        public static final int commonui_action_bar_address_title = 0x7f0b006e;
        public static final int commonui_action_bar_double_tab = 0x7f0b006f;
        public static final int commonui_action_bar_location = 0x7f0b0070;
        public static final int commonui_action_bar_search_box = 0x7f0b0071;
        public static final int commonui_count_loading_item = 0x7f0b0072;
        public static final int commonui_dialog_list_textview = 0x7f0b0073;
        public static final int commonui_dialog_list_view = 0x7f0b0074;
        public static final int commonui_dialog_unified_layout = 0x7f0b0075;
        public static final int commonui_editext = 0x7f0b0076;
        public static final int commonui_empty_page = 0x7f0b0077;
        public static final int commonui_sales_promotion_layout = 0x7f0b0078;
        public static final int debug_domain_item = 0x7f0b0080;
        public static final int debug_domain_select = 0x7f0b0081;
        public static final int debug_panel = 0x7f0b0082;
        public static final int debug_test_mapi = 0x7f0b0083;
        public static final int default_permissionner_item_layout = 0x7f0b0085;
        public static final int design_bottom_navigation_item = 0x7f0b0086;
        public static final int design_bottom_sheet_dialog = 0x7f0b0087;
        public static final int design_layout_snackbar = 0x7f0b0088;
        public static final int design_layout_snackbar_include = 0x7f0b0089;
        public static final int design_layout_tab_icon = 0x7f0b008a;
        public static final int design_layout_tab_text = 0x7f0b008b;
        public static final int design_menu_item_action_area = 0x7f0b008c;
        public static final int design_navigation_item = 0x7f0b008d;
        public static final int design_navigation_item_header = 0x7f0b008e;
        public static final int design_navigation_item_separator = 0x7f0b008f;
        public static final int design_navigation_item_subheader = 0x7f0b0090;
        public static final int design_navigation_menu = 0x7f0b0091;
        public static final int design_navigation_menu_item = 0x7f0b0092;
        public static final int design_text_input_password_icon = 0x7f0b0093;
        public static final int dev_onekeyswitch_edit_url_layout = 0x7f0b0095;
        public static final int devmode_testenvurl = 0x7f0b0097;
        public static final int empty_text = 0x7f0b00a5;
        public static final int error = 0x7f0b00a6;
        public static final int error_default = 0x7f0b00a7;
        public static final int fps_view = 0x7f0b00aa;
        public static final int fragment_face_detection_sub_fragment1 = 0x7f0b00ab;
        public static final int fragment_face_detection_sub_fragment2 = 0x7f0b00ac;
        public static final int fragment_third_party_verify = 0x7f0b00b2;
        public static final int fragment_voice_print_sub_fragment2 = 0x7f0b00b4;
        /**
         * Assigned 0x7f0b00b8, which opens the run. It follows fragment_voice_print_sub_fragment2
         * (0x7f0b00b4), and the constant imbz_chat_msg_location_content continues at 0x7f0b00b9.
         */
        public static final int imbz_bottom_msg_side_view;
        public static final int imbz_chat_msg_location_content = 0x7f0b00b9;
        /**
         * Assigned 0x7f0b00ba.
         */
        public static final int imbz_group_announcement;
        /**
         * Assigned 0x7f0b00bb.
         */
        public static final int imbz_pub_default_msg;
        /**
         * Assigned 0x7f0b00bc.
         */
        public static final int imbz_pub_order_msg;
        /**
         * Assigned 0x7f0b00bd.
         */
        public static final int imbz_pub_product_msg;
        /**
         * Assigned 0x7f0b00be.
         */
        public static final int imbz_quick_phrase_tab_view;
        /**
         * Assigned 0x7f0b00bf.
         */
        public static final int imbz_receive_msg_remind;
        /**
         * Assigned 0x7f0b00c0.
         */
        public static final int imbz_send_panel;
        /**
         * Assigned 0x7f0b00c1.
         */
        public static final int imbz_send_panel_forbidden;
        /**
         * Assigned 0x7f0b00c2.
         */
        public static final int imbz_send_panel_quick_phrase;
        /**
         * Assigned 0x7f0b00c3.
         */
        public static final int imbz_send_panel_quick_phrase_pager_indicator;
        /**
         * Assigned 0x7f0b00c4.
         */
        public static final int imbz_send_panel_quick_phrase_single;
        /**
         * Assigned 0x7f0b00c5.
         */
        public static final int imbz_send_panel_shortcutat;
        /**
         * Assigned 0x7f0b00c6. The constant imbz_session_banner_convention follows at 0x7f0b00c7.
         */
        public static final int imbz_session_banner;
        public static final int imbz_session_banner_convention = 0x7f0b00c7;
        /**
         * Assigned 0x7f0b00c8.
         */
        public static final int imbz_session_banner_waybill_address_or_name;
        /**
         * Assigned 0x7f0b00c9. The constant imbz_session_banner_waybill_card follows at
         * 0x7f0b00ca.
         */
        public static final int imbz_session_banner_waybill_assess_time;
        public static final int imbz_session_banner_waybill_card = 0x7f0b00ca;
        /**
         * Assigned 0x7f0b00cb.
         */
        public static final int imbz_session_banner_waybill_empty;
        /**
         * Assigned 0x7f0b00cc.
         */
        public static final int imbz_session_banner_waybill_info;
        /**
         * Assigned 0x7f0b00cd.
         */
        public static final int imbz_session_banner_waybill_remark;
        /**
         * Assigned 0x7f0b00ce.
         */
        public static final int imbz_session_banner_waybill_seq_poi;
        /**
         * Assigned 0x7f0b00cf.
         */
        public static final int imbz_title_bar;
        /**
         * Assigned 0x7f0b00d0. The run closes with the constants imbz_title_bar_popup (0x7f0b00d1)
         * and imbz_title_bar_popup_item (0x7f0b00d2).
         */
        public static final int imbz_title_bar_common;
        public static final int imbz_title_bar_popup = 0x7f0b00d1;
        public static final int imbz_title_bar_popup_item = 0x7f0b00d2;
        public static final int info_empty_view = 0x7f0b00d4;
        public static final int knb_badge = 0x7f0b00dd;
        public static final int knb_base_activity = 0x7f0b00de;
        public static final int knb_error_item = 0x7f0b00df;
        public static final int knb_fragment_titans_web = 0x7f0b00e0;
        public static final int knb_loading_item = 0x7f0b00e1;
        public static final int knb_network_error = 0x7f0b00e2;
        public static final int knb_search_layout = 0x7f0b00e3;
        public static final int knb_title_content_default = 0x7f0b00e4;
        public static final int knb_web_navi_bar = 0x7f0b00e5;
        public static final int knb_web_title_bar = 0x7f0b00e6;
        public static final int knb_web_webview = 0x7f0b00e7;
        public static final int knb_webview_not_installed = 0x7f0b00e8;
        /**
         * Assigned 0x7f0b00ef, after knb_webview_not_installed (0x7f0b00e8).
         */
        public static final int layout_pub_qingyun;
        /**
         * Assigned 0x7f0b00f1, one below layout_title_bar_left (0x7f0b00f2).
         */
        public static final int layout_site_chat_title_middle;
        public static final int layout_title_bar_left = 0x7f0b00f2;
        public static final int layout_title_bar_middle = 0x7f0b00f3;
        public static final int layout_title_bar_right = 0x7f0b00f4;
        public static final int list_footer_more = 0x7f0b00f5;
        public static final int listitem_devmode_testenv = 0x7f0b00f7;
        public static final int listitem_devmode_testenvurl = 0x7f0b00f8;
        public static final int msi_action_sheet_dialog = 0x7f0b0141;
        public static final int msi_connect_wifi_mongolian = 0x7f0b0142;
        public static final int msi_modal_dialog = 0x7f0b0144;
        public static final int msi_picker = 0x7f0b0145;
        public static final int msi_soft_keyboard_top_view = 0x7f0b0146;
        public static final int msi_toast_view = 0x7f0b0147;
        public static final int mt_vod_debug_view = 0x7f0b0148;
        public static final int notification_action = 0x7f0b0150;
        public static final int notification_action_tombstone = 0x7f0b0151;
        public static final int notification_media_action = 0x7f0b0152;
        public static final int notification_media_cancel_action = 0x7f0b0153;
        public static final int notification_template_big_media = 0x7f0b0154;
        public static final int notification_template_big_media_custom = 0x7f0b0155;
        public static final int notification_template_big_media_narrow = 0x7f0b0156;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b0157;
        public static final int notification_template_custom_big = 0x7f0b0158;
        public static final int notification_template_icon_group = 0x7f0b0159;
        public static final int notification_template_lines_media = 0x7f0b015a;
        public static final int notification_template_media = 0x7f0b015b;
        public static final int notification_template_media_custom = 0x7f0b015c;
        public static final int notification_template_part_chronometer = 0x7f0b015d;
        public static final int notification_template_part_time = 0x7f0b015e;
        public static final int progress_layout = 0x7f0b0184;
        public static final int pull_to_refresh_center_header = 0x7f0b0185;
        public static final int pull_to_refresh_header = 0x7f0b0186;
        public static final int push_expandable_big_image_notification = 0x7f0b0187;
        public static final int push_expandable_big_text_notification = 0x7f0b0188;
        public static final int push_pure_pic_notification = 0x7f0b0189;
        public static final int scan_mask = 0x7f0b018f;
        public static final int select_dialog_item_material = 0x7f0b0193;
        public static final int select_dialog_multichoice_material = 0x7f0b0194;
        public static final int select_dialog_singlechoice_material = 0x7f0b0195;
        /**
         * Assigned 0x7f0b01a0, between select_dialog_singlechoice_material (0x7f0b0195) and
         * snackbar_design_layout_include_mt (0x7f0b01a2).
         */
        public static final int site_chat_bottom_msg_side_view;
        public static final int snackbar_design_layout_include_mt = 0x7f0b01a2;
        public static final int snackbar_design_layout_mt = 0x7f0b01a3;
        public static final int support_simple_spinner_dropdown_item = 0x7f0b01a4;
        public static final int titans_activity = 0x7f0b01a6;
        public static final int titans_container_error_layout = 0x7f0b01a7;
        public static final int titans_fragment = 0x7f0b01a8;
        public static final int titans_loading_item = 0x7f0b01a9;
        public static final int titans_media_activity = 0x7f0b01aa;
        public static final int titans_network_error_layout = 0x7f0b01ab;
        public static final int titans_picker_fragment_photo_picker = 0x7f0b01ac;
        public static final int titans_picker_item_directory = 0x7f0b01ad;
        public static final int titans_picker_item_photo = 0x7f0b01ae;
        public static final int titans_picker_picker_fragment_image_pager = 0x7f0b01af;
        public static final int titans_picker_picker_item_pager = 0x7f0b01b0;
        public static final int titans_picker_toolbar = 0x7f0b01b1;
        public static final int titans_preview_video_float = 0x7f0b01b2;
        public static final int titans_protocol_badge = 0x7f0b01b3;
        public static final int titans_protocol_title_content_default = 0x7f0b01b4;
        public static final int titans_search_layout = 0x7f0b01b5;
        public static final int titans_title_bar = 0x7f0b01b6;
        public static final int tooltip = 0x7f0b01b8;
        public static final int video_frame_list_select_frame = 0x7f0b01be;
        public static final int video_frame_list_select_segment = 0x7f0b01bf;
        public static final int video_frame_list_view = 0x7f0b01c0;
        public static final int xm_sdk_activity_session = 0x7f0b01ca;
        public static final int xm_sdk_activity_video_play = 0x7f0b01cb;
        public static final int xm_sdk_activity_video_record = 0x7f0b01cc;
        public static final int xm_sdk_chat_event_msg = 0x7f0b01cd;
        public static final int xm_sdk_chat_file_msg = 0x7f0b01ce;
        public static final int xm_sdk_chat_link_msg = 0x7f0b01cf;
        public static final int xm_sdk_chat_long_text_content = 0x7f0b01d0;
        public static final int xm_sdk_chat_msg_avatar_default = 0x7f0b01d1;
        public static final int xm_sdk_chat_msg_avatar_view = 0x7f0b01d2;
        public static final int xm_sdk_chat_msg_bubble_left = 0x7f0b01d3;
        public static final int xm_sdk_chat_msg_bubble_right = 0x7f0b01d4;
        public static final int xm_sdk_chat_msg_frame = 0x7f0b01d5;
        public static final int xm_sdk_chat_msg_status_below = 0x7f0b01d6;
        public static final int xm_sdk_chat_msg_time_layout = 0x7f0b01d7;
        public static final int xm_sdk_chat_multi_link_msg = 0x7f0b01d8;
        public static final int xm_sdk_chat_multi_link_msg_rich_card_head = 0x7f0b01d9;
        public static final int xm_sdk_chat_multi_link_msg_rich_card_item = 0x7f0b01da;
        public static final int xm_sdk_chat_progress_bar = 0x7f0b01db;
        public static final int xm_sdk_chat_pub_link_msg = 0x7f0b01dc;
        public static final int xm_sdk_chat_text_msg = 0x7f0b01dd;
        public static final int xm_sdk_chat_unknown_msg = 0x7f0b01de;
        public static final int xm_sdk_chatmsg_emotion_content = 0x7f0b01df;
        public static final int xm_sdk_chatmsg_voice_left = 0x7f0b01e0;
        public static final int xm_sdk_chatmsg_voice_right = 0x7f0b01e1;
        public static final int xm_sdk_custom_status_container_layout = 0x7f0b01e2;
        public static final int xm_sdk_dialog_session = 0x7f0b01e3;
        public static final int xm_sdk_emotion_msg_content = 0x7f0b01e4;
        public static final int xm_sdk_emotion_option_view = 0x7f0b01e5;
        public static final int xm_sdk_emotion_panel = 0x7f0b01e6;
        public static final int xm_sdk_emotion_popup_panel = 0x7f0b01e7;
        public static final int xm_sdk_empty = 0x7f0b01e8;
        public static final int xm_sdk_extra_panel = 0x7f0b01e9;
        public static final int xm_sdk_fargment_session = 0x7f0b01ea;
        public static final int xm_sdk_gif_view = 0x7f0b01eb;
        public static final int xm_sdk_img_view = 0x7f0b01ec;
        public static final int xm_sdk_imui_dialog_activity_profile_show_tips = 0x7f0b01ed;
        /**
         * Assigned 0x7f0b01ee, between xm_sdk_imui_dialog_activity_profile_show_tips (0x7f0b01ed)
         * and xm_sdk_msg_default_top_side_layout (0x7f0b01ef).
         */
        public static final int xm_sdk_msg_default_inner_side_layout;
        public static final int xm_sdk_msg_default_top_side_layout = 0x7f0b01ef;
        public static final int xm_sdk_msg_forward_container_layout = 0x7f0b01f0;
        public static final int xm_sdk_msg_image_content = 0x7f0b01f1;
        public static final int xm_sdk_msg_side_bottom_default = 0x7f0b01f2;
        public static final int xm_sdk_msg_side_inner_default = 0x7f0b01f3;
        public static final int xm_sdk_msg_side_top_default = 0x7f0b01f4;
        public static final int xm_sdk_msg_status = 0x7f0b01f5;
        public static final int xm_sdk_msg_status_layout = 0x7f0b01f6;
        public static final int xm_sdk_msg_view_video = 0x7f0b01f7;
        public static final int xm_sdk_pager_view = 0x7f0b01f8;
        public static final int xm_sdk_pull_to_refresh_header_vertical = 0x7f0b01f9;
        public static final int xm_sdk_send_panel = 0x7f0b01fa;
        public static final int xm_sdk_send_panel_forbidden = 0x7f0b01fb;
        public static final int xm_sdk_send_panel_input_bar_emotion = 0x7f0b01fc;
        public static final int xm_sdk_send_panel_input_bar_empty = 0x7f0b01fd;
        public static final int xm_sdk_send_panel_layout = 0x7f0b01fe;
        public static final int xm_sdk_send_panel_option_view_item_big = 0x7f0b01ff;
        public static final int xm_sdk_send_panel_option_view_item_label = 0x7f0b0200;
        public static final int xm_sdk_send_panel_option_view_item_small = 0x7f0b0201;
        public static final int xm_sdk_send_panel_option_view_tab_item = 0x7f0b0202;
        public static final int xm_sdk_send_panel_plugin_corner_mark = 0x7f0b0203;
        public static final int xm_sdk_send_panel_plugin_editor = 0x7f0b0204;
        public static final int xm_sdk_send_panel_plugin_extra_item = 0x7f0b0205;
        public static final int xm_sdk_send_panel_plugin_icon = 0x7f0b0206;
        public static final int xm_sdk_send_panel_plugin_icon_with_corner = 0x7f0b0207;
        public static final int xm_sdk_send_panel_plugin_send_msg = 0x7f0b0208;
        public static final int xm_sdk_send_panel_plugin_voice = 0x7f0b0209;
        public static final int xm_sdk_send_panel_plugin_voice_recording_window = 0x7f0b020a;
        public static final int xm_sdk_title_bar_left = 0x7f0b020b;
        public static final int xm_sdk_title_bar_left_view = 0x7f0b020c;
        public static final int xm_sdk_title_bar_middle = 0x7f0b020d;
        public static final int xm_sdk_title_bar_middle_view = 0x7f0b020e;
        public static final int xm_sdk_title_bar_right = 0x7f0b020f;
        public static final int xm_sdk_title_bar_right_view = 0x7f0b0210;
        public static final int xm_sdk_titlebar_normal = 0x7f0b0211;
        public static final int xm_sdk_toast_icon_view = 0x7f0b0212;
        public static final int xm_sdk_view_adaptive_image = 0x7f0b0213;
        public static final int xm_sdk_widget_at = 0x7f0b0214;
        public static final int xm_sdk_widget_group_announcement = 0x7f0b0215;
        public static final int xm_sdk_widget_unread_bottom = 0x7f0b0216;
        public static final int xm_sdk_widget_unread_top = 0x7f0b0217;
        public static final int yoda_activity_confirm = 0x7f0b0218;
        public static final int yoda_activity_popup_menu_layout = 0x7f0b0219;
        public static final int yoda_button_effective_other_confirm = 0x7f0b021a;
        public static final int yoda_common_dialog_layout = 0x7f0b021b;
        public static final int yoda_fragment_confirmlist = 0x7f0b021c;
        public static final int yoda_fragment_customerservices = 0x7f0b021d;
        public static final int yoda_fragment_infoerror = 0x7f0b021e;
        public static final int yoda_fragment_voiceprint = 0x7f0b021f;
        public static final int yoda_fragment_webview = 0x7f0b0220;
        public static final int yoda_item_confirmlist = 0x7f0b0221;
        public static final int yoda_item_third_party_verify = 0x7f0b0222;
        public static final int yoda_knb_activity_layout = 0x7f0b0223;
        public static final int yoda_knb_dialog_fragment_layout = 0x7f0b0224;
        public static final int yoda_layout_progress = 0x7f0b0225;
        public static final int yoda_waiting_dialog_layout = 0x7f0b0226;

        // Assigned at class initialization, so these are not inlined as compile-time constants.
        static {
            // The 26 assignments follow the declaration order and use the same hex form as the
            // constants above. A value can therefore be checked directly against its neighbours,
            // for example 0x7f0b00b8 against 0x7f0b00b9.
            imbz_bottom_msg_side_view = 0x7f0b00b8;
            imbz_group_announcement = 0x7f0b00ba;
            imbz_pub_default_msg = 0x7f0b00bb;
            imbz_pub_order_msg = 0x7f0b00bc;
            imbz_pub_product_msg = 0x7f0b00bd;
            imbz_quick_phrase_tab_view = 0x7f0b00be;
            imbz_receive_msg_remind = 0x7f0b00bf;
            imbz_send_panel = 0x7f0b00c0;
            imbz_send_panel_forbidden = 0x7f0b00c1;
            imbz_send_panel_quick_phrase = 0x7f0b00c2;
            imbz_send_panel_quick_phrase_pager_indicator = 0x7f0b00c3;
            imbz_send_panel_quick_phrase_single = 0x7f0b00c4;
            imbz_send_panel_shortcutat = 0x7f0b00c5;
            imbz_session_banner = 0x7f0b00c6;
            imbz_session_banner_waybill_address_or_name = 0x7f0b00c8;
            imbz_session_banner_waybill_assess_time = 0x7f0b00c9;
            imbz_session_banner_waybill_empty = 0x7f0b00cb;
            imbz_session_banner_waybill_info = 0x7f0b00cc;
            imbz_session_banner_waybill_remark = 0x7f0b00cd;
            imbz_session_banner_waybill_seq_poi = 0x7f0b00ce;
            imbz_title_bar = 0x7f0b00cf;
            imbz_title_bar_common = 0x7f0b00d0;
            layout_pub_qingyun = 0x7f0b00ef;
            layout_site_chat_title_middle = 0x7f0b00f1;
            site_chat_bottom_msg_side_view = 0x7f0b01a0;
            xm_sdk_msg_default_inner_side_layout = 0x7f0b01ee;
        }
    }


    /**
     * Drawable ids are decimal literals, listed by name apart from the thirteen blank finals,
     * which are gathered in a single block further down and are not in their name positions. The
     * static block at the end assigns those thirteen.
     */
    public static final class Drawable {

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
        public static final int base_abs__progress_medium_holo = 2131230843;
        public static final int base_abs__spinner_48_inner_holo = 2131230844;
        public static final int base_abs__spinner_48_outer_holo = 2131230845;
        public static final int base_banner_default = 2131230846;
        public static final int base_bg_sign_agreement = 2131230847;
        public static final int base_bg_sign_agreement_button = 2131230848;
        public static final int base_black_background = 2131230849;
        public static final int base_bottom_banner_background = 2131230850;
        public static final int base_button_green = 2131230851;
        public static final int base_button_left_common = 2131230852;
        public static final int base_button_orange = 2131230853;
        public static final int base_button_orange_semicircle = 2131230854;
        public static final int base_button_right_yellow = 2131230855;
        public static final int base_button_white = 2131230856;
        public static final int base_button_white_semicircle = 2131230857;
        public static final int base_button_yellow = 2131230858;
        public static final int base_check_circle_select = 2131230859;
        public static final int base_check_circle_unselect = 2131230860;
        public static final int base_checkbox_checked = 2131230861;
        public static final int base_checkbox_select = 2131230862;
        public static final int base_checkbox_select_circle = 2131230863;
        public static final int base_checkbox_unchecked = 2131230864;
        public static final int base_close_black = 2131230865;
        public static final int base_close_white = 2131230866;
        public static final int base_divider_gray = 2131230867;
        public static final int base_flashlight_off = 2131230868;
        public static final int base_flashlight_on = 2131230869;
        public static final int base_gray_radius = 2131230870;
        public static final int base_ic_close = 2131230871;
        public static final int base_ic_dialog_default_banner = 2131230872;
        public static final int base_ic_forward_arrow = 2131230873;
        public static final int base_ic_qr_scan_back = 2131230874;
        public static final int base_icon_close = 2131230875;
        public static final int base_icon_question = 2131230876;
        public static final int base_input_icon = 2131230877;
        public static final int base_item_bg_selector = 2131230878;
        public static final int base_no_banner = 2131230879;
        public static final int base_para_margin = 2131230880;
        public static final int base_refresh_error_warnning = 2131230881;
        public static final int base_scanner_line = 2131230882;
        public static final int base_takeout_horizontal_progress = 2131230883;
        public static final int base_toolbar_back = 2131230884;
        public static final int base_toolbar_back_black = 2131230885;
        public static final int base_view_indicator_num_bg = 2131230886;
        public static final int base_view_indicator_tip_bg = 2131230887;
        public static final int base_web_view_close = 2131230888;
        public static final int base_white_radius = 2131230889;
        public static final int base_white_round_bg = 2131230890;
        public static final int bg_forbidden_hint = 2131230893;
        public static final int bg_group_announcement_btn = 2131230894;
        public static final int bg_im_remind_reply = 2131230895;
        public static final int bg_im_remind_view = 2131230896;
        public static final int bg_imbz_banner_waybill_remark = 2131230897;
        public static final int bg_imbz_button_dddddd_stroke = 2131230898;
        public static final int bg_imbz_chat_msg_bg_left = 2131230899;
        public static final int bg_imbz_chat_msg_bg_right = 2131230900;
        public static final int bg_imbz_convention_lookup = 2131230901;
        public static final int bg_imbz_convention_shadow = 2131230902;
        public static final int bg_imbz_green_dot = 2131230903;
        public static final int bg_imbz_input = 2131230904;
        public static final int bg_imbz_orange_dot = 2131230905;
        public static final int bg_imbz_quick_phrase_indicator_line = 2131230906;
        public static final int bg_imbz_quick_phrase_manage = 2131230907;
        public static final int bg_imbz_quick_phrase_selected_bottom_radius = 2131230908;
        public static final int bg_imbz_quick_phrase_selected_radius = 2131230909;
        public static final int bg_imbz_quick_phrase_unselected_bottom_radius = 2131230910;
        public static final int bg_imbz_quick_phrase_unselected_no_radius = 2131230911;
        public static final int bg_imbz_quick_phrase_unselected_top_radius = 2131230912;
        public static final int bg_imbz_sendpanel_at = 2131230913;
        public static final int bg_imbz_sendpanel_input_cursor = 2131230914;
        public static final int bg_imbz_site_chat_msg_bg_right = 2131230915;
        public static final int bg_imbz_title_bar_dialog_mode = 2131230916;
        public static final int bg_info_empty = 2131230917;
        public static final int bg_pub_title_order = 2131230920;
        public static final int bg_wifi = 2131230926;
        public static final int btn_back_selector = 2131230927;
        public static final int btn_dialog_style_2_l = 2131230928;
        public static final int btn_dialog_style_2_r = 2131230929;
        public static final int btn_dialog_style_l_radius_24 = 2131230930;
        public static final int btn_dialog_style_r_radius_24 = 2131230931;
        public static final int btn_waybill_detail_refresh = 2131230935;
        public static final int button_background_balck = 2131230937;
        public static final int button_gray_stroke = 2131230938;
        public static final int button_yellow_with_large_radius = 2131230939;
        public static final int calendar_icon = 2131230940;
        public static final int camera_icon = 2131230941;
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
        public static final int commonui_ic_user_growth_0 = 2131230993;
        public static final int commonui_ic_user_growth_1 = 2131230994;
        public static final int commonui_ic_user_growth_2 = 2131230995;
        public static final int commonui_ic_user_growth_3 = 2131230996;
        public static final int commonui_ic_user_growth_4 = 2131230997;
        public static final int commonui_ic_user_growth_5 = 2131230998;
        public static final int commonui_ic_user_growth_6 = 2131230999;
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
        public static final int commonutil_default_text_color = 2131231023;
        public static final int commonutil_dialog_body = 2131231024;
        public static final int commonutil_ic_progress = 2131231025;
        public static final int commonutil_progress_bar = 2131231026;
        public static final int contacts_icon = 2131231027;
        public static final int corner = 2131231028;
        public static final int default_ptr_drawable = 2131231053;
        public static final int default_text_color = 2131231054;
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
        public static final int ic_add_white = 2131231085;
        public static final int ic_clear = 2131231090;
        public static final int ic_imbz_banner_waybill_task_booked_mark_icon = 2131231103;
        public static final int ic_imbz_convention_notification = 2131231105;
        public static final int ic_imbz_send_panel_emotion_plugin = 2131231109;
        public static final int ic_imbz_send_panel_emotion_plugin_level_list = 2131231110;
        public static final int ic_imbz_send_panel_extra_plugin_close = 2131231111;
        public static final int ic_imbz_send_panel_extra_plugin_level_list = 2131231112;
        public static final int ic_imbz_send_panel_extra_plugin_open = 2131231113;
        public static final int ic_imbz_send_panel_quick_phrases_manager = 2131231116;
        public static final int ic_imbz_send_panel_voice_plugin = 2131231120;
        public static final int ic_imbz_send_panel_voice_plugin_level_list = 2131231121;
        public static final int ic_permission_cache = 2131231128;
        public static final int ic_permission_camera = 2131231129;
        public static final int ic_permission_phone = 2131231130;
        public static final int ic_permission_phone_state = 2131231131;
        public static final int ic_permission_pos = 2131231132;
        public static final int ic_permission_voice = 2131231133;
        public static final int icon_backward = 2131231146;
        public static final int icon_checked = 2131231147;
        public static final int icon_forward = 2131231151;
        public static final int icon_group_announcement_arrow = 2131231153;
        public static final int icon_group_announcement_close = 2131231154;
        public static final int icon_im_bz_title_mork = 2131231155;
        public static final int icon_im_dialog_close = 2131231156;
        public static final int icon_im_remind = 2131231157;
        public static final int icon_im_remind_divider = 2131231158;
        public static final int icon_site_chat_dnd = 2131231165;
        public static final int icon_unchecked = 2131231170;
        public static final int im_item_focus = 2131231171;
        public static final int im_phone_icon = 2131231172;
        public static final int im_title_bar_right_more = 2131231173;
        public static final int imbz_banner_convention_close = 2131231176;
        public static final int imbz_title_bar_right_more_list_bg = 2131231177;
        public static final int indicator_bg_bottom = 2131231180;
        public static final int indicator_bg_top = 2131231181;
        public static final int item_button_background_black = 2131231183;
        public static final int keyboard_del = 2131231185;
        public static final int keyboard_normal_drawable = 2131231186;
        public static final int keyboard_press_drawable = 2131231187;
        public static final int knb_appbar_detailpage_bg = 2131231188;
        public static final int knb_backward_normal = 2131231190;
        public static final int knb_backward_pressed = 2131231191;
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
        public static final int list_thumbnail_none_m = 2131231222;
        public static final int location_icon = 2131231223;
        public static final int lst_line_unselected = 2131231225;
        public static final int mbar_back_btn = 2131231230;
        public static final int mbar_flashlight_off = 2131231231;
        public static final int mbar_flashlight_on = 2131231232;
        public static final int mbar_scanner_line = 2131231233;
        public static final int mbar_tip = 2131231234;
        public static final int microphone_icon = 2131231263;
        public static final int msi_anim_white_loading = 2131231322;
        public static final int msi_border = 2131231323;
        public static final int msi_button_normal = 2131231324;
        public static final int msi_button_pressed = 2131231325;
        public static final int msi_button_selector = 2131231326;
        public static final int msi_camera_focus_marker_fill = 2131231327;
        public static final int msi_close = 2131231328;
        public static final int msi_connect_wifi_img = 2131231329;
        public static final int msi_connect_wifi_progress = 2131231330;
        public static final int msi_loading_bg = 2131231332;
        public static final int msi_rounded_white_bg = 2131231334;
        public static final int msi_success = 2131231335;
        public static final int msi_toast_bg = 2131231336;
        public static final int msi_white_loading = 2131231337;
        public static final int navigation_empty_icon = 2131231348;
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
        public static final int permission_dialog_auth_bg = 2131231423;
        public static final int permission_dialog_auth_bottom_agree = 2131231424;
        public static final int permission_dialog_auth_bottom_refuse = 2131231425;
        public static final int permission_logo_bg = 2131231426;
        public static final int phone_icon = 2131231427;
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
        public static final int pull_end_image_frame_01 = 2131231451;
        public static final int pull_end_image_frame_02 = 2131231452;
        public static final int pull_end_image_frame_03 = 2131231453;
        public static final int pull_end_image_frame_04 = 2131231454;
        public static final int pull_end_image_frame_05 = 2131231455;
        public static final int pull_image = 2131231456;
        public static final int qq_ic_normal = 2131231460;
        public static final int qr_ar_scan_text_selector = 2131231461;
        public static final int qr_scan_btn_bg = 2131231462;
        public static final int qr_scan_normal = 2131231463;
        public static final int qr_scan_press = 2131231464;
        public static final int rangeseekbar_horizontal_divider = 2131231466;
        public static final int refresh_image = 2131231471;
        public static final int refreshing_animtaion = 2131231472;
        public static final int refreshing_center_animation = 2131231473;
        public static final int refreshing_image_01 = 2131231474;
        public static final int refreshing_image_02 = 2131231475;
        public static final int refreshing_image_frame_01 = 2131231476;
        public static final int refreshing_image_frame_02 = 2131231477;
        public static final int refreshing_image_frame_03 = 2131231478;
        public static final int refreshing_image_frame_05 = 2131231479;
        public static final int refreshing_image_frame_06 = 2131231480;
        public static final int refreshing_image_frame_07 = 2131231481;
        public static final int retry_btn_default = 2131231482;
        public static final int retry_btn_press = 2131231483;
        public static final int retry_btn_selector = 2131231484;
        public static final int scan_code_error_icon = 2131231486;
        public static final int scan_result_icon = 2131231487;
        public static final int scanner_back_btn = 2131231489;
        public static final int scanner_flashlight_off = 2131231490;
        public static final int scanner_flashlight_on = 2131231491;
        public static final int scanner_line = 2131231492;
        public static final int search_box_icon = 2131231495;
        public static final int snackbar_design_background_mt = 2131231534;
        public static final int storage_icon = 2131231544;
        public static final int table_view_item = 2131231553;
        public static final int tip_bg = 2131231556;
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
        public static final int tooltip_frame_dark = 2131231584;
        public static final int tooltip_frame_light = 2131231585;
        public static final int video_clip_left = 2131231602;
        public static final int video_clip_right = 2131231603;
        public static final int video_frame_list_arrow_icon = 2131231604;
        public static final int video_frame_list_cursor_background = 2131231605;
        public static final int video_progress_line = 2131231606;
        public static final int video_segment_clip_left = 2131231607;
        public static final int video_segment_clip_right = 2131231608;
        public static final int video_segment_cursor_background = 2131231609;
        public static final int video_segment_cursor_padding_background = 2131231610;
        public static final int videolib_ring_record_bg = 2131231611;
        public static final int waybill_detail_loading_error_icon = 2131231617;
        public static final int webview_search_background = 2131231619;
        public static final int wechat_ic_normal = 2131231620;
        public static final int weibosdk_common_shadow_top = 2131231621;
        public static final int weibosdk_empty_failed = 2131231622;
        public static final int xm_sdk_bg_emotion_big_item = 2131231624;
        public static final int xm_sdk_bg_emotion_del_btn = 2131231625;
        public static final int xm_sdk_bg_emotion_preview_panel = 2131231626;
        public static final int xm_sdk_bg_extra_item = 2131231627;
        public static final int xm_sdk_bg_input = 2131231628;
        public static final int xm_sdk_bg_message_item_checkbox_selector = 2131231629;
        public static final int xm_sdk_bg_message_item_checked = 2131231630;
        public static final int xm_sdk_bg_message_item_unchecked = 2131231631;
        public static final int xm_sdk_bg_message_unread_bottom = 2131231632;
        public static final int xm_sdk_bg_message_unread_top = 2131231633;
        public static final int xm_sdk_bg_msg_file_icon = 2131231634;
        public static final int xm_sdk_bg_no_cornor_gray_border = 2131231635;
        public static final int xm_sdk_bg_recording_cancel_circle = 2131231636;
        public static final int xm_sdk_bg_recording_cancel_x = 2131231637;
        public static final int xm_sdk_bg_recording_press_area = 2131231638;
        public static final int xm_sdk_bg_recording_wave = 2131231639;
        public static final int xm_sdk_bg_white_round_cornor = 2131231640;
        public static final int xm_sdk_chat_event_msg_bg = 2131231641;
        public static final int xm_sdk_chat_file_msg_icon = 2131231642;
        public static final int xm_sdk_chat_file_msg_icon_mask = 2131231643;
        public static final int xm_sdk_chat_ic_link_default_picture = 2131231644;
        public static final int xm_sdk_chat_msg_bg_left_default = 2131231645;
        public static final int xm_sdk_chat_msg_bg_right_default = 2131231646;
        public static final int xm_sdk_chat_msg_emotion_failed = 2131231647;
        public static final int xm_sdk_chat_msg_fg_default = 2131231648;
        public static final int xm_sdk_chat_msg_img_holder_bg = 2131231649;
        public static final int xm_sdk_chat_msg_img_loading = 2131231650;
        public static final int xm_sdk_chat_plugin_btn = 2131231651;
        public static final int xm_sdk_chat_set_mode_btn = 2131231652;
        public static final int xm_sdk_chat_smiley_btn = 2131231653;
        public static final int xm_sdk_chat_system_bg = 2131231654;
        public static final int xm_sdk_cursor = 2131231655;
        public static final int xm_sdk_default_indicator_arrow = 2131231656;
        public static final int xm_sdk_default_indicator_rotate = 2131231657;
        public static final int xm_sdk_default_portrait = 2131231658;
        public static final int xm_sdk_emotion_group_tab_bg = 2131231659;
        public static final int xm_sdk_ic_close = 2131231660;
        public static final int xm_sdk_ic_close_black = 2131231661;
        public static final int xm_sdk_ic_del = 2131231662;
        public static final int xm_sdk_ic_emoji = 2131231663;
        public static final int xm_sdk_ic_emotion_failed = 2131231664;
        public static final int xm_sdk_ic_gif = 2131231665;
        public static final int xm_sdk_ic_keyboard = 2131231666;
        public static final int xm_sdk_ic_loading2 = 2131231667;
        public static final int xm_sdk_ic_notification = 2131231668;
        public static final int xm_sdk_ic_plus = 2131231669;
        public static final int xm_sdk_ic_video_failed = 2131231670;
        public static final int xm_sdk_ic_voice = 2131231671;
        public static final int xm_sdk_ic_wa = 2131231672;
        public static final int xm_sdk_img_chat_video_play = 2131231673;
        public static final int xm_sdk_img_no_exist = 2131231675;
        public static final int xm_sdk_imui_dialog_btn_slide_dialog_item_selector = 2131231676;
        public static final int xm_sdk_msg_forward_by_one = 2131231677;
        public static final int xm_sdk_msg_forward_by_one_bg = 2131231678;
        public static final int xm_sdk_msg_forward_by_one_pressed = 2131231679;
        public static final int xm_sdk_msg_send_failed = 2131231680;

        /**
         * This group of thirteen blank finals is set apart from the name-ordered list. This one
         * gets 2131231104 in the static block, between
         * ic_imbz_banner_waybill_task_booked_mark_icon (2131231103) and
         * ic_imbz_convention_notification (2131231105).
         */
        public static final int ic_imbz_convention_close;   // X 图标
        /**
         * Assigned 2131231106, directly after ic_imbz_convention_notification (2131231105).
         */
        public static final int ic_imbz_send_panel_banner_waybill_remark_down; //运单备注提示条箭头（向下）
        /**
         * Assigned 2131231107.
         */
        public static final int ic_imbz_send_panel_banner_waybill_remark_up;   //运单备注提示条箭头（向上）
        /**
         * Assigned 2131231108, one below the constant ic_imbz_send_panel_emotion_plugin
         * (2131231109).
         */
        public static final int ic_imbz_send_panel_calendar_plugin;   // 日历功能 icon
        /**
         * Assigned 2131231114, directly after ic_imbz_send_panel_extra_plugin_open (2131231113).
         */
        public static final int ic_imbz_send_panel_location_plugin;   // 位置功能 icon
        /**
         * Assigned 2131231115, one below ic_imbz_send_panel_quick_phrases_manager (2131231116).
         */
        public static final int ic_imbz_send_panel_photo_plugin;      // 照片功能 icon
        /**
         * Assigned 2131231117, directly after ic_imbz_send_panel_quick_phrases_manager
         * (2131231116).
         */
        public static final int ic_imbz_send_panel_quick_phrases_plugin; // 快捷用语功能 icon
        /**
         * Assigned 2131231118.
         */
        public static final int ic_imbz_send_panel_take_photo_plugin; // 拍照功能 icon
        /**
         * Assigned 2131231119, one below ic_imbz_send_panel_voice_plugin (2131231120).
         */
        public static final int ic_imbz_send_panel_video_plugin;      // 视频功能 icon
        /**
         * Assigned 2131231152, between icon_forward (2131231151) and icon_group_announcement_arrow
         * (2131231153).
         */
        public static final int icon_group_announcement;   //群公告 icon
        /**
         * Assigned 2131231162, between icon_im_remind_divider (2131231158) and icon_site_chat_dnd
         * (2131231165).
         */
        public static final int icon_qingyun_business;
        /**
         * Assigned 2131231174, between im_title_bar_right_more (2131231173) and
         * imbz_banner_convention_close (2131231176).
         */
        public static final int im_toolbar_back_black;     // 黑色 back 图标
        /**
         * Assigned 2131231674, between xm_sdk_img_chat_video_play (2131231673) and
         * xm_sdk_img_no_exist (2131231675).
         */
        public static final int xm_sdk_img_default;

        /**
         * The name-ordered list resumes here at 2131231681, one above xm_sdk_msg_send_failed
         * (2131231680), the last entry declared before the block of blank finals.
         */
        public static final int xm_sdk_msg_send_failed_pressed = 2131231681;
        public static final int xm_sdk_msg_unread_point = 2131231682;
        public static final int xm_sdk_old_message_unread_normal = 2131231683;
        public static final int xm_sdk_old_message_unread_press = 2131231684;
        public static final int xm_sdk_progress_loading = 2131231685;
        public static final int xm_sdk_rotate_loading = 2131231686;
        public static final int xm_sdk_selector_chat_link_bg_pub = 2131231687;
        public static final int xm_sdk_selector_chat_msg_multi_link_item_bg = 2131231688;
        public static final int xm_sdk_selector_chat_voice_anim_left = 2131231689;
        public static final int xm_sdk_selector_chat_voice_anim_right = 2131231690;
        public static final int xm_sdk_selector_ic_back = 2131231691;
        public static final int xm_sdk_selector_msg_send_failed = 2131231692;
        public static final int xm_sdk_send_btn_bg_selector = 2131231693;
        public static final int xm_sdk_send_panel_divider = 2131231694;
        public static final int xm_sdk_shape_chat_link_bg_pub_normal = 2131231695;
        public static final int xm_sdk_shape_chat_link_bg_pub_pressed = 2131231696;
        public static final int xm_sdk_title_bar_dialog_mode_bg = 2131231697;
        public static final int xm_sdk_title_bar_divider = 2131231698;
        public static final int xm_sdk_vd_del_btn_mask = 2131231699;
        public static final int xm_sdk_vd_ic_camera = 2131231700;
        public static final int xm_sdk_vd_ic_close_black = 2131231701;
        public static final int xm_sdk_vd_ic_close_white = 2131231702;
        public static final int xm_sdk_vd_ic_folder = 2131231703;
        public static final int xm_sdk_vd_ic_left = 2131231704;
        public static final int xm_sdk_vd_ic_left_press = 2131231705;
        public static final int xm_sdk_vd_ic_loading = 2131231706;
        public static final int xm_sdk_vd_ic_picture = 2131231707;
        public static final int xm_sdk_vd_ic_video = 2131231708;
        public static final int xm_sdk_vd_recording_press_btn_bg_for_cancel = 2131231709;
        public static final int xm_sdk_vd_recording_press_btn_bg_for_record = 2131231710;
        public static final int xm_sdk_vd_voice_l1 = 2131231711;
        public static final int xm_sdk_vd_voice_l2 = 2131231712;
        public static final int xm_sdk_vd_voice_l3 = 2131231713;
        public static final int xm_sdk_vd_voice_right = 2131231714;
        public static final int xmui_smiley_0 = 2131231715;
        public static final int xmui_smiley_1 = 2131231716;
        public static final int xmui_smiley_10 = 2131231717;
        public static final int xmui_smiley_11 = 2131231718;
        public static final int xmui_smiley_12 = 2131231719;
        public static final int xmui_smiley_13 = 2131231720;
        public static final int xmui_smiley_14 = 2131231721;
        public static final int xmui_smiley_15 = 2131231722;
        public static final int xmui_smiley_16 = 2131231723;
        public static final int xmui_smiley_17 = 2131231724;
        public static final int xmui_smiley_18 = 2131231725;
        public static final int xmui_smiley_19 = 2131231726;
        public static final int xmui_smiley_2 = 2131231727;
        public static final int xmui_smiley_20 = 2131231728;
        public static final int xmui_smiley_21 = 2131231729;
        public static final int xmui_smiley_22 = 2131231730;
        public static final int xmui_smiley_23 = 2131231731;
        public static final int xmui_smiley_24 = 2131231732;
        public static final int xmui_smiley_25 = 2131231733;
        public static final int xmui_smiley_26 = 2131231734;
        public static final int xmui_smiley_27 = 2131231735;
        public static final int xmui_smiley_28 = 2131231736;
        public static final int xmui_smiley_29 = 2131231737;
        public static final int xmui_smiley_3 = 2131231738;
        public static final int xmui_smiley_30 = 2131231739;
        public static final int xmui_smiley_31 = 2131231740;
        public static final int xmui_smiley_32 = 2131231741;
        public static final int xmui_smiley_33 = 2131231742;
        public static final int xmui_smiley_34 = 2131231743;
        public static final int xmui_smiley_35 = 2131231744;
        public static final int xmui_smiley_36 = 2131231745;
        public static final int xmui_smiley_37 = 2131231746;
        public static final int xmui_smiley_38 = 2131231747;
        public static final int xmui_smiley_39 = 2131231748;
        public static final int xmui_smiley_4 = 2131231749;
        public static final int xmui_smiley_40 = 2131231750;
        public static final int xmui_smiley_41 = 2131231751;
        public static final int xmui_smiley_42 = 2131231752;
        public static final int xmui_smiley_43 = 2131231753;
        public static final int xmui_smiley_44 = 2131231754;
        public static final int xmui_smiley_45 = 2131231755;
        public static final int xmui_smiley_46 = 2131231756;
        public static final int xmui_smiley_47 = 2131231757;
        public static final int xmui_smiley_48 = 2131231758;
        public static final int xmui_smiley_49 = 2131231759;
        public static final int xmui_smiley_5 = 2131231760;
        public static final int xmui_smiley_50 = 2131231761;
        public static final int xmui_smiley_51 = 2131231762;
        public static final int xmui_smiley_52 = 2131231763;
        public static final int xmui_smiley_53 = 2131231764;
        public static final int xmui_smiley_54 = 2131231765;
        public static final int xmui_smiley_55 = 2131231766;
        public static final int xmui_smiley_56 = 2131231767;
        public static final int xmui_smiley_57 = 2131231768;
        public static final int xmui_smiley_58 = 2131231769;
        public static final int xmui_smiley_59 = 2131231770;
        public static final int xmui_smiley_6 = 2131231771;
        public static final int xmui_smiley_60 = 2131231772;
        public static final int xmui_smiley_61 = 2131231773;
        public static final int xmui_smiley_62 = 2131231774;
        public static final int xmui_smiley_63 = 2131231775;
        public static final int xmui_smiley_64 = 2131231776;
        public static final int xmui_smiley_65 = 2131231777;
        public static final int xmui_smiley_66 = 2131231778;
        public static final int xmui_smiley_67 = 2131231779;
        public static final int xmui_smiley_68 = 2131231780;
        public static final int xmui_smiley_69 = 2131231781;
        public static final int xmui_smiley_7 = 2131231782;
        public static final int xmui_smiley_70 = 2131231783;
        public static final int xmui_smiley_71 = 2131231784;
        public static final int xmui_smiley_72 = 2131231785;
        public static final int xmui_smiley_73 = 2131231786;
        public static final int xmui_smiley_74 = 2131231787;
        public static final int xmui_smiley_75 = 2131231788;
        public static final int xmui_smiley_76 = 2131231789;
        public static final int xmui_smiley_77 = 2131231790;
        public static final int xmui_smiley_78 = 2131231791;
        public static final int xmui_smiley_79 = 2131231792;
        public static final int xmui_smiley_8 = 2131231793;
        public static final int xmui_smiley_80 = 2131231794;
        public static final int xmui_smiley_81 = 2131231795;
        public static final int xmui_smiley_82 = 2131231796;
        public static final int xmui_smiley_83 = 2131231797;
        public static final int xmui_smiley_84 = 2131231798;
        public static final int xmui_smiley_85 = 2131231799;
        public static final int xmui_smiley_86 = 2131231800;
        public static final int xmui_smiley_87 = 2131231801;
        public static final int xmui_smiley_88 = 2131231802;
        public static final int xmui_smiley_89 = 2131231803;
        public static final int xmui_smiley_9 = 2131231804;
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
        public static final int yoda_text_button_background = 2131231833;
        public static final int yoda_user_protocol_check_box_bg = 2131231834;
        public static final int yoda_voice_info_background = 2131231835;
        public static final int yoda_voice_verify_mic_icon = 2131231836;
        public static final int yoda_voiceprint_bubble = 2131231837;
        public static final int yoda_waiting_dialog_bg_drawable = 2131231838;
        public static final int yoda_wear_contour = 2131231839;

        static {
            // These assignments run once, when Drawable is first initialised, and the language
            // guarantees this happens before any field of the class is read. A value set here
            // therefore never reaches a caller as an unassigned zero.
            // The numbers skip within this run (2131230855, then 2131230897). As with the colours,
            // each value is taken from the resource table for its name, not counted from the line
            // before.
            // The ids jump from 2131230916 to 2131231104 here. Keep each value paired with its own
            // name when lines are added or moved, because nothing checks that a name and its
            // number match.
            ic_imbz_convention_close = 2131231104;
            ic_imbz_send_panel_banner_waybill_remark_down = 2131231106;
            ic_imbz_send_panel_banner_waybill_remark_up = 2131231107;
            ic_imbz_send_panel_calendar_plugin = 2131231108;
            ic_imbz_send_panel_location_plugin = 2131231114;
            ic_imbz_send_panel_photo_plugin = 2131231115;
            ic_imbz_send_panel_quick_phrases_plugin = 2131231117;
            ic_imbz_send_panel_take_photo_plugin = 2131231118;
            ic_imbz_send_panel_video_plugin = 2131231119;
            // From here the assigned numbers leave the ic_imbz_send_panel sequence, which ran from
            // 2131231104 to 2131231119. Three separate values follow, then a last one far higher
            // at 2131231674, each matching the gap between its name neighbours in the list above.
            icon_group_announcement = 2131231152;
            icon_qingyun_business = 2131231162;
            im_toolbar_back_black = 2131231174;
            xm_sdk_img_default = 2131231674;
        }
    }


    /**
     * Color
     */
    public static final class ColorIds {
        /**
         * ColorIds uses decimal literals up to commonui_black2 and hex after it, with five hex
         * entries declared out of place further down. The seven blank finals are assigned in hex
         * by the static block at the end. This first entry, 2131099648, equals 0x7f060000, which
         * makes the two forms easy to line up.
         */
        public static final int __picker_black_40 = 2131099648;
        public static final int __picker_common_primary = 2131099649;
        public static final int __picker_item_photo_border_n = 2131099650;
        public static final int __picker_item_photo_border_selected = 2131099651;
        public static final int __picker_pager_bg = 2131099652;
        public static final int __picker_selected_bg = 2131099653;
        public static final int __picker_text_120 = 2131099654;
        public static final int __picker_text_40 = 2131099655;
        public static final int __picker_text_80 = 2131099656;
        public static final int abc_background_cache_hint_selector_material_dark = 2131099657;
        public static final int abc_background_cache_hint_selector_material_light = 2131099658;
        public static final int abc_btn_colored_borderless_text_material = 2131099659;
        public static final int abc_btn_colored_text_material = 2131099660;
        public static final int abc_color_highlight_material = 2131099661;
        public static final int abc_hint_foreground_material_dark = 2131099662;
        public static final int abc_hint_foreground_material_light = 2131099663;
        public static final int abc_input_method_navigation_guard = 2131099664;
        public static final int abc_primary_text_disable_only_material_dark = 2131099665;
        public static final int abc_primary_text_disable_only_material_light = 2131099666;
        public static final int abc_primary_text_material_dark = 2131099667;
        public static final int abc_primary_text_material_light = 2131099668;
        public static final int abc_search_url_text = 2131099669;
        public static final int abc_search_url_text_normal = 2131099670;
        public static final int abc_search_url_text_pressed = 2131099671;
        public static final int abc_search_url_text_selected = 2131099672;
        public static final int abc_secondary_text_material_dark = 2131099673;
        public static final int abc_secondary_text_material_light = 2131099674;
        public static final int abc_tint_btn_checkable = 2131099675;
        public static final int abc_tint_default = 2131099676;
        public static final int abc_tint_edittext = 2131099677;
        public static final int abc_tint_seek_thumb = 2131099678;
        public static final int abc_tint_spinner = 2131099679;
        public static final int abc_tint_switch_track = 2131099680;
        public static final int accent_material_dark = 2131099682;
        public static final int accent_material_light = 2131099683;
        public static final int action_bar_disable = 2131099684;
        public static final int actionbar_light_gray = 2131099685;
        public static final int actionbar_title = 2131099686;
        public static final int alpha_home_listview_black = 2131099687;
        public static final int alpha_home_listview_white = 2131099688;
        public static final int background_color = 2131099692;
        public static final int background_floating_material_dark = 2131099693;
        public static final int background_floating_material_light = 2131099694;
        public static final int background_material_dark = 2131099695;
        public static final int background_material_light = 2131099696;
        public static final int bargain_text_enable_color = 2131099699;
        public static final int base_FE7700 = 2131099700;
        public static final int base_actionbar_bg_pop_defaut = 2131099701;
        public static final int base_background_gray = 2131099702;
        public static final int base_background_light_gray = 2131099703;
        public static final int base_black_alpha_20 = 2131099704;
        public static final int base_black_heavy = 2131099705;
        public static final int base_black_intense = 2131099706;
        public static final int base_black_primary = 2131099707;
        public static final int base_black_tab_text_color_selector = 2131099708;
        public static final int base_black_tinge = 2131099709;
        public static final int base_blue_dialog_link = 2131099710;
        public static final int base_blue_light = 2131099711;
        public static final int base_button_light_gray = 2131099712;
        public static final int base_color_333333 = 2131099713;
        public static final int base_gray_deep = 2131099714;
        public static final int base_gray_dialog_divider = 2131099715;
        public static final int base_gray_heavy = 2131099716;
        public static final int base_gray_light = 2131099717;
        public static final int base_gray_light_hint = 2131099718;
        public static final int base_gray_tint = 2131099719;
        public static final int base_item_list_bg = 2131099720;
        public static final int base_light_trans_black = 2131099721;
        public static final int base_line_gray = 2131099722;
        public static final int base_red_deep = 2131099723;
        public static final int base_red_light = 2131099724;
        public static final int base_red_primary = 2131099725;
        public static final int base_red_shallow = 2131099726;
        public static final int base_red_tip = 2131099727;
        public static final int base_sdl_negative_button_text_dark = 2131099728;
        public static final int base_sdl_positive_button_text_dark = 2131099729;
        public static final int base_sdl_primary_negative_text_holo_dark = 2131099730;
        public static final int base_sdl_primary_positive_text_holo_dark = 2131099731;
        public static final int base_text_black = 2131099732;
        public static final int base_text_dark_gray = 2131099733;
        public static final int base_text_gray_dark = 2131099734;
        public static final int base_text_light_gray = 2131099735;
        public static final int base_text_primary_gray = 2131099736;
        public static final int base_title_item_focus = 2131099737;
        public static final int base_toolbar_background = 2131099738;
        public static final int base_transparent = 2131099739;
        public static final int base_white = 2131099740;
        public static final int base_white_tab_text_color_selector = 2131099741;
        public static final int base_yellow_bar = 2131099742;
        public static final int base_yellow_dark = 2131099743;
        public static final int base_yellow_deep = 2131099744;
        public static final int base_yellow_heavy = 2131099745;
        public static final int base_yellow_light = 2131099746;
        public static final int base_yellow_primary = 2131099747;
        public static final int base_yellow_shallow = 2131099748;
        public static final int base_yellow_tint = 2131099749;
        public static final int bg_gray = 2131099750;
        public static final int bg_swipelist_backview = 2131099751;
        public static final int bg_table_subtitle = 2131099752;
        public static final int bg_table_title = 2131099753;
        /**
         * Assigned 0x7f06006a in the static block, which is 2131099754, between bg_table_title
         * (2131099753) and black1 (2131099755).
         */
        public static final int black;
        public static final int black1 = 2131099755;
        public static final int black2 = 2131099756;
        public static final int black3 = 2131099757;
        public static final int black4 = 2131099758;
        public static final int black5 = 2131099759;
        public static final int black6 = 2131099760;
        public static final int black_another = 2131099764;
        public static final int black_mask = 2131099767;
        public static final int black_tinge = 2131099770;
        public static final int border_gray = 2131099774;
        public static final int border_table = 2131099775;
        public static final int bright_foreground_disabled_material_dark = 2131099777;
        public static final int bright_foreground_disabled_material_light = 2131099778;
        public static final int bright_foreground_inverse_material_dark = 2131099779;
        public static final int bright_foreground_inverse_material_light = 2131099780;
        public static final int bright_foreground_material_dark = 2131099781;
        public static final int bright_foreground_material_light = 2131099782;
        public static final int button_enable_false_color = 2131099783;
        public static final int button_material_dark = 2131099786;
        public static final int button_material_light = 2131099787;
        public static final int buy_bar_underline = 2131099789;
        public static final int calendar_divider_color = 2131099790;
        public static final int cardview_dark_background = 2131099791;
        public static final int cardview_light_background = 2131099792;
        public static final int cardview_shadow_end_color = 2131099793;
        public static final int cardview_shadow_start_color = 2131099794;
        public static final int citylist_divider = 2131099797;
        public static final int color_111 = 2131099803;
        public static final int color_222 = 2131099804;
        /**
         * Assigned 0x7f0600a1, which is 2131099809, between color_222 (2131099804) and color_999
         * (2131099811).
         */
        public static final int color_666;
        public static final int color_999 = 2131099811;
        public static final int color_EEEEEE = 2131099814;
        public static final int color_group_announcement_font = 2131099829;
        public static final int color_pub_title_order_status = 2131099831;
        public static final int color_pub_title_subtitle = 2131099832;
        public static final int comment_item_selected_color = 2131099834;
        public static final int commonui_action_bar_tab_selector_default_color = 2131099836;
        public static final int commonui_action_bar_tab_text_selector_default = 2131099837;
        public static final int commonui_alphabet_view_path_color = 2131099838;
        public static final int commonui_alphabet_view_text_color = 2131099839;
        public static final int commonui_ancillary_messages_color = 2131099840;
        public static final int commonui_black2 = 2131099841;

		/**
		 * These five tab-indented entries sit outside name order, but each fills a gap in the
		 * sorted list below. This one, 0x7f06027a, falls between
		 * xm_sdk_chat_voice_record_btn_text_color (0x7f060279) and
		 * xm_sdk_color_special_message_kind (0x7f06027b).
		 */
		public static final int xm_sdk_chrysanthemums_bg = 0x7f06027a;
		/**
		 * 0x7f060287 and the unread entry's 0x7f060288 fall between
		 * xm_sdk_msg_forward_item_text_color_selector (0x7f060286) and
		 * xm_sdk_out_link_message_color (0x7f060289) in the list below.
		 */
		public static final int xm_sdk_msg_status_read = 0x7f060287;
		public static final int xm_sdk_msg_status_unread = 0x7f060288;
		/**
		 * 0x7f060269 fills the gap between xm_sdk_chat_long_text_link (0x7f060268) and
		 * xm_sdk_chat_msg_below_text_color (0x7f06026a).
		 */
		public static final int xm_sdk_chat_long_text_more = 0x7f060269;
		/**
		 * 0x7f060278 fills the gap between xm_sdk_chat_send_color (0x7f060277) and
		 * xm_sdk_chat_voice_record_btn_text_color (0x7f060279).
		 */
		public static final int xm_sdk_chat_voice_dur_text = 0x7f060278;
        /**
         * The four imbz_ blank finals are declared here in no particular order, but the static
         * block assigns them in name order. Together with the constants imbz_F8EEBD (0x7f06014e)
         * and imbz_msg_part_read_or_unread (0x7f060151), they fill 0x7f06014c to 0x7f060151
         * without a gap. This one is 0x7f060150.
         */
        public static final int imbz_FF6600;
        /**
         * Assigned 0x7f06014f.
         */
        public static final int imbz_FEFBED;
        /**
         * Assigned 0x7f06014c, directly above im_session_list_pressed (0x7f060149) in number
         * order, apart from the unused numbers between them.
         */
        public static final int imbz_926F03;
        /**
         * Assigned 0x7f06014d.
         */
        public static final int imbz_F4F5F7;
        /**
         * Assigned 0x7f060293, between xm_sdk_text_color_dark_gray (0x7f060292) and
         * xm_sdk_text_color_red_light (0x7f060294).
         */
        public static final int xm_sdk_text_color_gray;
        /**
         * The literals switch to hex here without a break. The entry above, commonui_black2, is
         * 2131099841, which is 0x7f0600c1, one below this entry's 0x7f0600c2.
         */
        public static final int commonui_button_content = 0x7f0600c2;
        public static final int commonui_button_gray_disable = 0x7f0600c3;
        public static final int commonui_button_gray_normal = 0x7f0600c4;
        public static final int commonui_button_gray_press = 0x7f0600c5;
        public static final int commonui_button_green_disable = 0x7f0600c6;
        public static final int commonui_button_green_normal = 0x7f0600c7;
        public static final int commonui_button_green_press = 0x7f0600c8;
        public static final int commonui_button_linetype_banner_text_blackcolor = 0x7f0600c9;
        public static final int commonui_button_linetype_banner_text_greencolor = 0x7f0600ca;
        public static final int commonui_button_linetype_c1 = 0x7f0600cb;
        public static final int commonui_button_linetype_c2 = 0x7f0600cc;
        public static final int commonui_button_linetype_text_color = 0x7f0600cd;
        public static final int commonui_button_normal = 0x7f0600ce;
        public static final int commonui_button_red_disable = 0x7f0600cf;
        public static final int commonui_button_red_normal = 0x7f0600d0;
        public static final int commonui_button_red_press = 0x7f0600d1;
        public static final int commonui_button_yellow_disable = 0x7f0600d2;
        public static final int commonui_button_yellow_normal = 0x7f0600d3;
        public static final int commonui_button_yellow_press = 0x7f0600d4;
        public static final int commonui_color_303030 = 0x7f0600d5;
        public static final int commonui_content_color = 0x7f0600d6;
        public static final int commonui_dialog_button_color_selector = 0x7f0600d7;
        public static final int commonui_dialog_button_disable = 0x7f0600d8;
        public static final int commonui_dialog_layout_background_color = 0x7f0600d9;
        public static final int commonui_editext_button_click = 0x7f0600da;
        public static final int commonui_editext_button_normal = 0x7f0600db;
        public static final int commonui_editext_button_text_color = 0x7f0600dc;
        public static final int commonui_editext_hint_text_color = 0x7f0600dd;
        public static final int commonui_editext_pay_text_color = 0x7f0600de;
        public static final int commonui_editext_text_color = 0x7f0600df;
        public static final int commonui_editext_warning_color = 0x7f0600e0;
        public static final int commonui_light_green = 0x7f0600e1;
        public static final int commonui_link_color = 0x7f0600e2;
        public static final int commonui_list_item_golden = 0x7f0600e3;
        public static final int commonui_menu_view_content_color = 0x7f0600e4;
        public static final int commonui_menu_view_title_color = 0x7f0600e5;
        public static final int commonui_mongolia_popup_window_bg = 0x7f0600e6;
        public static final int commonui_msg_color = 0x7f0600e7;
        public static final int commonui_orange = 0x7f0600e8;
        public static final int commonui_secondary_message_replace_color = 0x7f0600e9;
        public static final int commonui_secondary_messages_color = 0x7f0600ea;
        public static final int commonui_tab_bottomline_color = 0x7f0600eb;
        public static final int commonui_tab_indicator_color = 0x7f0600ec;
        public static final int commonui_tab_popup_background_color = 0x7f0600ed;
        public static final int commonui_tab_text_selecter_color_default = 0x7f0600ee;
        public static final int commonui_title_color = 0x7f0600ef;
        public static final int commonui_title_replace_color = 0x7f0600f0;
        public static final int commonui_transparent = 0x7f0600f1;
        public static final int commonui_unusable_color = 0x7f0600f2;
        public static final int commonui_user_growth_view_text_color = 0x7f0600f3;
        public static final int commonui_warning_content_color = 0x7f0600f4;
        public static final int commonui_white = 0x7f0600f5;
        public static final int commonui_yellow_text_color = 0x7f0600f6;
        public static final int corner = 0x7f0600f8;
        public static final int dark_yellow = 0x7f060102;
        public static final int darker_yellow = 0x7f060103;
        public static final int deal_map_result_list_pressed = 0x7f060104;
        public static final int dealmap_group_category_active_color = 0x7f060105;
        public static final int debug_text_color_selector = 0x7f060106;
        public static final int debug_text_gray_color_selector = 0x7f060107;
        public static final int debug_text_yellow_color_selector = 0x7f060108;
        public static final int default_circle_indicator_fill_color = 0x7f060109;
        public static final int default_circle_indicator_page_color = 0x7f06010a;
        public static final int default_circle_indicator_stroke_color = 0x7f06010b;
        public static final int default_style_color = 0x7f06010c;
        public static final int design_bottom_navigation_shadow_color = 0x7f06010d;
        public static final int design_error = 0x7f06010e;
        public static final int design_fab_shadow_end_color = 0x7f06010f;
        public static final int design_fab_shadow_mid_color = 0x7f060110;
        public static final int design_fab_shadow_start_color = 0x7f060111;
        public static final int design_fab_stroke_end_inner_color = 0x7f060112;
        public static final int design_fab_stroke_end_outer_color = 0x7f060113;
        public static final int design_fab_stroke_top_inner_color = 0x7f060114;
        public static final int design_fab_stroke_top_outer_color = 0x7f060115;
        public static final int design_snackbar_background_color = 0x7f060116;
        public static final int design_tint_password_toggle = 0x7f060117;
        public static final int dim_foreground_disabled_material_dark = 0x7f060118;
        public static final int dim_foreground_disabled_material_light = 0x7f060119;
        public static final int dim_foreground_material_dark = 0x7f06011a;
        public static final int dim_foreground_material_light = 0x7f06011b;
        public static final int error_color_material = 0x7f060124;
        public static final int faint_yellow = 0x7f060125;
        public static final int filter_bottom_bg = 0x7f060126;
        public static final int foreground_material_dark = 0x7f060127;
        public static final int foreground_material_light = 0x7f060128;
        public static final int gray_f9 = 0x7f06012b;
        public static final int gray_light = 0x7f06012d;
        public static final int green = 0x7f060130;
        public static final int helf_red_dark = 0x7f060134;
        public static final int highlighted_text_material_dark = 0x7f060135;
        public static final int highlighted_text_material_light = 0x7f060136;
        public static final int hint_green = 0x7f060137;
        public static final int hotel_driver = 0x7f060138;
        public static final int hotel_filter = 0x7f060139;
        public static final int hotel_green = 0x7f06013a;
        public static final int hotel_header_text_color = 0x7f06013b;
        public static final int im_attendance_status_leave = 0x7f06013d;
        public static final int im_blue = 0x7f06013e;
        public static final int im_blue_at = 0x7f06013f;
        public static final int im_blue_light = 0x7f060140;
        public static final int im_button_sen_msg = 0x7f060141;
        public static final int im_disconnect = 0x7f060142;
        public static final int im_divider = 0x7f060143;
        public static final int im_drawer_status_pressed = 0x7f060144;
        public static final int im_group_owner_phone = 0x7f060145;
        public static final int im_group_second_text = 0x7f060146;
        public static final int im_intercom_other_recording = 0x7f060147;
        public static final int im_online_count = 0x7f060148;
        public static final int im_session_list_pressed = 0x7f060149;
        /**
         * A constant at 0x7f06014e, between the blank finals imbz_F4F5F7 (0x7f06014d) and
         * imbz_FEFBED (0x7f06014f).
         */
        public static final int imbz_F8EEBD = 0x7f06014e;
        public static final int imbz_msg_part_read_or_unread = 0x7f060151;
        public static final int knb_titlebar_action_hint_text_color = 0x7f060152;
        public static final int light_gray = 0x7f060153;
        public static final int light_green = 0x7f060154;
        public static final int light_red = 0x7f060155;
        public static final int light_yellow = 0x7f060156;
        public static final int list_divider = 0x7f060159;
        public static final int list_item_delete_color = 0x7f06015a;
        public static final int list_item_disabled = 0x7f06015b;
        public static final int material_blue_grey_800 = 0x7f06015f;
        public static final int material_blue_grey_900 = 0x7f060160;
        public static final int material_blue_grey_950 = 0x7f060161;
        public static final int material_deep_teal_200 = 0x7f060162;
        public static final int material_deep_teal_500 = 0x7f060163;
        public static final int material_grey_100 = 0x7f060164;
        public static final int material_grey_300 = 0x7f060165;
        public static final int material_grey_50 = 0x7f060166;
        public static final int material_grey_600 = 0x7f060167;
        public static final int material_grey_800 = 0x7f060168;
        public static final int material_grey_850 = 0x7f060169;
        public static final int material_grey_900 = 0x7f06016a;
        public static final int mbar_activity_bg = 0x7f06016b;
        public static final int mbar_corner = 0x7f06016c;
        public static final int mbar_viewfinder_mask = 0x7f06016d;
        public static final int mongolia_popup_window_bg = 0x7f06017c;
        public static final int msi_picker_divider = 0x7f06018d;
        public static final int new_background_color = 0x7f060192;
        public static final int new_bg_table_subtitle = 0x7f060193;
        public static final int new_border_table = 0x7f060194;
        public static final int notification_action_color_filter = 0x7f060196;
        public static final int notification_icon_bg_color = 0x7f060197;
        public static final int notification_material_background_media_default_color = 0x7f060198;
        public static final int orange = 0x7f060199;
        public static final int orange_promotion = 0x7f06019b;
        public static final int order_detail_orange = 0x7f06019c;
        public static final int order_green_pressed = 0x7f06019d;
        public static final int order_need_evaluation = 0x7f06019e;
        public static final int order_paied_already = 0x7f06019f;
        public static final int order_ugc_bg = 0x7f0601a0;
        public static final int order_ugc_tag = 0x7f0601a1;
        public static final int order_unconsume = 0x7f0601a2;
        public static final int paytips_error = 0x7f0601d9;
        public static final int paytips_event = 0x7f0601da;
        public static final int paytips_normal = 0x7f0601db;
        public static final int poi_image_default = 0x7f0601dc;
        public static final int poi_pay_color = 0x7f0601dd;
        public static final int possible_result_points = 0x7f0601de;
        public static final int primary_dark_material_dark = 0x7f0601e1;
        public static final int primary_dark_material_light = 0x7f0601e2;
        public static final int primary_material_dark = 0x7f0601e5;
        public static final int primary_material_light = 0x7f0601e6;
        public static final int primary_text_default_material_dark = 0x7f0601e8;
        public static final int primary_text_default_material_light = 0x7f0601e9;
        public static final int primary_text_disabled_material_dark = 0x7f0601ea;
        public static final int primary_text_disabled_material_light = 0x7f0601eb;
        public static final int recommend_title_orange = 0x7f0601f1;
        public static final int red = 0x7f0601f2;
        public static final int red_press = 0x7f0601f3;
        public static final int result_points = 0x7f0601f5;
        public static final int result_view = 0x7f0601f6;
        public static final int ripple_material_dark = 0x7f0601f7;
        public static final int ripple_material_light = 0x7f0601f8;
        public static final int scan_switch_text_press = 0x7f0601f9;
        public static final int search_hot_word = 0x7f060208;
        public static final int seat_divider = 0x7f060209;
        public static final int seat_order_total_money_red = 0x7f06020a;
        public static final int secondary_text_default_material_dark = 0x7f06020c;
        public static final int secondary_text_default_material_light = 0x7f06020d;
        public static final int secondary_text_disabled_material_dark = 0x7f06020e;
        public static final int secondary_text_disabled_material_light = 0x7f06020f;
        public static final int selector_black = 0x7f060210;
        public static final int snackbar_design_background_color_mt = 0x7f060215;
        public static final int switch_thumb_disabled_material_dark = 0x7f060217;
        public static final int switch_thumb_disabled_material_light = 0x7f060218;
        public static final int switch_thumb_material_dark = 0x7f060219;
        public static final int switch_thumb_material_light = 0x7f06021a;
        public static final int switch_thumb_normal_material_dark = 0x7f06021b;
        public static final int switch_thumb_normal_material_light = 0x7f06021c;
        public static final int text_color_default = 0x7f060222;
        public static final int text_color_pressed = 0x7f060223;
        public static final int text_white = 0x7f060225;
        public static final int third_exchange_tip_color = 0x7f060226;
        public static final int tips_background = 0x7f060227;
        public static final int tips_orange = 0x7f060228;
        public static final int tips_stroke = 0x7f060229;
        public static final int titans_commonui_button_content = 0x7f06022a;
        public static final int titans_commonui_button_normal = 0x7f06022b;
        public static final int titans_light_gray = 0x7f06022c;
        public static final int titans_title_background = 0x7f06022d;
        public static final int titans_titlebar_main_title_text_color = 0x7f06022e;
        public static final int titans_transparent = 0x7f06022f;
        public static final int title_background = 0x7f060230;
        public static final int titlebar_action_hint_text_color = 0x7f060231;
        public static final int titlebar_main_title_text_color = 0x7f060232;
        public static final int today_available_black = 0x7f060233;
        public static final int tooltip_background_dark = 0x7f060235;
        public static final int tooltip_background_light = 0x7f060236;
        public static final int topic_rule_color = 0x7f060237;
        public static final int topic_title_red = 0x7f060238;
        public static final int tour_green = 0x7f060239;
        public static final int translucent = 0x7f06023a;
        public static final int transparent = 0x7f06023b;
        public static final int videolib_bk_white = 0x7f060248;
        public static final int videolib_black = 0x7f060249;
        public static final int videolib_main_color = 0x7f06024a;
        public static final int videolib_play_download_bg = 0x7f06024b;
        public static final int videolib_play_text_disclaimer_color = 0x7f06024c;
        public static final int videolib_record_bg = 0x7f06024d;
        public static final int videolib_record_remind_cancel_bg = 0x7f06024e;
        public static final int videolib_record_remind_text = 0x7f06024f;
        public static final int videolib_text_color_white = 0x7f060250;
        public static final int videolib_transparent = 0x7f060251;
        public static final int viewfinder_laser = 0x7f060252;
        public static final int viewfinder_mask = 0x7f060253;
        public static final int waybill_color_666666 = 0x7f060258;
        public static final int waybill_color_black_trans_12 = 0x7f060259;
        public static final int weekly_subtitle_color = 0x7f06025a;
        public static final int weekly_title_color = 0x7f06025b;
        public static final int white = 0x7f06025c;
        public static final int white1 = 0x7f06025d;
        public static final int white2 = 0x7f06025e;
        public static final int white3 = 0x7f06025f;
        public static final int white_poi_header_Background = 0x7f060262;
        public static final int xm_sdk_chat_file_name_color = 0x7f060265;
        public static final int xm_sdk_chat_file_size_color = 0x7f060266;
        public static final int xm_sdk_chat_location_divider_color = 0x7f060267;
        public static final int xm_sdk_chat_long_text_link = 0x7f060268;
        public static final int xm_sdk_chat_msg_below_text_color = 0x7f06026a;
        public static final int xm_sdk_chat_msg_content_pressed_color = 0x7f06026b;
        public static final int xm_sdk_chat_msg_custom_shape_border_color_left = 0x7f06026c;
        public static final int xm_sdk_chat_msg_custom_shape_border_color_right = 0x7f06026d;
        public static final int xm_sdk_chat_msg_event_text = 0x7f06026e;
        public static final int xm_sdk_chat_msg_multi_link_item_pressed = 0x7f06026f;
        public static final int xm_sdk_chat_msg_nick = 0x7f060270;
        public static final int xm_sdk_chat_msg_single_link_detail = 0x7f060271;
        public static final int xm_sdk_chat_msg_single_link_title = 0x7f060272;
        public static final int xm_sdk_chat_msg_status_below_text_bg_color = 0x7f060273;
        public static final int xm_sdk_chat_msg_text_color_left = 0x7f060274;
        public static final int xm_sdk_chat_msg_text_color_right = 0x7f060275;
        public static final int xm_sdk_chat_msg_time = 0x7f060276;
        public static final int xm_sdk_chat_send_color = 0x7f060277;
        public static final int xm_sdk_chat_voice_record_btn_text_color = 0x7f060279;
        public static final int xm_sdk_color_special_message_kind = 0x7f06027b;
        public static final int xm_sdk_color_transparent = 0x7f06027c;
        public static final int xm_sdk_default_title_style_color = 0x7f06027d;
        public static final int xm_sdk_default_title_style_text_color = 0x7f06027e;
        public static final int xm_sdk_default_white = 0x7f06027f;
        public static final int xm_sdk_dialog_bottom_dialog_color_pressed = 0x7f060280;
        public static final int xm_sdk_divider = 0x7f060281;
        public static final int xm_sdk_in_link_message_color = 0x7f060282;
        public static final int xm_sdk_input_color = 0x7f060283;
        public static final int xm_sdk_input_hint_color = 0x7f060284;
        public static final int xm_sdk_main_blue = 0x7f060285;
        public static final int xm_sdk_msg_forward_item_text_color_selector = 0x7f060286;
        public static final int xm_sdk_out_link_message_color = 0x7f060289;
        public static final int xm_sdk_panel_bg = 0x7f06028a;
        public static final int xm_sdk_recording_text_deep_color = 0x7f06028b;
        public static final int xm_sdk_recording_text_light_color = 0x7f06028c;
        public static final int xm_sdk_round_progress_bg = 0x7f06028d;
        public static final int xm_sdk_round_progress_percent = 0x7f06028e;
        public static final int xm_sdk_send_btn_bg = 0x7f06028f;
        public static final int xm_sdk_separator_color_default = 0x7f060290;
        public static final int xm_sdk_text_color_black = 0x7f060291;
        public static final int xm_sdk_text_color_dark_gray = 0x7f060292;
        public static final int xm_sdk_text_color_red_light = 0x7f060294;
        public static final int xm_sdk_text_color_white = 0x7f060295;
        public static final int xm_sdk_title_background = 0x7f060296;
        public static final int xm_sdk_title_bar_right_text_color_selector = 0x7f060297;
        public static final int xm_sdk_white = 0x7f060298;
        public static final int xm_sdk_window_bg = 0x7f060299;
        public static final int xmui_chat_event_msg_link_color = 0x7f06029a;
        public static final int xmui_chat_in_link_message_color = 0x7f06029b;
        public static final int xmui_chat_msg_event_background = 0x7f06029c;
        public static final int xmui_chat_msg_event_text = 0x7f06029d;
        public static final int xmui_chat_msg_text_color_left = 0x7f06029e;
        public static final int xmui_chat_msg_text_color_right = 0x7f06029f;
        public static final int xmui_chat_out_link_message_color = 0x7f0602a0;
        public static final int xmui_chat_voice_record_btn_text_color = 0x7f0602a1;
        public static final int yellow = 0x7f0602a2;
        public static final int yellow_text_color = 0x7f0602a4;
        public static final int yoda_button_disabled = 0x7f0602a5;
        public static final int yoda_button_enabled = 0x7f0602a6;
        public static final int yoda_colorPrimary = 0x7f0602a7;
        public static final int yoda_color_decent = 0x7f0602a8;
        public static final int yoda_default_btn_background_active_color = 0x7f0602a9;
        public static final int yoda_default_btn_background_ban_color = 0x7f0602aa;
        public static final int yoda_default_btn_background_normal_color = 0x7f0602ab;
        public static final int yoda_default_cursor_color = 0x7f0602ac;
        public static final int yoda_default_frame_color = 0x7f0602ad;
        public static final int yoda_default_status_arrow_color = 0x7f0602ae;
        public static final int yoda_default_status_background_color = 0x7f0602af;
        public static final int yoda_default_status_title_color = 0x7f0602b0;
        public static final int yoda_default_text_color = 0x7f0602b1;
        public static final int yoda_editTextHintColor = 0x7f0602b2;
        public static final int yoda_edittext_border = 0x7f0602b3;
        public static final int yoda_knb_web_view_bg_color = 0x7f0602b4;
        public static final int yoda_textColorPrimary = 0x7f0602b5;
        public static final int yoda_textColorSecondary = 0x7f0602b6;
        public static final int yoda_textColorThird = 0x7f0602b7;
        public static final int yoda_verify_Button_disable_gradient_end = 0x7f0602b8;
        public static final int yoda_verify_button_disable_gradient_start = 0x7f0602b9;
        public static final int yoda_verify_button_enable_gradient_end = 0x7f0602ba;
        public static final int yoda_verify_button_enable_gradient_start = 0x7f0602bb;
        public static final int yoda_waiting_dialog_bg_color = 0x7f0602bc;
        public static final int yoda_waiting_dialog_msg_color = 0x7f0602bd;

        static {
            // There are seven assignments, one for each blank final in ColorIds, in name order and
            // in hex. Their order does not matter for the result, since no assignment reads
            // another field.
            black = 0x7f06006a;
            color_666 = 0x7f0600a1;
            imbz_926F03 = 0x7f06014c;
            imbz_F4F5F7 = 0x7f06014d;
            imbz_FEFBED = 0x7f06014f;
            imbz_FF6600 = 0x7f060150;
            xm_sdk_text_color_gray = 0x7f060293;
        }
    }
}
