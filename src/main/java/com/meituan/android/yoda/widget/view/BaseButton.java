package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.report.log.YodaLogger;

/**
 * The button of the verification pages: apply() paints it in the page style (0 a filled button in
 * the primary colour, any other a text button in that colour); a click is logged with the page id,
 * request code and report id it was given.
 */
public class BaseButton extends AppCompatButton {
    private int pageId;
    private int style;
    private String requestCode;
    private String reportCid;

    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseButton setPageId(int pageId) {
        this.pageId = pageId;
        return this;
    }

    public BaseButton setStyle(int style) {
        this.style = style;
        return this;
    }

    public BaseButton setRequestCode(String requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public BaseButton setReportCid(String reportCid) {
        this.reportCid = reportCid;
        return this;
    }

    public void apply() {
        int color = UiConfigManager.getInstance().getPrimaryColor();
        if (style == 0) {
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color));
            setTextColor(Color.WHITE);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            setTextColor(color);
        }
    }

    @Override
    public boolean performClick() {
        YodaLogger.log("BaseButton", "click " + reportCid + ", page = " + pageId + ", requestCode = " + requestCode, true);
        return super.performClick();
    }
}
