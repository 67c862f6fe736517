/*
 * A title bar whose center shows a title above a smaller subtitle. BaseTitleBar gets its center
 * content from createTitleContent, which builds a SubtitleTitleBarView. That view fills its two
 * lines from JSON params or from HTML text, and it reports taps on the whole block to the bar's
 * eventListener as a JSON object.
 */
package com.dianping.titans.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有副标题的TitleBar
 */
public class SubtitleTitleBar extends BaseTitleBar {

    private class SubtitleTitleBarView extends LinearLayout implements View.OnClickListener, BaseTitleBar.TitleBarContent {

        private TextView titleView;
        private TextView subtitleView;

        public SubtitleTitleBarView(Context context) {
            this(context, null);
        }

        public SubtitleTitleBarView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        private void initView(Context context) {
            // Vertical stacking with horizontal centering puts the subtitle directly under the
            // title, and each line is cut with an ellipsis at its end when too wide.
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            titleView = new TextView(context);
            // setTextSize(float) uses sp units, so the title is 15sp and the subtitle below it is
            // 11sp.
            titleView.setTextSize(15);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            subtitleView = new TextView(context);
            subtitleView.setTextSize(11);
            subtitleView.setSingleLine();
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            addView(titleView);
            addView(subtitleView);
            setOnClickListener(this);
        }

        @Override
        public String getTitleText() {
            // For text set through setTitleText, this returns the plain text of the parsed HTML,
            // without tags.
            return titleView.getText().toString();
        }

        @Override
        public void onClick(View v) {
            // With no listener the tap is ignored; otherwise the listener receives
            // {"status":"action"}.
            if (SubtitleTitleBar.this.eventListener != null) {
                JSONObject arg = new JSONObject();
                try {
                    arg.put("status", "action");
                } catch (JSONException e) {
                }
                SubtitleTitleBar.this.eventListener.onEvent(arg);
            }
        }

        @Override
        public void setTitleContentParams(JSONObject params) {
            // Missing keys become empty strings, so params holding only a title clear the
            // subtitle; this text is shown as is, without HTML parsing.
            String subtitle = params.optString("subtitle", "");
            String title = params.optString("title", "");
            subtitleView.setText(subtitle);
            titleView.setText(title);
        }

        @Override
        public void setTitleText(String text) {
            // Empty or null text keeps the current title, and if HTML parsing or setText throws,
            // the title also stays unchanged.
            if (!TextUtils.isEmpty(text)) {
                try {
                    titleView.setText(Html.fromHtml(text));
                } catch (Throwable e) {
                }
            }
        }

    }

    public SubtitleTitleBar(Context context) {
        super(context);
    }

    public SubtitleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseTitleBar.TitleBarContent createTitleContent() {
        return new SubtitleTitleBarView(getContext());
    }
}
