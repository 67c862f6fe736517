/*
 * Contract for creating dialog content views, so the look can be swapped while
 * BmDialog.DialogBuilder keeps the order of the content. The button methods take colour and
 * background resource ids plus a listener the builder has already wrapped. A provider may return
 * null, and the builder skips it.
 */
package com.meituan.banma.base.common.ui.dialog.v2;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;

public interface ViewProvider {
    View createTitleView(Context context, CharSequence text);

    View createMessageView(Context context, CharSequence text, int margin);

    /**
     * There are two button forms: one with default margins, and one with caller-supplied top and
     * bottom margins.
     */
    View createButtonView(Context context, CharSequence button, @ColorRes int colorRes, boolean bold, @DrawableRes int bgRes, View.OnClickListener onClickListener);

    View createButtonView(Context context, CharSequence button, @ColorRes int colorRes, boolean bold, @DrawableRes int bgRes, View.OnClickListener onClickListener, int topMargin, int bottomMargin);

    View createDoubleButtonView(Context context, CharSequence left, @ColorRes int leftColor, boolean leftBold, @DrawableRes int leftBgRes, View.OnClickListener onLeftClickListener,
                                CharSequence right, @ColorRes int rightColor, boolean rightBold, @DrawableRes int rightBgRes, View.OnClickListener onRightClickListener);

    View createSubtitleView(Context context, CharSequence text);
}
