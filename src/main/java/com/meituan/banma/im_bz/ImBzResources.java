package com.meituan.banma.im_bz;

/**
 * Holder for int constants grouped in nested classes; every member shown is static, so nothing
 * here needs an instance.
 */
public final class ImBzResources {

    /**
     * Each field is a static final int set from a literal, so javac inlines the value into every
     * class that reads it. Changing a number here does not reach classes compiled against the old
     * value until they are recompiled too.
     */
    public static final class Style {
        /**
         * Values mostly rise by one from here, but not always. Do not derive a value from a
         * field's position or its neighbour.
         */
        public static final int AVLoadingIndicatorView = 2131755008;
        public static final int AVLoadingIndicatorView_Large = 2131755009;
        public static final int AVLoadingIndicatorView_Small = 2131755010;
        public static final int ActionBarMenuTitle = 2131755011;
        /**
         * This is the fifth field but holds 2131755013, not 2131755008 + 4 = 2131755012. No field
         * in this class holds 2131755012 or 2131755015, so the numbering has gaps.
         */
        public static final int AlertDialog_AppCompat = 2131755013;
        public static final int AlertDialog_AppCompat_Light = 2131755014;
        public static final int Animation_AppCompat_Dialog = 2131755016;
        public static final int Animation_AppCompat_DropDownUp = 2131755017;
        public static final int Animation_AppCompat_Tooltip = 2131755018;
        public static final int Animation_Design_BottomSheetDialog = 2131755022;
        public static final int AppTheme = 2131755023;
        public static final int BanmaAntiReptileYodaSlideDialogTheme = 2131755033;
        /**
         * The value jumps from 2131755033 to 2131755198 here. Most numbers in between belong to
         * the Base_ entries listed further down, so source order follows the names, not the
         * values.
         */
        public static final int BaseDivider = 2131755198;
        public static final int BaseDividerGray = 2131755199;
        public static final int BaseDividerLight = 2131755200;
        public static final int BaseShortDivider = 2131755202;
        /**
         * Names are ordered by character code, and 'M' (77) comes before '_' (95). That places
         * this entry above the BaseUI_ entries even though its value, 2131755210, is higher than
         * all of theirs (2131755204 to 2131755209). Keep the name ordering when adding entries,
         * rather than sorting by value.
         */
        public static final int BaseUIMenuText = 2131755210;
        public static final int BaseUI_AppTheme_Fullscreen = 2131755204;
        public static final int BaseUI_AppTheme_HalfTranslucentStatus = 2131755205;
        public static final int BaseUI_AppTheme_NoTranslucentStatus = 2131755206;
        public static final int BaseUI_AppTheme_NoTranslucentStatus_BlackMenuText = 2131755207;
        public static final int BaseUI_AppTheme_Translucent = 2131755208;
        public static final int BaseUI_AppTheme_White = 2131755209;
        public static final int Base_AlertDialog_AppCompat = 2131755034;
        public static final int Base_AlertDialog_AppCompat_Light = 2131755035;
        public static final int Base_Animation_AppCompat_Dialog = 2131755036;
        public static final int Base_Animation_AppCompat_DropDownUp = 2131755037;
        public static final int Base_Animation_AppCompat_Tooltip = 2131755038;
        public static final int Base_CardView = 2131755039;
        /**
         * "TitleBackground" sorts before "Title_" because 'B' (66) is lower than '_' (95). Its
         * value 2131755041 is still one above the next entry's 2131755040.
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
         * The ThemeOverlay entries (2131755104 to 2131755110) come before the Theme_ entries
         * (2131755090 to 2131755103). 'O' sorts below '_', while the values were given in the
         * other order.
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
        /**
         * "DialogWhenLarge" sorts ahead of "Dialog_Alert" because 'W' (87) < '_' (95). The value
         * 2131755096 is therefore listed above the lower 2131755093 to 2131755095.
         */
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
         * The same name ordering applies within the V11 group. ThemeOverlay (2131755113) is listed
         * before the Theme_ entries (2131755111 and 2131755112).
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
        /**
         * "ButtonBar" sorts before "Button_" ('B' < '_'), so 2131755156 and 2131755157 appear
         * above 2131755151 to 2131755155.
         */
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
        /**
         * The ordering is case-sensitive. "MSI" sorts before "Menu" because 'S' (83) is below 'e'
         * (101), and for the same reason "AVLoading" heads the class ahead of "ActionBar".
         */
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
         * "SearchView" sorts before "Search_" since 'V' (86) < '_' (95). That puts 2131755327
         * above the Search_DropDown values 2131755322 to 2131755326.
         */
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131755327;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131755322;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131755323;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131755324;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131755325;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131755326;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131755328;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131755329;
        /**
         * SDL and its dotted-style children run in a mostly consecutive block, 2131755330 to
         * 2131755349. 2131755334 is skipped between SDL_DatePicker and SDL_Group.
         */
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
        /**
         * TableItem jumps from 2131755360 to 2131755367. No field in this class holds the six
         * values in between, so treat a missing number as unused here rather than free to
         * reassign.
         */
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
    }

}
