/*
 * Provides one tab cell with a title, a separator and an extra container; BaseTabView_ViewBinding
 * assigns its child view fields by id.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

public class BaseTabView extends RelativeLayout {

    @BindView(2131492984)
    LinearLayout containerView;
    @BindView(2131493019)
    LinearLayout extraView;
    @BindView(2131493271)
    TextView tvTitle;
    @BindView(2131493228)
    View separatorView;

    private boolean boldSelected;

    protected BaseTabView() {
        super(null);
    }

    public BaseTabView(Context context) {
        super(context);
    }

    public BaseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setSelectedStatus(boolean isSelected) {
        // The title toggles between bold and normal only when boldSelected is true; otherwise a
        // selection change leaves the text style as it is.
        if (boldSelected) {
            if (isSelected) {
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Takes a View visibility constant; does nothing when the separator field is null.
     */
    public void setSeparatorViewVisible(int visible) {
        if (separatorView != null) {
            separatorView.setVisibility(visible);
        }
    }

    /**
     * A container that callers can fill with extra content next to the title.
     */
    public LinearLayout getExtraView() {
        return extraView;
    }
}
