/*
 * Gathers the base UI library's resource ids into nested holder classes, one per resource kind:
 * views, layouts, colors, drawables, styles, styleables and attributes. Views and dialogs reach
 * their resources through ResIds instead of naming R directly. Each field is a static final copy
 * of the R field of the same name, so the two always hold the same value. No state or call order
 * is involved, and each nested class holds only constants read by plain field access.
 */
package com.meituan.banma.base.common.ui;

/**
 * The resources of the base UI library by kind, as the library's views and dialogs look them up;
 * each one is the app resource of the same name.
 */
public final class ResIds {
    /**
     * The private constructor stops anyone creating the outer class; it has no instance members
     * and serves only as the qualifier for its nested holders.
     */
    private ResIds() {
    }

    /**
     * These ids are used with findViewById. An id is one value across all layouts, so a name such
     * as title or container can appear in several layouts. A lookup finds whichever matching view
     * it meets first in the subtree it searches, and returns null where the inflated layout has no
     * view with that id.
     */
    public static final class ViewIds {
        public static final int banma_anim_view = R.id.banma_anim_view;
        public static final int bannerDefaultImage = R.id.bannerDefaultImage;
        public static final int bannerTitle = R.id.bannerTitle;
        public static final int bannerViewPager = R.id.bannerViewPager;
        public static final int banner_view_close_button = R.id.banner_view_close_button;
        public static final int banner_view_operator_button = R.id.banner_view_operator_button;
        public static final int banner_view_operator_button_text = R.id.banner_view_operator_button_text;
        public static final int banner_view_text = R.id.banner_view_text;
        /**
         * The field keeps the double underscore of its resource name. The initializer refers to
         * R.id by that exact name, so renaming the resource breaks this line at build time.
         */
        public static final int base_sdl__negative_button = R.id.base_sdl__negative_button;
        public static final int base_sdl__positive_button = R.id.base_sdl__positive_button;
        public static final int base_tv_content = R.id.base_tv_content;
        public static final int base_tv_vice_content = R.id.base_tv_vice_content;
        public static final int bg_mid = R.id.bg_mid;
        public static final int bg_top = R.id.bg_top;
        public static final int bottom_area = R.id.bottom_area;
        public static final int check_box = R.id.check_box;
        public static final int choose_mask = R.id.choose_mask;
        public static final int circleIndicator = R.id.circleIndicator;
        public static final int container = R.id.container;
        public static final int coordinatorLayout = R.id.coordinatorLayout;
        public static final int dialog_button_panel = R.id.dialog_button_panel;
        public static final int dialog_button_separator = R.id.dialog_button_separator;
        public static final int dialog_horizontal_separator = R.id.dialog_horizontal_separator;
        public static final int extra = R.id.extra;
        public static final int flash_light_tip = R.id.flash_light_tip;
        public static final int indicatorInside = R.id.indicatorInside;
        public static final int input_code_icon = R.id.input_code_icon;
        public static final int input_code_text = R.id.input_code_text;
        public static final int iv_bg = R.id.iv_bg;
        public static final int iv_forward = R.id.iv_forward;
        public static final int iv_icon = R.id.iv_icon;
        public static final int ll_flash_light = R.id.ll_flash_light;
        public static final int ll_input_area = R.id.ll_input_area;
        public static final int mask_container = R.id.mask_container;
        public static final int mbar_cancel = R.id.mbar_cancel;
        public static final int mbar_flashlight = R.id.mbar_flashlight;
        public static final int mbar_icon_back = R.id.mbar_icon_back;
        public static final int mbar_tip = R.id.mbar_tip;
        public static final int numIndicator = R.id.numIndicator;
        public static final int numIndicatorInside = R.id.numIndicatorInside;
        public static final int scroll_view = R.id.scroll_view;
        public static final int sdl__content = R.id.sdl__content;
        public static final int sdl__contentPanel = R.id.sdl__contentPanel;
        public static final int sdl__custom = R.id.sdl__custom;
        public static final int sdl__title = R.id.sdl__title;
        public static final int sdl__titleDivider = R.id.sdl__titleDivider;
        public static final int separator = R.id.separator;
        /**
         * title, titleView and tv_title are three distinct ids; switching one for another changes
         * which view a lookup finds, or makes it find none.
         */
        public static final int title = R.id.title;
        public static final int titleView = R.id.titleView;
        public static final int to_fetch = R.id.to_fetch;
        public static final int tv_base_yellow_bar = R.id.tv_base_yellow_bar;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_left = R.id.tv_left;
        public static final int tv_permission_desc = R.id.tv_permission_desc;
        public static final int tv_permission_name = R.id.tv_permission_name;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_vice_content = R.id.tv_vice_content;
    }

