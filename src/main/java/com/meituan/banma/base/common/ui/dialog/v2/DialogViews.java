/*
 * Static factories for the basic views placed in a dialog's vertical content: text, multi-line
 * text, images and blank space. Each creates a fresh view, converts dp sizes with UiUtils.dp2px
 * and attaches LinearLayout params, so the results are meant for a vertical LinearLayout parent.
 * The text factories return null for null or empty text, so callers that skip null views drop that
 * item.
 */
package com.meituan.banma.base.common.ui.dialog.v2;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.base.common.ui.UiUtils;

public class DialogViews {
    /**
     * Shorthand for the same view with no click listener.
     */
    public static View createTextView(Context context, CharSequence text, int textSizeDp, @ColorRes int textColor, boolean bold, int margin, int topMargin) {
        return createTextView(context, text, textSizeDp, textColor, bold, margin, topMargin, null);
    }

    public static View createTextView(Context context, CharSequence text, int textSizeDp, @ColorRes int textColor, boolean bold, int margin, int topMargin, View.OnClickListener onClickListener) {
        // Passes ellipsizeWhenLimit as false, so no one-line limit or ellipsis is applied.
        return createSingleLineTextView(context, text, textSizeDp, textColor, bold, false, margin, topMargin, onClickListener);
    }

    /**
     * 创建普通textview,多行显示
     *
     * @param context       :
     * @param text          : 文本
     * @param textSizeDp    : 字体大小
     * @param textColor     : 字体颜色
     * @param bold          : 是否是粗体
     * @param margin        : margin
     * @param topMargin     : 上边margin
     * @return View
     */
    public static View createPlainTextView(Context context, CharSequence text, int textSizeDp, @ColorRes int textColor, boolean bold, int margin, int topMargin) {
        // Returns null for null or empty text, and callers such as BmDialog.DialogBuilder then add
        // nothing.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextView tv = new TextView(context);
        tv.setText(text);
        // The size is applied in sp units.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDp);
        // textColor is a colour resource id, resolved through the context's resources.
        tv.setTextColor(context.getResources().getColor(textColor));
        if (bold) {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = UiUtils.dp2px(margin);
        layoutParams.rightMargin = UiUtils.dp2px(margin);
        layoutParams.topMargin = UiUtils.dp2px(topMargin);
        // Centred horizontally in the parent; createSingleLineTextView sets no gravity and so
        // takes the parent's default position.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tv.setLayoutParams(layoutParams);

        return tv;
    }

    /**
     * 创建单行文本
     *
     * @param context
     * @param text               : textview对应的文本
     * @param textSizeDp         : textsize
     * @param textColor          : 颜色resource
     * @param bold               : 是否加粗
     * @param ellipsizeWhenLimit : 超过限制用省略号
     * @param margin             : 左右margin
     * @param topMargin          : 上边距
     * @param onClickListener    : 点击事件
     * @return
     */
    public static View createSingleLineTextView(Context context, CharSequence text, int textSizeDp, @ColorRes int textColor, boolean bold, boolean ellipsizeWhenLimit, int margin, int topMargin, View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDp);
        tv.setTextColor(context.getResources().getColor(textColor));
        if (bold) {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // The view is forced to one line with an end ellipsis only when asked.
        if (ellipsizeWhenLimit) {
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine();
        }
        // A null listener leaves the view with no click handler.
        tv.setOnClickListener(onClickListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = UiUtils.dp2px(margin);
        layoutParams.rightMargin = UiUtils.dp2px(margin);
        layoutParams.topMargin = UiUtils.dp2px(topMargin);
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    /**
     * 创建图片
     *
     * @param context
     * @param drawableRes : 图片Resource
     * @param topMargin   : 上边距
     * @param width       : 宽度dp
     * @param height      : 高度dp
     * @return
     */
    public static View createImageView(Context context, int drawableRes, int topMargin, int width, int height) {
        ImageView image = new ImageView(context);
        // drawableRes must be an existing resource id, since it is loaded immediately.
        image.setImageDrawable(context.getResources().getDrawable(drawableRes));
        // FIT_XY stretches the image to exactly width by height; for example, 60 by 40 fills
        // dp2px(60) by dp2px(40) pixels regardless of the image's aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setAdjustViewBounds(true);
        final int imageWidth = UiUtils.dp2px(width);
        final int imageHeight = UiUtils.dp2px(height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        // Only the top margin is set, and the image is centred horizontally.
        layoutParams.setMargins(0, UiUtils.dp2px(topMargin), 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        image.setLayoutParams(layoutParams);
        return image;
    }

    /**
     * 创建高度为spaceDp的空白
     *
     * @param context
     * @param spaceDp
     * @return
     */
    public static View createSpace(Context context, int spaceDp) {
        Space space = new Space(context);
        // The space is full width and spaceDp tall; for example, 16 gives dp2px(16) pixels of
        // vertical gap.
        space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(spaceDp)));
        return space;
    }
}
