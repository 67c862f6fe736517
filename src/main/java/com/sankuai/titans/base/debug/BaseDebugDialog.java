/*
 * Shows a debug panel built from a layout resource: a user-agent line, clickable URL, refresh and
 * cookie entries, and any caller-supplied views appended below. Callers configure it through
 * chained setters that return the dialog itself. onCreate reads those fields once, when the dialog
 * is first built, so they must be set before it is shown.
 */
package com.sankuai.titans.base.debug;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.titans.base.R;

import java.util.List;

public class BaseDebugDialog extends BaseDialog {
    /**
     * Each listener is optional; a null one leaves its entry without a click handler.
     */
    private View.OnClickListener urlListener, refreshListener, cookieListener;
    private String userAgent;
    private List<View> extraViews;

    public BaseDebugDialog(Context context) {
        super(context);
    }

    public BaseDebugDialog setRefreshListener(View.OnClickListener l) {
        refreshListener = l;
        return this;
    }

    public BaseDebugDialog setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public BaseDebugDialog setExtraViews(List<View> views) {
        this.extraViews = views;
        return this;
    }

    public BaseDebugDialog setUrlListener(View.OnClickListener urlListener) {
        this.urlListener = urlListener;
        return this;
    }

    public BaseDebugDialog setCookieListener(View.OnClickListener cookieListener) {
        this.cookieListener = cookieListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titans_base_debug_dialog);
        LinearLayout root = findViewById(R.id.layout_container);
        TextView uaView = findViewById(R.id.txt_ua);
        // A null or empty user agent keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(userAgent)) {
            uaView.setText(userAgent);
        }
        TextView urlView = findViewById(R.id.txt_url);
        if (urlListener != null) {
            urlView.setOnClickListener(urlListener);
        }
        TextView refreshView = findViewById(R.id.txt_refresh);
        if (refreshListener != null) {
            refreshView.setOnClickListener(refreshListener);
        }
        TextView cookieView = findViewById(R.id.txt_cookie);
        if (cookieListener != null) {
            cookieView.setOnClickListener(cookieListener);
        }
        // A null or empty list ends setup here, after the fixed entries are already wired.
        if (extraViews == null || extraViews.size() == 0) {
            return;
        }
        for (View view : extraViews) {
            // Each appended view gets fresh params that fill the container width and replace any
            // it had, with a top margin of 20 raw pixels to space it from the row above.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 20;
            view.setLayoutParams(params);
            root.addView(view);
        }
    }
}