    /**
     * Each initializer reads R.layout by the layout file's name. Renaming a layout file therefore
     * breaks this class at build time, while renaming a field here breaks its callers instead.
     */
    public static final class LayoutIds {
        public static final int base_dialog_button_horizontal = R.layout.base_dialog_button_horizontal;
        public static final int base_dialog_part_button = R.layout.base_dialog_part_button;
        public static final int base_dialog_part_button_panel = R.layout.base_dialog_part_button_panel;
        public static final int base_dialog_part_button_separator = R.layout.base_dialog_part_button_separator;
        public static final int base_dialog_part_custom = R.layout.base_dialog_part_custom;
        public static final int base_dialog_part_list = R.layout.base_dialog_part_list;
        public static final int base_dialog_part_message_green = R.layout.base_dialog_part_message_green;
        public static final int base_dialog_part_title = R.layout.base_dialog_part_title;
        public static final int base_dialog_scroll_view = R.layout.base_dialog_scroll_view;
        public static final int base_dialog_v2 = R.layout.base_dialog_v2;
        public static final int base_drag_bottm_panel_view = R.layout.base_drag_bottm_panel_view;
    }

    /**
     * The int stored here is a color resource id, not an ARGB value, and must still be resolved
     * through a Context or Resources. Passing it straight to a method that expects a color value
     * paints the wrong color.
     */
    public static final class ColorIds {
        public static final int base_black_primary = R.color.base_black_primary;
        public static final int base_black_tab_text_color_selector = R.color.base_black_tab_text_color_selector;
        public static final int base_blue_dialog_link = R.color.base_blue_dialog_link;
        public static final int base_blue_light = R.color.base_blue_light;
        public static final int base_gray_deep = R.color.base_gray_deep;
        public static final int base_gray_tint = R.color.base_gray_tint;
        public static final int base_sdl_negative_button_text_dark = R.color.base_sdl_negative_button_text_dark;
        public static final int base_sdl_positive_button_text_dark = R.color.base_sdl_positive_button_text_dark;
        public static final int base_white = R.color.base_white;
        public static final int base_white_tab_text_color_selector = R.color.base_white_tab_text_color_selector;
        public static final int base_yellow_deep = R.color.base_yellow_deep;
        public static final int base_yellow_primary = R.color.base_yellow_primary;
        public static final int black = R.color.black;
        public static final int viewfinder_mask = R.color.viewfinder_mask;
    }

    /**
     * Drawable ids, which likewise need a Resources or Context lookup before anything can be
     * drawn.
     */
    public static final class DrawableIds {
        public static final int base_icon_question = R.drawable.base_icon_question;
        public static final int base_item_bg_selector = R.drawable.base_item_bg_selector;
        public static final int base_para_margin = R.drawable.base_para_margin;
        public static final int base_refresh_error_warnning = R.drawable.base_refresh_error_warnning;
        public static final int base_scanner_line = R.drawable.base_scanner_line;
        public static final int base_view_indicator_num_bg = R.drawable.base_view_indicator_num_bg;
        public static final int base_view_indicator_tip_bg = R.drawable.base_view_indicator_tip_bg;
    }

