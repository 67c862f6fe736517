/*
 * Gives each named style a fixed int id, all held as constants in the nested Style class. There
 * are no methods and no mutable state, so no call order matters: code reads a value directly, as
 * in PageConfig.Style.AppTheme, which yields 2131755023. Every field is public static final and
 * set from a literal, which makes it a compile-time constant. Java copies such values into each
 * class that reads them when that class is compiled, so a class built against an older copy of
 * this file keeps the older numbers until it is rebuilt. The same rule lets any of these fields
 * serve as a case label in a switch on an int.
 */
package com.meituan.msc.dev;

/**
 * Declared final, so no class can extend it. Its only member is Style. It declares no constructor,
 * so Java gives it an implicit public no-argument one, but an instance adds nothing because every
 * member is static.
 */
public final class PageConfig {

    /**
     * Static nested class, so code reads its fields as PageConfig.Style.Name without any
     * PageConfig instance. Every value in it lies between 2131755013 and 2131755381, well below
     * Integer.MAX_VALUE, so no value is negative and none overflows int.
     */
    public static final class Style {
        /**
         * First and lowest value in the list. Values mostly rise by one in declaration order, but
         * not at every step: after 2131755014 the next field is 2131755016, and no field here
         * holds 2131755015. Do not derive a field's value from its position; read the literal.
         */
        public static final int AlertDialog_AppCompat = 2131755013;

        public static final int AlertDialog_AppCompat_Light = 2131755014;

        public static final int Animation_AppCompat_Dialog = 2131755016;

        public static final int Animation_AppCompat_DropDownUp = 2131755017;

        public static final int Animation_AppCompat_Tooltip = 2131755018;

        /**
         * The gap recurs here, 2131755018 followed by 2131755020, and again at the next field,
         * which jumps to 2131755022.
         */
        public static final int Animation_Catalyst_MSCRedBox = 2131755020;

        public static final int Animation_Design_BottomSheetDialog = 2131755022;

        /**
         * AppTheme holds 2131755023. The next field, Base_AlertDialog_AppCompat, jumps to
         * 2131755034, so the values in between belong to no field in this class.
         */
        public static final int AppTheme = 2131755023;

        public static final int Base_AlertDialog_AppCompat = 2131755034;

        public static final int Base_AlertDialog_AppCompat_Light = 2131755035;

        public static final int Base_Animation_AppCompat_Dialog = 2131755036;

        public static final int Base_Animation_AppCompat_DropDownUp = 2131755037;

        public static final int Base_Animation_AppCompat_Tooltip = 2131755038;

        public static final int Base_CardView = 2131755039;

        /**
         * This field and the next one are out of numeric order. 2131755041 is declared before
         * 2131755040, so a search that assumes sorted values would misplace them.
         */
        public static final int Base_DialogWindowTitleBackground_AppCompat = 2131755041;

        public static final int Base_DialogWindowTitle_AppCompat = 2131755040;

        /**
         * From here, the Base_TextAppearance fields run without gaps from 2131755042 to 2131755089
         * in declaration order.
         */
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
         * The Base_ThemeOverlay run (2131755104 to 2131755110) is declared before the Base_Theme
         * run. The values drop back to 2131755090 at Base_Theme_AppCompat below, so declaration
         * order and numeric order diverge for this whole block.
         */
        public static final int Base_ThemeOverlay_AppCompat = 2131755104;

        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131755105;

        public static final int Base_ThemeOverlay_AppCompat_Dark = 2131755106;

        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131755107;

        public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131755108;

        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131755109;

        public static final int Base_ThemeOverlay_AppCompat_Light = 2131755110;

        /**
         * Base_Theme_AppCompat restarts the sequence at 2131755090, just after the last
         * Base_TextAppearance value, 2131755089. The overlay block above therefore fills
         * 2131755104 to 2131755110, after this run ends at 2131755103.
         */
        public static final int Base_Theme_AppCompat = 2131755090;

        public static final int Base_Theme_AppCompat_CompactMenu = 2131755091;

        public static final int Base_Theme_AppCompat_Dialog = 2131755092;

        /**
         * Another local swap: DialogWhenLarge holds 2131755096 but is declared before Dialog_Alert
         * (2131755093), FixedSize (094) and MinWidth (095).
         */
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131755096;

        public static final int Base_Theme_AppCompat_Dialog_Alert = 2131755093;

        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131755094;

        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131755095;

        public static final int Base_Theme_AppCompat_Light = 2131755097;

        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131755098;

        public static final int Base_Theme_AppCompat_Light_Dialog = 2131755099;

        /**
         * The same swap as above appears in the Light variant. 2131755103 is declared ahead of
         * 2131755100 to 2131755102.
         */
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131755103;

        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131755100;

        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131755101;

        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131755102;

