/*
 * Holds the resource ids and style values a title bar is drawn with. Drawable and layout ids
 * default to the library's own resources, and most numeric style fields start at -1 from the
 * constructor. Only some fields have setters, so the rest keep their constructor values for the
 * life of the object. backgroundDrawable, titleBar and itemClickListener start null, and the first
 * two change only through their setters.
 */
package com.dianping.titans.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dianping.titans.widget.BaseTitleBar;
import com.sankuai.common.utils.ColorUtils;
import com.sankuai.titans.knb.resources.R;

/**
 * 标题栏配置
 */
public class TitleBarConfig {

    /**
     * These ids default to the library's bundled resources; the matching setters replace them with
     * the app's own ids.
     */
    private int backIconRes = R.drawable.knb_web_back;
    private int shareIconRes = R.drawable.knb_web_share;
    private int searchIconRes = R.drawable.knb_web_search;
    private int backTextRes = R.drawable.knb_web_back_text;
    private int closeIconRes = R.drawable.knb_web_close;
    private int progressBgRes = R.drawable.knb_webview_progress_bg;
    /**
     * Unlike the fields above, this is a layout id, not a drawable.
     */
    private int errorItemRes = R.layout.knb_error_item;
    private int subtitleColor; //默认灰色 #999999
    private int dividerColor; //默认 #f0f0f0
    private int titleColor;
    private int titleSize;
    private int subtitleSize;
    private int shareTextSize;
    private int iconPadding;
    /**
     * Stays null until setBackgroundDrawable is called, so callers of the getter must allow for
     * null.
     */
    private Drawable backgroundDrawable;
    /**
     * Set to -1 in the constructor and written nowhere else, so getBackgroundImageRes always
     * returns -1.
     */
    private int backgroundImageRes;
    private int progressHeight;
    /**
     * Never reassigned in this class, so getItemClickListener returns null.
     */
    private TitleBarMenuListener itemClickListener = null;
    private int searchBoxIconRes;
    private int shadowRes;
    private BaseTitleBar titleBar;

    public TitleBarConfig() {
        // Both colours are parsed from hex strings at construction, with -1 passed as the second
        // argument to ColorUtils.parseColor.
        subtitleColor = ColorUtils.parseColor("#999999", -1);
        dividerColor = ColorUtils.parseColor("#f0f0f0", -1);
        // titleColor, the size fields and iconPadding are written only here, so their getters keep
        // returning -1.
        titleColor = -1;
        titleSize = -1;
        subtitleSize = -1;
        shareTextSize = -1;
        iconPadding = -1;
        backgroundImageRes = -1;
        // Assigned here rather than at declaration; searchBoxIconRes can still be replaced later
        // through setSearchBoxIconRes.
        searchBoxIconRes = R.drawable.search_box_icon;
        progressHeight = -1;
        shadowRes = R.drawable.knb_title_shadow;
    }

    public void setBackIconRes(int backIconRes) {
        this.backIconRes = backIconRes;
    }

    public void setShareIconRes(int shareIconRes) {
        this.shareIconRes = shareIconRes;
    }

    public void setSearchIconRes(int searchIconRes) {
        this.searchIconRes = searchIconRes;
    }

    public void setBackTextRes(int backTextRes) {
        this.backTextRes = backTextRes;
    }

    public void setCloseIconRes(int closeIconRes) {
        this.closeIconRes = closeIconRes;
    }

    public void setProgressBgRes(int progressBgRes) {
        this.progressBgRes = progressBgRes;
    }

    public void setErrorItemRes(int errorItemRes) {
        this.errorItemRes = errorItemRes;
    }

    public int getBackIconRes() {
        return backIconRes;
    }

    public int getShareIconRes() {
        return shareIconRes;
    }

    public int getSearchIconRes() {
        return searchIconRes;
    }

    public int getBackTextRes() {
        return backTextRes;
    }

    public int getCloseIconRes() {
        return closeIconRes;
    }

    public int getProgressBgRes() {
        return progressBgRes;
    }

    public int getErrorItemRes() {
        return errorItemRes;
    }

    public TitleBarMenuListener getItemClickListener() {
        return itemClickListener;
    }

    public int getSearchBoxIconRes() {
        return searchBoxIconRes;
    }

    public void setSearchBoxIconRes(int searchBoxIconRes) {
        this.searchBoxIconRes = searchBoxIconRes;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getSubtitleSize() {
        return subtitleSize;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public int getBackgroundImageRes() {
        return backgroundImageRes;
    }

    /**
     * Only the reference is stored, so this config and its caller share the same title bar object.
     */
    public void setTitleBar(BaseTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public BaseTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Only the constructor writes this field, so the value returned is always -1.
     */
    public int getProgressHeight() {
        return progressHeight;
    }

    /**
     * The shadow drawable id is set in the constructor and has no setter.
     */
    public int getShadowRes() {
        return shadowRes;
    }

    public interface TitleBarMenuListener {
        /**
         * Gets the tapped view, its index and the item's name and URL.
         */
        public void onItemClick(View view, int index,
                                String itemName, String itemUrl);
    }
}
