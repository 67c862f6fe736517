package com.meituan.msi.api.toast;

import com.meituan.msi.annotations.MsiSupport;

/**
 * showToast's arguments; duration in milliseconds, fontSize in sp. Unset sizes and positions get
 * their defaults when the toast is shown.
 */
@MsiSupport
public class ToastApiParam {
    public String title;
    public String icon;
    public String image;
    public long duration = 1500;
    public boolean mask;
    public String iconPosition;
    public String toastPosition;
    public float fontSize;
    public int textMaxLines;
}