    /**
     * Style resource ids, for any argument that accepts a style, such as a theme or a text
     * appearance.
     */
    public static final class StyleIds {
        public static final int CommonDialogStyle = R.style.CommonDialogStyle;
        public static final int SDL_TextView_Message = R.style.SDL_TextView_Message;
    }

    /**
     * Styleable entries come in groups. An int[] of attribute ids is passed to
     * obtainStyledAttributes, and the int fields after it are indexes into the TypedArray that
     * call returns. An index is only valid with the TypedArray built from its own group's array.
     */
    public static final class StyleableIds {
        /**
         * Assigning an array copies only the reference, so this is the same array object as
         * R.styleable.BaseDialogStyle; writing into it changes what every user of either name
         * sees.
         */
        public static final int[] BaseDialogStyle = R.styleable.BaseDialogStyle;
        public static final int BaseDialogStyle_basebuttonBackgroundColorFocused = R.styleable.BaseDialogStyle_basebuttonBackgroundColorFocused;
        public static final int BaseDialogStyle_basebuttonBackgroundColorNormal = R.styleable.BaseDialogStyle_basebuttonBackgroundColorNormal;
        public static final int BaseDialogStyle_basebuttonBackgroundColorPressed = R.styleable.BaseDialogStyle_basebuttonBackgroundColorPressed;
        public static final int BaseDialogStyle_basebuttonSeparatorColor = R.styleable.BaseDialogStyle_basebuttonSeparatorColor;
        /**
         * This is an index within the BaseDialogStyle TypedArray. It is read with the TypedArray
         * getter that matches the attribute's format, which returns the given default when the
         * style leaves the attribute unset.
         */
        public static final int BaseDialogStyle_basebuttonTextColor = R.styleable.BaseDialogStyle_basebuttonTextColor;
        public static final int BaseDialogStyle_basedialogTitleTextColor = R.styleable.BaseDialogStyle_basedialogTitleTextColor;
        public static final int BaseDialogStyle_basemessageTextColor = R.styleable.BaseDialogStyle_basemessageTextColor;
        public static final int BaseDialogStyle_basetitleSeparatorColor = R.styleable.BaseDialogStyle_basetitleSeparatorColor;
        /**
         * The BaseMaxHeightScrollView group has a single attribute, so its only index,
         * BaseMaxHeightScrollView_baseScrollMaxHeight, is 0.
         */
        public static final int[] BaseMaxHeightScrollView = R.styleable.BaseMaxHeightScrollView;
        public static final int BaseMaxHeightScrollView_baseScrollMaxHeight = R.styleable.BaseMaxHeightScrollView_baseScrollMaxHeight;
        public static final int[] BasePagerIndicatorView = R.styleable.BasePagerIndicatorView;
        public static final int BasePagerIndicatorView_redDotMarginTop = R.styleable.BasePagerIndicatorView_redDotMarginTop;
        public static final int BasePagerIndicatorView_textColorState = R.styleable.BasePagerIndicatorView_textColorState;
        public static final int BasePagerIndicatorView_textViewPaddingBottom = R.styleable.BasePagerIndicatorView_textViewPaddingBottom;
        public static final int BasePagerIndicatorView_textViewPaddingTop = R.styleable.BasePagerIndicatorView_textViewPaddingTop;
        public static final int BasePagerIndicatorView_underLineColor = R.styleable.BasePagerIndicatorView_underLineColor;
        public static final int BasePagerIndicatorView_underLineWidth = R.styleable.BasePagerIndicatorView_underLineWidth;
        public static final int BasePagerIndicatorView_viewBgColor = R.styleable.BasePagerIndicatorView_viewBgColor;
        /**
         * The index values are positions in this array as the build assigns them, so the order of
         * the fields here says nothing about their values.
         */
        public static final int[] PagerIndicatorView = R.styleable.PagerIndicatorView;
        public static final int PagerIndicatorView_boldSelectedTitle = R.styleable.PagerIndicatorView_boldSelectedTitle;
        public static final int PagerIndicatorView_canScroll = R.styleable.PagerIndicatorView_canScroll;
        public static final int PagerIndicatorView_separatorColor = R.styleable.PagerIndicatorView_separatorColor;
        public static final int PagerIndicatorView_separatorHeight = R.styleable.PagerIndicatorView_separatorHeight;
        public static final int PagerIndicatorView_separatorWidth = R.styleable.PagerIndicatorView_separatorWidth;
        public static final int PagerIndicatorView_showSeparator = R.styleable.PagerIndicatorView_showSeparator;
        public static final int PagerIndicatorView_showUnderLine = R.styleable.PagerIndicatorView_showUnderLine;
        public static final int PagerIndicatorView_tabHeight = R.styleable.PagerIndicatorView_tabHeight;
        public static final int PagerIndicatorView_tabMarginLeft = R.styleable.PagerIndicatorView_tabMarginLeft;
        public static final int PagerIndicatorView_tabMarginRight = R.styleable.PagerIndicatorView_tabMarginRight;
        public static final int PagerIndicatorView_tabPaddingBottom = R.styleable.PagerIndicatorView_tabPaddingBottom;
        public static final int PagerIndicatorView_tabPaddingLeft = R.styleable.PagerIndicatorView_tabPaddingLeft;
        public static final int PagerIndicatorView_tabPaddingRight = R.styleable.PagerIndicatorView_tabPaddingRight;
        public static final int PagerIndicatorView_tabPaddingTop = R.styleable.PagerIndicatorView_tabPaddingTop;
        public static final int PagerIndicatorView_tabWidth = R.styleable.PagerIndicatorView_tabWidth;
        public static final int PagerIndicatorView_titleTextColor = R.styleable.PagerIndicatorView_titleTextColor;
        public static final int PagerIndicatorView_titleTextSize = R.styleable.PagerIndicatorView_titleTextSize;
        /**
         * underLineColor and underLineWidth occur in both the BasePagerIndicatorView and
         * PagerIndicatorView groups. Their indexes are still separate, and using one group's index
         * with the other group's TypedArray reads a different slot.
         */
        public static final int PagerIndicatorView_underLineColor = R.styleable.PagerIndicatorView_underLineColor;
        public static final int PagerIndicatorView_underLineHeight = R.styleable.PagerIndicatorView_underLineHeight;
        public static final int PagerIndicatorView_underLineWidth = R.styleable.PagerIndicatorView_underLineWidth;
        public static final int PagerIndicatorView_viewWidth = R.styleable.PagerIndicatorView_viewWidth;
    }

    /**
     * An attribute id, resolved against the current theme, for example with
     * Theme.resolveAttribute, to find the style the theme assigns to it; the id itself is not a
     * style.
     */
    public static final class AttrIds {
        public static final int basesdlDialogStyle = R.attr.basesdlDialogStyle;
    }

    /**
     * The lowercase holders reuse R's own nested class names, so layout.x, id.x, color.x and
     * drawable.x read like their R counterparts under ResIds. None of their names repeat an entry
     * in the ...Ids classes.
     */
    public static final class layout {
        public static final int base_activity_webview = R.layout.base_activity_webview;
    }

    /**
     * These three view ids exist only in this holder and are not reachable through ViewIds.
     */
    public static final class id {
        public static final int center_progress = R.id.center_progress;
        public static final int ll_webview_container = R.id.ll_webview_container;
        public static final int top_progress = R.id.top_progress;
    }

    public static final class color {
        public static final int base_black_tinge = R.color.base_black_tinge;
        public static final int base_toolbar_background = R.color.base_toolbar_background;
    }

    public static final class drawable {
        public static final int base_web_view_close = R.drawable.base_web_view_close;
    }
}