        /**
         * The V11 overlay (2131755113) is declared before the two V11 theme fields, 2131755111 and
         * 2131755112.
         */
        public static final int Base_V11_ThemeOverlay_AppCompat_Dialog = 2131755113;

        public static final int Base_V11_Theme_AppCompat_Dialog = 2131755111;

        public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131755112;

        public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 2131755114;

        public static final int Base_V12_Widget_AppCompat_EditText = 2131755115;

        public static final int Base_V14_Widget_Design_AppBarLayout = 2131755116;

        /**
         * The V21 overlay is again out of order. 2131755121 precedes 2131755117 to 2131755120, and
         * the V21 AppBarLayout field then continues at 2131755122.
         */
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

        /**
         * The V7 overlay follows the same pattern. It holds 2131755135 but is declared ahead of
         * 2131755131 to 2131755134, and the AutoCompleteTextView field after them resumes at
         * 2131755136.
         */
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131755135;

        public static final int Base_V7_Theme_AppCompat = 2131755131;

        public static final int Base_V7_Theme_AppCompat_Dialog = 2131755132;

        public static final int Base_V7_Theme_AppCompat_Light = 2131755133;

        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131755134;

        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131755136;

        public static final int Base_V7_Widget_AppCompat_EditText = 2131755137;

        public static final int Base_V7_Widget_AppCompat_Toolbar = 2131755138;

        /**
         * Base_Widget_AppCompat fields begin at 2131755139, one past the last V7 value
         * (2131755138).
         */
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
         * ButtonBar (2131755156) and ButtonBar_AlertDialog (2131755157) are declared before the
         * Button_ variants, which hold 2131755151 to 2131755155. Check the literal before assuming
         * adjacency.
         */
        public static final int Base_Widget_AppCompat_ButtonBar = 2131755156;

        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131755157;

        public static final int Base_Widget_AppCompat_Button_Borderless = 2131755151;

        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131755152;

        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755153;

        public static final int Base_Widget_AppCompat_Button_Colored = 2131755154;

        public static final int Base_Widget_AppCompat_Button_Small = 2131755155;

        /**
         * Numbering picks up at 2131755158, one past ButtonBar_AlertDialog above.
         */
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

        /**
         * The Base_Widget_Design fields end this run at 2131755197. The next field jumps to
         * 2131755212, so nothing here uses the fifteen values between them.
         */
        public static final int Base_Widget_Design_AppBarLayout = 2131755196;

        public static final int Base_Widget_Design_TabLayout = 2131755197;

        /**
         * The date and time picker styles come in dialog and style pairs with consecutive values,
         * 2131755212/2131755213 here and 2131755218/2131755219 for the clock pair. The CardView
         * fields sit between the two pairs at 2131755215 to 2131755217.
         */
        public static final int CalendarDatePickerDialog = 2131755212;

        public static final int CalendarDatePickerStyle = 2131755213;

        public static final int CardView = 2131755215;

        public static final int CardView_Dark = 2131755216;

        public static final int CardView_Light = 2131755217;

        public static final int ClockTimePickerDialog = 2131755218;

        public static final int ClockTimePickerStyle = 2131755219;

        /**
         * Values skip from 2131755219 to 2131755222 here, then from 2131755225 to 2131755229 at
         * DebugTitle, and from 2131755229 to 2131755232 at DialogAnimationFade.
         */
        public static final int ConnectWifiProgress = 2131755222;

        public static final int CustomDialogTheme = 2131755223;

        public static final int CustomSwitch = 2131755224;

        public static final int DebugDesc = 2131755225;

        public static final int DebugTitle = 2131755229;

        public static final int DialogAnimationFade = 2131755232;

        public static final int DialogAnimationSlide = 2131755233;

        /**
         * Sparse again: 2131755239, 2131755240 and 2131755241 follow 2131755233 with a gap of six
         * before them.
         */
        public static final int HornAppTheme = 2131755239;

        public static final int KeyboardAnim = 2131755240;

        public static final int LoginTheme = 2131755241;

        /**
         * After LoginTheme (2131755241) the values jump to 2131755248. From here the fields run by
         * one, without gaps, through MSIDialogLikePage at 2131755268.
         */
        public static final int MMPDialogShowAnimation = 2131755248;

        public static final int MSCActivityAnim = 2131755249;

        public static final int MSCBackgroundDialog = 2131755250;

        // Resource ids are assigned in sorted name order, so this one sits between its neighbours.
        public static final int MSCDialogLikePage = 2131755251;

        public static final int MSCDialogShowAnimation = 2131755252;

        public static final int MSCModalDialog = 2131755253;

