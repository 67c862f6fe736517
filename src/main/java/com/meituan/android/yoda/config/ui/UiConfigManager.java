package com.meituan.android.yoda.config.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaRequestBuilder;
import com.meituan.android.yoda.util.ToastUtils;
import com.meituan.android.yoda.util.UiUtils;

/**
 * The colours of the verification pages: the yoda defaults, or those of the theme the business
 * registered through YodaConfirm.registerBusinessUIConfig.
 */
public class UiConfigManager {
    private static final UiConfigManager INSTANCE = new UiConfigManager();

    public static UiConfigManager getInstance() {
        return INSTANCE;
    }

    private int businessTheme() {
        YodaRequestBuilder config = YodaConfirm.getBusinessUIConfig();
        return config == null ? 0 : config.getThemeResId();
    }

    public boolean isDefaultConfig() {
        return businessTheme() == 0 || ToastUtils.getContext() == null;
    }

    public int getPrimaryColor() {
        return themeColor(R.attr.colorPrimary, R.color.yoda_colorPrimary);
    }

    public int getFrameColor() {
        return themeColor(R.attr.yodaFrameColor, R.color.yoda_default_frame_color);
    }

    public int getProgressColor() {
        return getPrimaryColor();
    }

    public boolean isDefaultTextColor() {
        return isDefaultConfig();
    }

    public int getTextColor() {
        return getPrimaryColor();
    }

    public int getButtonTextColor() {
        return getPrimaryColor();
    }

    public int getThemeColor() {
        return getPrimaryColor();
    }

    public boolean isDefaultStyle() {
        return isDefaultConfig();
    }

    /** The colour of the chevrons beside choosers: the frame colour of the theme. */
    public int getArrowColor() {
        return getFrameColor();
    }

    /** The colour of hints that can be tapped: the primary colour of the theme. */
    public int getTipColor() {
        return getPrimaryColor();
    }

    /** The divider of the business theme (android:listDivider), or null for the yoda look. */
    public Drawable getDividerDrawable() {
        return themeDrawable(android.R.attr.listDivider);
    }

    /** The close icon of the business theme (yodaCloseDrawable), or null for the yoda look. */
    public Drawable getCloseDrawable() {
        return themeDrawable(R.attr.yodaCloseDrawable);
    }

    private Drawable themeDrawable(int attr) {
        if (isDefaultConfig()) {
            return null;
        }
        TypedArray array = ToastUtils.getContext().obtainStyledAttributes(businessTheme(), new int[]{attr});
        try {
            return array.getDrawable(0);
        } finally {
            array.recycle();
        }
    }

    private int themeColor(int attr, int defaultColorRes) {
        int defaultColor = UiUtils.getColor(defaultColorRes);
        if (isDefaultConfig()) {
            return defaultColor;
        }
        Context context = ToastUtils.getContext();
        TypedArray array = context.obtainStyledAttributes(businessTheme(), new int[]{attr});
        try {
            return array.getColor(0, defaultColor);
        } finally {
            array.recycle();
        }
    }
}
