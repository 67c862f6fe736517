/*
 * Holds the settings of a configurable dialog: texts for the title, main and secondary content,
 * banner and background images, and left and right buttons with their actions, click spans, URLs
 * and highlight colours. Most values are Strings with plain getters and setters. Local drawable
 * ids, corner radius, button styles and checkbox text are transient and stay out of standard Java
 * serialized form. The two-argument button setters are the only way to set the button styles.
 */
package com.meituan.banma.router.banma;

import android.support.annotation.DrawableRes;

import com.meituan.banma.base.common.model.BaseBean;

import java.util.List;

public class DynDialogParams extends BaseBean {
    /**
     * These four fields are public and also have getters and setters, so callers can read or write
     * them either way with the same effect.
     */
    public String backgroundUrl;
    /**
     * Stored as raw text. No numeric parsing or validation happens here, and null stays null.
     */
    public String lDelayClose;
    public String rDelayClose;
    public String style;
    private String title;
    /**
     * The getter returns this stored list itself, so changes made by callers show up in this
     * object.
     */
    private List<String> titleHighlightColor;
    private String bannerPicUrl;
    private String content;
    private List<String> contentHighlightColor;
    private String contentGravity;
    /**
     * contentClickSpan, contentClickAction and contentClickUrl are independent fields. Nothing
     * here checks that they are set together.
     */
    private String contentClickSpan;
    private String contentClickAction;
    private String contentClickUrl;
    private String contentInnerUrl;
    private String viceContent;
    private String viceContentClickAction;
    private String viceContentClickSpan;
    private String viceContentClickUrl;
    private String viceInnerUrl;
    private String lButton;
    private String lAction;
    private String rButton;
    private String rAction;

    /**
     * Transient, so standard Java serialization skips these fields; after deserialization the ints
     * read 0 and checkBox reads null. 0 is not a valid Android resource id, so a 0 here names no
     * drawable.
     */
    @DrawableRes
    private transient int localBannerResId;
    @DrawableRes
    private transient int localBackgroundResId;
    /**
     * No unit or range is enforced for this value.
     */
    private transient int cornerRadius;
    /**
     * The button styles have no one-argument setter. They change only through setlButton or
     * setrButton with a style argument, and stay 0 otherwise.
     */
    @DrawableRes
    private transient int lButtonStyle;
    @DrawableRes
    private transient int rButtonStyle;
    private transient String checkBox;

    public String getContentInnerUrl() {
        return contentInnerUrl;
    }

    public void setContentInnerUrl(String contentInnerUrl) {
        this.contentInnerUrl = contentInnerUrl;
    }

    public String getViceInnerUrl() {
        return viceInnerUrl;
    }

    public void setViceInnerUrl(String viceInnerUrl) {
        this.viceInnerUrl = viceInnerUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentGravity() {
        return contentGravity;
    }

    public void setContentGravity(String contentGravity) {
        this.contentGravity = contentGravity;
    }

    public String getContentClickSpan() {
        return contentClickSpan;
    }

    public void setContentClickSpan(String contentClickSpan) {
        this.contentClickSpan = contentClickSpan;
    }

    public String getContentClickUrl() {
        return contentClickUrl;
    }

    public void setContentClickUrl(String contentClickUrl) {
        this.contentClickUrl = contentClickUrl;
    }

    public String getViceContent() {
        return viceContent;
    }

    public void setViceContent(String viceContent) {
        this.viceContent = viceContent;
    }

    public String getViceContentClickSpan() {
        return viceContentClickSpan;
    }

    public void setViceContentClickSpan(String viceContentClickSpan) {
        this.viceContentClickSpan = viceContentClickSpan;
    }

    public String getViceContentClickUrl() {
        return viceContentClickUrl;
    }

    public void setViceContentClickUrl(String viceContentClickUrl) {
        this.viceContentClickUrl = viceContentClickUrl;
    }

    public String getlButton() {
        return lButton;
    }

    /**
     * Sets only the text. lButtonStyle keeps whatever value it had, which is 0 if it was never
     * set.
     */
    public void setlButton(String lButton) {
        this.lButton = lButton;
    }

    /**
     * 设置左按钮
     *
     * @param lButton 按钮文字
     * @param style   按钮样式
     */
    public void setlButton(String lButton, int style) {
        this.lButton = lButton;
        lButtonStyle = style;
    }

    /**
     * 响应左按钮点击事件
     *
     * @return
     */
    public String getlAction() {
        return lAction;
    }

    public void setlAction(String lAction) {
        this.lAction = lAction;
    }

    public String getrButton() {
        return rButton;
    }

    /**
     * Like setlButton(String), this leaves rButtonStyle unchanged.
     */
    public void setrButton(String rButton) {
        this.rButton = rButton;
    }

    /**
     * 设置右按钮
     *
     * @param rButton 按钮文字
     * @param style   按钮样式
     */
    public void setrButton(String rButton, int style) {
        this.rButton = rButton;
        rButtonStyle = style;
    }

    /**
     * 响应右按钮点击事件
     *
     * @return
     */
    public String getrAction() {
        return rAction;
    }

    public void setrAction(String rAction) {
        this.rAction = rAction;
    }

    public String getBannerPicUrl() {
        return bannerPicUrl;
    }

    public List<String> getTitleHighlightColor() {
        return titleHighlightColor;
    }

    public List<String> getContentHighlightColor() {
        return contentHighlightColor;
    }

    public String getContentClickAction() {
        return contentClickAction;
    }

    public String getViceContentClickAction() {
        return viceContentClickAction;
    }

    public String getlDelayClose() {
        return lDelayClose;
    }

    public void setlDelayClose(String lDelayClose) {
        this.lDelayClose = lDelayClose;
    }

    public String getrDelayClose() {
        return rDelayClose;
    }

    public void setrDelayClose(String rDelayClose) {
        this.rDelayClose = rDelayClose;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setBannerPicUrl(String bannerPicUrl) {
        this.bannerPicUrl = bannerPicUrl;
    }

    /**
     * Stores the caller's list reference without copying it; null is accepted.
     */
    public void setTitleHighlightColor(List<String> titleHighlightColor) {
        this.titleHighlightColor = titleHighlightColor;
    }

    public void setContentHighlightColor(List<String> contentHighlightColor) {
        this.contentHighlightColor = contentHighlightColor;
    }

    public void setContentClickAction(String contentClickAction) {
        this.contentClickAction = contentClickAction;
    }

    public void setViceContentClickAction(String viceContentClickAction) {
        this.viceContentClickAction = viceContentClickAction;
    }

    public int getLocalBannerResId() {
        return localBannerResId;
    }

    public void setLocalBannerResId(@DrawableRes int localBannerResId) {
        this.localBannerResId = localBannerResId;
    }

    public int getLocalBackgroundResId() {
        return localBackgroundResId;
    }

    public void setLocalBackgroundResId(@DrawableRes int localBackgroundResId) {
        this.localBackgroundResId = localBackgroundResId;
    }

    public String getCheckBox() {
        return checkBox;
    }

    /**
     * checkBox is transient like the ints, so it is lost across Java serialization while the other
     * Strings are kept.
     */
    public void setCheckBox(String checkBox) {
        this.checkBox = checkBox;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Any int is stored, including negatives; no clamping happens here.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Returns 0 unless setlButton(String, int) was called.
     */
    public int getlButtonStyle() {
        return lButtonStyle;
    }

    public int getrButtonStyle() {
        return rButtonStyle;
    }
}
