/*
 * Supplies the default look for BmDialog content: titles, messages and subtitles are text views
 * built through DialogViews, and buttons are hand-built centred TextViews. All sizes are dp
 * converted with UiUtils.dp2px, text sizes are in sp, and each view carries LinearLayout params
 * for the dialog's vertical container. Both button forms and the two-button row share
 * styleTextView, which sets text, colour, a 17 sp size, centring, background and click handling.
 */
package com.meituan.banma.base.common.ui.dialog.v2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.banma.base.common.ui.ResIds;
import com.meituan.banma.base.common.ui.UiUtils;

public class DefaultViewProvider implements ViewProvider {
    @Override
    public View createTitleView(Context context, CharSequence text) {
        // A title is 24 sp bold black, with 21 dp side margins and 45 dp above it; empty text
        // returns null.
        return DialogViews.createTextView(context, text, 24, android.R.color.black, true, 21, 45);
    }

    @Override
    public View createMessageView(Context context, CharSequence text, int margin) {
        // A message may wrap onto several lines and is centred horizontally. The caller's margin
        // becomes the top margin, while the sides stay at 21 dp.
        return DialogViews.createPlainTextView(context, text, 24, android.R.color.black, true, 21, margin);
    }

    @Override
    public View createSubtitleView(Context context, CharSequence text) {
        // A subtitle is 16 sp regular black, with 12 dp above it.
        return DialogViews.createTextView(context, text, 16, android.R.color.black, false, 21, 12);
    }

    /**
     * Builds a full-width button 48 dp tall, with 21 dp side and bottom margins and 45 dp above
     * it. colorRes and bgRes are resource ids resolved here, so an id that does not exist makes
     * the resource lookup throw.
     */
    @Override
    public View createButtonView(Context context, CharSequence button, int colorRes, boolean bold, int bgRes, View.OnClickListener onClickListener) {
        TextView tv = new TextView(context);
        styleTextView(tv, button, context.getResources().getColor(colorRes), bold, onClickListener, context.getResources().getDrawable(bgRes));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48));
        layoutParams.leftMargin = UiUtils.dp2px(21);
        layoutParams.topMargin = UiUtils.dp2px(45);
        layoutParams.rightMargin = UiUtils.dp2px(21);
        layoutParams.bottomMargin = UiUtils.dp2px(21);
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    @Override
    public View createButtonView(Context context, CharSequence button, int colorRes, boolean bold, int bgRes, View.OnClickListener onClickListener, int topMargin, int bottomMargin) {
        TextView tv = new TextView(context);
        styleTextView(tv, button, context.getResources().getColor(colorRes), bold, onClickListener, context.getResources().getDrawable(bgRes));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48));
        layoutParams.leftMargin = UiUtils.dp2px(21);
        layoutParams.topMargin = UiUtils.dp2px(topMargin);
        layoutParams.rightMargin = UiUtils.dp2px(21);
        layoutParams.bottomMargin = UiUtils.dp2px(bottomMargin);
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    @Override
    public View createDoubleButtonView(Context context, CharSequence left, int leftColor, boolean leftBold, int leftBgRes, View.OnClickListener onLeftClickListener,
                                       CharSequence right, int rightColor, boolean rightBold, int rightBgRes, View.OnClickListener onRightClickListener) {
        // Inflates a two-button row layout and styles its tv_left and tv_right. The row as a whole
        // gets the 45 dp top margin and the 21 dp side and bottom margins, while each button's own
        // sizing comes from the layout.
        ViewGroup root = (ViewGroup) View.inflate(context, ResIds.LayoutIds.base_dialog_button_horizontal, null);
        TextView tvLeft = root.findViewById(ResIds.ViewIds.tv_left);
        TextView tvRight = root.findViewById(ResIds.ViewIds.tv_right);

        styleTextView(tvLeft, left, context.getResources().getColor(leftColor), leftBold, onLeftClickListener, context.getResources().getDrawable(leftBgRes));
        styleTextView(tvRight, right, context.getResources().getColor(rightColor), rightBold, onRightClickListener, context.getResources().getDrawable(rightBgRes));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = UiUtils.dp2px(21);
        layoutParams.topMargin = UiUtils.dp2px(45);
        layoutParams.rightMargin = UiUtils.dp2px(21);
        layoutParams.bottomMargin = UiUtils.dp2px(21);
        root.setLayoutParams(layoutParams);
        return root;
    }

    /**
     * Bold is applied only when asked; false leaves the view's existing typeface as it is.
     */
    private void styleTextView(TextView textView, CharSequence text, int textColor, boolean bold, View.OnClickListener onClickListener, Drawable bg) {
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(bg);
        textView.setOnClickListener(onClickListener);
        if (bold) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }
}
