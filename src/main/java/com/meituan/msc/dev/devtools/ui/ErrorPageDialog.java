/*
 * Startup-failure dialog built on PageDialog: it adds a selectable, scrollable text view as its
 * page and titles it, and setMessage fills in the error text.
 */
package com.meituan.msc.dev.devtools.ui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msc.common.utils.DisplayUtils;

/**
 * 启动错误Dialog
 */
public class ErrorPageDialog extends PageDialog {

    TextView messageView;

    public ErrorPageDialog(Context context) {
        super(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 30 dp side margins and a 40 dp top margin, converted to pixels.
        lp.setMargins(DisplayUtils.dpToPx(30f), DisplayUtils.dpToPx(40f), DisplayUtils.dpToPx(30f), 0);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.START);
        // Lets long messages scroll inside the text view; selectable text allows copying the
        // error.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        messageView.setTextSize(12);
        messageView.setTextIsSelectable(true);
        messageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Uses these width-matching, wrap-content params instead of the full-size ones addPage
        // applies.
        addPageWithParams(messageView, lp);

        setTitleText("启动失败");
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
