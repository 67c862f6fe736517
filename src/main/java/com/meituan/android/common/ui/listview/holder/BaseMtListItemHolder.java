/*
 * Base for the holders that build and fill one list item view. getHolderByStyle picks a concrete
 * holder from a style number, inflate creates its view, and bindView looks up its child views. The
 * remaining methods read and write title, descriptions, image, arrow and tag on those bound views.
 * Holders that lack a part implement its methods as no-ops or fixed return values.
 */
package com.meituan.android.common.ui.listview.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.ui.listview.extension.BaseMtListItemExtension;

/**
 * MtListItemHolder 基类，用于 MtListView 中 item 控件的创建与配置
 */
public abstract class BaseMtListItemHolder {

    /* ------------------- public static utils -------------------- */
    public static BaseMtListItemHolder getHolderByStyle(int style) {
        // Style 0 gives MtListItemOneLineHolder, 7 MtListItemShowMoreHolder, 1
        // MtListItemTwoLineHolder, 2 MtListItemThreeLineHolder, 3 MtListItemAddressHolder and 4
        // MtListItemQuestionHolder. Any other number, for example 5 or 6, returns null, so a
        // caller passing an unmapped style gets no holder.
        return style == 0 ? new MtListItemOneLineHolder()
                : style == 7 ? new MtListItemShowMoreHolder()
                : style == 1 ? new MtListItemTwoLineHolder()
                : style == 2 ? new MtListItemThreeLineHolder()
                : style == 3 ? new MtListItemAddressHolder()
                : style == 4 ? new MtListItemQuestionHolder()
                : null;
    }

    /* ------------------- public methods -------------------- */
    public abstract void initAttribute(Context context, AttributeSet attrs);

    public abstract View inflate(Context context, ViewGroup parent);

    public abstract void bindView(View view);

    public abstract void setShowMoreStyle(int moreStyle);

    public abstract String getText();

    public abstract void setText(String text);

    public abstract void setTextColor(int colorResId);

    public abstract String getDescription();

    public abstract void setDescription(String description);

    public abstract String getDescription2();

    public abstract void setDescription2(String description);

    public abstract void setDescriptionColorStyle(int style);

    public abstract Drawable getImage();

    public abstract void setImage(Drawable image);

    public abstract void setImageSize(int size);

    public abstract void showRightArrow(boolean show);

    public abstract boolean isShowRightArrow();

    public abstract void setTag(String tag);

    public abstract String getTag();

    public abstract void setTagColor(int colorResId);

    /**
     * The default lets every extension be attached; MtListItemShowMoreHolder overrides it to
     * return false.
     */
    public boolean allowExtension(BaseMtListItemExtension extension) {
        return true;
    }

    /* ------------------- package methods -------------------- */
    String toString(CharSequence charSequence) {
        // Maps null and empty text to "", so getters built on it never return null.
        return TextUtils.isEmpty(charSequence) ? "" : charSequence.toString();
    }
}
