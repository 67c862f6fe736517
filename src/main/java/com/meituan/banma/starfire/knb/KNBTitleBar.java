/*
 * A web title bar whose title area is a centered, single-line, end-ellipsized text view built by
 * createTitleContent and kept in titleView. After the base setup, the bar's web_title_bar view is
 * made transparent. Tapping the title sends a {"status":"action"} object to the bar's event
 * listener. Titles are rendered from HTML, and the width the title text needs on one line can be
 * measured.
 */
package com.meituan.banma.starfire.knb;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.titans.widget.BaseTitleBar.TitleBarContent;
import com.meituan.banma.starfire.R;

import org.json.JSONException;
import org.json.JSONObject;

public class KNBTitleBar extends BaseTitleBar {
    KNBTitle titleView;

    public KNBTitleBar(Context context) {
        super(context);
    }

    public KNBTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViews() {
        super.setupViews();
        // This lookup follows super.setupViews(), and a layout without web_title_bar is skipped.
        View titleBar = findViewById(R.id.web_title_bar);
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public TitleBarContent createTitleContent() {
        // Keeping the created content gives the bar a typed reference to it, and each call
        // replaces the previous one.
        this.titleView = new KNBTitle(getContext());
        return this.titleView;
    }

    public class KNBTitle extends FrameLayout implements View.OnClickListener, TitleBarContent {
        TextView titleTextView;

        public KNBTitle(Context context) {
            super(context);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Inflating with this frame as the root attaches the layout's views to it, and the
            // web_title text view is then looked up inside it.
            this.titleTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_knb_title, this).findViewById(R.id.web_title);
            this.titleTextView.setSingleLine(true);
            this.titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            this.titleTextView.setGravity(Gravity.CENTER);
            this.titleTextView.setOnClickListener(this);
        }

        public void setTitleContentParams(JSONObject params) {
        }

        public void onClick(View v) {
            // Without a listener the tap is ignored.
            if (KNBTitleBar.this.eventListener != null) {
                JSONObject status = new JSONObject();
                try {
                    status.put("status", "action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                KNBTitleBar.this.eventListener.onEvent(status);
            }
        }

        public String getTitleText() {
            return this.titleTextView.getText().toString();
        }

        public void setTitleText(String titleText) {
            // A null or empty title leaves the current text unchanged, and so does any failure
            // while parsing or setting the HTML.
            if (!TextUtils.isEmpty(titleText)) {
                try {
                    this.titleTextView.setText(Html.fromHtml(titleText));
                } catch (Throwable th) {
                }
            }
        }

        public int getCalculatedWidth() {
            // Measures the displayed plain text, without HTML markup, as one unwrapped line in the
            // view's paint and truncates the float, so a desired width of 93.7 becomes 93.
            return (int) Layout.getDesiredWidth(getTitleText(), this.titleTextView.getPaint());
        }
    }
}