        public static final int MSCRDialogAnimationFade = 2131755254;

        public static final int MSCRDialogAnimationSlide = 2131755255;

        public static final int MSCRTheme = 2131755256;

        public static final int MSCRTheme_Catalyst = 2131755257;

        // Resource ids are assigned in sorted name order, so this one sits between its neighbours.
        public static final int MSCRTheme_Catalyst_RedBox = 2131755258;

        public static final int MSCRTheme_FullScreenDialog = 2131755259;

        public static final int MSCRTheme_FullScreenDialogAnimatedFade = 2131755260;

        public static final int MSCRTheme_FullScreenDialogAnimatedSlide = 2131755261;

        public static final int MSCRedBoxButton = 2131755262;

        public static final int MSCTheme = 2131755263;

        public static final int MSCThemeResetPadding = 2131755264;

        public static final int MSCTransparentDialog = 2131755265;

        public static final int MSCTransparentTheme = 2131755266;

        public static final int MSIBackgroundDialog = 2131755267;

        public static final int MSIDialogLikePage = 2131755268;

        /**
         * MessageDialog skips to 2131755271 after 2131755268. MtDialogButtonStyle later skips from
         * 2131755273 to 2131755278.
         */
        public static final int MessageDialog = 2131755271;

        public static final int ModalDialog = 2131755272;

        public static final int MongoliaPopupWindowAnimation = 2131755273;

        public static final int MtDialogButtonStyle = 2131755278;

        public static final int MtDialogStyle = 2131755279;

        /**
         * Passport fields span 2131755285 to 2131755299 with one gap, after 2131755289, where
         * PassportButtonStyleNew takes 2131755291.
         */
        public static final int PassportAccountMerge = 2131755285;

        public static final int PassportActionBar = 2131755286;

        public static final int PassportBase = 2131755287;

        public static final int PassportBase_PassportAlertDialog = 2131755288;

        public static final int PassportBase_WebDialog = 2131755289;

        public static final int PassportButtonStyleNew = 2131755291;

        public static final int PassportDialogButton = 2131755292;

        public static final int PassportDialogFragment = 2131755293;

        public static final int PassportDialogTitle = 2131755294;

        public static final int PassportTextAppearance_ActionBar_Menu = 2131755295;

        public static final int PassportTextAppearance_ActionBar_Title = 2131755296;

        public static final int PassportTextAppearance_Dialog_Title = 2131755297;

        public static final int PassportTheme = 2131755298;

        public static final int PassportYodaStyle = 2131755299;

        public static final int PermissionTransparentActivity = 2131755300;

        /**
         * The Platform fields run by one from 2131755301 to 2131755314, pairing each base style
         * with its Light variant at consecutive values.
         */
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

        public static final int RatingBar_Small = 2131755315;

        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131755316;

        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131755317;

        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131755318;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131755319;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131755320;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131755321;

        /**
         * SearchView_MagIcon holds 2131755327 but is declared before the Search_DropDown fields,
         * 2131755322 to 2131755326. The RtlUnderlay fields then continue at 2131755328.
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
         * There is a large gap here, from 2131755329 to 2131755350, with no field using the values
         * between.
         */
        public static final int SafeModeTheme_Fullscreen = 2131755350;

        public static final int ShareDialogStyle = 2131755356;

        public static final int ShareLoadingDialogFragment = 2131755357;

        /**
         * Share_Transparent holds 2131755355, lower than the two Share fields declared just above
         * it (2131755356 and 2131755357).
         */
        public static final int Share_Transparent = 2131755355;

        public static final int SingleLineTableItem = 2131755358;

        public static final int SingleLineTableItemWithLeftPadding = 2131755359;

        public static final int SingleLineTableItemWithPadding = 2131755360;

        public static final int SpinnerDatePickerDialog = 2131755361;

        public static final int SpinnerDatePickerStyle = 2131755362;

        public static final int SpinnerTimePickerDialog = 2131755363;

        public static final int SpinnerTimePickerStyle = 2131755364;

        /**
         * TableItem skips from 2131755364 to 2131755367. After TableItemWithPadding (2131755368),
         * the TextAppearance_AppCompat fields run by one to the end of the class.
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

        public static final int TextAppearance_AppCompat_Display4 = 2131755377;

        public static final int TextAppearance_AppCompat_Headline = 2131755378;

        public static final int TextAppearance_AppCompat_Inverse = 2131755379;

        public static final int TextAppearance_AppCompat_Large = 2131755380;

        /**
         * This is the last and highest value in Style, 2131755381. A name that would sort after
         * this one has no field here, and reading it will not compile.
         */
        public static final int TextAppearance_AppCompat_Large_Inverse = 2131755381;


    }


}
