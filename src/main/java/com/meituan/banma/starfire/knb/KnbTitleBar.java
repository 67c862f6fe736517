package com.meituan.banma.starfire.knb;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.widget.BaseTitleBar;

import org.json.JSONObject;

/**
 * Title bar of the KNB pages: a text title in the centre, a left text button and two right text
 * buttons, whose text views KnbFragment colours.
 */
public class KnbTitleBar extends BaseTitleBar {
    TextView titleText;
    TextView leftText;
    TextView rightText;
    TextView secondRightText;

    public KnbTitleBar(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        leftText = addText(leftView);
        secondRightText = addText(rightView);
        rightText = addText(rightView);
    }

    private TextView addText(LinearLayout side) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        side.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }

    @Override
    public TitleBarContent createTitleContent() {
        titleText = new TitleText(getContext());
        return (TitleText) titleText;
    }

    private static class TitleText extends TextView implements TitleBarContent {
        TitleText(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
        }

        @Override
        public void setTitleContentParams(JSONObject params) {
        }

        @Override
        public String getTitleText() {
            return getText().toString();
        }

        @Override
        public void setTitleText(String text) {
            setText(text);
        }
    }
}
