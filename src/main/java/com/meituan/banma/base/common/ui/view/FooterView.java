/*
 * Vertical, horizontally centered footer built entirely in code, stacking an icon, a small
 * progress spinner, a title, a hint line and a retry button. Every constructor runs initViews and
 * then updateViews, and the XML ones call readAttributes first; this order matters because
 * initViews reads iconPaddingTop for the container padding and updateViews styles the children
 * that initViews created. showText and showTextRes switch to a text-only state by hiding the icon,
 * spinner and hint. The setRetryBtn methods let callers show, restyle and wire the retry button,
 * which starts hidden.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.R;
import com.meituan.banma.base.common.ui.UiUtils;

public class FooterView extends LinearLayout {

    private String text;
    private int textSize;
    private int contentPaddingTop;
    private int contentPaddingBottom;
    private int iconPaddingTop;
    private int iconPaddingBottom;

    private ImageView iconView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView hintView;
    private TextView retryButton;

    public FooterView(Context context) {
        super(context);
        initViews(context);
        updateViews();
        showTextRes(R.string.base_click_load_more);
        // With no attributes, every padding field stays 0 and textSize is 0, so the title size and
        // color set by updateViews are overwritten here with 16sp and a light gray.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(getResources().getColor(R.color.base_gray_light));
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews, because initViews uses iconPaddingTop as the container's top
        // padding.
        readAttributes(context, attrs);
        initViews(context);
        updateViews();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initViews(context);
        updateViews();
    }

    /**
     * Reads the BaseAmayaTextView styleable. textSize is a plain integer later used as sp, with a
     * default of 16. The content paddings are dimensions in pixels, truncated to int, with a raw
     * default of 7px. The icon paddings default to 110dp and 20dp.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseAmayaTextView);
        text = a.getString(R.styleable.BaseAmayaTextView_text);
        textSize = a.getInt(R.styleable.BaseAmayaTextView_bmTextSize, 16);
        contentPaddingTop = (int) a.getDimension(R.styleable.BaseAmayaTextView_paddingTop, 7);
        contentPaddingBottom = (int) a.getDimension(R.styleable.BaseAmayaTextView_paddingBottom, 7);
        iconPaddingTop = (int) a.getDimension(R.styleable.BaseAmayaTextView_iconPaddingTop, UiUtils.dp2px(110));
        iconPaddingBottom = (int) a.getDimension(R.styleable.BaseAmayaTextView_iconPaddingBottom, UiUtils.dp2px(20));
        a.recycle();
    }

    /**
     * Applies the text styles, the paddings and the retry button look, then picks the initial
     * title text.
     */
    private void updateViews() {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        titleView.setTextColor(getResources().getColor(R.color.base_text_dark_gray));
        titleView.setPadding(0, contentPaddingTop, 0, contentPaddingBottom);

        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setTextColor(getResources().getColor(R.color.base_text_primary_gray));
        hintView.setPadding(0, contentPaddingTop, 0, 0);

        // Only the bottom icon padding is applied here; the top value went to the container in
        // initViews.
        iconView.setPadding(0, 0, 0, iconPaddingBottom);

        retryButton.setBackgroundResource(R.drawable.base_white_round_bg);
        retryButton.setTextColor(getResources().getColor(R.color.base_button_light_gray));
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        retryButton.setText(R.string.base_error_retry);
        retryButton.setVisibility(View.GONE);

        // Replaces the params from initViews with the same 157x44dp size plus a 20dp top margin.
        LayoutParams btnLp = new LayoutParams(UiUtils.dp2px(157), UiUtils.dp2px(44));
        btnLp.setMargins(0, UiUtils.dp2px(20), 0, 0);
        retryButton.setLayoutParams(btnLp);
        retryButton.setGravity(Gravity.CENTER);

        // A missing or empty text attribute falls back to the click-to-load-more string.
        if (TextUtils.isEmpty(text)) {
            showTextRes(R.string.base_click_load_more);
        } else {
            showText(text);
        }
    }

    /**
     * Children are added in the order icon, spinner, title, hint, retry button, and this order is
     * their vertical order. Each side gets 20dp of horizontal padding.
     */
    private void initViews(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(UiUtils.dp2px(20), iconPaddingTop, UiUtils.dp2px(20), 0);
        setBackgroundColor(context.getResources().getColor(R.color.base_item_list_bg));

        iconView = new ImageView(context);
        addView(iconView);

        progressBar = new ProgressBar(context);
        // If the spinner drawable is missing, the error is logged and the default spinner look is
        // kept, so construction does not fail.
        try {
            Drawable progressDrawable = context.getResources().getDrawable(R.drawable.base_abs__progress_medium_holo);
            progressBar.setIndeterminateDrawable(progressDrawable);
        } catch (Resources.NotFoundException e) {
            Logger.e("FooterView", "load drawable base_abs__progress_medium_holo error." + e.toString());
        }
        // The spinner is a fixed 15dp square.
        int size = UiUtils.dp2px(15);
        LayoutParams progressParams = new LayoutParams(size, size);
        addView(progressBar, progressParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);

        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(titleView);
        addView(hintView);

        retryButton = new TextView(context);
        LayoutParams btnLp = new LayoutParams(UiUtils.dp2px(157), UiUtils.dp2px(44));
        addView(retryButton, btnLp);

    }

    /**
     * A null or empty text keeps the current title. Unlike showTextRes, this method does not
     * change the title's visibility.
     */
    public void showText(String text) {
        progressBar.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    public void showTextRes(@StringRes int text) {
        progressBar.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        titleView.setText(text);
    }

    /**
     * 按钮是否可见
     */
    public void setRetryBtnVisibility(int visibility) {
        retryButton.setVisibility(visibility);
    }

    /**
     * 设置按钮背景
     */
    public void setRetryBtnBackground(@DrawableRes int drawableId) {
        retryButton.setBackgroundResource(drawableId);
    }

    /**
     * 设置按钮文案
     */
    public void setRetryBtnText(CharSequence text) {
        retryButton.setText(text);
    }

    /**
     * 设置按钮文字颜色
     */
    public void setRetryBtnTextColor(@ColorRes int colorId) {
        retryButton.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    /**
     * 添加按钮点击事件
     */
    public void setRetryBtnOnClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    /**
     * 修改paddingTop
     */
    public void setPaddingTop(int padding) {
        // Replaces all four paddings, so the 20dp side padding from initViews becomes 0.
        setPadding(0, padding, 0, 0);
    }

}
