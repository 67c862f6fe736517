package com.meituan.android.yoda.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.yoda.retrofit.Error;

import java.util.regex.Pattern;

/**
 * Strings, colours, sizes, toasts and phone checks of the verification pages. Resources come from
 * the context YodaConfirm was given.
 */
public class YodaUtils {
    private static final Pattern MAINLAND_PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern OTHER_PHONE = Pattern.compile("^\\d{4,15}$");

    public static float dpToPx(float dp) {
        return UiUtils.dpToPx(dp);
    }

    public static String getString(int resId) {
        Context context = ToastUtils.getContext();
        return context == null ? null : context.getString(resId);
    }

    public static String getStringOrEmpty(int resId) {
        String text = getString(resId);
        return text == null ? "" : text;
    }

    public static int getColorOrZero(int colorRes) {
        return UiUtils.getColor(colorRes);
    }

    /**
     * A phone number fits its country code: 11 digits starting with 1 for "86", 4 to 15 digits elsewhere.
     */
    public static boolean isValidPhone(String countryCode, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (TextUtils.isEmpty(countryCode) || "86".equals(countryCode)) {
            return MAINLAND_PHONE.matcher(phone).matches();
        }
        return OTHER_PHONE.matcher(phone).matches();
    }

    /**
     * The error of a step whose page is gone before an answer arrived.
     */
    public static Error contextError() {
        return new Error(-1, "页面已关闭");
    }

    public static void showToast(Activity activity, String text) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.showToast(activity, text);
    }

    public static void showToast(Activity activity, int resId) {
        if (activity == null) {
            return;
        }
        showToast(activity, activity.getString(resId));
    }

    public static void showToast(View view, String text) {
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.showToast(view.getContext(), text);
    }

    public static void showToast(View view, int resId) {
        if (view == null) {
            return;
        }
        showToast(view, view.getContext().getString(resId));
    }
}
